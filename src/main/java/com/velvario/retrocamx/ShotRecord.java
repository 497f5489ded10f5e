package com.velvario.retrocamx;

public class ShotRecord {
	// count is the shots taken so far, out of nrShots.
	int nrShots, count;
	/**
	 * createdAt is stamped with wall-clock time when the record is built.
	 */
	long delay, interval, createdAt;
	final CamPreview owner;
	
	ShotRecord(CamPreview owner, long delay, long interval, int nrShots) {
		this.owner = owner;
		this.delay = delay;
		this.interval = interval;
		this.nrShots = nrShots;
		this.createdAt = System.currentTimeMillis();
	}
}
