/*
 * Fills a list row for an audio record and drives its playback through the media player manager
 * that the controller shares across rows. initData shows the text, user, play count, duration and
 * cover, picks the playing or idle look by comparing this media's id with the manager's playing
 * media, and wires the play button. setPlayProgress runs a Handler loop in which a runnable reads
 * the player position every 500 ms and sends it as a message, whose handler moves the progress bar
 * and elapsed time. mHandler and mPlayingTimeRunnable belong to the single loop a row runs at a
 * time.
 */
package com.mivitra.yimiba.module.main.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.common.utils.ITextViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.framework.library.media.view.ProgressView;
import com.framework.manager.IMediaPlayerManager;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.bean.Media;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;

public class ViewHolderAudio extends RecordBaseViewHolder {

	private ImageView mCoverImg;
	private TextView mPlayCountTxt;
	private TextView mDurationTxt;
	private Button mPlayBtn;
	private ImageView mAudioImg;
	private TextView mPlayDurationTxt;
	private ProgressView mProgressBar;
	private Handler mHandler;
	private Runnable mPlayingTimeRunnable;

	private DisplayImageOptions imageOption;
	/**
	 * Id of the last non-null media bound here; the play button's counting call sends it.
	 */
	private long mediaId;
	
	public ViewHolderAudio(Context mContext) {
		super(mContext);
		imageOption = ImageLoaderUtil.createSimpleOption(mContext);
	}

	public ViewHolderAudio(Context mContext, IBaseAdapter<?> adapter){
		this(mContext);
		this.adapter = adapter;
	}

	@Override
	public View createView(Context context, LayoutInflater inflater,ViewGroup parent) {
		mainView = inflater.inflate(R.layout.adapter_record_item_audio_layout, null);
		findView();
		return mainView;
	}

	@Override
	public void findView() {
		super.findView();
		mCoverImg = (ImageView)mainView.findViewById(R.id.cover_img);
		mPlayCountTxt = (TextView)mainView.findViewById(R.id.play_count_txt);
		mDurationTxt = (TextView)mainView.findViewById(R.id.duration_txt);
		mPlayDurationTxt = (TextView)mainView.findViewById(R.id.play_duration_txt);
		mProgressBar = (ProgressView)mainView.findViewById(R.id.play_progress);
		mProgressBar.setProgressColor(mContext.getResources().getColor(R.color.white));
		
		mAudioImg = (ImageView)mainView.findViewById(R.id.audio_img);
		mPlayBtn = (Button)mainView.findViewById(R.id.play_btn);
	}

