/*
 * Stand-in for Google Play Services' ad listener: the events an ad reports to the app, each doing
 * nothing unless the app overrides it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdFailedToLoad(int error) {
	}
}
