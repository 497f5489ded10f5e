/*
 * Handles the Never button of the rating prompt: it records rate_never, then calls
 * CamActivity.dismissRate. The alert closes itself after the click.
 */
package com.velvario.retrocamx;

import android.content.DialogInterface;

class RateNeverListener implements DialogInterface.OnClickListener {
	final RateDialogFragment fragment;
	final CamActivity activity;
	
	RateNeverListener(RateDialogFragment fragment, CamActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.trackButton("rate_never");
		activity.dismissRate();
	}

}