	@Override
	public void initData(Record record, int position) {
		super.initData(record, position);
		ITextViewUtil.setText(mContentTxt, record.getContent());
		setUserInfo(record.getUser());
		final Media media = record.getMedia();
		// A reused row stops the progress loop of the record it showed before.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if(media != null){
			mediaId = media.getId();
			mPlayCountTxt.setText(media.getPlayCount() + "次播放");
			mDurationTxt.setText(media.getShowDuration());
			if(!IStringUtil.isNullOrEmpty(media.getCoverUrl())){
				mCoverImg.getLayoutParams().width = media.getShowWidth();
				mCoverImg.getLayoutParams().height = media.getShowHeight();
				ImageLoader.getInstance().displayImage(media.getCoverUrl(), mCoverImg, imageOption);
			}
			
			// The manager is shared, so its playing media may belong to another row; the id checks
			// below keep each row from showing another's state.
			final IMediaPlayerManager mediaPlayerManager = controller.getMediaPlayerManager();
			
			//显示ui
			Media playingMedia = mediaPlayerManager.getPlayingMedia();
			// Only a playing match gets the playing look and a resumed progress loop; a paused
			// match shows the idle look with 00:00 and an empty bar.
			if(playingMedia != null && mediaPlayerManager.isPlaying() && media.getId() == playingMedia.getId()){
				mPlayBtn.setBackgroundResource(R.drawable.btn_voice_play_selector);
				mAudioImg.setVisibility(View.GONE);
				setPlayProgress(media, mediaPlayerManager);
			}else{
				mPlayBtn.setBackgroundResource(R.drawable.btn_video_play_selector);
				mAudioImg.setVisibility(View.VISIBLE);
				mPlayDurationTxt.setText("00:00");
				mProgressBar.setWidth(0);
			}
			
			mPlayBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Media playingMedia = mediaPlayerManager.getPlayingMedia();
					
					if(playingMedia != null && media.getId() == playingMedia.getId()){
						// Same media: pause if playing, otherwise resume and start a new progress
						// loop, because the old loop ended when it saw the pause.
						if(mediaPlayerManager.isPlaying()){
							mAudioImg.setVisibility(View.VISIBLE);
							mPlayBtn.setBackgroundResource(R.drawable.btn_video_play_selector);
							mediaPlayerManager.pause();
						}else{
							mAudioImg.setVisibility(View.GONE);
							mPlayBtn.setBackgroundResource(R.drawable.btn_voice_play_selector);
							mediaPlayerManager.start();
							setPlayProgress(media, mediaPlayerManager);
						}
					}else{
						if(!IStringUtil.isNullOrEmpty(media.getUrl())){
							//统计播放
							controller.getServiceManager().getRecordService().mediaPlay(mediaId, ViewHolderAudio.this);
							mAudioImg.setVisibility(View.GONE);
							mPlayBtn.setBackgroundResource(R.drawable.btn_voice_play_selector);
							mediaPlayerManager.playByUrl(media.getUrl());
							// The progress loop ticks only while the manager's playing media has
							// this id, so this call is what keeps it running.
							mediaPlayerManager.setPlayingMedia(media);
							setPlayProgress(media, mediaPlayerManager);
						}else{
							// An empty url leaves the row and the player as they were and only
							// shows a toast.
							ICommonUtil.showToast("地址无效，无法播放");
						}
					}
				}
			});
		}
	}
	
	/**
	 * Each call ends the previous loop and replaces mHandler and mPlayingTimeRunnable with new ones.
	 * The runnable polls the player every 500 ms while this media plays.
	 */
	private void setPlayProgress(final Media media, final IMediaPlayerManager mediaPlayerManager) {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// A Handler built without a looper uses the calling thread's looper, the main thread for
		// binds and clicks, so handleMessage can touch the views.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Media playingMedia = mediaPlayerManager.getPlayingMedia();
				boolean isPlaying = mediaPlayerManager.isPlaying();
				// Checked again because a message queued before a pause or a switch to another
				// media can still arrive; a stale one changes nothing.
				if(playingMedia != null && isPlaying && media.getId() == playingMedia.getId()){
					long totalTime = media.getDuration();
					long playTime = msg.arg1;
					
					mPlayDurationTxt.setText(IDateFormatUtil.getReplaceTime(playTime, false, false, true, true));
					int totalWidth = mProgressBar.getMeasuredWidth();
					// arg1 is in milliseconds and the duration in seconds: 15000 ms played of a 60
					// s media on a 300 px bar gives 15 / 60 * 300 = 75 px.
					double length = playTime / 1000d / totalTime * totalWidth;
					mProgressBar.setWidth((int)length);
					mProgressBar.invalidate();
					
					// Past the end, for example 61000 ms against 60 s, the row returns to its idle
					// look, the player stops and the runnable is removed, so no further ticks run.
					if((playTime / 1000d) > totalTime){
						mProgressBar.setWidth(0);
						mPlayDurationTxt.setText("00:00");
						mediaPlayerManager.stop();
						mHandler.removeCallbacks(mPlayingTimeRunnable);
						
						mAudioImg.setVisibility(View.VISIBLE);
						mPlayBtn.setBackgroundResource(R.drawable.btn_video_play_selector);
					}
				}
				super.handleMessage(msg);
			}
		};
		
		mPlayingTimeRunnable = new Runnable() {
			@Override
			public void run() {
				Media playingMedia = mediaPlayerManager.getPlayingMedia();
				boolean isPlaying = mediaPlayerManager.isPlaying();
				
				if(playingMedia != null && isPlaying && media.getId() == playingMedia.getId()){
					IMediaPlayerManager playerManager = controller.getMediaPlayerManager();
					Message message = new Message();
					message.arg1 = playerManager.getMediaPlayer().getCurrentPosition();
					mHandler.sendMessage(message);
					// The loop ends once the media pauses or stops; a resume starts a new one.
					mHandler.postDelayed(this, 500);
				}
			}
		};
		// The first tick is queued at once, not after 500 ms, so the bar updates as soon as
		// playback starts.
		mHandler.post(mPlayingTimeRunnable);
	}
}
