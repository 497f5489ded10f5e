package com.velvario.retrocamx;

/**
 * Carries a resource id and text through to CamActivity.onSaved.
 */
class ShowMessageRunnable implements Runnable {
	final CamActivity activity;
	final int resId;
	final String text;
	
	ShowMessageRunnable(CamActivity activity, int resId, String text) {
		this.activity = activity;
		this.resId = resId;
		this.text = text;
	}
	
	@Override
	public void run() {
		activity.onSaved(resId, text);
	}
}
