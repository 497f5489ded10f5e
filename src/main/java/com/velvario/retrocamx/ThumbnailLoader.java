/*
 * Builds one 120-pixel square thumbnail per preset through Capture and hands the list to the UI
 * thread through ThumbnailUpdater. It polls beginThumbnails every 100 ms until that returns 0. It
 * then fills a fresh bitmap for each preset and calls endThumbnails before posting the list.
 */
package com.velvario.retrocamx;

import android.graphics.Bitmap;

import com.velvario.lib.Capture;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailLoader implements Runnable {

	final CamActivity activity;

	public ThumbnailLoader(CamActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		int presetCount = Presets.count();
		List list = new ArrayList(presetCount);
		while (Capture.beginThumbnails(120)!=0) {
			// An interrupted sleep is ignored, so polling goes on until Capture reports 0.
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				
			}
		}
		for (int i=0; i<presetCount; i++) {
			Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
			Capture.getThumbnail(i, b);
			list.add(b);
		}
		Capture.endThumbnails();
		activity.runOnUiThread(new ThumbnailUpdater(this, list));
	}
}
