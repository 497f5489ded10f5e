/*
 * Feeds interstitial events back to its BaseActivity: a failed load clears the ad so that the next
 * due check reloads, and a close starts loading the next ad.
 */
package com.velvario.retrocamx;

import com.google.android.gms.ads.AdListener;

class InterstitialListener extends AdListener {
	final BaseActivity activity;
	
	InterstitialListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdFailedToLoad(int error) {
		activity.interstitial = null;
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
		activity.loadInterstitial();
	}

	@Override
	public void onAdLeftApplication() {
	}
}
