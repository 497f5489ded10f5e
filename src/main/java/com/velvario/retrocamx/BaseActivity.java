/*
 * Shared base for the app's screens that manages ads and analytics. onCreate fetches the UserData
 * and Tracker instances, which every ad and tracking method dereferences, so those calls need
 * onCreate to have run. Interstitials follow a cycle: markResumed flags one as pending in
 * AdSession, and showAdIfDue asks maybeShowInterstitial, which starts a load on first use and
 * shows the ad once loaded. InterstitialListener then reloads after a close or clears the ad after
 * a failed load. The timestamp and pending flag live in AdSession, so the three-minute spacing
 * spans all screens.
 */
package com.velvario.retrocamx;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseActivity extends Activity {
	UserData userData;
	Tracker analytics;
	AdView adView;
	InterstitialAd interstitial;
	/**
	 * One listener per activity, attached to every interstitial this activity creates, so load
	 * results and closes come back to this activity.
	 */
	AdListener adListener = new InterstitialListener(this);

	private boolean isClockValid() {
		return System.currentTimeMillis() >= 0;
	}

	// Shows at most one interstitial every three minutes
	private boolean maybeShowInterstitial() {
		boolean result = false;

		if (!userData.isConsentRequired() && isClockValid()) {
			long now = System.currentTimeMillis();

			// lastAdTime starts at zero, so the first check passes; after a show at time T, the
			// next show can happen only from T + 180000 ms onward.
			if ((now - AdSession.getInstance().lastAdTime) >= 180000) {
				// With no ad yet, this call only starts a load and returns false, and a later call
				// shows the ad once it has loaded. An ad that is still loading is left alone.
				if (interstitial == null) {
					loadInterstitial();
				} else if (interstitial.isLoaded()) {
					interstitial.show();
					AdSession.getInstance().lastAdTime = now;
					result = true;
				}
			}
		}

		return result;
	}

	void dismissDialog(String tag) {
		DialogFragment fragment = (DialogFragment) getFragmentManager()
				.findFragmentByTag(tag);

		// When no fragment has that tag, nothing happens; otherwise the fragment is dismissed even
		// if the activity has already saved its state.
		if (fragment != null) {
			fragment.dismissAllowingStateLoss();
		}
	}

	void showToast(int res) {
		Toast.makeText(getApplicationContext(),
				getResources().getText(res), Toast.LENGTH_SHORT).show();
	}

	private AdRequest.Builder buildAdRequest() {
		return new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("23892CE53AA26EE99EC3329C132923C3")
			.addTestDevice("C3F02501BCDE593503A45EF402AB18C5")
			.addTestDevice("0446E0B0BF0DA7BF735132865C6E0775")
			.addTestDevice("7B6B0578D254FE63BA54688847869689")
			.addTestDevice("051FD5A49E62FF389A90EBB15E96F0FC")
			.addTestDevice("41ECA970331BF73B510986C3BB6DF867")
			.addTestDevice("AC04B4AC9B45E980E2C53435F10E66D7");
	}

	/**
	 * Empty here; invoked after every configuration change the activity handles itself.
	 */
	void onConfigChanged() {
	}

	protected void trackError(String desc) {
		trackEvent("error", desc);
	}

	protected void trackButton(String name) {
		trackEvent("button", name);
	}
	
	protected void trackParams(String prms) {
		trackEvent("params", prms);
	}	

	/**
	 * The category is always "ui": cat goes into the action and the second argument into the
	 * label, so trackButton("rotate") sends ui / button / rotate.
	 */
	public void trackEvent(String cat, String action) {
		analytics.send(new HitBuilders.EventBuilder().setCategory("ui").setAction(cat)
				.setLabel(action).build());
	}

	public boolean showAdIfDue() {
		boolean result = false;

		// adPending stays set until an ad is actually shown, so every later call keeps trying
		// until one is.
		if (AdSession.getInstance().adPending) {
			if (maybeShowInterstitial()) {
				AdSession.getInstance().adPending = false;
				result = true;
			}
		}
		return result;
	}

	public void loadInterstitial() {
		if (!userData.isConsentRequired() && isClockValid()) {
			String adId = getResources().getString(R.string.ad_i);

			// An empty ad unit resource turns interstitials off, because nothing is created or
			// loaded.
			if (adId.length() != 0) {
				try {
					interstitial = new InterstitialAd(this);
					interstitial.setAdUnitId(getResources().getString(R.string.ad_i));
					interstitial.setAdListener(adListener);
					AdRequest adRequest = buildAdRequest().build();
					interstitial.loadAd(adRequest);
				} catch (Exception e) {
					Log.e("BaseActivity", "Cannot load interstitial", e);
					trackError("load_interstitial");
					// Resetting to null makes the next due check start a fresh load instead of
					// waiting on a broken ad.
					interstitial = null;
				}
			}
		}
	}

	public void markResumed() {
		AdSession.getInstance().adPending = true;
	}

	public void loadBanner() {
		// A non-null adView means the banner was already requested, so it is loaded at most once
		// per activity. A layout without ad_view leaves the field null, and later calls search for
		// the view again.
		if (!userData.isConsentRequired() && adView == null) {
			adView = (AdView) findViewById(R.id.ad_view);

			if (adView != null) {
				adView.setVisibility(View.VISIBLE);

				try {
					adView.loadAd(buildAdRequest().build());
				} catch (Exception e) {
					Log.e("BaseActivity", "Cannot load banner", e);
					trackError("load_banner");
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onConfigChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userData = UserData.getInstance();
		analytics = CamApplication.getInstance().getTracker();
	}

	@Override
	protected void onDestroy() {
		try {
			if (adView != null) {
				adView.destroy();
				adView = null;
			}
		} catch (Exception e) {
			Log.e("BaseActivity", "Cannot destroy banner", e);
			trackError("destroy_banner");
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
