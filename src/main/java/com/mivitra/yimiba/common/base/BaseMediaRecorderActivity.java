/*
 * Base of the recording screen. setContentView creates the camera surface and a segment recorder
 * that shares the surface's holder. The surface callbacks start the camera and preview when the
 * surface appears, and stop recording and release the camera when it goes away.
 */
package com.mivitra.yimiba.common.base;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.framework.library.media.CameraManager;
import com.framework.library.media.VideoRecorderManager;

/**
 * Camera preview and segment recorder for the video recording screen.
 */
public abstract class BaseMediaRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {
	protected CameraManager mCameraManager;
	protected SurfaceView mCameraSurfaceView;
	protected VideoRecorderManager mRecorderManager;

	/** Prepares the camera, its preview surface and the recorder. */
	@Override
	public void setContentView() {
		mCameraManager = CameraManager.getInstance();
		mCameraSurfaceView = new SurfaceView(this);
		mCameraSurfaceView.getHolder().addCallback(this);
		// The recorder previews on the same holder the camera uses.
		mRecorderManager = new VideoRecorderManager(mCameraManager, mCameraSurfaceView.getHolder());
	}

	public String combineFiles() {
		return mRecorderManager.combineFiles();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is opened only once the surface exists, because the preview needs that
		// holder.
		mCameraManager.startCamera(this, holder);
		mCameraManager.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Recording stops before the camera is released, because the recorder's release relocks
		// the camera.
		mRecorderManager.stopRecord();
		mCameraManager.releaseCamera();
	}
}
