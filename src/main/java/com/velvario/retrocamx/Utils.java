/*
 * Static helpers for pixel scaling, external storage checks and the photo save folder.
 */
package com.velvario.retrocamx;

import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class Utils {

	
	static int scaleForDensity(int size, int dpi) {
		// 160 dpi is the baseline: 48 at 320 dpi gives 96, and integer division truncates, so 3 at
		// 240 dpi gives 4.
		return (size * dpi)/160;
	}	
	
	
	static boolean isStorageMounted() {
		boolean result = false;
		String state = Environment.getExternalStorageState();
		
		if (Environment.MEDIA_MOUNTED.equals(state)
           || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Read-only media counts as not mounted, so only writable storage returns true.
            result = !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        }
		
		return result;
	}	
	
	
	
	static float getFreeSpaceMb() {
	    float result = 0;
	    
	    try {
	    	StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
	    	// Held as a float so that the product with the block size is computed in floating
	    	// point rather than in int, which could overflow on large volumes; 1048576 bytes make
	    	// one megabyte, and any failure returns 0.
	    	float free = stats.getAvailableBlocks();
	    	result = (free * stats.getBlockSize()) / 1048576F;
	    }
	    catch(Exception e) {
	    	Log.e("Util", "StatFs", e);
	    }
	    
	    return result;
	}	
	
	
	
	
	static String getSavePath() {
	    Resources resources = CamApplication.getInstance().getResources();
		String orig = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	    // A subfolder named after the app inside the public Pictures directory; the folder is not
	    // created here.
	    return String.format("%s/%s", orig, resources.getString(R.string.app_name));
	}	
}
