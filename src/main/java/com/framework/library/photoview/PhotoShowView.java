/*
 * A RelativeLayout that shows one image, choosing from the URL between a zoomable PhotoView for
 * still images and a GifImageView for GIFs. setImage decides which child is visible and starts the
 * load. Still images go through Universal Image Loader with this view as the loading listener, so
 * the progress bar shown when loading starts is hidden on complete, failure or cancel. Taps on
 * either child go to a single OnViewClickListener. The three touch overrides swallow exceptions
 * from the superclass and report the event as unhandled.
 */
package com.framework.library.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.library.gif.GifPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * 可自适应的图片控件
 */
public class PhotoShowView  extends RelativeLayout implements View.OnClickListener, ImageLoadingListener {

	private Context mContext;
	/**
	 * Read only in onLoadingStarted, so changing it affects loads that start afterwards, not one
	 * already showing the bar.
	 */
	private boolean isShowLoading = true;
	private PhotoView mPhotoView; 
	private GifImageView mGifImageView; 
	private ImageView mThumbImage;
	private ProgressBar mProgressBar;
	private OnViewClickListener listener;
	private View mMainLayout;
	
	
	private String imgUrl;
	
	/**
	 * The other two constructors chain here, so inflation and listener wiring happen exactly once
	 * per instance.
	 */
	public PhotoShowView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.photo_show_view, this);
		mPhotoView = (PhotoView) findViewById(R.id.photoview);
		mGifImageView = (GifImageView) findViewById(R.id.gif_img);
		mThumbImage   = (ImageView) findViewById(R.id.thumb_image);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar); 
		mMainLayout  = findViewById(R.id.main_layout);
		// The cast requires main_layout's params to be RelativeLayout.LayoutParams, otherwise it
		// throws ClassCastException.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMainLayout.setLayoutParams(layoutParams);
		
		// PhotoView reports taps through its view-tap callback, so a plain click listener is not
		// used for it.
		mPhotoView.setOnViewTapListener(new OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				if(listener != null) {
					listener.onViewClick(view);
				}
			}
		});
		
		mGifImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onViewClick(v);
				}
			}
		});
		
		mGifImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onViewClick(v);
				}
			}
		});
	}	

	public PhotoShowView(Context context) {
		this(context, null);
		mContext = context;
	}

	public PhotoShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stays false when the superclass throws, so the event counts as not consumed.
		boolean onTouchEvent = false;
		try {
			onTouchEvent = super.onTouchEvent(event);
		} catch (Exception e) {
		}
		return onTouchEvent;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean onInterceptTouchEvent = false;
		try {
			onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
		}
		return onInterceptTouchEvent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatchTouchEvent = false;
		try {
			dispatchTouchEvent = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}
		return dispatchTouchEvent;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImage(String url) {
		setImage(url, 0);
	}
	
	public void setImage(String url, int defaultImage) {
		// A non-empty path with no recognised scheme is wrapped as a file URI.
		if(!IStringUtil.isNullOrEmpty(url) && Scheme.UNKNOWN == Scheme.ofUri(url)) {
			url = Scheme.FILE.wrap(url);
		}
		// An empty url hides both children but keeps the previous imgUrl and leaves the progress
		// bar as it was.
		if(IStringUtil.isNullOrEmpty(url)) {
			mPhotoView.setVisibility(View.GONE);
			mGifImageView.setVisibility(View.GONE);
		} else {
			imgUrl = url;
			// The GIF check runs on the possibly wrapped url, so "/sdcard/a.gif" is tested as a
			// file URI.
			if(IImageUtil.isGif(url)) {
				mPhotoView.setVisibility(View.GONE);
				mGifImageView.setVisibility(View.VISIBLE);
				// GIF loading does not pass through the ImageLoadingListener callbacks, so the
				// progress bar is not touched on this path.
				GifPlay.displayGif(mContext, url, mGifImageView);
			} else {
				mPhotoView.setVisibility(View.VISIBLE);
				mGifImageView.setVisibility(View.GONE);
				DisplayImageOptions imageOption = ImageLoaderUtil.createSimpleOption(mContext);
				// Passing this as the listener ties the progress bar to this load's start,
				// failure, cancel and completion.
				ImageLoader.getInstance().displayImage(url, mPhotoView, imageOption, this);
			}
		}
	}
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * Fires only for still images loaded through ImageLoader.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if(isShowLoading) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		mProgressBar.setVisibility(View.GONE);
	}
	
	public void setOnViewClickListener(OnViewClickListener l) {
		this.listener = l;
	}
	
	public void setZoomable(boolean zoomable) {
		mPhotoView.setZoomable(zoomable);
	}
	
	public void setMaxHeight(int maxHeight) {
		mPhotoView.setMaxHeight(maxHeight);
		mGifImageView.setMaxHeight(maxHeight);
	}
	
	/**
	 * Only the existing params objects are mutated and no layout is requested, so the new size
	 * applies on the next layout pass.
	 */
	public void setSize(int w, int h) {
		mPhotoView.getLayoutParams().width = w;
		mPhotoView.getLayoutParams().height = h;
		mGifImageView.getLayoutParams().width = w;
		mGifImageView.getLayoutParams().height = h;
	}
	
	public void setShowLoading(boolean isShowLoading){
		this.isShowLoading = isShowLoading;
	}
	
	public void setScaleType(ScaleType scaleType){
		mPhotoView.setScaleType(scaleType);
		mGifImageView.setScaleType(scaleType);
	}
	
	public interface OnViewClickListener {
		public void onViewClick(View view);
	}

	/**
	 * Hides the bar even if isShowLoading was false, which leaves it gone.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		mProgressBar.setVisibility(View.GONE);
	}
}
