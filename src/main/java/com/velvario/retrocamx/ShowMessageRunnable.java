package com.velvario.retrocamx;

/**
 * Carries the save status and path through to CamActivity.onSaveFinished.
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
		activity.onSaveFinished(resId, text);
	}
}
