/*
 * Worker-thread body started by SavedActivity.loadAsync; calls loadBitmap with the flag that says
 * whether to rotate first.
 */
package com.velvario.retrocamx;

class RotateRunnable implements Runnable {
	final SavedActivity activity;
	final boolean rotate;
	
	RotateRunnable(SavedActivity activity, boolean rotate) {
		this.activity = activity;
		this.rotate = rotate;
	}
	
	@Override
	public void run() {
		activity.loadBitmap(rotate);
	}
}
