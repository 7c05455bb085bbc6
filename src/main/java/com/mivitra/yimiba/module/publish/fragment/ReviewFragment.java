/*
 * Shows one pending record at a time for review and lets the user vote like or dislike on it.
 * initData shows the first record of the cached review list for the current tab, or asks the
 * record service for one when that list is empty; a successful GET_REVIEW_LIST callback runs
 * initData again. loadView shows the text, image or GIF, video or audio layout that matches the
 * record's type, and audio playback is tracked by a handler poll set up in setPlayProgress. A vote
 * updates the score, sends the like or dislike, and drops the record from all five cached lists.
 * After 1300 ms it shows the next record and asks for more when five or fewer are left.
 */
package com.mivitra.yimiba.module.publish.fragment;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IDisplayUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.library.gif.GifPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.framework.library.media.view.ProgressView;
import com.framework.library.media.view.VideoPlayView;
import com.framework.library.photoview.PhotoViewDialog;
import com.framework.manager.IMediaPlayerManager;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseFragment;
import com.mivitra.yimiba.common.bean.Media;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.logic.manager.CacheManager;
import com.mivitra.yimiba.module.publish.view.ScoreView;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import java.util.Iterator;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements ServiceListener so the fragment itself can be passed as the callback to
 * getReviewList; of its callbacks, only a GET_REVIEW_LIST success does anything.
 */
public class ReviewFragment extends BaseFragment implements ServiceListener {

	private View mMainView;
	private ImageView mImageView;
	private GifImageView mGifImg;
	private ImageView mAudioCoverImg;
	private ImageView mTypeImg;
	private ImageView mAudioImg;
	private VideoPlayView mVideoPlayView;
	private Button mAudioPlayBtn;
	private ProgressView mAudioPlayProgress;
	private TextView mContentTxt;
	private TextView mMaskTxt;
	private TextView mAudioPlayCountTxt;
	private TextView mAudioPlayDurationTxt;
	private TextView mAudioDurationTxt;
	private View mPhotoTypeLayout;
	private View mVideoTypeLayout;
	private View mAudioTypeLayout;
	private ScoreView mScoreView;
	private TextView dislikeRatioTx;
	private TextView likeRatioTx;
	private Button mLikeBtn;
	private Button mDislikeBtn;
	/**
	 * The record on screen, set by loadView and read by setLikeOrDislike and removeExistReview.
	 */
	private Record record;
	private DisplayImageOptions imageOption;
	/**
	 * Replaced by each setPlayProgress call; the handler removes it when playback runs past the
	 * end.
	 */
	private Runnable mPlayingTimeRunnable;
	/**
	 * Stays null until the first audio play, which is why onDestroy and setPlayProgress check it
	 * before use.
	 */
	private Handler mHandler;
	/**
	 * Set by the first vote on a record and cleared by loadView, so one vote is counted per record
	 * shown.
	 */
	private boolean isVoting;
	public int tabIndex = 0; // 0:综合、1：图片、2：搞笑、3：视频、4：音频

	/**
	 * Leaves tabIndex at 0, the combined list.
	 */
	public ReviewFragment() {
		super();
	}

