/*
 * Stand-in for Google Play Services' analytics entry point: one per process, it hands out trackers
 * and records the activity starts and stops it is told of. Nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public final List<String> activityReports = new ArrayList<>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * Ignores configResId; the real method configures the tracker from that XML resource.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
		activityReports.add("start " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		activityReports.add("stop " + activity.getClass().getSimpleName());
	}
}
