/*
 * Holds the camera, buffer size and preview size that CamPreview keeps until its surface texture
 * appears.
 */
package com.velvario.retrocamx;

import android.hardware.Camera;

class PendingConfig {

	final CamPreview preview;
	Camera camera;
	int bufferSize;
	Camera.Size previewSize;

	
	PendingConfig(CamPreview owner) {
		this.preview = owner;
	}

}