	public ReviewFragment(int tabIndex) {
		super();
		this.tabIndex = tabIndex;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_review_item_layout);
	}

	@Override
	public void findView() {
		mMainView = findViewById(R.id.main_layout);
		// Stays hidden until loadView has a record to show.
		mMainView.setVisibility(View.GONE);
		mScoreView = (ScoreView) findViewById(R.id.score_view);
		dislikeRatioTx = (TextView) findViewById(R.id.dislikeRatio);
		likeRatioTx = (TextView) findViewById(R.id.likeRatio);
		mLikeBtn = (Button) findViewById(R.id.like_btn);
		mDislikeBtn = (Button) findViewById(R.id.dislike_btn);
		// Both buttons go to onClick below, which tells them apart by view id.
		mLikeBtn.setOnClickListener(this);
		mDislikeBtn.setOnClickListener(this);
		mScoreView.setRatioTx(dislikeRatioTx, likeRatioTx);
		mPhotoTypeLayout = findViewById(R.id.img_layout);
		mVideoTypeLayout = findViewById(R.id.video_layout);
		mAudioTypeLayout = findViewById(R.id.audio_layout);
		mContentTxt = (TextView) findViewById(R.id.content_txt);
		// The image, badge, GIF and mask views are looked up inside the photo layout, so hiding
		// that layout hides all of them.
		mImageView = (ImageView) mPhotoTypeLayout.findViewById(R.id.image_view);
		mTypeImg = (ImageView) mPhotoTypeLayout.findViewById(R.id.type_img);
		mGifImg = (GifImageView) mPhotoTypeLayout.findViewById(R.id.gif_img);
		mVideoPlayView = (VideoPlayView) mVideoTypeLayout.findViewById(R.id.video_play_view);
		mAudioCoverImg = (ImageView) mAudioTypeLayout.findViewById(R.id.audio_cover_img);
		mAudioPlayCountTxt = (TextView) mAudioTypeLayout.findViewById(R.id.audio_play_count_txt);
		mAudioPlayDurationTxt = (TextView) mAudioTypeLayout.findViewById(R.id.audio_play_duration_txt);
		mAudioDurationTxt = (TextView) mAudioTypeLayout.findViewById(R.id.audio_duration_txt);
		mAudioImg = (ImageView) mAudioTypeLayout.findViewById(R.id.audio_img);
		mAudioPlayBtn = (Button) mAudioTypeLayout.findViewById(R.id.audio_play_btn);
		mAudioPlayProgress = (ProgressView) mAudioTypeLayout.findViewById(R.id.audio_play_progress);
		mMaskTxt = (TextView) mPhotoTypeLayout.findViewById(R.id.mask_view);
		// One display option, built once here, is reused for every ImageLoader call in loadView.
		imageOption = ImageLoaderUtil.createSimpleOption(context);
	}

	@Override
	public void initData() {
		context.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		CacheManager cacheManager = controller.getCacheManager();
		// tabIndex is the tab code from the field comment, while getReviewList takes the record
		// type code used in loadView. So tab 1 (photo) requests 2, tab 2 (joke) requests 1, tab 3
		// (video) requests 4 and tab 4 (audio) requests 3.
		if (tabIndex == 0) {
			if (cacheManager.reviewAllList.isEmpty()) {
				mMainView.setVisibility(View.GONE);
				controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.ALL, this);
			} else {
				loadView(cacheManager.reviewAllList.get(0));
			}
		} else if (tabIndex == 1) {
			if (cacheManager.reviewPhotoList.isEmpty()) {
				mMainView.setVisibility(View.GONE);
				controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.PHOTO, this);
			} else {
				loadView(cacheManager.reviewPhotoList.get(0));
			}
		} else if (tabIndex == 2) {
			if (cacheManager.reviewJokeList.isEmpty()) {
				mMainView.setVisibility(View.GONE);
				controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.JOKE, this);
			} else {
				loadView(cacheManager.reviewJokeList.get(0));
			}
		} else if (tabIndex == 3) {
			if (cacheManager.reviewVideoList.isEmpty()) {
				mMainView.setVisibility(View.GONE);
				controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.VIDEO, this);
			} else {
				loadView(cacheManager.reviewVideoList.get(0));
			}
		} else if (tabIndex == 4) {
			if (cacheManager.reviewAudioList.isEmpty()) {
				mMainView.setVisibility(View.GONE);
				controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.AUDIO, this);
			} else {
				loadView(cacheManager.reviewAudioList.get(0));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running initData on every resume shows the current first cached record again. While that
		// list is empty, each resume sends another request.
		initData();
	}

	@Override
	public void onDestroy() {
		// The progress poll ends with the screen.
		if (mHandler != null) {
			// Passing null clears every pending runnable and message, so the self-posting progress
			// runnable cannot run after the fragment is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void loadView(final Record record) {
		mMainView.setVisibility(View.VISIBLE);
		this.record = record;
		// A newly shown record starts with the vote guard open and the score view reset.
		isVoting = false;
		mScoreView.resetScore();
		// The type decides which of the three media layouts is visible; a joke shows only the
		// content text.
		final int type = record.getType();
		final Media media = record.getMedia();

		mContentTxt.setText(record.getContent());
		// 1：段子、2：图片、3：音频、4：视频
		if (type == Constants.RecordType.JOKE) {
			mPhotoTypeLayout.setVisibility(View.GONE);
			mVideoTypeLayout.setVisibility(View.GONE);
			mAudioTypeLayout.setVisibility(View.GONE);
		} else if (type == Constants.RecordType.PHOTO) {
			mPhotoTypeLayout.setVisibility(View.VISIBLE);
			mVideoTypeLayout.setVisibility(View.GONE);
			mAudioTypeLayout.setVisibility(View.GONE);

			if (media == null || IStringUtil.isNullOrEmpty(media.getUrl())) {
			} else {
				if (IImageUtil.isGif(media.getUrl())) {
					mGifImg.setVisibility(View.VISIBLE);
					mTypeImg.setVisibility(View.VISIBLE);
					mImageView.setVisibility(View.GONE);

					// The GIF fills the screen width minus 48 dp, and its height keeps the media's
					// aspect ratio. For example, with a 1080 px screen and a density of 3,
					// showWidth is 1080 - 144 = 936; a 468x300 GIF gives a scale of 2.0 and a
					// height of 600. A media width of 0 gives an infinite scale, which the int
					// cast clamps to Integer.MAX_VALUE.
					int showWidth = IDisplayUtil.SCREEN_W - IDisplayUtil.dip2px(context, 48);
					float scale = (float) showWidth / (float) media.getWidth();
					int showHeight = (int) ((float) media.getHeight() * scale);
					mGifImg.getLayoutParams().width = showWidth;
					mGifImg.getLayoutParams().height = showHeight;
					GifPlay.displayGif(context, media.getUrl(), mGifImg);
					// Each loadView sets a new listener, so the dialog always opens the media and
					// record of the latest call.
					mGifImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PhotoViewDialog dialog = new PhotoViewDialog(context, media);
							dialog.setShareRecord(record);
							dialog.show();
						}
					});
				} else {
					mGifImg.setVisibility(View.GONE);
					mTypeImg.setVisibility(View.GONE);
					mImageView.setVisibility(View.VISIBLE);

					// Static images use the sizes the media already carries instead of the
					// screen-width scaling used for GIFs.
					mImageView.getLayoutParams().width = media.getShowWidth();
					mImageView.getLayoutParams().height = media.getShowHeight();
					ImageLoader.getInstance().displayImage(media.getUrl(), mImageView, imageOption);
					mImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PhotoViewDialog dialog = new PhotoViewDialog(context, media);
							dialog.setShareRecord(record);
							dialog.show();
						}
					});
				}
			}
		} else if (type == Constants.RecordType.VIDEO) {
			mPhotoTypeLayout.setVisibility(View.GONE);
			mVideoTypeLayout.setVisibility(View.VISIBLE);
			mAudioTypeLayout.setVisibility(View.GONE);

			// This only prepares size, cover and path; nothing here starts playback.
			mVideoPlayView.setPlaySize(media.getShowWidth(), media.getShowHeight());
			mVideoPlayView.setVideoImg(media.getCoverUrl());
			mVideoPlayView.setVideoPath(media.getUrl());

		} else if (type == Constants.RecordType.AUDIO) {
			mPhotoTypeLayout.setVisibility(View.GONE);
			mVideoTypeLayout.setVisibility(View.GONE);
			mAudioTypeLayout.setVisibility(View.VISIBLE);

			mAudioPlayCountTxt.setText(new StringBuilder().append(media.getPlayCount()).append("次播放").toString());
			mAudioDurationTxt.setText(media.getShowDuration());
			mAudioCoverImg.getLayoutParams().width = media.getShowWidth();
			mAudioCoverImg.getLayoutParams().height = media.getShowHeight();
			ImageLoader.getInstance().displayImage(media.getCoverUrl(), mAudioCoverImg, imageOption);

			// A tap on the media the player already holds toggles pause and resume. A tap on any
			// other media starts it from its URL.
			mAudioPlayBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final IMediaPlayerManager mediaPlayerManager = controller.getMediaPlayerManager();
					final Media playingMedia = mediaPlayerManager.getPlayingMedia();
					// 当前播放对象就是本条音频
					if (playingMedia != null && media.getId() == playingMedia.getId()) {
						// 播放中或在暂停状态继续点击播放时，不重复加入播放队列
						if (mediaPlayerManager.isPlaying()) {
							// 暂停播放
							mAudioImg.setVisibility(View.VISIBLE);
							mAudioPlayBtn.setBackgroundResource(R.drawable.btn_video_play_selector);
							// The poll is not cancelled here; at its next tick the runnable sees
							// isPlaying false and stops posting itself.
							mediaPlayerManager.pause();
						} else {
							mAudioImg.setVisibility(View.GONE);
							mAudioPlayBtn.setBackgroundResource(R.drawable.btn_voice_play_selector);
							mediaPlayerManager.start();
							// The previous poll ended at pause, so resuming needs a new one.
							setPlayProgress(media, mediaPlayerManager);
						}
					} else {
						if (!IStringUtil.isNullOrEmpty(media.getUrl())) {
							mAudioImg.setVisibility(View.GONE);
							mAudioPlayBtn.setBackgroundResource(R.drawable.btn_voice_play_selector);
							mediaPlayerManager.playByUrl(media.getUrl());
							// setPlayingMedia must come before setPlayProgress. Otherwise the
							// first tick would find some other media (or none) as the playing one
							// and end the poll at once.
							mediaPlayerManager.setPlayingMedia(media);
							setPlayProgress(media, mediaPlayerManager);
						} else {
							// With no URL, the old playback and the poll are left as they were and
							// only a toast is shown.
							ICommonUtil.showToast("地址无效，无法播放");
						}
					}
				}
			});
		}
	}

	/**
	 * Starts a 500 ms poll of the player position, ending the previous one. The runnable posts the
	 * position in milliseconds as arg1, and the handler turns it into text and a bar width on its
	 * own thread. The poll ends once this media pauses, stops or gives way to other media; a
	 * resume starts a new one.
	 */
	private void setPlayProgress(final Media media, final IMediaPlayerManager mediaPlayerManager) {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// A Handler built with no Looper argument binds to the looper of the calling thread, here
		// the click handler's thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Media playingMedia = mediaPlayerManager.getPlayingMedia();
				boolean isPlaying = mediaPlayerManager.isPlaying();
				if (playingMedia != null && isPlaying) {
					if (media.getId() == playingMedia.getId()) {
						// 当前音频总时间（秒）
						long totalTime = media.getDuration();
						// The position arrives in milliseconds, while the duration above is in
						// seconds; both formulas below divide by 1000.0 to match them.
						long playTime = msg.arg1;
						// 当前播放时间
						mAudioPlayDurationTxt.setText(IDateFormatUtil.getReplaceTime(playTime, false, false, true,
								true));
						// 动态显示进度
						int totalWidth = mAudioPlayProgress.getMeasuredWidth();
						// The bar width is the played fraction times the measured width. For
						// example, 15000 ms of a 60 s clip on a 400 px bar gives 15 / 60 * 400 =
						// 100 px.
						double length = playTime / 1000.0 / totalTime * totalWidth;
						mAudioPlayProgress.setWidth((int) length);
						mAudioPlayProgress.invalidate();
						// 播放结束后重置进度
						if (playTime / 1000.0 > totalTime) {
							mAudioPlayProgress.setWidth(0);
							mAudioPlayDurationTxt.setText("00:00");
							mediaPlayerManager.stop();
							// Removing the queued runnable stops the poll, since the runnable only
							// keeps going by posting itself again.
							mHandler.removeCallbacks(mPlayingTimeRunnable);
							mAudioImg.setVisibility(View.VISIBLE);
							mAudioPlayBtn.setBackgroundResource(R.drawable.btn_video_play_selector);
						}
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
				// If this media is no longer playing, the runnable does not post itself again, and
				// the poll ends.
				if (playingMedia != null && isPlaying) {
					if (media.getId() == playingMedia.getId()) {
						IMediaPlayerManager playerManager = controller.getMediaPlayerManager();
						Message message = new Message();
						// getCurrentPosition returns milliseconds as an int, which fits in arg1
						// without conversion.
						message.arg1 = playerManager.getMediaPlayer().getCurrentPosition();
						mHandler.sendMessage(message);
						// 每500毫秒更新一下播放进度
						mHandler.postDelayed(this, 500);
					}
				}
			}
		};
		// post runs the first tick as soon as the handler's queue reaches it; every later tick
		// comes 500 ms after the one before.
		mHandler.post(mPlayingTimeRunnable);
	}

	private void setLikeOrDislike(boolean isLike) {
		// One vote a record: taps before the next record loads are ignored.
		if (isVoting) {
			return;
		}
		isVoting = true;
		if (isLike) {
			// The score is shown at once from the record's counts plus this vote, without waiting
			// for the server, since the callback passed is null. For example, 3 dislikes and 7
			// likes, voted like, gives setScore(3, 8).
			mScoreView.setScore(record.getDislikeCount(), record.getLikeCount() + 1);
			controller.getServiceManager().getRecordService().like(record.getId(), null); // 喜欢
		} else {
			mScoreView.setScore(record.getDislikeCount() + 1, record.getLikeCount());
			controller.getServiceManager().getRecordService().dislike(record.getId(), null); // 不喜欢
		}
		// Removal happens right away, before the delayed step, so get(0) in the runnable returns
		// the next record and not the one just voted on.
		removeExistReview();
		// For 1300 ms the updated score stays on screen before the next record replaces it.
		YiMiBaController.MainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Audio and video are stopped so the old record's media does not go on under the
				// next one.
				if (controller.getMediaPlayerManager().isPlaying()) {
					controller.getMediaPlayerManager().stop();
				}
				mVideoPlayView.stop();
				CacheManager cacheManager = controller.getCacheManager();
				if (tabIndex == 0) {
					// The empty case hides the view, and then the size check below (0 <= 5) also
					// asks for more. When five or fewer remain, for example 6 cached minus the one
					// removed, a new list is requested. Its success runs initData, which shows the
					// first cached record again.
					if (cacheManager.reviewAllList.size() <= 0) {
						ICommonUtil.showToast("无更多审核帖");
						mMainView.setVisibility(View.GONE);
					} else {
						loadView(cacheManager.reviewAllList.get(0));
					}
					if (cacheManager.reviewAllList.size() <= 5) {
						controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.ALL, ReviewFragment.this);
					}
				} else if (tabIndex == 1) {
					if (cacheManager.reviewPhotoList.size() <= 0) {
						ICommonUtil.showToast("无更多审核帖");
						mMainView.setVisibility(View.GONE);
					} else {
						loadView(cacheManager.reviewPhotoList.get(0));
					}
					if (cacheManager.reviewPhotoList.size() <= 5) {
						controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.PHOTO, ReviewFragment.this);
					}
				} else if (tabIndex == 2) {
					if (cacheManager.reviewJokeList.size() <= 0) {
						ICommonUtil.showToast("无更多审核帖");
						mMainView.setVisibility(View.GONE);
					} else {
						loadView(cacheManager.reviewJokeList.get(0));
					}
					if (cacheManager.reviewJokeList.size() <= 5) {
						controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.JOKE, ReviewFragment.this);
					}
				} else if (tabIndex == 3) {
					if (cacheManager.reviewVideoList.size() <= 0) {
						ICommonUtil.showToast("无更多审核帖");
						mMainView.setVisibility(View.GONE);
					} else {
						loadView(cacheManager.reviewVideoList.get(0));
					}
					if (cacheManager.reviewVideoList.size() <= 5) {
						controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.VIDEO, ReviewFragment.this);
					}
				} else if (tabIndex == 4) {
					if (cacheManager.reviewAudioList.size() <= 0) {
						ICommonUtil.showToast("无更多审核帖");
						mMainView.setVisibility(View.GONE);
					} else {
						loadView(cacheManager.reviewAudioList.get(0));
					}
					if (cacheManager.reviewAudioList.size() <= 5) {
						controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.AUDIO, ReviewFragment.this);
					}
				}
			}
		}, 1300);
	}

	/**
	 * Every list is scanned, because a record can sit in the combined list and in its type list.
	 * Iterator.remove deletes during the walk without a ConcurrentModificationException, and it
	 * removes duplicates of the id too.
	 */
	private void removeExistReview() {
		Iterator<Record> allIt = controller.getCacheManager().reviewAllList.iterator();
		while (allIt.hasNext()) {
			// This local hides the field; this.record is the record just voted on.
			Record record = allIt.next();
			if (this.record.getId() == record.getId()) {
				allIt.remove();
			}
		}
		Iterator<Record> photoIt = controller.getCacheManager().reviewPhotoList.iterator();
		while (photoIt.hasNext()) {
			Record record = photoIt.next();
			if (this.record.getId() == record.getId()) {
				photoIt.remove();
			}
		}
		Iterator<Record> jokeIt = controller.getCacheManager().reviewJokeList.iterator();
		while (jokeIt.hasNext()) {
			Record record = jokeIt.next();
			if (this.record.getId() == record.getId()) {
				jokeIt.remove();
			}
		}
		Iterator<Record> videoIt = controller.getCacheManager().reviewVideoList.iterator();
		while (videoIt.hasNext()) {
			Record record = videoIt.next();
			if (this.record.getId() == record.getId()) {
				videoIt.remove();
			}
		}
		Iterator<Record> audioIt = controller.getCacheManager().reviewAudioList.iterator();
		while (audioIt.hasNext()) {
			Record record = audioIt.next();
			if (this.record.getId() == record.getId()) {
				audioIt.remove();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the like and dislike buttons lead to a vote; any other id is ignored.
		switch (v.getId()) {
		case R.id.like_btn:
			setLikeOrDislike(true);
			break;
		case R.id.dislike_btn:
			setLikeOrDislike(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		// initData reads the cached lists again and shows the first record; if the tab's list is
		// still empty, it sends another request.
		case ActionType.RecordType.GET_REVIEW_LIST:
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		// Failures are ignored, so the main layout stays hidden when no record has been shown.
		switch (actionType) {
		default:
			break;
		}
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

	}
}
