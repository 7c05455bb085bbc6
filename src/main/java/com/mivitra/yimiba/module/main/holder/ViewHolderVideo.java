/*
 * Fills a list row for a video record through a VideoPlayView and counts plays on tap. initData
 * resets the view, then gives it the media's display size, cover and url when the media has a url,
 * or clears the cover when it does not. The click listener is set on every bind, and a tap reports
 * this media's id to the record service together with this holder.
 */
package com.mivitra.yimiba.module.main.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.IStringUtil;
import com.framework.common.utils.ITextViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.framework.library.media.view.VideoPlayView;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.bean.Media;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;

public class ViewHolderVideo extends RecordBaseViewHolder {
	
	private VideoPlayView mVideoPlayView;
	private DisplayImageOptions imageOption;
	
	public ViewHolderVideo(Context mContext) {
		super(mContext);
		imageOption = ImageLoaderUtil.createSimpleOption(mContext);
	}

	public ViewHolderVideo(Context mContext, IBaseAdapter<?> adapter){
		this(mContext);
		this.adapter = adapter;
	}
	
	@Override
	public View createView(Context context, LayoutInflater inflater,ViewGroup parent) {
		mainView = inflater.inflate(R.layout.adapter_record_item_video_layout, null);
		findView();
		return mainView;
	}
	
	@Override
	public void findView() {
		super.findView();
		mVideoPlayView = (VideoPlayView)mainView.findViewById(R.id.video_play_view);
	}

	@Override
	public void initData(Record record, int position) {
		super.initData(record, position);
		ITextViewUtil.setText(mContentTxt, record.getContent());
		setUserInfo(record.getUser());
		final Media media = record.getMedia();
		// Reset before setting the new path, so a recycled view drops the previous record's
		// video, and its cover when the record has none.
		mVideoPlayView.reset();
		if(media != null && !IStringUtil.isNullOrEmpty(media.getUrl())){
			// The play view is sized to the media's display width and height before its cover and
			// path are set.
			mVideoPlayView.setPlaySize(media.getShowWidth(), media.getShowHeight());
			mVideoPlayView.setVideoImg(media.getCoverUrl());
			mVideoPlayView.setVideoPath(media.getUrl());
		}else{
			mVideoPlayView.setVideoImg(null);
		}
		mVideoPlayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no media there is no id to report, so a tap does nothing.
				if(media == null){
					return;
				}
				long mediaId = media.getId();
				//统计播放
				controller.getServiceManager().getRecordService().mediaPlay(mediaId, ViewHolderVideo.this);
			}
		});
	}
	
}
