/*
 * Lazily created shared holder for the GL limits and strings that CamRenderer fills in once;
 * initialized is volatile so that other threads see the flag once it is set.
 */
package com.velvario.retrocamx;

public class GlInfo {

	volatile boolean initialized;
	
	int maxTextureUnits;
	int maxTextureSize;
	
	String vendor;
	String renderer;
	
	private static GlInfo instance = null;

	protected GlInfo() {
		
	}

	public static GlInfo getInstance() {
		if (instance == null) {
			instance = new GlInfo();
		}
		return instance;
	}
	
}
