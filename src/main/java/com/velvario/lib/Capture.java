package com.velvario.lib;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaActionSound;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.velvario.retrocamx.AppSettings;
import com.velvario.retrocamx.Presets;
import com.velvario.retrocamx.PreviewGrids;
import com.velvario.retrocamx.RectGrid;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's imaging: square filtered shots from camera frames, the burst laid out in one picture,
 * the live preview drawn with GLES 2, preset thumbnails and the shutter sound. Frames arrive on the
 * main thread, saves run on their own thread and draw on the GL thread, so the state they share is
 * guarded by the class lock.
 */
public class Capture {

	static final String VERTEX_SHADER = "attribute vec2 position; varying vec2 coord;"
			+ " void main() { coord = vec2(position.x + 1.0, 1.0 - position.y) * 0.5;"
			+ " gl_Position = vec4(position, 0.0, 1.0); }";
	static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D frame;"
			+ " varying vec2 coord; void main() { gl_FragColor = texture2D(frame, coord); }";
	static final FloatBuffer QUAD = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder())
			.asFloatBuffer().put(new float[] {-1, -1, 1, -1, -1, 1, 1, 1});

	static AssetManager assets;
	static int style, border, filter;
	static final List<Bitmap> shots = new ArrayList<>();
	static byte[] latest;
	static int latestWidth, latestHeight, latestOrientation;
	static boolean latestMirrored;
	static Bitmap sample;
	static MediaActionSound sound;
	static int program;

	/**
	 * Turns the square bitmap in place so that it shows upright for its EXIF orientation.
	 */
	public static void rotateBitmap(Bitmap bitmap, int orientation) {
		int degrees = 0;
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			degrees = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			degrees = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			degrees = 270;
		}
		if (degrees != 0) {
			Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
			new Canvas(bitmap).drawBitmap(copy, turn(degrees, false, bitmap.getWidth()), null);
		}
	}

	public static void onCreate(Object app, Object assetManager, String saveDir) {
		assets = (AssetManager) assetManager;
	}

	public static synchronized void setSettings(AppSettings settings) {
		style = settings.mStyle;
		border = settings.mBorder;
		filter = settings.mFilter;
	}

	// loads all sounds used by app
	public static void loadSound() {
		sound = new MediaActionSound();
		sound.load(MediaActionSound.SHUTTER_CLICK);
	}

	// unloads all sounds used by app
	public static void unloadSound() {
		if (sound != null) {
			sound.release();
			sound = null;
		}
	}

	// plays a sound with the provided key
	public static void playSound(String key) {
		if (sound != null && "shutter".equals(key)) {
			sound.play(MediaActionSound.SHUTTER_CLICK);
		}
	}

	public static void surface(int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// A new surface may come with a new context, which holds none of the old programs.
		program = 0;
	}

	/**
	 * Draws the latest frame, through the chosen filter, as one textured quad over the viewport.
	 */
	public static void draw() {
		byte[] data;
		int width, height, orientation, preset;
		boolean mirrored;
		synchronized (Capture.class) {
			data = latest;
			width = latestWidth;
			height = latestHeight;
			orientation = latestOrientation;
			mirrored = latestMirrored;
			preset = filter;
		}
		GLES20.glClearColor(0, 0, 0, 0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (data == null) return;
		Bitmap frame = shot(data, width, height, orientation, mirrored, preset);
		if (program == 0) {
			program = GLES20.glCreateProgram();
			GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
			GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
			GLES20.glLinkProgram(program);
		}
		GLES20.glUseProgram(program);
		int[] texture = new int[1];
		GLES20.glGenTextures(1, texture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
		int position = GLES20.glGetAttribLocation(program, "position");
		GLES20.glEnableVertexAttribArray(position);
		QUAD.position(0);
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, QUAD);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDeleteTextures(1, texture, 0);
		frame.recycle();
	}

	static int shader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	/**
	 * Keeps the frame for draw; with capture set it also becomes the next shot of the burst.
	 */
	public static synchronized void frame(byte[] nv21, int width, int height, int orientation,
			boolean mirrored, boolean capture) {
		latest = nv21.clone();
		latestWidth = width;
		latestHeight = height;
		latestOrientation = orientation;
		latestMirrored = mirrored;
		if (capture) {
			shots.add(shot(nv21, width, height, orientation, mirrored, filter));
		}
	}

	/**
	 * The centre square of an NV21 frame as ARGB, turned by orientation degrees, mirrored when
	 * asked, through the preset's filter.
	 */
	static Bitmap shot(byte[] nv21, int width, int height, int orientation, boolean mirrored, int preset) {
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		int[] argb = new int[side * side];
		for (int y = 0; y < side; y++) {
			int row = (top + y) * width;
			// Each 2x2 block of pixels shares one V,U pair, stored after the Y plane.
			int uvRow = width * height + (top + y) / 2 * width;
			for (int x = 0; x < side; x++) {
				int luma = nv21[row + left + x] & 0xff;
				int uv = uvRow + ((left + x) & ~1);
				int v = (nv21[uv] & 0xff) - 128;
				int u = (nv21[uv + 1] & 0xff) - 128;
				argb[y * side + x] = Color.rgb(clamp(luma + 1.402f * v),
						clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
			}
		}
		Bitmap square = Bitmap.createBitmap(argb, side, side, Bitmap.Config.ARGB_8888);
		Bitmap shot = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		new Canvas(shot).drawBitmap(square, turn(orientation, mirrored, side), filterPaint(preset));
		return shot;
	}

	static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}

	/**
	 * Turns a square of the given side clockwise about its centre, then mirrors it left to right.
	 */
	static Matrix turn(int degrees, boolean mirrored, int side) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees, side / 2f, side / 2f);
		if (mirrored) {
			matrix.postScale(-1, 1, side / 2f, side / 2f);
		}
		return matrix;
	}

	/**
	 * A preset's filter is 20 comma-separated numbers of a ColorMatrix, or "" for none; a black
	 * and white preset is desaturated before it.
	 */
	static Paint filterPaint(int preset) {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		String filter = Presets.getFilter(preset);
		if (filter != null) {
			ColorMatrix matrix = new ColorMatrix();
			if (Presets.isBw(preset)) {
				matrix.setSaturation(0);
			}
			if (filter.length() > 0) {
				String[] numbers = filter.split(",");
				float[] values = new float[20];
				for (int i = 0; i < values.length; i++) {
					values[i] = Float.parseFloat(numbers[i].trim());
				}
				matrix.postConcat(new ColorMatrix(values));
			}
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		return paint;
	}

	/**
	 * Lays the shots out by the style's cells and writes the picture, and a previewSide square of
	 * it, as JPEG files. Returns 0, -1 without shots, or -2 when a file cannot be written.
	 */
	public static int save(String path, String previewPath, int previewSide) {
		List<Bitmap> taken;
		int layout, gaps;
		synchronized (Capture.class) {
			taken = new ArrayList<>(shots);
			layout = style;
			gaps = border;
		}
		if (taken.isEmpty()) return -1;
		Bitmap picture = compose(taken, layout, gaps);
		if (!writeJpeg(picture, path)
				|| !writeJpeg(Bitmap.createScaledBitmap(picture, previewSide, previewSide, true), previewPath)) {
			return -2;
		}
		return 0;
	}

	/**
	 * Each cell shows the middle of its shot. White and black borders leave gaps of 2% of the
	 * picture between the cells and around them; BORDER_NONE leaves none.
	 */
	static Bitmap compose(List<Bitmap> taken, int layout, int gaps) {
		int side = taken.get(0).getWidth() * 2;
		Bitmap picture = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(gaps == AppSettings.BORDER_BLACK ? Color.BLACK : Color.WHITE);
		int half = gaps == AppSettings.BORDER_NONE ? 0 : side / 100;
		if (PreviewGrids.layouts == null) {
			PreviewGrids.initLayouts();
		}
		RectGrid grid = (RectGrid) PreviewGrids.layouts.get(layout);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		Rect cell = new Rect();
		for (int i = 0; i < grid.getCount() && i < taken.size(); i++) {
			grid.computeCell(cell, i, side - 2 * half, half);
			cell.offset(half, half);
			Bitmap shot = taken.get(i);
			int n = shot.getWidth();
			int w = cell.width();
			int h = cell.height();
			int cropWidth = w >= h ? n : n * w / h;
			int cropHeight = w >= h ? n * h / w : n;
			Rect crop = new Rect((n - cropWidth) / 2, (n - cropHeight) / 2,
					(n + cropWidth) / 2, (n + cropHeight) / 2);
			canvas.drawBitmap(shot, crop, cell, paint);
		}
		return picture;
	}

	static boolean writeJpeg(Bitmap bitmap, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			Log.e("Capture", "Cannot write " + path, e);
			return false;
		}
	}

	/**
	 * Prepares a max-square sample picture for the preset thumbnails; non-zero when it cannot.
	 */
	public static int beginThumbnails(int max) {
		try (InputStream in = assets.open("sample.png")) {
			sample = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), max, max, true);
			return 0;
		} catch (Exception e) {
			Log.e("Capture", "Cannot load the sample picture", e);
			return -1;
		}
	}

	public static void getThumbnail(int index, Bitmap bitmap) {
		new Canvas(bitmap).drawBitmap(sample, null,
				new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), filterPaint(index));
	}

	public static void endThumbnails() {
		sample = null;
	}

	public static synchronized void reset() {
		shots.clear();
	}

}
