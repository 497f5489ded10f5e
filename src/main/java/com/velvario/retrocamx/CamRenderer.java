/*
 * Forwards GL drawing to Capture.draw and surface sizes to Capture.surface. On the first surface
 * change it reads the GL limits and the vendor and renderer strings into the shared GlInfo.
 * initialized is set last, so the query runs only once.
 */
package com.velvario.retrocamx;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.velvario.lib.Capture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class CamRenderer implements GLSurfaceView.Renderer {

	int width;
	int height;
	
	@Override
	public void onDrawFrame(GL10 gl) {
		Capture.draw();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig egl) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GlInfo gi = GlInfo.getInstance();
		if (!gi.initialized) {
			// One two-slot array collects both integer queries: slot 0 holds the maximum texture
			// size and slot 1 the number of texture image units.
			int[] ia = new int[2];
			GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, ia, 0);
			GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, ia, 1);
			gi.vendor = GLES20.glGetString(GLES20.GL_VENDOR);
			gi.renderer = GLES20.glGetString(GLES20.GL_RENDERER);
			gi.maxTextureSize = ia[0];
			gi.maxTextureUnits = ia[1];
			gi.initialized = true;
		}
		this.width = width;
		this.height = height;
		Capture.surface(width, height);
	}

	
}
