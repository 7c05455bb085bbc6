/*
 * Records camera video in one or more segments, shows the running time and hands the finished file
 * on for publishing. The camera preview, the recorder and the camera manager come from the base
 * class. findView sizes the preview, wires the buttons and starts a timer that refreshes the time
 * label every 100 ms on the main thread. The record button toggles recording, and the OK button
 * appears once ten seconds are recorded. Once recording is stopped, OK joins the files and saves a
 * thumbnail, then either opens the publish screen or returns both paths to the caller, depending
 * on the request code.
 */
package com.mivitra.yimiba.common.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.IDisplayUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseMediaRecorderActivity;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.logic.manager.CacheManager;
import com.mivitra.yimiba.module.publish.activity.PublishVideoActivity;

import java.io.File;
import java.util.Date;

/**
 * 类名称：VideoRecorderActivity 
 * 类描述： 视频录制的Activity
 *
 */
public class VideoRecorderActivity extends BaseMediaRecorderActivity
{
	
	/**
	 * The flash state is tracked here, and the flash button's selected state mirrors it.
	 */
	private boolean isFlashOn=false;//默认闪光灯关闭

	private TextView mRecordTimeTxt;
	private Button recorderBtn,switchButton,flashIcon;
	private boolean isRecording=false;
	private Button recordOkBtn;
	private int requestCode;

	/**
	 * A nonzero request code is stored in the intent and used for startActivityForResult, so the
	 * screen later returns its paths as a result. A code of 0 starts it plainly, and the screen
	 * then opens the publish screen itself.
	 */
	public static void startActivity(Activity context,int requestCode) {
		Intent intent = new Intent(context, VideoRecorderActivity.class);
		if(requestCode!=0){
			intent.putExtra("RequestCode", requestCode);
			context.startActivityForResult(intent, requestCode);
		}else{
			context.startActivity(intent);
		}
	}

	@Override
	public void setContentView() {
		super.setContentView();
		setContentView(R.layout.activity_media_recorder_layout);
		tintManager.setStatusBarTintResource(R.color.black);

	}
	
