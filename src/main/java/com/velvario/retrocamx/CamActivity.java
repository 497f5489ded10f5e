/*
 * Runs the camera screen: it opens one camera, sets its preview size, focus, flash and zoom, and
 * feeds a CamPreview, whose onFrame callbacks request a render of the GL view stacked above it.
 * Pressing shoot starts a timed burst in the preview, which reports progress through onCapture;
 * the activity drives the countdown and HUD, and when the burst is done it starts a
 * CaptureRunnable thread, while savePhoto writes the files and posts the result back with
 * runOnUiThread. The timerRunning and saving flags decide which clicks and touches take effect and
 * whether the saving dialog survives onResume. The camera is opened in onResume and released in
 * onPause, and a camera switch releases before it reopens. Dialogs are picked by string tag, and
 * consent, rating and ad prompts are decided in onResume from the session count taken in onStart.
 */
package com.velvario.retrocamx;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.ErrorCallback;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.velvario.lib.Capture;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class CamActivity extends BaseActivity implements 
AutoFocusCallback, ErrorCallback,
OnClickListener, OnTouchListener, OnSeekBarChangeListener, 
CaptureCallback, ConsentObserver {
								 
	final static SimpleDateFormat dateFormat = 
			new SimpleDateFormat("yyyyMMdd_HHmmss");
	/**
	 * FLASH_MODES and FLASH_ICONS are parallel arrays indexed by flashIx, so their order must
	 * match; the two strings are the Camera.Parameters values for off and torch that
	 * configureCamera checks for.
	 */
	final static String FLASH_MODES[] = {"off", "torch"};
	final static int FLASH_ICONS[] = {R.drawable.flash_off, R.drawable.flash_on};	
	int camId;
	/**
	 * frontCamId and backCamId stay -1 when no camera of that facing exists; findCameras keeps the
	 * first one of each facing.
	 */
	int frontCamId = -1;
	int backCamId = -1;
	/**
	 * Kept across recreation through onSaveInstanceState and copied into settings.mFilter in
	 * onCreate.
	 */
	int presetIx;
	boolean flashAvailable;
	boolean focusAutoAvailable;
	boolean continuousVideo;
	int maxZoom;
	Camera.Size previewSize;
	/**
	 * Index into FLASH_MODES; startCamera resets it to 0, which is off, each time a camera opens.
	 */
	int flashIx;
	/**
	 * Bytes per preview frame, computed in configureCamera and handed to preview.configure.
	 */
	int bufferSize;
	/**
	 * True from the end of a burst until onSaveFinished, so a pause and resume during the save
	 * keeps the saving dialog up.
	 */
	boolean saving;
	boolean landscape;
	boolean timerRunning;
	boolean focusIndicatorShown;
	AppSettings settings = AppSettings.get();
	int launchCount;
	int errorCode;
	int densityDpi;
	/**
	 * Makes the bottom bar padding happen once, since each onConfigChanged call would otherwise
	 * add the shortfall again.
	 */
	boolean bottomPadded;
	View selectedPresetView;
	long lastTimerMillis;
	CamApplication app;
	Timer timer = null;
	String saveDir;
	
	FilterClickListener presetClickListener = new FilterClickListener(this);
	/**
	 * Raw list of Bitmaps, one per preset in preset order, read by index in populatePresets.
	 */
	List presetThumbs; 	
	
	FrameLayout previewContainer;
	ImageView hudView;
	Button shootButton;
	Button flashButton;
	Button switchCamButton;
	Button settingsButton;
	Button resetButton;	
	ImageView focusView;
	TextView timerText;
	SeekBar zoomBar;	
	
	Camera camera;
	CamPreview preview;
	CamSurfaceView glView;	
	Handler handler;
	WakeLock wakeLock;

	/**
	 * The indicator is hidden whether or not focus succeeded, which lets autoFocus issue the next
	 * request.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		setFocusIndicator(false);
	}
	
	/**
	 * Nothing reacts until the preview is ready. A tap on the preview focuses and the flash button
	 * works only when flash exists; the second block lets only reset through during a burst, and
	 * only settings, HUD and camera switch otherwise.
	 */
	@Override
	public void onClick(View v) {
		if (!preview.isReady()) return;
		int id = v.getId();		
		if (v == preview) {
			autoFocus();
		} else if (id == R.id.flash && flashAvailable) {
			toggleFlash();
		}
			
		// While shooting, only reset responds; otherwise settings, HUD and camera switch do.
		if (!isTimerRunning()) {
			if (id == R.id.settings || id == R.id.hud) {
				openSettings();
			} else if (id == R.id.switch_cam) {
				// The switch button is only shown when both ids are non-negative, so this swaps
				// between two real cameras.
				camId = (camId == frontCamId) ? backCamId : frontCamId;
				setFocusIndicator(false);
				restartCamera();
				Capture.setSettings(settings);
			}
		} else if (id == R.id.reset) {
			stopShooting();
		}
	}

	/**
	 * The old camera and preview are released before the next camera is opened.
	 */
	void restartCamera() {
		releaseCamera();
		startCamera();
	}
	
	/**
	 * Events that arrive after the timer has stopped, for example after reset, are ignored.
	 */
	@Override
	public void onCapture(long millisFromStart, int shotCount, boolean nextShot, boolean done) {
		if (isTimerRunning()) {
			if (nextShot) {
				if (timerText.getVisibility() == View.VISIBLE)
					timerText.setVisibility(View.INVISIBLE);
				updateHud(shotCount);
				Capture.playSound("shutter");
			}
			if (shotCount == 0) {
				// The countdown is only shown before the first shot and only for delays of at
				// least 2 seconds.
				if (settings.mDelay >= 2000L) {
					// Adding 500 rounds to the nearest second: a 3000 ms delay at 1400 ms elapsed
					// gives (3000 - 1400 + 500) / 1000 = 2.
					int secsRemaining = (int) (settings.mDelay - millisFromStart + 500L) / 1000;
					if (secsRemaining > 0) timerText.setText(String.format(" %d ", secsRemaining));
					else timerText.setVisibility(View.INVISIBLE);
				}
			}
			if (done) {
				setTimerRunning(false);
				// saving is set before the thread starts so an onResume during the save does not
				// dismiss the dialog.
				setSaving(true);
				showDialog("saving");
        		Thread thread = new Thread(new CaptureRunnable(this));
        		thread.start();	
			}
			lastTimerMillis = millisFromStart;
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved ids are restored first so the camera choice below can check them against the
		// cameras actually found.
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			camId = savedInstanceState.getInt("camId");	
			presetIx = savedInstanceState.getInt("presetIx");	
		}
		app = CamApplication.getInstance();
		handler = new Handler();
		timer = new Timer();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		densityDpi = displayMetrics.densityDpi;
		saveDir = Utils.getSavePath();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "CamActivity");
		setContentView(R.layout.main);
		shootButton = (Button) findViewById(R.id.shoot);
		shootButton.setOnTouchListener(this);
		flashButton = findButton(R.id.flash);
		flashButton.setBackgroundDrawable(getResources().getDrawable(FLASH_ICONS[flashIx]));
		switchCamButton = findButton(R.id.switch_cam);
		settingsButton = findButton(R.id.settings);
		resetButton = findButton(R.id.reset);
		focusView = (ImageView) findViewById(R.id.focus);
		timerText = (TextView) findViewById(R.id.timer);
		zoomBar = (SeekBar) findViewById(R.id.zoom);
		zoomBar.setOnSeekBarChangeListener(this);
		
		previewContainer = (FrameLayout) findViewById(R.id.preview_container);
		hudView = (ImageView) findViewById(R.id.hud);
		hudView.setOnClickListener(this);
		
		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);		
		landscape = isLandscape();
		findCameras();		
		
		if (backCamId >= 0 && frontCamId >= 0)
			switchCamButton.setVisibility(View.VISIBLE);
		
		// A missing saved id, or one that matches neither found camera, falls back to the front
		// camera, then the back one.
		if (savedInstanceState == null || 
		  (camId != backCamId && camId != frontCamId)) { // No saved or invalid cam id
			if (frontCamId >= 0)
				camId = frontCamId;
			else if (backCamId >= 0)
				camId = backCamId;
		}
		
		if (!Utils.isStorageMounted()) {
			// -3 is the error code for unmounted storage, the same value canShoot uses.
			errorCode = -3;
			showDialog("error");
		}
		
		preview = new CamPreview(this, this);
		previewContainer.addView(preview);
		preview.setOnClickListener(this);
		glView = new CamSurfaceView(this, new CamRenderer());
		
		// Added after the preview so the GL view is drawn on top of it in the FrameLayout.
		previewContainer.addView(glView);

		if (userData.hasConsent()) {
			loadAds();
		}
		// The chosen preset goes into the settings before they are handed to Capture.
		settings.mFilter = presetIx;
		
		Capture.setSettings(settings);
		// Thumbnails load on a separate thread so onCreate does not wait for them.
		loadThumbnails();
	}
	
	Button findButton(int resId) {
		Button button = (Button) findViewById(resId);
		button.setOnClickListener(this);
		return button;
	}
	
	@Override
	protected void onDestroy() {
		// The Timer is cancelled and the wake lock released only if it is still held.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
        if (wakeLock.isHeld())
            wakeLock.release();
		super.onDestroy();
	}

	@Override
	public void onError(int error, Camera camera) {
		Log.e("CamActivity", String.format("Camera error %d", error));
		if (timerRunning) {
			showToast(R.string.msg_save_error); 
			setTimerRunning(false);
		}
	}
	
	@Override
	protected void onPause() {
		// Sound, preview buffers, camera and wake lock are let go here; onResume takes each of
		// them again.
		super.onPause();
		Capture.unloadSound();
		preview.clearBuffers();
		releaseCamera();
        wakeLock.release();
        glView.onPause();
	}

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress runs 0 to 100 and is scaled to the camera range: maxZoom 30 at progress 50
		// gives zoom 15. Only user moves apply, so the setProgress(0) in startCamera sends no
		// zoom.
		if (fromUser && preview.isReady() && seekBar == zoomBar && maxZoom > 0)
			setZoom(progress * maxZoom / 100);
	}

	
    /**
     * Passes both the full-size file and the working preview file to SavedActivity.
     */
    void openPreview(String fullPath, String previewPath) {
		Intent intent = new Intent(this, SavedActivity.class);
		Bundle extras = new Bundle();
		extras.putString("fullPath", fullPath);
		extras.putString("previewPath", previewPath);
		intent.putExtras(extras);
		startActivity(intent);
   }

	/**
	 * Status 0 means success: the file is handed to the media scanner, shown in SavedActivity and
	 * its parameters tracked, for example "d3000-i500-s2-b1"; any other status gives a toast and
	 * an error event.
	 */
	void onSaveFinished(int status, String savePath) {
		setSaving(false);
		dismissDialog("saving");
		if (status != 0) {
			showToast(R.string.msg_save_error);
			trackError("save");
		} else {
			app.scan(savePath);
			openPreview(savePath, savedPreviewPath());
			trackParams(String.format("d%d-i%s-s%d-b%d", settings.mDelay, settings.mInterval,
					settings.mStyle, settings.mBorder));
		}
	}
   
	@Override
	protected void onResume() {
		super.onResume();
		// When saveIfNeeded returns true, the due-ad check at the end is skipped for this resume.
		boolean forAd = settings.saveIfNeeded();
		// The saving dialog stays up while a save is still running.
		if (!isSaving())
			dismissDialog("saving");
		// Clears any burst state left from before the pause and redraws the HUD as idle.
		setTimerRunning(false);
		setFocusIndicator(false);
		updateHud(-1);
		Capture.setSettings(settings);
		startCamera();
		wakeLock.acquire();
		glView.onResume();
        if (!userData.hasConsent()) {
			// && binds before ||, so consent is granted without asking outside the EU, or after
			// the first session when consent was never checked; otherwise the consent dialog is
			// shown.
			if (launchCount > 1 && !userData.isConsentChecked() || !GeoUtils.isInEu(this)) {
    			userData.setConsent(true);
    			loadAds();
			} else {
				showDialog("consent");
			}
			userData.setConsentChecked(true);
        } else if (launchCount > 0 && !userData.isRatingRequested() && launchCount % 20 == 0) {
        	showDialog("rate");
        } else if (!forAd) {
			showAdIfDue();
        }

		// Sound is loaded last and unloaded at the start of onPause.
		Capture.loadSound();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back at the top of onCreate.
		outState.putInt("camId", camId);
		outState.putInt("presetIx", presetIx);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Counts each start as a session; onResume uses the count for the consent and rating
		// prompts.
		launchCount = userData.incrementSession();
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The shoot button acts on ACTION_DOWN rather than on click; returning false keeps the
	 * button's own touch handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!preview.isReady()) return false;
		switch (v.getId()) {
			case R.id.shoot: 
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						shootButton.setPressed(true);
		        		if (canShoot())
		        			startShooting();
						break;
					case MotionEvent.ACTION_UP:
						shootButton.setPressed(false);
						break;
				}
				break;
		}
		return false;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
    
	/**
	 * A shot needs no running burst and at least 5 MB free; the error code tells unmounted storage
	 * (-3) from low space (-2).
	 */
	boolean canShoot() {
		if (isTimerRunning()) return false;
		if (Utils.getFreeSpaceMb() < 5.0f) {
			if (!Utils.isStorageMounted())
				errorCode = -3;
			else
				errorCode = -2;
			showDialog("error");
			return false;
		}
		return true;
	}
	
	/**
	 * On open failure it shows error -10 and leaves camera null. Otherwise flash is reset to off,
	 * the camera is configured, controls are shown per capability, and the preview is set up
	 * mirrored for the front camera.
	 */
	void startCamera() {		
		camera = openCamera();
		if (camera == null) {
			errorCode = -10;
			showDialog("error");
			return;
		}
		flashIx = 0; 
		flashButton.setBackgroundDrawable(getResources().getDrawable(FLASH_ICONS[flashIx]));
		
		configureCamera();
		camera.setErrorCallback(this);
		flashButton.setVisibility(flashAvailable ? View.VISIBLE : View.GONE);
		zoomBar.setVisibility(maxZoom > 0 ? View.VISIBLE : View.GONE);	
		zoomBar.setProgress(0);
		onConfigChanged();
		
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(camId, info);
			preview.setMirrored(camId == frontCamId);
			preview.setOrientation(getDisplayRotation());
			preview.configure(camera, bufferSize, previewSize);
		} catch (Exception e) {
			Log.e("CamActivity", "Unable to start camera preview", e);
		}
	}
	
	@Override
	void onConfigChanged() {
		DisplayMetrics display = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams previewParams = 
				(RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
		
		View top = findViewById(R.id.top_container);
		RelativeLayout.LayoutParams topParams = 
				(RelativeLayout.LayoutParams) top.getLayoutParams();
		View bottom = findViewById(R.id.bottom_container);
		RelativeLayout.LayoutParams bottomParams = 
				(RelativeLayout.LayoutParams) bottom.getLayoutParams();
		int side = Math.min(display.widthPixels, 
				display.heightPixels - topParams.height - bottomParams.height);
		previewParams.height = side; 
		previewParams.width = side;
		int pad = display.heightPixels - topParams.height - bottomParams.height - previewParams.height;
		previewContainer.setLayoutParams(previewParams);
		
		// Align the camera overlay with the preview
		RelativeLayout overlayLayout = (RelativeLayout) findViewById(R.id.camera_overlay_container);
		RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) overlayLayout.getLayoutParams();
		overlayParams.height = side;
		overlayParams.width = side;
		overlayLayout.setLayoutParams(overlayParams);
		
		// Shortfalls of 10 px or less are left alone.
		if (!bottomPadded && pad > 10) {
			RelativeLayout container = (RelativeLayout) findViewById(R.id.bottom_container);
			bottomParams.height += pad / 2; // Pad by half amount shortfall to center
			container.setLayoutParams(bottomParams);
			bottomPadded = true;
		}
	}
	
    /**
     * The file name comes from the current time, the save and work folders are created if needed,
     * and the preview is rendered at the shorter screen side.
     */
    void savePhoto() {
    	File saveDirFile = new File(saveDir);
    	saveDirFile.mkdirs();
    	String saveName = TimestampFormats.timestampFormat.format(new Date()) + ".jpg";
    	String savePath = String.format("%s/%s", saveDir, saveName);    	
    	getDir("work", MODE_PRIVATE).mkdirs();
    	DisplayMetrics metrics = getResources().getDisplayMetrics();    	
    	int exitStatus = Capture.save(savePath, savedPreviewPath(), Math.min(metrics.widthPixels, metrics.heightPixels));
    	
    	this.runOnUiThread(new ShowMessageRunnable(this, exitStatus, savePath));
    }

	boolean isFocusIndicatorShown() {
		return focusIndicatorShown;
	}

	/**
	 * The shown indicator doubles as a busy flag, so only one focus request is pending at a time;
	 * continuous-video mode skips manual focus. Returns true only when a request was issued.
	 */
	boolean autoFocus() {
		boolean focused = false;
		if (!preview.isReady()) return false;
		if (!isFocusIndicatorShown() && focusAutoAvailable && !continuousVideo) { 
			try { 
				camera.autoFocus(this);
				setFocusIndicator(true);
				focused = true;
			} catch (Exception e) {
				Log.e("CamActivity", "Autofocus failed", e); 
			}
		}
		return focused;
	}
	
	void setFocusIndicator(boolean visible) {
		focusIndicatorShown = visible;
		focusView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * -1 is passed when no burst is running and 0 when one starts. The density-scaled 60-unit
	 * bitmap is created once and redrawn in place.
	 */
	void updateHud(int shotNr) {
		// Lazily create a fixed-size bitmap for the HUD
		BitmapDrawable bitmapDrawable = (BitmapDrawable) hudView.getDrawable();
		if (bitmapDrawable == null) {
			int viewSize = Utils.scaleForDensity(60, densityDpi);
			bitmapDrawable = new BitmapDrawable(getResources(), Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888));
			hudView.setImageDrawable(bitmapDrawable);
		}
		PreviewGrids.drawHighlight(bitmapDrawable.getBitmap(), settings.mStyle, shotNr);
		hudView.invalidate();
	}
	
	/**
	 * True only for a back camera mounted at 270 degrees or a front camera at 90;
	 * getDisplayRotation flips its angle in those cases.
	 */
	boolean isFrontFacing(int camId) {
    	Camera.CameraInfo camInfo = new Camera.CameraInfo();
    	Camera.getCameraInfo(camId, camInfo);
    	if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && camInfo.orientation == 270 ||
    	  camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && camInfo.orientation == 90) {
    		return true;
    	} else {
    		return false;
    	}
	}
	
	/**
	 * Compares the reported rotation with the screen shape: rotation 0 or 180 with width at least
	 * height, or 90 or 270 with width at most height.
	 */
	boolean isLandscape() {
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        DisplayMetrics deviceSize = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(deviceSize);
        int width = deviceSize.widthPixels;
        int height = deviceSize.heightPixels; 
        boolean isLandscape = 
        	((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && width >= height) ||
        	((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width <= height);
        return isLandscape;
	}

	/**
	 * Keeps the first camera id of each facing; later ones are ignored.
	 */
	void findCameras() {
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backCamId < 0)
				backCamId = i;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCamId < 0)
				frontCamId = i;
		}
	}
	
	/**
	 * Starts at 270 for the front camera and 90 otherwise, then uses 360 minus that when
	 * isFrontFacing holds: a back camera at 270 degrees gets 270 instead of 90.
	 */
	int getDisplayRotation() {
    	int degrees = (camId == frontCamId) ? 270 : 90;
    	if (isFrontFacing(camId))
    		degrees = 360 - degrees;
    	return degrees;		
	}	
	
    /**
     * Returns null when open throws; startCamera turns that into error -10.
     */
    Camera openCamera() {
    	Camera camera = null;
    	try {
    		camera = Camera.open(camId);
    	} catch (Exception e) {
			Log.e("CamActivity", "Camera.open", e);
    	} 
    	return camera;
    }

    void setZoom(int zoom) {
    	try {
			Camera.Parameters params = camera.getParameters();
			if (params != null) {
				params.setZoom(zoom);
				camera.setParameters(params);
			}
		} catch (Exception e) {
			Log.e("CamActivity", "setZoom", e);
		}
    }

	/**
	 * Stopping also clears the preview buffers and redraws the HUD as idle.
	 */
	void setTimerRunning(boolean running) {
		timerRunning = running;
		shootButton.setEnabled(!running);  
		settingsButton.setEnabled(!running);
		resetButton.setVisibility(running ? View.VISIBLE : View.INVISIBLE);
		if (running) {
			timerText.setText("");
			timerText.setVisibility(View.VISIBLE);
			updateHud(0);
			lastTimerMillis = 0;
		} else {
			timerText.setVisibility(View.INVISIBLE);
			updateHud(-1);
			preview.clearBuffers();	
		}
	}
	
	void setSaving(boolean saving) {
		this.saving = saving;
	}
	
	void startShooting() {
		setTimerRunning(true);
		Capture.reset();
		// NR_SHOTS, indexed by the current style, gives the number of shots in the burst.
		preview.startBurst(settings.mDelay, settings.mInterval, 
				AppSettings.NR_SHOTS[settings.mStyle]);
    }
    
    void stopShooting() {
    	setTimerRunning(false);
    	preview.cancelBurst();
    	Capture.reset();
    }
    
    /**
     * Cycles through FLASH_MODES, wrapping to 0, so it goes off, torch, off.
     */
    void toggleFlash() {
    	try {
			Camera.Parameters params = camera.getParameters();
			if (params != null) {
				Resources res = getResources();
				flashIx++;
				if (flashIx >= FLASH_MODES.length) flashIx = 0;
				params.setFlashMode(FLASH_MODES[flashIx]);
				flashButton.setBackgroundDrawable(res.getDrawable(FLASH_ICONS[flashIx]));
				camera.setParameters(params);
			}
		} catch (Exception e) {
			Log.e("CamActivity", "setFlashMode", e);
		}
    }
    
    /**
     * One fixed file in the private work folder, written again on each save.
     */
    String savedPreviewPath() {
		return String.format("%s/%s", 
				getDir("work", MODE_PRIVATE).getAbsolutePath(), "saved_preview.jpg");
    }
    
	/**
	 * Releases the preview before the camera; the null check lets it run when no camera is open.
	 */
	void releaseCamera() {
		preview.release();
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Flash counts only when both off and torch exist, and continuous-video focus wins over auto.
	 * Parameters are read again after setting to query zoom. NV21 uses 12 bits per pixel, so
	 * 1920x1080 needs 12 * 2073600 / 8 = 3110400 bytes.
	 */
	void configureCamera() {
		Camera.Parameters params = camera.getParameters();
		flashAvailable = false;
		focusAutoAvailable = false;
		continuousVideo = false;
		List<String> flashModes = params.getSupportedFlashModes();
		if (flashModes != null && 
		   flashModes.contains(Camera.Parameters.FLASH_MODE_OFF) &&
		   flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			flashAvailable = true;
			params.setFlashMode(FLASH_MODES[flashIx]);
		}
		
		previewSize = choosePreviewSize(params);
		params.setPreviewSize(previewSize.width, previewSize.height);
		
		int previewFormat = ImageFormat.NV21;
		params.setPreviewFormat(previewFormat);
		
		List<String> focusModes = params.getSupportedFocusModes();
	    if (focusModes != null) {
    		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
    			focusAutoAvailable = true;
    			continuousVideo = true;
    			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    		} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
    			focusAutoAvailable = true;
    			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    		}
	    }
	    
		camera.setParameters(params);
		maxZoom = 0;
		params = camera.getParameters();
		if (params.isZoomSupported()) {
			maxZoom = params.getMaxZoom();
			camera.setParameters(params);
		}
		bufferSize = ImageFormat.getBitsPerPixel(previewFormat) * 
            (previewSize.width * previewSize.height) / 8;
	}

	/**
	 * Picks the largest area whose longer side is at most 2048: 1920x1080 beats 1280x720, and
	 * 3264x2448 is skipped. If no size fits, a 0x0 size is returned.
	 */
	Camera.Size choosePreviewSize(Camera.Parameters params) {
		List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
		Camera.Size optimalSize = camera.new Size(0, 0);
		int maxArea = 0;
		for (Camera.Size size : previewSizes) {
			int area = size.width * size.height;
			int dim = Math.max(size.width, size.height);
			if (area > maxArea && dim <= 2048) {
				optimalSize = size;
				maxArea = area;
			}
		}
		return optimalSize;
	}
	
	
	/**
	 * rateApp and dismissRate both set the flag that stops the rate dialog in onResume.
	 */
	void rateApp() {
		userData.setRatingRequested(true);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources()
				.getString(R.string.market_url))));
	}

	void dismissRate() {
		userData.setRatingRequested(true);
	}
	
	void loadThumbnails() {
		try {
			Thread thread = new Thread(new ThumbnailLoader(this));
			thread.start();
		} catch (Exception e) {
			Log.e("CamActivity", "ThumbLoader", e);
		}
	}

	/**
	 * Builds one view per preset, with the index as its tag for the click listener, and marks the
	 * one at presetIx as selected. presetThumbs needs an entry for each preset index.
	 */
	void populatePresets() {
		LinearLayout presetsContainer = (LinearLayout) findViewById(R.id.presets);
		for (int i = 0; i < Presets.count(); i++) {
			String name = Presets.getName(i);
			View presetView = getLayoutInflater().inflate(
					R.layout.preset_item, presetsContainer, false);
			TextView textView = (TextView) presetView
					.findViewById(R.id.preset_text);
			textView.setText(name);
			ImageView imageView = (ImageView) presetView
					.findViewById(R.id.preset_image);
			imageView.setImageBitmap((Bitmap) presetThumbs.get(i));
			presetView.setOnClickListener(presetClickListener);
			presetView.setTag(Integer.valueOf(i));
			if (i == presetIx) {
				selectedPresetView = presetView;
				presetView.setSelected(true);
			}
			presetsContainer.addView(presetView);
		}
	}

	void openSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
    	startActivity(intent);
	}
	
	/**
	 * The error dialog takes errorCode as an argument and resets it to 0; an unknown tag shows
	 * nothing.
	 */
	void showDialog(String tag) {
		DialogFragment dialog = null;
		Bundle args = null;
		if (tag == "saving") {
			dialog = new SavingDialogFragment();
			dialog.setCancelable(false);
		} else if (tag == "error") {
			dialog = new ErrorDialog();
			args = new Bundle();
			args.putInt("error", errorCode);
			errorCode = 0;
		} else if (tag == "rate") { 
			dialog = new RateDialogFragment();
		} else if (tag == "consent") {
			dialog = new ConsentDialog();
		}
		if (dialog != null) {
			if (args != null)
				dialog.setArguments(args);
			dialog.show(getFragmentManager(), tag);
		}
	}

	void loadAds() {
		loadBanner();
		loadInterstitial();
	}
	
	@Override
	public void onConsentChoice(int choice) {
		if (choice == 1) {
			userData.setConsent(true);
			loadAds();
		} else if (choice == 2) {
			finish();
		} else if (choice == 3) {
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse(getResources().getString(R.string.url_privacy))));
		}
	}

	@Override
	public void onFrame() {
		glView.requestRender();
	}

	boolean isSaving() {
		return saving;
	}
	
	boolean isTimerRunning() {
		return timerRunning;
	}
}
