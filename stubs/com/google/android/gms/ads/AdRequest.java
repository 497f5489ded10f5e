/*
 * Stand-in for Google Play Services' ad request: it only collects the test device ids that the
 * app names. a is the emulator's id; Builder.b adds an id and Builder.a builds the request.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	public static final String a = "emulator";

	final List<String> testDevices;

	AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {
		final List<String> testDevices = new ArrayList<>();

		public Builder b(String device) {
			testDevices.add(device);
			return this;
		}

		public AdRequest a() {
			return new AdRequest(new ArrayList<>(testDevices));
		}
	}
}
