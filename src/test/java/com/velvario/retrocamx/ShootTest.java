/*
 * Runs whole shooting flows through the camera screen. The checks are a four-shot burst saved as
 * one composed picture plus a screen-wide preview, the countdown, stopping with reset, filtering
 * through the preset strip, thumbnails that arrive late, storage errors, a failed save, and the
 * shutter sound's lifetime. Frames come from feed and timing from the wall clock, so each test
 * waits on flags such as saving or busy rather than fixed delays.
 */
package com.velvario.retrocamx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaActionSound;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvario.lib.Capture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

public class ShootTest extends AppTestCase {

	@Test
	public void burstSavesTheComposedPictureAndOpensIt() throws Exception {
		CamActivity activity = launch().get();
		Intent saved = shoot(activity, greyFrames());

		assertEquals(SavedActivity.class.getName(), saved.getComponent().getClassName());
		String fullPath = saved.getStringExtra("fullPath");
		Bitmap picture = BitmapFactory.decodeFile(fullPath);
		// Each shot is the 60x60 centre square of an 80x60 frame, and the default style sets two
		// per row: 2*60 = 120.
		assertEquals(2 * FRAME_HEIGHT, picture.getWidth());
		assertEquals(picture.getWidth(), picture.getHeight());
		// A quarter of 120 is 30, the centre of each cell. At x = 60 the probe falls on the white
		// gap between the two columns.
		int quarter = picture.getWidth() / 4;
		assertGrey(40, picture.getPixel(quarter, quarter));
		assertGrey(100, picture.getPixel(3 * quarter, quarter));
		assertGrey(160, picture.getPixel(quarter, 3 * quarter));
		assertGrey(220, picture.getPixel(3 * quarter, 3 * quarter));
		assertGrey(255, picture.getPixel(picture.getWidth() / 2, quarter));
		Bitmap preview = BitmapFactory.decodeFile(saved.getStringExtra("previewPath"));
		int screen = activity.getResources().getDisplayMetrics().widthPixels;
		// The preview file is scaled to the screen width rather than to the picture's 120 pixels.
		assertEquals(screen, preview.getWidth());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(fullPath));
		// One shutter sound per shot.
		assertEquals(4, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
		assertTrue(hits().contains("params/d0-i30-s0-b0"));

		SavedActivity savedScreen = Robolectric.buildActivity(SavedActivity.class, saved).setup().get();
		waitFor(() -> !savedScreen.busy);
		Bitmap shown = ((BitmapDrawable) ((ImageView) savedScreen.findViewById(R.id.image)).getDrawable()).getBitmap();
		// The shown image is screen-sized, so its quarter points are the cell centres of the
		// top-left and bottom-right shots.
		assertGrey(40, shown.getPixel(screen / 4, screen / 4));
		assertGrey(220, shown.getPixel(3 * screen / 4, 3 * screen / 4));
	}

	@Test
	public void countdownShowsForDelaysOfTwoSecondsOrMore() throws Exception {
		CamActivity activity = launch().get();
		// A delay of 2000 ms shows a padded " 2 ". One millisecond less shows no countdown text at
		// all.
		activity.settings.mDelay = 2000;
		press(activity.shootButton);
		feed(activity, frame(100, 128, 128));
		assertEquals(View.VISIBLE, activity.timerText.getVisibility());
		assertEquals(" 2 ", activity.timerText.getText().toString());

		// Reset cancels the first countdown so the second press starts clean.
		activity.resetButton.performClick();
		activity.settings.mDelay = 1999;
		press(activity.shootButton);
		feed(activity, frame(100, 128, 128));
		assertEquals("", activity.timerText.getText().toString());
	}

	@Test
	public void resetStopsTheBurst() throws Exception {
		CamActivity activity = launch().get();
		// One shot is taken (one shutter sound) before reset. The three later frames, a second
		// apart, must not shoot, save or leave shots behind.
		press(activity.shootButton);
		feed(activity, frame(100, 128, 128));
		activity.resetButton.performClick();
		assertFalse(activity.timerRunning);
		for (int i = 0; i < 3; i++) {
			later(1000);
			feed(activity, frame(100, 128, 128));
		}
		assertFalse(activity.saving);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(((List<?>) ReflectionHelpers.getStaticField(Capture.class, "shots")).isEmpty());
		assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
	}

