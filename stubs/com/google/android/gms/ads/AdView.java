/*
 * Stand-in for Google Play Services' banner view: inflatable from a layout, it keeps the request
 * it was asked to load (its banner) and lets it go when it is destroyed. No ad is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only stores it; Google's view fetches an ad.
 */
public class AdView extends View {
	public AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public void destroy() {
		request = null;
	}
}
