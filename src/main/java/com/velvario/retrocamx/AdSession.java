/*
 * One lazily created shared instance holds ad state that every BaseActivity reads and updates.
 */
package com.velvario.retrocamx;

public class AdSession {
	
	private static AdSession instance = null;

	boolean adPending;
	long lastAdTime;	
	
	protected AdSession() {
	}

	public static AdSession getInstance() {
		if (instance == null) {
			instance = new AdSession();
		}
		return instance;
	}	
}
