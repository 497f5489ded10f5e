/*
 * Sets the process-wide instance and, in onCreate, loads settings, presets, user data, the Capture
 * library and an analytics tracker before any activity starts. It also relays callbacks as in-app
 * broadcasts and hands new files to the media scanner.
 */
package com.velvario.retrocamx;

import android.app.Application;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.support.v4.content.LocalBroadcastManager;

import com.velvario.lib.Capture;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class CamApplication extends Application {

	Tracker tracker;
	static CamApplication instance;
	
    /**
     * Returns null until onCreate has run.
     */
    public static CamApplication getInstance(){
    	return instance;
    }
    
	Tracker getTracker() {
		return tracker;
	}
	
	/**
	 * Packs the arguments into an Intent with action "callback" and sends it only within the app
	 * through LocalBroadcastManager.
	 */
	public void callback(int type, int intArg0, int intArg1,
			String strArg0, String strArg1) {
		
        Intent intent = new Intent("callback");
        intent.putExtra("type", type);
        intent.putExtra("intArg0", intArg0);
        intent.putExtra("intArg1", intArg1);
        intent.putExtra("strArg0", strArg0);
        intent.putExtra("strArg1", strArg1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
        AppSettings.get().load(this);
        Presets.load();
        UserData.getInstance().init(this);
        Capture.onCreate(this, getAssets(), Utils.getSavePath());
		tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);	
	}
	
    public void scan(String toAdd) {
    	MediaScannerConnection.scanFile(this, new String[] { toAdd }, null, null);
    }
    
}
