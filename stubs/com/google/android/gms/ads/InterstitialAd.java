/*
 * Stand-in for Google Play Services' interstitial: it counts as loaded once loadAd ran with a unit
 * id, and show() at once reports its closing through the listener's onAdClosed(). No ad is fetched
 * or drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	String adUnitId;
	AdListener listener;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls neither onAdLoaded nor onAdFailedToLoad, as the real ad does after loading.
	 */
	public void loadAd(AdRequest request) {
		loaded = adUnitId != null && adUnitId.length() > 0;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			if (listener != null) {
				listener.onAdClosed();
			}
		}
	}
}
