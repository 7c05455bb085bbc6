package com.framework.library.media;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Opening cameras by facing, display orientation and preview size choice.
 */
public class CameraHelper {

	public static Camera getDefaultBackFacingCameraInstance() {
		return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public static Camera getDefaultFrontFacingCameraInstance() {
		return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public static Camera getDefaultCameraInstance() {
		return Camera.open();
	}

	/** The first camera with that facing, else the default one. */
	private static Camera getDefaultCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return Camera.open(i);
			}
		}
		return getDefaultCameraInstance();
	}

	/** Degrees to turn the back camera's preview for the activity's current rotation. */
	public static int determineDisplayOrientation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
				: rotation == Surface.ROTATION_270 ? 270 : 0;
		return (90 - degrees + 360) % 360;
	}

	public static List<Camera.Size> getResolutionList(Camera camera) {
		return camera.getParameters().getSupportedPreviewSizes();
	}

	/** The supported size closest in area to width x height. */
	public static Camera.Size getPreviewSize(List<Camera.Size> sizes, int width, int height) {
		Camera.Size best = null;
		for (Camera.Size size : sizes) {
			if (best == null || Math.abs(size.width * size.height - width * height) < Math
					.abs(best.width * best.height - width * height)) {
				best = size;
			}
		}
		return best;
	}
}
