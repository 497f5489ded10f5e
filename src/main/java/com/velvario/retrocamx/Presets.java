/*
 * Static list of presets filled by load and read by index; only getFilter checks bounds, and it
 * returns null outside the list.
 */
package com.velvario.retrocamx;

import java.util.ArrayList;
import java.util.List;

public class Presets {

	static List sPresets = new ArrayList(20);
	
	public static boolean isBw(int ix) {
		return ((Preset) sPresets.get(ix)).blackAndWhite;
	}
	
	public static String getFilter(int ix) {
		return 
			ix >= 0 && ix < sPresets.size() ?
			((Preset) sPresets.get(ix)).filter :
			null;
	}
	
	static String getName(int ix) {
		return ((Preset) sPresets.get(ix)).name;
	}
	
	public static int count() {
		return sPresets.size();
	}
	
	public static void load() {
		Preset.loadPresets(sPresets);
	}
	
}
