/*
 * Checks the first screen after launch from the manifest. The checks are a square preview that
 * fits between the top and bottom bars, a visible camera switch, one strip entry per preset, and
 * an analytics tracker in place.
 */
package com.velvario.retrocamx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class AppStartTest extends AppTestCase {

	@Test
	public void startShowsTheCameraScreen() throws Exception {
		CamActivity activity = launch().get();
		DisplayMetrics display = activity.getResources().getDisplayMetrics();
		int top = activity.findViewById(R.id.top_container).getLayoutParams().height;
		int bottom = activity.findViewById(R.id.bottom_container).getLayoutParams().height;
		ViewGroup.LayoutParams preview = activity.previewContainer.getLayoutParams();
		assertEquals(preview.width, preview.height);
		// The preview's side is the smaller of the screen width and the height left over once the
		// two bars are taken out.
		assertEquals(Math.min(display.widthPixels, display.heightPixels - top - bottom), preview.width);
		assertEquals(View.VISIBLE, activity.switchCamButton.getVisibility());
		ViewGroup presets = (ViewGroup) activity.findViewById(R.id.presets);
		assertEquals(5, Presets.count());
		assertEquals(Presets.count(), presets.getChildCount());
		assertNotNull(app.getTracker());
	}
}
