/*
 * Plays one video full screen from a URL with a cover image, both handed in as intent extras by
 * the static starters, which also run a grow-in animation. The base class drives setup through
 * setContentView() and findView(). When a width and height were supplied, findView sizes the
 * player to fill the screen height. Leaving by the back button, the back key or any pause finishes
 * the screen with a shrink-out animation. The player is stopped in onStop and released in
 * onDestroy.
 */
package com.mivitra.yimiba.common.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.framework.library.media.view.VideoPlayView;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;

/**
 * 类名称：VideoPlayActivity 类描述： 视频播放的Activity
 * 
 */
public class VideoPlayActivity extends BaseActivity {
	private VideoPlayView mVideoPlayView;

	public static void startActivity(Activity mContext, String pic, String url) {
		Intent intent = new Intent(mContext, VideoPlayActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("pic", pic);
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
	}
	
	/**
	 * Width and height are the video's own pixel size, which findView uses to scale the player to
	 * the screen height while keeping its aspect ratio.
	 */
	public static void startActivity(Activity mContext, String pic, String url,int width,int height) {
		Intent intent = new Intent(mContext, VideoPlayActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("pic", pic);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);// 支持透明效果
		tintManager.setStatusBarTintResource(R.color.transparent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_vodeo_play_layout);
	}

	@Override
	public void findView() {
		mVideoPlayView = (VideoPlayView) findViewById(R.id.video_play_view);
		mVideoPlayView.setPlaySize();
		mVideoPlayView.setAutoPlay(true);
		findViewById(R.id.back_btn).setOnClickListener(this);
		String url = getIntent().getStringExtra("url");
		String pic = getIntent().getStringExtra("pic");
		int height = getIntent().getIntExtra("height", 0);
		int width =  getIntent().getIntExtra("width", 0);
		
		DisplayMetrics metrics =  getResources().getDisplayMetrics();
		int screenH = metrics.heightPixels;
		// Maps the video height onto the screen height; for example a 640x480 video on a
		// 1920-pixel-tall screen gives scale 4.0 and a width of 2560.
		float scale = (float)(screenH) / height;
		int videoW = (int)(width * scale);
		// Both extras default to 0 when the shorter starter was used, so the size changes only
		// when both were given; otherwise the earlier setPlaySize() call stands.
		if(width!=0&&height!=0){
			mVideoPlayView.setPlaySize(videoW, screenH);
		}
		
		mVideoPlayView.setVideoPath(url);
		mVideoPlayView.setVideoImg(pic);
		mVideoPlayView.goneFullscreenBtn();
		mVideoPlayView.setVideoLogo(scale);
	}

	private void back() {
		finish();
		// The exit animation must follow finish() to replace the default close transition.
		overridePendingTransition(0, R.anim.common_scale_large_to_small);
	}

	@Override
	public void onBackPressed() {
		back();
		super.onBackPressed();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, such as another app coming to the front, closes the player instead of leaving
		// it in the background.
		back();
	}

	@Override
	protected void onStop() {
		if (mVideoPlayView != null) {
			mVideoPlayView.stop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mVideoPlayView != null) {
			mVideoPlayView.onDestroy();
		}
		super.onDestroy();
	}
}
