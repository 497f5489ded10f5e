/*
 * Stores per-install user flags and session counts in private preferences through one shared
 * instance. init must run before any other method, because each method reads or writes through the
 * preferences that init opens.
 */
package com.velvario.retrocamx;

import android.content.Context;
import android.content.SharedPreferences;

public class UserData {

	private static UserData instance = null;

	SharedPreferences prefs;

	protected UserData() {
	}

	public static UserData getInstance() {
		if (instance == null) {
			instance = new UserData();
		}
		return instance;
	}

	public void init(Context context) {
		prefs = context.getSharedPreferences("com.velvario.retrocamx.userdata", Context.MODE_PRIVATE);
	}

	void setRatingRequested(boolean value) {
		SharedPreferences.Editor ed = prefs.edit();		
		ed.putBoolean("ratingRequested", value);
		ed.apply();
	}


	
	public int incrementSession() {
		// Example: on first launch the stored session is 0, so 1 is saved and returned, and first
		// and last both get the current time; later calls bump the count and update only last.
		int result = prefs.getInt("session", 0);
		long first = prefs.getLong("first", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("session", ++result);
		long now = System.currentTimeMillis();
		
		if(first == 0) {
			editor.putLong("first", now);
		}
		
		editor.putLong("last", now);		
		editor.apply();
		
		return result;
	}
	
	void setConsent(boolean value) {
		SharedPreferences.Editor ed = prefs.edit();		
		ed.putBoolean("consent", value);
		ed.apply();
	}

	boolean isConsentRequired() {
		// Returns a fixed false, so BaseActivity's consent checks let ads load.
		return false;
	}
	
	void setConsentChecked(boolean value) {
		SharedPreferences.Editor ed = prefs.edit();		
		ed.putBoolean("consentChecked", value);
		ed.apply();
	}
	
	boolean isConsentChecked() {
		return prefs.getBoolean("consentChecked", false);
	}

	boolean isRatingRequested() {
		return prefs.getBoolean("ratingRequested", false);
	}

	boolean hasConsent() {
		return prefs.getBoolean("consent", false);
	}
}