	@Override
	public void findView() {
		switchButton = (Button) findViewById(R.id.switchCamera);
		switchButton.setOnClickListener(this);
		
		flashIcon = (Button) findViewById(R.id.recorder_flashlight);
		flashIcon.setOnClickListener(this);

		int previewWidth = IDisplayUtil.SCREEN_W;
		// Keeps a 4:3 preview across the full screen width; for example a 1080-pixel width gives a
		// height of 810.
		int previewHeight = (int) (480.0 * IDisplayUtil.SCREEN_W / 640.0);

		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.getLayoutParams().width = previewWidth;
		preview.getLayoutParams().height = previewHeight;

		LinearLayout.LayoutParams surfaceViewParams = new LinearLayout.LayoutParams(previewWidth, previewHeight);
		surfaceViewParams.gravity = Gravity.CENTER;
		mCameraSurfaceView.setLayoutParams(surfaceViewParams);
		preview.addView(mCameraSurfaceView);

		mRecordTimeTxt = (TextView) findViewById(R.id.record_time_txt);
		recorderBtn = (Button) findViewById(R.id.recorder_btn);
		recordOkBtn = (Button) findViewById(R.id.record_ok_btn);
		recordOkBtn.setOnClickListener(this);
		
		findViewById(R.id.back_btn).setOnClickListener(this);

		recorderBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each press flips isRecording. Starting passes true to the recorder and relabels
				// the button as pause, and stopping relabels it as record.
				if (!isRecording)
				{
					isRecording = true;
					recorderBtn.setText("暂停");
					mRecorderManager.startRecord(isRecording);
				}
				else
				{
					isRecording = false;
					recorderBtn.setText("录制");
					mRecorderManager.stopRecord();
				}
			}
		});
		
		// Starts the timer loop. RecordTimeRunnable posts itself again every 100 ms on the main
		// thread, until the screen is destroyed.
		YiMiBaController.MainHandler.postAtTime(new RecordTimeRunnable(), VideoRecorderActivity.this, SystemClock.uptimeMillis());
		
		checkFlash();
	}

	@Override
	public void initData() {
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			// Stays 0 when the screen was started without extras, which selects the publish-screen
			// path when OK is pressed.
			this.requestCode = getIntent().getExtras().getInt("RequestCode");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			switchButton.setVisibility(View.VISIBLE);
			mRecorderManager.reset();
			finish();
			break;
		case R.id.switchCamera://切换摄像头
			mCameraManager.changeCamera(VideoRecorderActivity.this, mCameraSurfaceView.getHolder());
			checkFlash();
			break;
		case R.id.recorder_flashlight:
			// Presses do nothing on devices without a camera flash.
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				if(isFlashOn){
					isFlashOn=false;
					flashIcon.setSelected(false);
					mCameraManager.closeFlash();
				}else{
					isFlashOn=true;
					flashIcon.setSelected(true);
					mCameraManager.openFlash();
				}
			}
			break;
		case R.id.record_ok_btn:
			// The joined file can only be built after recording has stopped.
			if(isRecording){
				showToast("请先停止视频录制...");
				return;
			}
			
			String videoPath = combineFiles();
			// Stops here when combineFiles returns no path or a path with no file behind it.
			if(IStringUtil.isNullOrEmpty(videoPath)||!new File(videoPath).exists()){
				showToast("视频合成失败...");
				return;
			}
			
			Bitmap bitmap = IImageUtil.getVideoThumbnail(videoPath, 640, 480);
			String videoFileName =new File(videoPath).getName();
			// Swaps the video's extension for .jpg, so clip.mp4 becomes clip.jpg, and saves it in
			// the cached video folder.
			String imgFileName = videoFileName.substring(0,videoFileName.lastIndexOf(".")) + ".jpg";
			String imagePath = IImageUtil.saveImage(bitmap, CacheManager.SD_VIDEO_DIR+"/"+imgFileName);
			
			mRecorderManager.reset();
			
			if(requestCode==0){
				PublishVideoActivity.startActivity(context, videoPath, imagePath);
			}else{
				// The paths go back to the caller in the result intent under VideoPath and
				// ImagePath.
				Intent intent = new Intent(context, PublishVideoActivity.class);
				intent.putExtra("VideoPath", videoPath);
				intent.putExtra("ImagePath", imagePath);
				setResult(RESULT_OK,intent);
			}
			finish();
			break;

		default:
			break;
		}
	}
	
	private void checkFlash(){
		// The flash button is shown only for the back camera, and this is rechecked after each
		// camera switch.
		if(!mCameraManager.isUseBackCamera()){
			flashIcon.setVisibility(View.GONE);
		}else{
			flashIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 录制时长显示任务
	 */
	private class RecordTimeRunnable implements Runnable
	{
		@Override
		public void run()
		{
			// Recorded time in whole seconds. The OK button is shown once it reaches 10 and is not
			// hidden again here.
			int time = mRecorderManager.getRecordedMillis(new Date().getTime())/1000;
			if(recordOkBtn.getVisibility()!=View.VISIBLE&&time>=10){
				recordOkBtn.setVisibility(View.VISIBLE);
			}
			
			int s = time;
			int m = 0;
			int h = 0;
			// Splits the seconds into h:m:s; for example 3725 s gives 62 min 5 s, then 1 h 2 min,
			// shown as 01:02:05. Hours are not capped, so 100 or more show three digits.
			if (time >= 60)
			{
				m = time / 60;
				s = time % 60;
			}
			if (m >= 60)
			{
				h = m / 60;
				m = m % 60;
			}

			String second = "", minute = "", hour = "";
			if (s < 10)
				second = "0" + s;
			else
				second = "" + s;

			if (m < 10)
				minute = "0" + m;
			else
				minute = "" + m;

			if (h < 10)
				hour = "0" + h;
			else
				hour = "" + h;

			mRecordTimeTxt.setText(hour + ":" + minute + ":" + second);
			// Posting with this activity as the token lets onDestroy remove every pending run in
			// one call.
			YiMiBaController.MainHandler.postAtTime(this, VideoRecorderActivity.this, SystemClock.uptimeMillis() + 100);
		}
	}


	@Override
	protected void onDestroy() {
		// Without this the runnable would keep reposting itself and writing to this screen's views
		// after it is destroyed.
		YiMiBaController.MainHandler.removeCallbacksAndMessages(VideoRecorderActivity.this);
		super.onDestroy();
	}


}
