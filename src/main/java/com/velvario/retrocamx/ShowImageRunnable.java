/*
 * Posted to the UI thread by SavedActivity.loadBitmap: it wraps the decoded bitmap in a drawable,
 * shows it in the image view, and clears busy so the buttons respond again.
 */
package com.velvario.retrocamx;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class ShowImageRunnable implements Runnable {
	final SavedActivity activity;
	
	ShowImageRunnable(SavedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.drawable = new BitmapDrawable(activity.getResources(), activity.bitmap);
		ImageView v = (ImageView)activity.findViewById(R.id.image);
		v.setImageDrawable(activity.drawable);
		activity.busy = false;
	}
}
