package com.velvario.retrocamx;

/**
 * Capture listener. The first and last flags mark the ends of the sequence.
 */
public interface CaptureCallback {
	void onCapture(long stamp, int index, boolean first, boolean last);
	void onFinished();
}
