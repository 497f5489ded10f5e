/*
 * Runs on the UI thread, storing the thumbnails on the activity before calling populatePresets.
 */
package com.velvario.retrocamx;

import java.util.List;

class ThumbnailUpdater implements Runnable {

	final ThumbnailLoader owner;
	final List thumbs;
	
	ThumbnailUpdater(ThumbnailLoader owner, List thumbs) {
		this.owner = owner;
		this.thumbs = thumbs;
	}
	
	@Override
	public void run() {
		owner.activity.presetThumbs = thumbs;
		owner.activity.populatePresets();
	}
	
}
