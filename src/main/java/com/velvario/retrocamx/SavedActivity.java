/*
 * Shows a saved photo and lets the user rotate or share it, using two file paths passed in the
 * launching intent. Image loading runs off the UI thread: loadAsync sets busy and starts
 * RotateRunnable, and loadBitmap optionally rewrites the orientation, then decodes the preview and
 * turns it. ShowImageRunnable puts the result on screen and clears busy. Rotation changes only the
 * EXIF orientation tag, which is written to both the full and the preview file, while shares send
 * the full file.
 */
package com.velvario.retrocamx;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvario.lib.Capture;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SavedActivity extends BaseActivity implements View.OnClickListener {
	
	// Orientations in the order they are cycled through by the rotate button
	static final int[] EXIF_ORIENTATIONS = {
			ExifInterface.ORIENTATION_NORMAL, 
			ExifInterface.ORIENTATION_ROTATE_270,
			ExifInterface.ORIENTATION_ROTATE_180,
			ExifInterface.ORIENTATION_ROTATE_90
		};
	String fullPath, previewPath;
	ImageView imageView;
	/**
	 * True from loadAsync until ShowImageRunnable finishes; onClick ignores every button
	 * meanwhile, so a rotate cannot start while another load is in progress.
	 */
	boolean busy;
	BitmapDrawable drawable;
	Bitmap bitmap;
	
	/**
	 * Position of each orientation in EXIF_ORIENTATIONS, used by rotateExif to step to the next
	 * one.
	 */
	final Map orientationIndex = new OrientationIndexMap(this);

	void loadAsync(boolean rotate) {
		busy = true;
		(new Thread(new RotateRunnable(this, rotate))).start();
	}
	

	
	void loadBitmap(boolean rotate) {
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		
		// Because rotation happens first, the orientation read below from the preview is the one
		// just written.
		if(rotate) {
			rotateExif();
		}
		
		try {
			ExifInterface exif = new ExifInterface(previewPath);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,	ExifInterface.ORIENTATION_NORMAL);
			
			// UNDEFINED is shown upright, and if reading the tag fails, orientation keeps its
			// NORMAL start value.
			if (orientation == ExifInterface.ORIENTATION_UNDEFINED) {
				orientation = ExifInterface.ORIENTATION_NORMAL;
			}
		} catch (Exception e) {
			Log.e("Saved", "exif", e);
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Capture.rotateBitmap turns the bitmap in place, so it must be mutable.
		options.inMutable = true;
		bitmap = BitmapFactory.decodeFile(previewPath, options);
		Capture.rotateBitmap(bitmap, orientation);
		// Views may be touched only on the UI thread, so the display step is posted there.
		runOnUiThread(new ShowImageRunnable(this));
	}
	
	
	
	
	Uri fileUri() {
		File f = new File(fullPath);
		// A file Uri of the full-size image, so shares carry the full file rather than the
		// preview.
		return (Uri.fromFile(f));
	}
	
	
	void shareToInstagram() {
	    boolean found = false;
	    Intent share = new Intent("android.intent.action.SEND");
	    
	    share.setType("image/jpeg");

	    // Lists the apps that accept a JPEG send; the loop stops at the Instagram package, and
	    // setPackage then limits the intent to that app.
	    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

	    for(int i = 0; i < resInfo.size(); i++) {
	    	String pkg = resInfo.get(i).activityInfo.packageName;
	    	
	    	if(pkg != null && pkg.equals("com.instagram.android")) {
		        share.setPackage(pkg);
		        found = true;
		        break;
	    	}
	    }
	    
	    // Without Instagram installed, the user gets a toast and nothing is sent.
	    if(!found) {
	    	showToast(R.string.no_instgram);
	    }
	    else {
	    	share.putExtra("android.intent.extra.STREAM", fileUri());
	    	startActivity(Intent.createChooser(share,getResources().getString(R.string.prompt_share)));	
	    }
	}
	
	
	
	
	void shareAny() {
	    Intent share = new Intent("android.intent.action.SEND");
	    
	    share.setType("image/jpeg");
	    share.putExtra("android.intent.extra.STREAM", fileUri());
	    startActivity(Intent.createChooser(share,getResources().getString(R.string.prompt_share)));	
	}
	
	
	/**
	 * Cycles the orientation stored in the full file and copies the new value into the preview
	 * file. Example: ROTATE_180 sits at index 2, so it becomes ROTATE_90 at index 3; ROTATE_90
	 * wraps from index 4 to 0 and becomes NORMAL. An orientation outside the four mapped values
	 * gets no index, and the resulting exception is caught and logged before either file is
	 * written.
	 */
	void rotateExif() {
		try {
			ExifInterface exif = new ExifInterface(fullPath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			
			if (orientation == ExifInterface.ORIENTATION_UNDEFINED) {
				orientation = ExifInterface.ORIENTATION_NORMAL;
			}
			
			// Advance to the next orientation in the cycle
			int ix = ((Integer)orientationIndex.get(orientation)).intValue() + 1;
			
			if(ix >= EXIF_ORIENTATIONS.length) {
				ix = 0;
			}
			
			orientation = EXIF_ORIENTATIONS[ix];
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
			exif.saveAttributes();

			exif = new ExifInterface(previewPath);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
			exif.saveAttributes();
			
		}catch (Exception e) {
			Log.e("Saved", "exif", e);
		}
	}	
	
	@Override
	public void onClick(View v) {
		// The tap is tracked after its action runs, and only when not busy.
		if(!busy) {
		    switch(v.getId()) {
		    case R.id.share_instagram:
				shareToInstagram();
				trackButton("share_instagram");
			    break;
		    case R.id.share_any:
				shareAny();
				trackButton("share_any");
			    break;
		    case R.id.rotate:
		    	loadAsync(true);
		    	trackButton("rotate");
		    	break;
		    default:
		    	break;
		    }
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Both paths must be in the intent extras: the full path serves sharing and rotation, and
		// the preview path serves display and rotation.
		fullPath = extras.getString("fullPath");
		previewPath = extras.getString("previewPath");
	
		((Button)findViewById(R.id.share_instagram)).setOnClickListener(this);
		((Button)findViewById(R.id.share_any)).setOnClickListener(this);
		((Button)findViewById(R.id.rotate)).setOnClickListener(this);
		
		imageView = (ImageView) findViewById(R.id.image);
		// The first display happens without rotating.
		loadAsync(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Flags an interstitial as pending in AdSession for a later showAdIfDue.
		markResumed();
	}
}
