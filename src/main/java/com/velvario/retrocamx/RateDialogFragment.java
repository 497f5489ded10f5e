/*
 * Builds the rating prompt as a cancelable alert with three buttons: OK leads to
 * CamActivity.rateApp, Never leads to dismissRate, and Not now only records the tap. Each button's
 * listener first logs the choice through trackButton.
 */
package com.velvario.retrocamx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;

public class RateDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The host must be a CamActivity; any other host fails this cast.
		CamActivity activity = (CamActivity)getActivity();
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    Resources resources = activity.getResources();
	    
	    builder.setMessage(resources.getString(R.string.help_rate))
               .setCancelable(true)
               .setPositiveButton(resources.getString(R.string.ok), new RateYesListener(this, activity))
               .setNeutralButton(resources.getString(R.string.never), new RateNeverListener(this, activity))
               .setNegativeButton(resources.getString(R.string.not_now), new RateNotNowListener(this, activity));
	    
	    return builder.create();
	}
}
