/*
 * Handles the Not now button of the rating prompt by recording rate_no only; the alert dismisses
 * itself, and nothing else changes.
 */
package com.velvario.retrocamx;

import android.content.DialogInterface;

class RateNotNowListener implements DialogInterface.OnClickListener {
	final RateDialogFragment fragment;
	final CamActivity activity;
	
	RateNotNowListener(RateDialogFragment fragment, CamActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.trackButton("rate_no");
	}
}
