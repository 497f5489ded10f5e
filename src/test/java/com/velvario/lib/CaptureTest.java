/*
 * Tests the static Capture helpers directly on bitmaps and byte arrays, with no activity running.
 * The helpers covered are composing shots into a styled grid with a border, turning a bitmap by an
 * EXIF orientation, cutting and turning a square from an NV21 frame, building the preset filter
 * paints, and the error codes of save. One-colour bitmaps from solid() serve as shots, so a single
 * probed pixel tells which shot landed in which cell. Capture holds its shots in static state
 * shared by every test, so the save test calls reset before anything else.
 */
package com.velvario.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import com.velvario.retrocamx.AppSettings;
import com.velvario.retrocamx.AppTestCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;

public class CaptureTest extends AppTestCase {
	/**
	 * Passed to compose as the border argument. The border test expects white gaps from this
	 * value, alongside the app's black and none constants.
	 */
	static final int BORDER_WHITE = 0;
	/**
	 * One distinct colour per cell of the largest grid (three by three), indexed by cell number,
	 * so a wrong cell shows up as a wrong colour.
	 */
	static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
			Color.MAGENTA, Color.DKGRAY, Color.LTGRAY, 0xFF804000};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * eraseColor fills every pixel, so any pixel probed anywhere in the shot reads back the same
	 * colour.
	 */
	static Bitmap solid(int side, int color) {
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Every style must come out 120 wide from 60-pixel shots, so three-column styles scale their
	 * shots down rather than placing them at their own size.
	 */
	@Test
	public void eachStyleLaysItsShotsOutInItsCells() {
		// Columns and rows of the styles: 4 squares, 6 upright rectangles, 9 squares, 3 stripes
		int[][] grids = {{2, 2}, {3, 2}, {3, 3}, {3, 1}};
		for (int style = 0; style < grids.length; style++) {
			int columns = grids[style][0];
			int rows = grids[style][1];
			List<Bitmap> shots = new ArrayList<>();
			for (int i = 0; i < columns * rows; i++) {
				shots.add(solid(60, COLORS[i]));
			}
			Bitmap picture = Capture.compose(shots, style, BORDER_WHITE);
			assertEquals(120, picture.getWidth());
			for (int i = 0; i < shots.size(); i++) {
				// Probes the centre of cell i, well clear of any border. For example, style 1
				// (three by two), cell 4 is column 1, row 1: x = 3*120/6 = 60 and y = 3*120/4 =
				// 90.
				int x = (2 * (i % columns) + 1) * 120 / (2 * columns);
				int y = (2 * (i / columns) + 1) * 120 / (2 * rows);
				assertEquals("style " + style + " cell " + i, COLORS[i], picture.getPixel(x, y));
			}
		}
	}

	/**
	 * Four 100-pixel red shots in style 0 leave the gaps as the only non-red places. The probes
	 * are the outer corner, the gap between the columns, the gap between the rows, and the far
	 * corner. With no border the cells meet, so all four probes read red.
	 */
	@Test
	public void borderColoursTheGaps() {
		List<Bitmap> shots = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			shots.add(solid(100, Color.RED));
		}
		Bitmap white = Capture.compose(shots, 0, BORDER_WHITE);
		Bitmap black = Capture.compose(shots, 0, AppSettings.BORDER_BLACK);
		Bitmap none = Capture.compose(shots, 0, AppSettings.BORDER_NONE);
		for (int[] gap : new int[][] {{0, 0}, {100, 50}, {50, 100}, {199, 199}}) {
			assertEquals(Color.WHITE, white.getPixel(gap[0], gap[1]));
			assertEquals(Color.BLACK, black.getPixel(gap[0], gap[1]));
			assertEquals(Color.RED, none.getPixel(gap[0], gap[1]));
		}
		// The point (4,4) already lies inside the first cell, so the white outer border is under
		// four pixels wide there.
		assertEquals(Color.RED, white.getPixel(4, 4));
	}

	/**
	 * The 2x2 source is red and green over blue and yellow. Each orientation is checked only by
	 * which of these ends up at the top left.
	 */
	@Test
	public void rotateBitmapTurnsByTheExifOrientation() {
		int[] orientations = {ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90,
				ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270};
		// What comes to the top left: from the top left, bottom left, bottom right, top right
		int[] topLeft = {Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN};
		for (int i = 0; i < orientations.length; i++) {
			// createBitmap from a colour array gives an immutable bitmap, so it is copied as
			// mutable. rotateBitmap's result is ignored here and the same object is read back, so
			// the turn must happen in place.
			Bitmap bitmap = Bitmap.createBitmap(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW},
					2, 2, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
			Capture.rotateBitmap(bitmap, orientations[i]);
			assertEquals(topLeft[i], bitmap.getPixel(0, 0));
		}
	}

	@Test
	public void shotIsTheTurnedCentreSquareOfTheFrame() {
		// An 8x4 frame: its centre square has the lumas 20, 140 over 80, 200; the sides are 255.
		byte[] nv21 = new byte[8 * 4 * 3 / 2];
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 8; x++) {
				int luma = x < 2 || x >= 6 ? 255 : (x < 4 ? 20 : 140) + (y < 2 ? 0 : 60);
				nv21[y * 8 + x] = (byte) luma;
			}
		}
		// Chroma starts after the 32 luma bytes. A value of 128 is zero chroma in NV21, so each
		// pixel decodes to the grey of its own luma. The (byte) casts wrap 140 and 200 to negative
		// values, so shot must read the bytes as unsigned.
		for (int i = 32; i < nv21.length; i++) {
			nv21[i] = (byte) 128;
		}
		// Each case is rotation, mirror flag, expected grey at (0,0), and expected grey at (3,0).
		// At 90 degrees the bottom-left 80 comes to the top left and the top-left 20 goes to the
		// top right. Mirroring swaps these two, giving 20 and 80.
		int[][] cases = {{0, 0, 20, 140}, {90, 0, 80, 20}, {180, 0, 200, 80}, {270, 0, 140, 200},
				{90, 1, 20, 80}};
		for (int[] c : cases) {
			// The shot is the centre square of the frame, so its side is the frame height: 4 for
			// this 8x4 frame.
			Bitmap shot = Capture.shot(nv21, 8, 4, c[0], c[1] == 1, 0);
			assertEquals(4, shot.getWidth());
			assertEquals(Color.rgb(c[2], c[2], c[2]), shot.getPixel(0, 0));
			assertEquals(Color.rgb(c[3], c[3], c[3]), shot.getPixel(3, 0));
		}
	}

	/**
	 * Draws a one-pixel bitmap through the preset's paint onto a fresh bitmap, so the read-back
	 * pixel shows exactly what the colour filter did.
	 */
	static int filtered(int preset, int color) {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawBitmap(solid(1, color), 0, 0, Capture.filterPaint(preset));
		return bitmap.getPixel(0, 0);
	}

	@Test
	public void presetFiltersFollowTheirMatrix() {
		int color = Color.rgb(200, 100, 50);
		assertEquals(color, filtered(0, color));
		int mono = filtered(1, color);
		assertEquals(Color.red(mono), Color.green(mono));
		assertEquals(Color.red(mono), Color.blue(mono));
		// Sepia: grey first, then 40, 20 and -20 added
		int sepia = filtered(2, color);
		// A tolerance of 1 absorbs rounding between the grey and the shifted channels.
		assertEquals(Color.red(mono) + 40, Color.red(sepia), 1);
		assertEquals(Color.red(mono) - 20, Color.blue(sepia), 1);
		// Warm: red times 1.2 plus 10, blue times 0.8
		assertEquals(Color.rgb(250, 100, 40), filtered(3, color));
		// A preset number with no matrix gives a paint without any colour filter, and does not
		// throw.
		assertNull(Capture.filterPaint(99).getColorFilter());
	}

	/**
	 * After reset there are no shots, so save returns -1. A path inside a missing folder returns
	 * -2. The final 0 comes from the same single shot, which shows that a failed save leaves the
	 * shots in place.
	 */
	@Test
	public void saveFailsWithoutShotsOrAWritableFolder() throws Exception {
		String path = folder.getRoot() + "/picture.jpg";
		String preview = folder.getRoot() + "/preview.jpg";
		Capture.reset();
		assertEquals(-1, Capture.save(path, preview, 50));
		Capture.frame(new byte[8 * 4 * 3 / 2], 8, 4, 0, false, true);
		assertEquals(-2, Capture.save(folder.getRoot() + "/missing/picture.jpg", preview, 50));
		assertEquals(0, Capture.save(path, preview, 50));
	}
}
