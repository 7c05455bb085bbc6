/*
 * A full-screen dialog that previews one Media item with back, share and download buttons. The
 * constructor calls initData, which uses the view fields, so they must be set by the time it runs.
 * initData picks the GIF or still-image layout and sizes the GIF to screen width. displayImage
 * then loads from the remote url when present, else from the local path. Taps on the photo, the
 * GIF or the background dismiss the dialog. Download copies the cached or local file into a save
 * directory under a timestamp name.
 */
package com.framework.library.photoview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.framework.common.base.BaseDialog;
import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.library.gif.GifPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import com.framework.manager.ICacheManager;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.bean.Media;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.logic.manager.ThirdShareManager.ShareStatusCallback;
import com.mivitra.yimiba.module.main.dialog.ShareDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifImageView;

public class PhotoViewDialog extends BaseDialog implements View.OnClickListener {
	
	private PhotoView mPhotoView; 
	private GifImageView mGifImageView; 
	private View mImgLayout;
	private View mGifLayout; 
	private View mMaskView;
	/**
	 * Stays null until setShareRecord is called.
	 */
	private Record record;
	private Media media;
	
	public PhotoViewDialog(Context context, Media media) {
		super(context, R.style.Theme_Hold_Dialog_Base);
		this.setCanceledOnTouchOutside(true);
		this.media = media;
		initData(media);
	}
	
	/**
	 * Only hides; passing true does not bring back a layout hidden earlier.
	 */
	public void setShowBottomLayout(boolean isShowBottomLayout){
		if(!isShowBottomLayout)
			this.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
	}
	
	public void setShareRecord(Record record){
		this.record = record;
	}

	@Override
	public void setContentView() {
		this.setContentView(R.layout.dialog_photo_view_layout);
	}

	@Override
	public void findView() {
		mPhotoView = (PhotoView) findViewById(R.id.photoview);
		mGifImageView = (GifImageView) findViewById(R.id.gif_img);
		mMaskView = findViewById(R.id.mask_view);
		mImgLayout = findViewById(R.id.img_layout);
		mGifLayout = findViewById(R.id.gif_layout);
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		this.findViewById(R.id.share_btn).setOnClickListener(this);
		this.findViewById(R.id.download_btn).setOnClickListener(this);
		// PhotoView reports taps through its view-tap callback, not through onClick.
		mPhotoView.setOnViewTapListener(new OnViewTapListener() {
			public void onViewTap(View view, float x, float y) {
				PhotoViewDialog.this.dismiss();
			}
		});
		mGifImageView.setOnClickListener(this);
		this.findViewById(R.id.main_layout).setOnClickListener(this);
	}
	
	public void initData(Media media) {
		if(null != media) {
			if(IImageUtil.isGif(media.getUrl()) || IImageUtil.isGif(media.getLocalPath())) {
				mImgLayout.setVisibility(View.GONE);
				mGifLayout.setVisibility(View.VISIBLE);
				// A zero width skips resizing and keeps the layout's own size. Otherwise the
				// height keeps the aspect ratio: screen 1080, media 540x960 gives 1080 / 540 * 960
				// = 1920.
				if(media.getWidth() != 0) {
					int imgW = IImageUtil.SCREEN_W;
					// Multiplying by 1.0 makes the division floating-point. With ints, 1080 / 1000
					// would give 1 and lose the fraction.
					int imgH = (int) (imgW * 1.0 / media.getWidth() * media.getHeight());
					mGifImageView.getLayoutParams().width = imgW;
					mGifImageView.getLayoutParams().height = imgH;
					mMaskView.getLayoutParams().width = imgW;
					mMaskView.getLayoutParams().height = imgH;
				}
				displayImage(media);
			} else {
				mImgLayout.setVisibility(View.VISIBLE);
				mGifLayout.setVisibility(View.GONE);
				displayImage(media);
			}
		} else {
			mImgLayout.setVisibility(View.GONE);
			mGifLayout.setVisibility(View.GONE);
		}
	}
	
	private void displayImage(Media media) {
		// The options are built even when the GIF path below ignores them.
		DisplayImageOptions imageOption = ImageLoaderUtil.createSimpleOption(mContext);
		// A non-empty remote url wins over the local path. If both are empty, nothing is loaded.
		if(!IStringUtil.isNullOrEmpty(media.getUrl())) {
			if(IImageUtil.isGif(media.getUrl())) {
				GifPlay.displayGif(mContext, media.getUrl(), mGifImageView);
			} else {
				ImageLoader.getInstance().displayImage(media.getUrl(), mPhotoView, imageOption);
			}
		} else if(!IStringUtil.isNullOrEmpty(media.getLocalPath())) {
			if(IImageUtil.isGif(media.getLocalPath())) {
				// Local paths are wrapped as file URIs before loading.
				GifPlay.displayGif(mContext, Scheme.FILE.wrap(media.getLocalPath()), mGifImageView);
			} else {
				ImageLoader.getInstance().displayImage(Scheme.FILE.wrap(media.getLocalPath()), mPhotoView, imageOption);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_btn:
				PhotoViewDialog.this.dismiss();
				break;
			// The background and GIF cases fall through to the same dismiss.
			case R.id.main_layout:
			case R.id.gif_img:
				PhotoViewDialog.this.dismiss();
				break;
			case R.id.share_btn:
				// Share only works after setShareRecord has supplied a record. A state of 0 shows
				// the success toast.
				if(null != record) {
					ShareDialog dialog = new ShareDialog(mContext, record, new ShareStatusCallback() {
						@Override
						public void shareStatusCallback(int state) {
							if(state == 0) {
								ICommonUtil.showToast("分享成功");
							}
						}
					});
					dialog.show();
				}
				break;
			case R.id.download_btn:
				// The saved copy comes from the image loader's disk cache, keyed by the remote
				// url, or from the local file when there is no url.
				boolean isLocal = IStringUtil.isNullOrEmpty(media.getUrl());
				String url = isLocal ? media.getLocalPath() : media.getUrl();
				File cachedFile = isLocal ? new File(url) : ImageLoader.getInstance().getDiskCache().get(url);
				if (cachedFile == null || !cachedFile.exists()) {
					Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_LONG).show();
					break;
				}
				// Fourteen digits to the second, so two saves within one second produce the same
				// name.
				String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				// Appends the last four characters as the extension: "photo.png" gives ".png". A
				// url shorter than four characters throws StringIndexOutOfBoundsException.
				fileName = fileName + url.substring(url.length() -4 );
				File savedFile = new File(ICacheManager.SD_SAVE_DIR,fileName);
				IFileUtil.copyFile(cachedFile.getAbsolutePath(), savedFile.getAbsolutePath());
				Toast.makeText(mContext, "图片已经保存在:SD卡/YiMiBa/save", Toast.LENGTH_LONG).show();
				break;
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void show() {
		// Sizes the window to the screen dimensions held by IImageUtil, anchors it at the bottom
		// and sets the animation before the superclass shows it.
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = IImageUtil.SCREEN_W;
		lp.height = IImageUtil.SCREEN_H;
        window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogPopupFullAnimation);
		super.show();
	}
}
