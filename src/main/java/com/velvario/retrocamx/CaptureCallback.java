package com.velvario.retrocamx;

/**
 * Burst listener. nextShot marks a frame taken as a shot and done the frame that ends the burst;
 * onFrame follows every preview frame.
 */
public interface CaptureCallback {
	void onCapture(long millisFromStart, int shotCount, boolean nextShot, boolean done);
	void onFrame();
}
