/*
 * Stand-in for Google Play Services' hit builders: EventBuilder sets the category, action and
 * label of an event, and builds it as the map that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class EventBuilder {
		/**
		 * Real builds use Measurement Protocol keys and add the hit type.
		 */
		final Map<String, String> hit = new HashMap<>();

		public EventBuilder setCategory(String category) {
			hit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<>(hit);
		}
	}
}
