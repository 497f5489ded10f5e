package com.velvario.retrocamx;

import java.util.List;

/**
 * Runs on the UI thread, so the activity's list is swapped where views live.
 */
class ThumbnailUpdater implements Runnable {

	final ThumbnailLoader owner;
	final List lst;
	
	ThumbnailUpdater(ThumbnailLoader owner, List lst) {
		this.owner = owner;
		this.lst = lst;
	}
	
	@Override
	public void run() {
		owner.activity.presetThumbs = lst;
		owner.activity.populatePresets();
	}
	
}
