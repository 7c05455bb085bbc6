/*
 * Process-wide singleton that owns one Camera for preview and video capture. initCamera opens the
 * back or front camera according to a flag, picks a focus mode and a CamcorderProfile, chooses a
 * preview size near 640x480 and copies that size into the profile. startCamera opens the camera
 * lazily and attaches a SurfaceHolder, after which startPreview can run. changeCamera flips the
 * flag and reopens the camera. The camera stays held until closeCamera or releaseCamera is called.
 */
package com.framework.library.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class CameraManager {
	/**
	 * Target size passed to CameraHelper.getPreviewSize; the size actually used is whatever
	 * supported size that helper returns.
	 */
	public static final int PREVIEW_WIDTH = 640;
	public static final int PREVIEW_HEIGHT = 480;

	/**
	 * Null whenever no camera is open; the preview, flash and lock methods skip their work in that
	 * case.
	 */
	private Camera mCamera = null;
	
	private Size previewSize = null;

	/**
	 * Together with previewHeight, set only by initCamera from the chosen preview size; both stay
	 * zero before the first init.
	 */
	private int previewWidth;

	private int previewHeight;

	/**
	 * Recording settings built by initCamera; null until the first init.
	 */
	private CamcorderProfile profile;

	public CamcorderProfile getProfile() {
		return profile;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	private static CameraManager instance;

	public static CameraManager getInstance() {
		// Creation is synchronized on the class, so concurrent first calls share one instance.
		synchronized (CameraManager.class) {
			if (instance == null) {
				instance = new CameraManager();
			}
		}
		return instance;
	}

	

	@SuppressLint("InlinedApi")
	public void initCamera(Activity mActivity){
		// Releasing first means a repeated initCamera never leaves a previously opened camera
		// held.
		releaseCamera();
		// Choosing by facing needs API 9 or later. Below that the default camera is opened and the
		// front/back flag is ignored.
		if(Build.VERSION.SDK_INT >= 9){
			if (isUseBackCamera) {
				mCamera = CameraHelper.getDefaultBackFacingCameraInstance();
			} else {
				mCamera = CameraHelper.getDefaultFrontFacingCameraInstance();
			}
		}else{
			mCamera = CameraHelper.getDefaultCameraInstance();
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if(Build.VERSION.SDK_INT > 8){
			mCamera.setDisplayOrientation(CameraHelper.determineDisplayOrientation(mActivity));
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null) {
				// Listed models use continuous-picture focus when it is supported. All others use
				// continuous-video if supported, else fixed. For example, a MEIZU MX3 without
				// continuous-picture support falls through to the continuous-video/fixed choice.
				if ((Build.MODEL.startsWith("GT-I950")
						|| Build.MODEL.endsWith("SCH-I959")
						|| Build.MODEL.endsWith("MEIZU MX3"))
						&& focusModes
								.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					parameters
							.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				} else {
					if (focusModes
							.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
						parameters
								.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					else
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
				}
			}
		}else{
			// Older APIs get a fixed 90-degree rotation instead of one computed from the activity.
			mCamera.setDisplayOrientation(90);
		}
		// Tries QVGA, then CIF, then 480P, and finally LOW, each only when the previous get
		// throws.
		try {
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);
		} catch (Exception e) {
			try {
				profile = CamcorderProfile.get(CamcorderProfile.QUALITY_CIF);
			} catch (Exception e2) {
				try {
					profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
				} catch (Exception e1) {
					profile = CamcorderProfile
							.get(CamcorderProfile.QUALITY_LOW);
				}
			}
		}
		List<Size> supportedCameraSizes = CameraHelper.getResolutionList(mCamera);
		previewSize = CameraHelper.getPreviewSize(supportedCameraSizes, PREVIEW_WIDTH, PREVIEW_HEIGHT);
		parameters.setPreviewSize(previewSize.width, previewSize.height);

		// Frame size, frame rate, codec and container are overridden, so recording matches the
		// preview. For a 640x480 preview the profile records 640x480 at 30 fps H.264 in MPEG-4,
		// while bitrates stay from the chosen quality level.
		profile.videoFrameWidth = previewSize.width;
		profile.videoFrameHeight = previewSize.height;
		profile.videoFrameRate = 30;
		profile.videoCodec = MediaRecorder.VideoEncoder.H264;
		// 指定录制的视频输出内容格式为mp4
		profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
		previewWidth = profile.videoFrameWidth;
		previewHeight = profile.videoFrameHeight;
		
		// The focus mode and preview size set above take effect only when the parameters are
		// applied here.
		mCamera.setParameters(parameters);
	}
	
	public Size getPreviewSize() {
		return previewSize;
	}
	

	/**
	 * 打开摄像头
	 * 
	 * @param mActivity
	 * @param holder
	 */
	public void startCamera(Activity mActivity, SurfaceHolder holder) {
		try {
			// An already open camera is reused as is, so a changed front/back flag has no effect
			// until the camera is closed, as changeCamera does.
			if(mCamera == null){
				initCamera(mActivity);
			}
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// After a failed surface attach the camera is released and mCamera becomes null, so
			// later preview calls do nothing.
			e.printStackTrace();
			releaseCamera();
		}
	}

	public void startPreview() {
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	public void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	public void resetPreview() {
		stopPreview();
		startPreview();
	}

	public void closeCamera() {
		stopPreview();
		releaseCamera();
	}

	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}
	
	private boolean isUseBackCamera = true;

	public boolean isUseBackCamera() {
		return isUseBackCamera;
	}

	public void useBackCamera() {
		isUseBackCamera = true;
	}

	public void useFrontCamera() {
		isUseBackCamera = false;
	}
	
	/**
	 * The old camera must be closed first, because startCamera only runs initCamera when mCamera
	 * is null. resetPreview then starts the preview on the new camera.
	 */
	public void changeCamera(Activity mActivity, SurfaceHolder holder){
		if(isUseBackCamera){
			useFrontCamera();
		}else{
			useBackCamera();
		}
		closeCamera();
		startCamera(mActivity, holder);
		resetPreview();
	}

	public Camera getCamera() {
		return mCamera;
	}
	
	public void openFlash(){
		if(mCamera != null){
			Parameters param = mCamera.getParameters();
			// Torch mode keeps the flash lit continuously until closeFlash switches it off.
			param.setFlashMode(Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(param);
		}
	}
	
	public void closeFlash(){
		if(mCamera != null){
			Parameters param = mCamera.getParameters();
			param.setFlashMode(Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(param);
		}
	}

	public void lock() {
		if (mCamera != null) {
			mCamera.lock();
		}
	}

	/**
	 * unlock lets a MediaRecorder take the camera and lock takes it back, so these two calls must
	 * surround recording.
	 */
	public void unlock() {
		if (mCamera != null) {
			mCamera.unlock();
		}
	}
	
}
