/*
 * Sets up a GLSurfaceView for an OpenGL ES 2 context with 8-bit RGBA and no depth or stencil
 * buffer, drawing only on request, with a translucent surface format.
 */
package com.velvario.retrocamx;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

class CamSurfaceView extends GLSurfaceView {

	public CamSurfaceView(Context context, CamRenderer renderer) {
		super(context);
		this.setEGLContextClientVersion(2);
        this.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		this.setRenderer(renderer);
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}
}
