/*
 * Stand-in for Google Play Services' analytics tracker: it keeps the hits it is sent, in order.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
	public final List<Map<String, String>> events = new ArrayList<>();

	public void send(Map<String, String> hit) {
		events.add(hit);
	}
}
