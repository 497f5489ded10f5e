/*
 * A filter preset read from the presets.json asset. loadPresetJson reads the whole asset into a
 * string and parses it as a JSON array, returning null on any failure. loadPresets appends one
 * Preset per element, numbering index from the list's size before the call. fromJson reads name,
 * filter, bw and free, returning null if any of them fails, and the strengths keep their default
 * of 50.
 */
package com.velvario.retrocamx;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class Preset {
	
	String name;
	String filter = "";
	int index;
	
	boolean blackAndWhite = false;
	boolean free = false;
	
	int strengthA = 50;
	int strengthB = 50;
	int strengthC = 50;
	
	Preset() {
	}
	
	static Preset fromJson(JSONObject o) {
		Preset p = null;
		try {
			p = new Preset();
			p.name = o.getString("name");
			p.filter = o.getString("filter");
			p.blackAndWhite = o.getBoolean("bw");
			p.free = o.getBoolean("free");
		} catch (Exception e) {
			p = null;
			Log.e("Params", "fromJson", e);
		}
		return p;
	}
	
	static JSONArray loadPresetJson() {
		JSONArray result = null;
		AssetManager am = CamApplication.getInstance().getAssets();
		try {
			InputStream in = am.open("presets.json", AssetManager.ACCESS_BUFFER);
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token; an empty file throws and yields null.
			String s = new Scanner(in).useDelimiter("\\A").next();
			in.close();
			result = new JSONArray(s);
		} catch (Exception e) {
			Log.e("Params", "load", e);
		}
		return result;
	}
	
	static void loadPresets(List presets) {
		int startIndex = presets.size();
		JSONArray ja = loadPresetJson();
		if (ja!=null) {
			try {
				for (int i=0; i<ja.length(); i++) {
					Preset p = Preset.fromJson(ja.getJSONObject(i));
					// Indexes continue the existing list: two presets already present and three in
					// the file give indexes 2, 3 and 4.
					p.index = startIndex + i;
					presets.add(p);
				}
			} catch (Exception e) {
				// Any exception ends the loop and keeps the presets added so far.
				Log.e("Params", "getPresets", e);
			}
		}
	}

}
