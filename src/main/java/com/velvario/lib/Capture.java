package com.velvario.lib;

import android.graphics.Bitmap;

import com.velvario.retrocamx.AppSettings;

/**
 * Libraries load on first use of this class; a missing one throws UnsatisfiedLinkError and leaves
 * every method unusable.
 */
public class Capture {
	
	static {
		// The shared C++ runtime loads before Capture, which links against it; swapping the order
		// can make loading Capture fail.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("Capture");
	}

	public static native void rotateBitmap(Bitmap bitmap,
			int orientation);

	public static native void onCreate(Object bitmap_obj,
			Object activity_obj, String catalogDirectory);

	public static native void setSettings(AppSettings settings);

    // loads all sounds used by app
    public static native void loadSound();
    // unloads all sounds used by app
    public static native void unloadSound();
    // plays a sound with the provided key
    public static native void playSound(String key);

	public static native void surface(int width, int height);

	public static native void draw();

	public static native void frame(byte data[], int width,
			int height, int flash_mode,
			boolean take_photo,
			boolean save_photo);

	public static native int save(String path, String name,
			int quality);

	public static native int beginThumbnails(int max);

	public static native void getThumbnail(int index,
			Bitmap bitmap);

	public static native void endThumbnails();

	public static native void reset();

}
