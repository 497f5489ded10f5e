/*
 * Stand-in for Google Play Services' ad listener, which cannot be had here: the app calls the
 * service's obfuscated members, so only those exist. c() reports that an interstitial closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}

	public void onAdFailedToLoad(int error) {
	}
}