	@Test
	public void presetStripFiltersThePicture() throws Exception {
		CamActivity activity = launch().get();
		ViewGroup strip = (ViewGroup) activity.findViewById(R.id.presets);
		assertEquals(Presets.count(), strip.getChildCount());
		// The thumbnails show the sample picture. The plain one has red different from blue, while
		// the mono one has them nearly equal.
		int plain = thumbnail(strip, 0).getPixel(2, 2);
		int mono = thumbnail(strip, 1).getPixel(2, 2);
		assertNotEquals(Color.red(plain), Color.blue(plain));
		assertEquals(Color.red(mono), Color.blue(mono), 2);

		strip.getChildAt(1).performClick();
		assertTrue(strip.getChildAt(1).isSelected());
		assertFalse(strip.getChildAt(0).isSelected());
		// Luma 90 with V at 200 well above the neutral 128 decodes as a reddish colour. After
		// preset 1 the saved channels must come out equal.
		byte[] red = frame(90, 100, 200);
		Intent saved = shoot(activity, red, red, red, red);
		// (30,30) is the centre of the top-left cell.
		int color = BitmapFactory.decodeFile(saved.getStringExtra("fullPath")).getPixel(30, 30);
		assertEquals(Color.red(color), Color.green(color), 8);
		assertEquals(Color.red(color), Color.blue(color), 8);
	}

	@Test
	public void thumbnailsComeSoonOnceTheSampleCanBeRead() throws Exception {
		// With no assets the thumbnails cannot be made. A line logged under the Capture tag shows
		// that the attempt has run.
		Capture.onCreate(app, null, null);
		CamActivity activity = Robolectric.buildActivity(CamActivity.class).setup().get();
		waitFor(() -> !ShadowLog.getLogsForTag("Capture").isEmpty());
		// Once assets are supplied, the thumbnails reach the activity that is already open,
		// without starting it again.
		Capture.onCreate(app, app.getAssets(), null);
		waitFor(() -> activity.presetThumbs != null);
		assertEquals(Presets.count(), ((ViewGroup) activity.findViewById(R.id.presets)).getChildCount());
	}

	static Bitmap thumbnail(ViewGroup strip, int index) {
		ImageView image = (ImageView) strip.getChildAt(index).findViewById(R.id.preset_image);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void storageErrorsStopShooting() throws Exception {
		// Unmounted storage shows its error at launch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		launch();
		assertEquals(app.getString(R.string.msg_err_sdcard_not_available),
				shadowOf(latestDialog()).getMessage().toString());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 4 MB free makes pressing shoot refuse to start the timer. Dismissing this dialog keeps
		// the screen open, unlike the camera error.
		setFreeSpaceMb(4);
		CamActivity activity = launch().get();
		press(activity.shootButton);
		assertFalse(activity.timerRunning);
		assertEquals(app.getString(R.string.msg_err_sdcard_full),
				shadowOf(latestDialog()).getMessage().toString());
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void failedSaveShowsAToast() throws Exception {
		// A plain file placed where the save folder goes makes the save fail. No Saved screen
		// starts, a toast shows and an error hit is sent.
		File saveDir = new File(Utils.getSavePath());
		saveDir.getParentFile().mkdirs();
		assertTrue(saveDir.createNewFile());
		CamActivity activity = launch().get();
		Intent next = shoot(activity, greyFrames());
		assertNull(next);
		assertEquals(app.getString(R.string.msg_save_error), ShadowToast.getTextOfLatestToast());
		assertTrue(hits().contains("error/save"));
	}

	@Test
	public void soundsFollowTheScreen() throws Exception {
		ActivityController<CamActivity> controller = launch();
		// The sound exists once the screen is started, clicks once for the single shot, and is
		// released when the screen pauses.
		assertTrue(ReflectionHelpers.getStaticField(Capture.class, "sound") != null);
		press(controller.get().shootButton);
		feed(controller.get(), frame(100, 128, 128));
		assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
		controller.pause();
		assertNull(ReflectionHelpers.getStaticField(Capture.class, "sound"));
	}
}
