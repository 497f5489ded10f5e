/*
 * Supplies a ProgressDialog showing the saving message from resources; any Activity can host it,
 * because only getActivity and its resources are used.
 */
package com.velvario.retrocamx;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Not cancelable, so the progress dialog stays until code dismisses it.
 */
public class SavingDialogFragment extends DialogFragment{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity activity = getActivity();
		Resources resources = activity.getResources();
		ProgressDialog dlg = new ProgressDialog(activity);
		
		dlg.setMessage(resources.getString(R.string.msg_saving));
		dlg.setCancelable(false);
		return dlg;
	}
}
