/*
 * Shows one video over its cover image inside a row or a screen. The layout is inflated in the
 * constructor. setVideoPath starts playback at once when autoPlay was set earlier. A tap calls
 * performClick, which switches between play and pause using isPlaying and then passes the click to
 * the view's own listener. onPrepared hides the cover and the loading spinner. stop, reset and
 * completion bring the cover and play icon back. The full-screen button pauses the video and opens
 * VideoPlayActivity with the same cover and path.
 */
package com.framework.library.media.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.common.view.VideoPlayActivity;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A video under its cover: a tap plays or pauses it (and reaches the view's own click listener),
 * the full-screen button opens VideoPlayActivity.
 */
public class VideoPlayView extends RelativeLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private final VideoView videoView;
	private final ImageView coverImg;
	private final View logoImg;
	private final View playImg;
	private final View fullscreenBtn;
	private final View loading;
	private String videoPath;
	private String videoImg;
	private boolean autoPlay;
	/**
	 * Set by play and cleared by pause and stop; performClick uses it to decide which of the two
	 * to call.
	 */
	private boolean isPlaying;

	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached to this view, so the findViewById calls below look inside it.
		LayoutInflater.from(context).inflate(R.layout.video_playview_layout, this, true);
		videoView = (VideoView) findViewById(R.id.videoview);
		coverImg = (ImageView) findViewById(R.id.video_cover_default);
		logoImg = findViewById(R.id.video_logo);
		playImg = findViewById(R.id.previre_play);
		fullscreenBtn = findViewById(R.id.btn_fullscreen);
		loading = findViewById(R.id.loading);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		fullscreenBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pauses first so the inline video does not keep playing behind the full-screen
				// one.
				pause();
				// getContext() must be an Activity, or this cast fails.
				VideoPlayActivity.startActivity((Activity) getContext(), videoImg, videoPath);
			}
		});
	}

	/** Fills the parent. */
	public void setPlaySize() {
		setPlaySize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setPlaySize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Before the view has layout params, for example before it is added to a parent, nothing
		// changes.
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setVideoPath(String url) {
		this.videoPath = url;
		// setAutoPlay must be called before this for the video to start here.
		if (autoPlay) {
			play();
		}
	}

	public void setVideoImg(String coverUrl) {
		this.videoImg = coverUrl;
		ImageLoader.getInstance().displayImage(coverUrl, coverImg, ImageLoaderUtil.createSimpleOption(getContext()));
	}

	public void goneFullscreenBtn() {
		fullscreenBtn.setVisibility(GONE);
	}

	/** Scales the logo as the video is scaled. */
	public void setVideoLogo(float scale) {
		// Rejects NaN and infinite values, such as those from a division by a zero size, so the
		// logo is not scaled by them.
		if (!Float.isInfinite(scale) && !Float.isNaN(scale)) {
			logoImg.setScaleX(scale);
			logoImg.setScaleY(scale);
		}
	}

	@Override
	public boolean performClick() {
		if (isPlaying) {
			pause();
		} else {
			play();
		}
		// Calling super runs the listener set with setOnClickListener, after the play state has
		// changed.
		return super.performClick();
	}

	private void play() {
		// Without a path, for example after reset, a tap does nothing.
		if (videoPath == null) {
			return;
		}
		// Registers this view with the controller's video play manager before playing.
		YiMiBaController.getInstance().getVideoPlayManager().setPlayingVideo(this);
		isPlaying = true;
		playImg.setVisibility(GONE);
		loading.setVisibility(VISIBLE);
		// Each play sets the path again, so the video is reopened and the spinner shows until
		// onPrepared.
		videoView.setVideoPath(videoPath);
		videoView.start();
	}

	public void pause() {
		if (isPlaying) {
			isPlaying = false;
			// The cover stays hidden on pause, leaving the current frame on screen under the play
			// icon.
			videoView.pause();
			playImg.setVisibility(VISIBLE);
		}
	}

	public void stop() {
		isPlaying = false;
		videoView.stopPlayback();
		// Returns to the state before playback: cover and play icon showing, spinner hidden.
		coverImg.setVisibility(VISIBLE);
		playImg.setVisibility(VISIBLE);
		loading.setVisibility(GONE);
	}

	/** Back to the cover, for a recycled row. */
	public void reset() {
		stop();
		// Clearing the path makes later taps do nothing until a new path is set.
		videoPath = null;
	}

	public void onDestroy() {
		stop();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		loading.setVisibility(GONE);
		coverImg.setVisibility(GONE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// At the end of playback the view returns to its cover.
		stop();
	}
}
