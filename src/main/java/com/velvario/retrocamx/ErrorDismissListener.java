/*
 * Handles the error dialog's only button, reading the fragment's code at click time and finishing
 * the activity only for -10; for other codes the dialog just closes.
 */
package com.velvario.retrocamx;

import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnClickListener {

	final ErrorDialog fragment;
	final CamActivity activity;
	
	ErrorDismissListener(ErrorDialog fragment, CamActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// camera not available: nothing more can be done
		if (fragment.errorCode==-10) {
			activity.finish();
		}
	}
}
