/*
 * Stand-in for the camera library's camera view (com.linj), which no registry serves: only the
 * flash modes that the app uses.
 */
package com.linj.camera.view;

public interface CameraView {
	enum FlashMode {
		ON, OFF, AUTO
	}
}
