/*
 * Checks how the app opens and controls the camera through Robolectric's ShadowCamera. The checks
 * are the choice of preview size and focus mode, showing flash and zoom only when the camera
 * offers them, cycling the torch, switching cameras, mapping the zoom bar, and tap to focus. A
 * custom shadow makes opening a missing camera throw, so that the no-camera error path can run.
 */
package com.velvario.retrocamx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

public class CameraTest extends AppTestCase {

	/** A device whose camera service refuses ids it has no camera for, as a real one does. */
	@Implements(Camera.class)
	public static class ShadowCameraService extends ShadowCamera {
		/**
		 * Ids at or beyond the camera count throw. Once camera info is cleared the count is 0, so
		 * every open fails.
		 */
		@Implementation
		protected static Camera open(int cameraId) {
			if (cameraId >= Camera.getNumberOfCameras()) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open(cameraId);
		}
	}

	@Test
	public void frontCameraOpensConfigured() throws Exception {
		Camera.Parameters front = cameraParameters(FRONT);
		// The app must pick 1280x960 from this list, neither the largest nor the smallest size
		// offered.
		front.set("preview-size-values", "2560x1920,1280x960,80x60");
		// Continuous-video focus is expected to win over auto when both are offered.
		front.set("focus-mode-values", "auto,continuous-video");
		CamActivity activity = launch().get();
		assertEquals(FRONT, ShadowCamera.getLastOpenedCameraId());
		Camera.Parameters params = activity.camera.getParameters();
		assertEquals(1280, params.getPreviewSize().width);
		assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, params.getFocusMode());
		assertEquals(View.VISIBLE, activity.flashButton.getVisibility());
		assertEquals(View.VISIBLE, activity.zoomBar.getVisibility());
	}

	@Test
	@Config(shadows = ShadowCameraService.class)
	public void noCameraShowsErrorAndDismissCloses() throws Exception {
		// With no cameras registered, the app's open throws. The positive button of the error
		// dialog then finishes the screen.
		ShadowCamera.clearCameraInfo();
		CamActivity activity = launch().get();
		assertEquals(app.getString(R.string.msg_err_camera_not_available),
				shadowOf(latestDialog()).getMessage().toString());
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void flashCyclesOffTorchOff() throws Exception {
		CamActivity activity = launch().get();
		// The flash starts off, so two clicks go to torch and then back to off. Each state is
		// checked both on the camera and by the icon's corner pixel.
		String[] modes = {"torch", "off"};
		int[] icons = {Color.rgb(0xE6, 0x51, 0x00), Color.rgb(0x55, 0x55, 0x55)};
		for (int i = 0; i < modes.length; i++) {
			activity.flashButton.performClick();
			assertEquals(modes[i], activity.camera.getParameters().getFlashMode());
			assertEquals(icons[i], ((BitmapDrawable) activity.flashButton.getBackground()).getBitmap().getPixel(0, 0));
		}
	}

	@Test
	public void switchOpensTheOtherCamera() throws Exception {
		CamActivity activity = launch().get();
		// The app starts on FRONT, so one switch must open BACK and record it in camId.
		activity.switchCamButton.performClick();
		assertEquals(BACK, ShadowCamera.getLastOpenedCameraId());
		assertEquals(BACK, activity.camId);
		// The back camera has no torch and no zoom.
		assertEquals(View.GONE, activity.flashButton.getVisibility());
		assertEquals(View.GONE, activity.zoomBar.getVisibility());
	}

	@Test
	public void zoomBarSetsTheCameraZoom() throws Exception {
		CamActivity activity = launch().get();
		drag(activity.zoomBar, 50);
		// The front camera's max-zoom is 30, so 50 out of 100 maps to 50*30/100 = 15.
		assertEquals(50 * 30 / 100, activity.camera.getParameters().getZoom());
	}

	@Test
	public void tapFocusesAndShowsTheIndicator() throws Exception {
		CamActivity activity = launch().get();
		// A tap requests autofocus and shows the focus indicator. The indicator stays up until the
		// autofocus callback reports back.
		activity.preview.performClick();
		assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
		assertEquals(View.VISIBLE, activity.focusView.getVisibility());
		shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
		assertEquals(View.GONE, activity.focusView.getVisibility());
	}
}
