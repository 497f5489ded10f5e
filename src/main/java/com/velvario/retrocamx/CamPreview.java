/*
 * Shows the camera preview on a TextureView and hands every preview frame to Capture.frame,
 * deciding per frame whether a timed burst should take a shot. configure either applies a camera
 * at once or, while the surface texture is not yet available, stores it in a PendingConfig that
 * onSurfaceTextureAvailable applies later. Passing a null camera stops the preview and drops the
 * buffers. applyPreview binds the texture, registers this object for buffered frame callbacks and
 * starts the preview. onPreviewFrame hands each buffer back to the camera and then notifies the
 * listener, and destroying the surface releases the camera before the texture reference is
 * cleared.
 */
package com.velvario.retrocamx;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.TextureView;

import com.velvario.lib.Capture;

import java.util.ArrayList;
import java.util.List;

class CamPreview extends TextureView implements Camera.PreviewCallback, TextureView.SurfaceTextureListener {

	/**
	 * Set by onSurfaceTextureAvailable and cleared on destroy; while it is null, configure defers
	 * instead of binding the camera.
	 */
	SurfaceTexture surfaceTexture;
	Camera camera;
	Camera.Size previewSize;
	/**
	 * Raw list of two byte arrays of bufferSize bytes each, or null after clearBuffers.
	 */
	List buffers;
	/**
	 * Zero after clearBuffers, so the next applyPreview with a nonzero size allocates fresh
	 * buffers.
	 */
	int bufferSize;
	int orientation;
	boolean mirrored;
	/**
	 * Null when no burst is running; startBurst replaces it, and cancelBurst or the final shot
	 * clears it.
	 */
	ShotRecord burst;
	CaptureCallback listener;

	/**
	 * Camera settings waiting for the surface; configure resets it first, so only the latest call
	 * is kept.
	 */
	PendingConfig pendingConfig;
	
	public CamPreview(Context context, CaptureCallback listener) {
		super(context);
		this.listener = listener;
		// Registering as its own listener lets the surface callbacks below drive deferred
		// configuration and release.
		this.setSurfaceTextureListener(this);
	}
	
	void clearBuffers() {
		if (this.buffers!=null) {
			this.buffers.clear();
			this.buffers = null;
		}
		this.bufferSize = 0;
	}
	
	void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public void startBurst(long delay, long interval, int nrShots) {
		this.burst = new ShotRecord(this, delay, interval, nrShots);
	}
	
	void configure(Camera camera, int bufferSize, Camera.Size previewSize) {
		this.pendingConfig = null;
		if (camera==null) {
			if (this.camera!=null) {
				this.camera.stopPreview();
			}
			this.camera = null;
			this.clearBuffers();
		} else {
			if (this.surfaceTexture==null) {
				// no surface yet, apply once it becomes available
				this.pendingConfig = new PendingConfig(this);
				this.pendingConfig.camera = camera;
				this.pendingConfig.bufferSize = bufferSize;
				this.pendingConfig.previewSize = previewSize;
			} else {
				this.applyPreview(camera, bufferSize, previewSize);
			}
		}
	}
	
	void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}
	
	void release() {
		this.configure(null, 0, null);
	}

	void applyPreview(Camera camera, int bufferSize, Camera.Size previewSize) {
		this.camera = camera;
		this.previewSize = previewSize;
		try {
			camera.setPreviewTexture(this.surfaceTexture);
			camera.setPreviewCallbackWithBuffer(this);
			// Buffers are reallocated and queued only when the size differs; with an equal size
			// the existing arrays stay and none are queued here.
			if (this.bufferSize!=bufferSize) {
				this.clearBuffers();
				this.bufferSize = bufferSize;
				this.buffers = new ArrayList(2);
				for (int i=0; i<2; i++) {
					byte[] buf = new byte[this.bufferSize];
					this.buffers.add(buf);
				}
				for (int j=0; j<2; j++) {
					camera.addCallbackBuffer((byte[])this.buffers.get(j));
				}
			}
			camera.startPreview();
		} catch (Exception e) {
            Log.e("Preview", "Configure preview", e);
            // Leaving camera null on failure makes isReady report false.
            this.camera = null;
		}
	}

	boolean isReady() {
		return (this.surfaceTexture!=null && this.camera!=null);
	}

	public void cancelBurst() {
		this.burst = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		boolean capture = false;
		long burstTime = 0;
		// A shot is due once the time since the burst was created reaches delay plus count times
		// interval. Example: delay 1000, interval 500, count 2 gives 2000 ms, so a frame arriving
		// 2050 ms in captures and a frame at 1900 ms does not.
		if (this.burst!=null) {
			burstTime = System.currentTimeMillis() - this.burst.createdAt;
			capture = (burstTime>=this.burst.delay + this.burst.count * this.burst.interval);
		}
		Capture.frame(data, this.previewSize.width, this.previewSize.height, this.orientation, this.mirrored, capture);
		// The buffer goes back to the camera right after processing because only two are queued,
		// and the camera needs a free one to deliver the next frame.
		camera.addCallbackBuffer(data);
		this.listener.onFrame();
		if (this.burst!=null) {
			if (capture) {
				this.burst.count +=1;
			}
			// The burst ends when count reaches nrShots, and is then dropped.
			boolean finish = (this.burst.count>=this.burst.nrShots);
			// Called for every frame while a burst exists, with capture false on frames that took
			// no shot.
			this.listener.onCapture(burstTime, this.burst.count, capture, finish);
			if (finish) {
				this.burst = null;
			}
		}
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		this.surfaceTexture = surface;
		if (this.pendingConfig!=null) {
			Log.w("Preview", "Delayed camera init");
			this.applyPreview(this.pendingConfig.camera, this.pendingConfig.bufferSize, this.pendingConfig.previewSize);
			this.pendingConfig = null;
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// release stops the preview while the texture is still set; returning true lets the
		// framework release the SurfaceTexture.
		this.release();
		this.surfaceTexture = null;
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	

}
