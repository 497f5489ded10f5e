/*
 * Base class for the app's Robolectric tests. Before each test it builds a simulated device and
 * resets the process-wide state the app holds in singletons and statics, because every test runs
 * in the same JVM. The helpers then drive the app the way a user and a camera would: launch starts
 * from the manifest and hands over the preview surface, feed delivers preview frames, and press,
 * drag and click imitate input. waitFor and later idle the main looper so that work posted back
 * from background threads gets to run. shoot chains all of these into one whole burst.
 */
package com.velvario.retrocamx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.velvario.lib.Capture;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The device for the app's tests: a back and a front camera (ShadowCamera), mounted storage with
 * room to spare and a SIM outside the consent countries. The app itself starts from its manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Camera ids as registered with ShadowCamera. The app opens FRONT first, and switching moves
	 * to BACK.
	 */
	static final int BACK = 0;
	static final int FRONT = 1;
	/**
	 * The only preview size offered by each camera, so every frame from frame() carries 80*60 =
	 * 4800 luma bytes followed by 2400 chroma bytes.
	 */
	static final int FRAME_WIDTH = 80;
	static final int FRAME_HEIGHT = 60;

	CamApplication app;

	@Before
	public void setUpDevice() {
		app = CamApplication.getInstance();
		addCamera(BACK, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(FRONT, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		// Only the front camera gets torch and zoom values. The camera tests rely on the back
		// camera having neither.
		Camera.Parameters front = cameraParameters(FRONT);
		front.set("flash-mode-values", "off,torch");
		front.set("zoom-supported", "true");
		front.set("max-zoom", "30");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100 MB is enough free space for shooting. The storage test lowers it to 4 MB to make
		// shooting refuse.
		setFreeSpaceMb(100);
		// A SIM outside the consent countries, so launches show no consent dialog unless a test
		// changes the country.
		telephony().setSimCountryIso("us");
		// State that a real process holds once, from its single CamApplication.onCreate
		Presets.sPresets.clear();
		Presets.load();
		AppSettings.get().mFilter = 0;
		AppSettings.get().mNeedsSaving = false;
		// The shortest interval that the settings offer, so that bursts take little real time
		AppSettings.get().mInterval = 30;
		AdSession.getInstance().adPending = false;
		AdSession.getInstance().lastAdTime = 0;
		// Drops any shots or sound a previous test left in Capture's static state.
		Capture.reset();
	}

	static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
		cameraParameters(id).set("preview-size-values", FRAME_WIDTH + "x" + FRAME_HEIGHT);
	}

	/** The parameters that the camera with this id opens with. */
	static Camera.Parameters cameraParameters(int id) {
		// Callers set values on the returned object and expect the app's own later open of this id
		// to see them. The camera is released so that the app can open it again.
		Camera camera = Camera.open(id);
		Camera.Parameters params = camera.getParameters();
		camera.release();
		return params;
	}

	static void setFreeSpaceMb(int mb) {
		// At the shadow's 4096-byte blocks, 256 blocks make one megabyte: 100 MB is 25600 free and
		// available blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000,
				mb * 256, mb * 256);
	}

	org.robolectric.shadows.ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/** Starts the launcher activity of the manifest, as the home screen does. */
	ActivityController<CamActivity> launch() throws InterruptedException {
		// Fails early if the manifest's launcher entry ever points at a different activity.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(CamActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<CamActivity> controller =
				Robolectric.buildActivity(CamActivity.class, intent).setup();
		CamActivity activity = controller.get();
		// The device hands the preview its surface once the view is on screen.
		activity.preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 480);
		// presetThumbs is set only once the thumbnails are built off the main thread. Waiting for
		// it means launch returns a fully started screen.
		waitFor(() -> activity.presetThumbs != null);
		return controller;
	}

	/** Runs the main looper until the condition holds, for work handed back from other threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 4000 rounds with 5 ms sleeps give roughly 20 seconds, plus idle time, before the test
		// fails.
		for (int i = 0; i < 4000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(5);
		}
		fail("timed out");
	}

	/** An NV21 frame of one colour. */
	static byte[] frame(int y, int u, int v) {
		int size = FRAME_WIDTH * FRAME_HEIGHT;
		byte[] data = new byte[size * 3 / 2];
		for (int i = 0; i < data.length; i++) {
			// The first size bytes are luma. The rest alternate V then U, the NV21 order, so even
			// offsets past the luma take v and odd ones take u.
			data[i] = (byte) (i < size ? y : (i - size) % 2 == 0 ? v : u);
		}
		return data;
	}

	static void feed(CamActivity activity, byte[] frame) {
		// Goes through the shadow camera's preview callback, which is the same path the hardware's
		// frames take.
		shadowOf(activity.camera).invokePreviewCallback(frame);
	}

	static void press(View button) {
		// Sends a real down and up pair at (0,0), which reaches touch listeners that performClick
		// would bypass.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** A seek bar moved by the user. */
	static void drag(SeekBar bar, int progress) {
		bar.setProgress(progress);
		// setProgress alone reports fromUser as false. The explicit call with true is what a
		// user's drag reports, so the listener can run twice.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	/** Bursts are timed by the wall clock. */
	static void later(long millis) throws InterruptedException {
		// Real sleep lets the wall-clock burst timing pass. The following idle runs whatever the
		// app posted meanwhile.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses shoot and feeds one frame per shot, an interval apart, then waits for the save.
	 * Returns what the camera screen started next: the Saved screen after a good save.
	 */
	static Intent shoot(CamActivity activity, byte[]... frames) throws InterruptedException {
		// With the interval of 30 set in setup, four frames take about 120 ms. The result is null
		// when nothing was started, for example after a failed save.
		press(activity.shootButton);
		for (byte[] frame : frames) {
			feed(activity, frame);
			later(activity.settings.mInterval);
		}
		waitFor(() -> !activity.saving);
		return shadowOf(activity).getNextStartedActivity();
	}

	static byte[][] greyFrames() {
		// Four greys in cell order, so the composed picture reads 40 at the top left, 100 at the
		// top right, 160 at the bottom left and 220 at the bottom right.
		return new byte[][] {frame(40, 128, 128), frame(100, 128, 128), frame(160, 128, 128),
				frame(220, 128, 128)};
	}

	/** The hits that the app sent to its tracker, as "action/label". */
	List<String> hits() {
		// Each tracker event is a map. Only its action and label are joined, which keeps the
		// asserted lists short.
		List<String> hits = new ArrayList<>();
		for (Map<String, String> hit : app.getTracker().events) {
			hits.add(hit.get("action") + "/" + hit.get("label"));
		}
		return hits;
	}

	static AlertDialog latestDialog() {
		// Idling first lets a dialog that was posted to the looper actually be shown before the
		// lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertGrey(int expected, int color) {
		// A tolerance of 8 per channel absorbs rounding from YUV conversion and JPEG compression.
		assertEquals(expected, Color.red(color), 8);
		assertEquals(expected, Color.green(color), 8);
		assertEquals(expected, Color.blue(color), 8);
	}
}
