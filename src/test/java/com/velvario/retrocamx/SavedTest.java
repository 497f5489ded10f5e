/*
 * Drives the Saved screen that opens after a burst of four grey shots. Rotating writes the new
 * orientation into both the full and preview files and turns the shown image. Sharing goes through
 * a chooser carrying the full picture's file, with each press recorded as a tracker hit.
 */
package com.velvario.retrocamx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class SavedTest extends AppTestCase {

	/**
	 * Shoots the four greys and opens the Saved screen from the intent the camera screen started.
	 * It returns once the screen's background loading is done.
	 */
	SavedActivity open() throws Exception {
		Intent saved = shoot(launch().get(), greyFrames());
		SavedActivity screen = Robolectric.buildActivity(SavedActivity.class, saved).setup().get();
		waitFor(() -> !screen.busy);
		return screen;
	}

	@Test
	public void rotateTurnsBothFilesAndThePicture() throws Exception {
		SavedActivity screen = open();
		// One press turns the picture a quarter anticlockwise, and both files then carry the
		// ROTATE_270 EXIF tag.
		screen.findViewById(R.id.rotate).performClick();
		waitFor(() -> !screen.busy);
		for (String path : new String[] {screen.fullPath, screen.previewPath}) {
			assertEquals(ExifInterface.ORIENTATION_ROTATE_270, new ExifInterface(path)
					.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		}
		// Turned a quarter anticlockwise: the top right cell comes to the top left.
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image)).getDrawable()).getBitmap();
		int quarter = shown.getWidth() / 4;
		// Before the turn the top right held 100 and the top left held 40, so after it they read
		// at the top left and bottom left.
		assertGrey(100, shown.getPixel(quarter, quarter));
		assertGrey(40, shown.getPixel(quarter, 3 * quarter));
	}

	@Test
	public void sharesTheFullPicture() throws Exception {
		SavedActivity screen = open();
		screen.findViewById(R.id.share_instagram).performClick();
		// With no share handler installed, the dedicated share button shows a toast instead of
		// starting anything.
		assertEquals(app.getString(R.string.no_instgram), ShadowToast.getTextOfLatestToast());

		ResolveInfo instagram = new ResolveInfo();
		instagram.activityInfo = new ActivityInfo();
		instagram.activityInfo.packageName = "com.instagram.android";
		instagram.activityInfo.name = "ShareHandlerActivity";
		// Registers a handler for JPEG sends under the package name that the dedicated share
		// targets.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("image/jpeg"), instagram);
		for (int id : new int[] {R.id.share_instagram, R.id.share_any}) {
			screen.findViewById(id).performClick();
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			// The dedicated button fixes the target package. The general button leaves it unset,
			// so the chooser lists every handler.
			assertEquals(id == R.id.share_any ? null : "com.instagram.android", share.getPackage());
			assertEquals(Uri.fromFile(new File(screen.fullPath)), share.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		// The params hit comes from the save. Its interval part, 30, matches setup. The dedicated
		// button appears twice because its failed press is also counted.
		assertEquals(List.of("params/d0-i30-s0-b0", "button/share_instagram", "button/share_instagram",
				"button/share_any"), hits());
		assertEquals("ui", app.getTracker().events.get(1).get("category"));
	}
}
