/*
 * Handles the OK button of the rating prompt: it records rate_yes, then hands off to
 * CamActivity.rateApp.
 */
package com.velvario.retrocamx;

import android.content.DialogInterface;

class RateYesListener implements DialogInterface.OnClickListener {
	final RateDialogFragment fragment;
	final CamActivity activity;
	
	RateYesListener(RateDialogFragment fragment, CamActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.trackButton("rate_yes");
		activity.rateApp();
	}
}
