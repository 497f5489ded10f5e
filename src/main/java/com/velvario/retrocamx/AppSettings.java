/*
 * Holds the capture settings in one shared instance and persists style, border, delay and interval
 * to private preferences. load must run before save, because save writes through the preferences
 * handle that load obtains. Screens flag pending changes with setNeedsSaving, and a later
 * saveIfNeeded call writes them once.
 */
package com.velvario.retrocamx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Encapsulates user-defined app settings.
 */
public class AppSettings {
	private static AppSettings sInstance;
	
	static final int BORDER_WHITE = 0;
	public static final int BORDER_BLACK = 1;
	public static final int BORDER_NONE = 2;
	static final int NR_BORDERS = BORDER_NONE + 1;
	static final int STYLE_4_SQUARES = 0;
	static final int STYLE_6_VRECTS = 1;
	static final int STYLE_9_SQUARES = 2;
	static final int STYLE_3_VSTRIPES = 3;
	static final int NR_STYLES = STYLE_3_VSTRIPES + 1;
	/**
	 * Shot count per style, indexed by the STYLE_ constants: STYLE_9_SQUARES is 2, so NR_SHOTS[2]
	 * gives 9.
	 */
	static final int[] NR_SHOTS = {4, 6, 9, 3};
	
	static final long DEFAULT_DELAY = 0; //MS
	static final long DEFAULT_INTERVAL = 1000L; //MS
	
	long mDelay;
	long mInterval;
	
	public int mStyle = STYLE_4_SQUARES;
	public int mBorder = BORDER_WHITE;
	/**
	 * Neither load nor save reads or writes this field, so the filter choice lasts only in memory.
	 */
	public int mFilter = 0;
	
	
	boolean mNeedsSaving;
	SharedPreferences mPrefs;

	
	protected AppSettings() {
		
	}
	
	public static AppSettings get() {
		if(sInstance == null) {
			sInstance = new AppSettings();
		}
		
		return sInstance;
	}
	
	public void load(Context context) {
		mPrefs = context.getSharedPreferences("com.velvario.retrocamx.settings", Context.MODE_PRIVATE);
		mStyle = mPrefs.getInt("style", STYLE_4_SQUARES);
		mBorder = mPrefs.getInt("border", BORDER_WHITE);
		mDelay = mPrefs.getLong("delay", DEFAULT_DELAY);
		mInterval = mPrefs.getLong("interval", DEFAULT_INTERVAL);
	}
	
	public void save() {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt("style", mStyle);	
		editor.putInt("border", mBorder);
		editor.putLong("delay", mDelay);
		editor.putLong("interval", mInterval);
		editor.apply();
	}
	
	public boolean saveIfNeeded() {
		boolean saved = false;
		
		if(mNeedsSaving) {
			// The flag is cleared before writing, so a second call without a new setNeedsSaving
			// writes nothing and returns false.
			mNeedsSaving = false;
			save();
			saved = true;
		}
		
		return saved;
	}
	
	public void setNeedsSaving(boolean value) {
		mNeedsSaving = value;
	}
}
