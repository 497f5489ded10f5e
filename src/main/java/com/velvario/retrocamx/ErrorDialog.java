/*
 * Shows an alert that cannot be cancelled, with a message chosen from errorCode: -2, -3 and -10
 * each map to a specific string, and any other code maps to the generic one. The code arrives
 * under the "error" key through the overridden setArguments and is saved under the same key. A
 * recreated fragment therefore gets it back before the dialog is built. The host activity must be
 * a CamActivity, which the dismiss listener may finish.
 */
package com.velvario.retrocamx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;

public class ErrorDialog extends DialogFragment {

	int errorCode;

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// After recreation the code is read back from the bundle written by onSaveInstanceState.
		if (savedInstanceState!=null) {
			this.errorCode = savedInstanceState.getInt("error");
		}
        CamActivity activity = (CamActivity)getActivity();
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
		Resources res = activity.getResources();
		String msg;
        if (this.errorCode==-2) {
        	msg = res.getString(R.string.msg_err_sdcard_full);
        		
        } else if (this.errorCode==-3) {
        	msg = res.getString(R.string.msg_err_sdcard_not_available);
        	
        } else if (this.errorCode==-10) {
        	msg = res.getString(R.string.msg_err_camera_not_available);
        	
        } else {
        	msg = res.getString(R.string.msg_err_unknown);
        }
        dlgBuilder.setMessage(msg)
		          .setCancelable(false)
		          .setPositiveButton(res.getString(R.string.dismiss), new ErrorDismissListener(this, activity));
        return dlgBuilder.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("error", errorCode);
	}
	
	@Override
	public void setArguments(Bundle args) {
		// The code is taken straight from the bundle and the superclass is not called, which is
		// why onSaveInstanceState stores the code itself.
		this.errorCode = args.getInt("error");
	}

}
