package com.velvario.retrocamx;

public class ShotRecord {
	int index, count;
	/**
	 * createdAt is stamped with wall-clock time when the record is built.
	 */
	long startTime, endTime, createdAt;
	final CamPreview owner;
	
	ShotRecord(CamPreview owner, long startTime, long endTime, int count) {
		this.owner = owner;
		this.startTime = startTime;
		this.endTime = endTime;
		this.index = count;
		this.createdAt = System.currentTimeMillis();
	}
}
