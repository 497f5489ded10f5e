/*
 * Stand-in for Google Play Services' hit builders: EventBuilder sets the category (a), action (b)
 * and label (c) of an event, and a() builds it as the map that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class EventBuilder {
		final Map<String, String> hit = new HashMap<>();

		public EventBuilder a(String category) {
			hit.put("category", category);
			return this;
		}

		public EventBuilder b(String action) {
			hit.put("action", action);
			return this;
		}

		public EventBuilder c(String label) {
			hit.put("label", label);
			return this;
		}

		public Map<String, String> a() {
			return new HashMap<>(hit);
		}
	}
}
