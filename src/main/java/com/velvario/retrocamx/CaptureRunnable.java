/*
 * Runs CamActivity.savePhoto on whatever thread or handler executes this runnable.
 */
package com.velvario.retrocamx;

class CaptureRunnable implements Runnable {
	final CamActivity activity;
	
	CaptureRunnable(CamActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.savePhoto();
	}
}
