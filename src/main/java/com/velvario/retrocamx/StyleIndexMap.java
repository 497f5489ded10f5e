/*
 * Maps the four style image view ids to their AppSettings style constants, which
 * SettingsActivity.onClick stores as the chosen style.
 */
package com.velvario.retrocamx;

import java.util.HashMap;

class StyleIndexMap extends HashMap {
	final SettingsActivity activity;
	
	StyleIndexMap(SettingsActivity activity) {
		this.activity = activity;
	    put(R.id.style_0, AppSettings.STYLE_4_SQUARES);
	    put(R.id.style_1, AppSettings.STYLE_6_VRECTS);
	    put(R.id.style_2, AppSettings.STYLE_9_SQUARES);
	    put(R.id.style_3, AppSettings.STYLE_3_VSTRIPES);
	}
}
