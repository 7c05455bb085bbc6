/*
 * Fills a list row for an image record and opens a full view of it on tap. initData hides the
 * image views when there is no media url; otherwise it chooses between a GIF view and a plain
 * image view by the url, sizes the chosen view to the media's display width and height, shows it,
 * hides the other, and loads the image into it. A tap on either view opens a PhotoViewDialog with
 * the media, and with the record set for sharing.
 */
package com.mivitra.yimiba.module.main.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.ILog;
import com.framework.common.utils.IStringUtil;
import com.framework.common.utils.ITextViewUtil;
import com.framework.library.gif.GifPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.framework.library.photoview.PhotoViewDialog;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.bean.Media;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;

import pl.droidsonroids.gif.GifImageView;

public class ViewHolderPhoto extends RecordBaseViewHolder {
	
	private ImageView mImageView;
	private GifImageView mGifImg;
	private ImageView mTypeImg;
	private DisplayImageOptions imageOption;

	public ViewHolderPhoto(Context mContext) {
		super(mContext);
		imageOption = ImageLoaderUtil.createSimpleOption(mContext);
	}

	public ViewHolderPhoto(Context mContext, IBaseAdapter<?> adapter){
		this(mContext);
		this.adapter = adapter;
	}
	@Override
	public View createView(Context context, LayoutInflater inflater,ViewGroup parent) {
		mainView = inflater.inflate(R.layout.adapter_record_item_photo_layout, null);
		findView();
		return mainView;
	}

	@Override
	public void findView() {
		super.findView();
		mImageView = (ImageView)mainView.findViewById(R.id.image_view);
		mGifImg = (GifImageView)mainView.findViewById(R.id.gif_img);
		mTypeImg = (ImageView)mainView.findViewById(R.id.type_img);
	}

	@Override
	public void initData(final Record record, int position) {
		super.initData(record, position);
		ITextViewUtil.setText(mContentTxt, record.getContent());
		setUserInfo(record.getUser());
		
		final Media media = record.getMedia();
		// With no media or an empty url, the image views are hidden, so a reused row drops the
		// previous record's image.
		if(media != null && !IStringUtil.isNullOrEmpty(media.getUrl())){
			ILog.e(getClass().getName(), media.getUrl());
			// The choice rests on the url alone through IImageUtil.isGif; a GIF loads through
			// GifPlay, any other url through the shared ImageLoader.
			if(IImageUtil.isGif(media.getUrl())){ //gif
				mGifImg.getLayoutParams().width = media.getShowWidth();
				mGifImg.getLayoutParams().height = media.getShowHeight();
				mImageView.setVisibility(View.GONE);
				mGifImg.setVisibility(View.VISIBLE);
				// The type badge is shown only for a GIF, and the static branch hides it again, so
				// a reused row never keeps a stale badge.
				mTypeImg.setVisibility(View.VISIBLE);
				ILog.e("TAG", "Url:" + media.getUrl());
				GifPlay.displayGif(mContext, media.getUrl(), mGifImg);
				
				mGifImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog gets the media to display and the whole record so that it can
						// share it.
						PhotoViewDialog dialog = new PhotoViewDialog(mContext, media);
						dialog.setShareRecord(record);
						dialog.show();
					}
				});
			}else{
				mImageView.getLayoutParams().width = media.getShowWidth();
				mImageView.getLayoutParams().height = media.getShowHeight();
				mGifImg.setVisibility(View.GONE);
				mTypeImg.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);

				// imageOption is built once per holder in the constructor and reused for every
				// image this row loads.
				ImageLoader.getInstance().displayImage(media.getUrl(), mImageView, imageOption);
				mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PhotoViewDialog dialog = new PhotoViewDialog(mContext, media);
						dialog.setShareRecord(record);
						dialog.show();
					}
				});
			}
		}else{
			mImageView.setVisibility(View.GONE);
			mGifImg.setVisibility(View.GONE);
			mTypeImg.setVisibility(View.GONE);
		}
	}
}
