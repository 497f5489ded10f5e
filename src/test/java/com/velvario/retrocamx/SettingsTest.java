/*
 * Drives the settings screen opened from the camera screen. It picks a style, cycles the border
 * (which retints every style icon), and moves the delay and interval bars to their ends. It then
 * checks that leaving the screen wrote the values, both to the preferences file and into a freshly
 * loaded AppSettings.
 */
package com.velvario.retrocamx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppTestCase {

	@Test
	public void settingsScreenEditsAndSavesTheSettings() throws Exception {
		ActivityController<CamActivity> camera = launch();
		// Tapping the HUD opens the settings screen just as the settings button does.
		camera.get().hudView.performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(camera.get()).getNextStartedActivity().getComponent().getClassName());
		camera.get().settingsButton.performClick();
		Intent intent = shadowOf(camera.get()).getNextStartedActivity();
		// The camera is paused before the settings screen starts, as it would be when navigating
		// on a device.
		camera.pause();
		ActivityController<SettingsActivity> controller =
				Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		SettingsActivity screen = controller.get();

		screen.findViewById(R.id.style_2).performClick();
		assertEquals(AppSettings.STYLE_9_SQUARES, AppSettings.get().mStyle);
		// Selection moves between the style containers, so only the picked one stays selected.
		assertTrue(screen.findViewById(R.id.style_cont_2).isSelected());
		assertFalse(screen.findViewById(R.id.style_cont_0).isSelected());

		// The border starts at white, so three presses go black, then none, then back to white.
		// The style icons' corner pixel follows each step.
		int[] borders = {AppSettings.BORDER_BLACK, AppSettings.BORDER_NONE, AppSettings.BORDER_WHITE};
		int[] washes = {Color.BLACK, Color.rgb(130, 130, 130), Color.WHITE};
		for (int i = 0; i < borders.length; i++) {
			screen.findViewById(R.id.border).performClick();
			assertEquals(borders[i], AppSettings.get().mBorder);
			for (int id : SettingsActivity.styleIds) {
				ImageView icon = (ImageView) screen.findViewById(id);
				assertEquals(washes[i], ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
			}
		}

		drag(screen.delayBar, 37);
		// The delay uses 100 ms per bar step: 37 gives 3700 and 100 gives 10000.
		assertEquals(3700, AppSettings.get().mDelay);
		assertEquals("Delay: 3.7 s", ((TextView) screen.findViewById(R.id.title_delay)).getText().toString());
		drag(screen.delayBar, 100);
		assertEquals(10000, AppSettings.get().mDelay);
		drag(screen.intervalBar, 0);
		// The interval bar's ends are 30 and 2000 ms. 30 is also the value setup uses to keep
		// bursts short.
		assertEquals(30, AppSettings.get().mInterval);
		drag(screen.intervalBar, 100);
		assertEquals(2000, AppSettings.get().mInterval);

		// Pausing the settings screen and resuming the camera is the sequence after which the
		// preferences must hold the new values.
		controller.pause();
		camera.resume();
		SharedPreferences prefs = app.getSharedPreferences("com.velvario.retrocamx.settings", 0);
		assertEquals(AppSettings.STYLE_9_SQUARES, prefs.getInt("style", -1));
		AppSettings fresh = new AppSettings();
		fresh.load(app);
		assertEquals(AppSettings.STYLE_9_SQUARES, fresh.mStyle);
		assertEquals(AppSettings.BORDER_WHITE, fresh.mBorder);
		assertEquals(10000, fresh.mDelay);
		assertEquals(2000, fresh.mInterval);
	}
}
