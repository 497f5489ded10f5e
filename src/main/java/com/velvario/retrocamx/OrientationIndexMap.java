/*
 * Maps each EXIF orientation to its position in SavedActivity.EXIF_ORIENTATIONS, the inverse of
 * that array, so rotateExif can find the next step.
 */
package com.velvario.retrocamx;

import android.media.ExifInterface;

import java.util.HashMap;

class OrientationIndexMap extends HashMap {
	final SavedActivity activity;
	
	OrientationIndexMap(SavedActivity activity) {
		this.activity = activity;
	    put(ExifInterface.ORIENTATION_NORMAL, 0);
		put(ExifInterface.ORIENTATION_ROTATE_270, 1);
		put(ExifInterface.ORIENTATION_ROTATE_180, 2);
		put(ExifInterface.ORIENTATION_ROTATE_90, 3);
	}
}
