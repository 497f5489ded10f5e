package com.velvario.retrocamx;

/**
 * Carries the save status and path through to CamActivity.onSaveFinished.
 */
class ShowMessageRunnable implements Runnable {
	final CamActivity activity;
	final int status;
	final String savePath;
	
	ShowMessageRunnable(CamActivity activity, int status, String savePath) {
		this.activity = activity;
		this.status = status;
		this.savePath = savePath;
	}
	
	@Override
	public void run() {
		activity.onSaveFinished(status, savePath);
	}
}
