/*
 * Publishes a caption together with one image. The image path arrives as an intent extra and can
 * be replaced by a camera shot or a gallery pick from the operation dialog; every change goes
 * through displayImage, which keeps the imagePath field and the preview in step. Publishing is two
 * steps: the image is uploaded to Qiniu, and only on success is the record service called with the
 * returned URL and the local path. The progress dialog stays up across both steps and is dismissed
 * on either upload failure or the service result.
 */
package com.mivitra.yimiba.module.publish.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.framework.library.photoview.PhotoViewDialog;
import com.framework.library.qiniu.QiniuUploadManager;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.bean.Media;
import com.mivitra.yimiba.common.bean.QiniuUpload;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.common.view.OperaterDialog;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表图片
 */
public class PublishPhotoActivity extends BaseActivity implements View.OnClickListener, ServiceListener {
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	public static final int PUBLISH_PHOTO_CHOOSE_IMG = 5000;
	public static final int PUBLISH_PHOTO_TAKE_PHOTO = 5001;

	private TextView mTitleTxt;
	private TextView mRightTxt;
	private EditText mContentEdit;
	private ImageView mAddMediaImg;

	/**
	 * Passed to ICommonUtil.tackPhoto when the camera starts and read back in onActivityResult for
	 * the captured file path and content URI.
	 */
	private ICommonUtil.TackPhoto tackPhoto = new ICommonUtil.TackPhoto();
	/**
	 * The image currently shown, which is the one viewed and uploaded; it changes only through
	 * displayImage.
	 */
	private String imagePath;

	public static void startActivity(Context mContext, String imagePath) {
		Intent intent = new Intent(mContext, PublishPhotoActivity.class);
		intent.putExtra("ImagePath", imagePath);
		mContext.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_publish_photo_layout);
	}

	@Override
	public void findView() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("发表图片");
		mRightTxt = (TextView) findViewById(R.id.right_txt);
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setOnClickListener(this);
		mRightTxt.setText("发表");
		mContentEdit = (EditText) findViewById(R.id.content_txt);
		mAddMediaImg = (ImageView) findViewById(R.id.add_media_img);
		mAddMediaImg.setOnClickListener(this);
	}

	@Override
	public void initData() {
		imagePath = getIntent().getStringExtra("ImagePath");
		displayImage(imagePath);
	}

	private void displayImage(String imagePath) {
		this.imagePath = imagePath;
		// The plain file path is wrapped with the file scheme so ImageLoader loads it from disk.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), mAddMediaImg, ImageLoaderUtil.createRoundedOption(this, 2));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When no data intent comes back from the gallery, the current image is kept.
		if (requestCode == PUBLISH_PHOTO_CHOOSE_IMG) {
			if (data != null) {
				Uri uri = data.getData();
				String imagePath = IFileUtil.getRealFilePath(this, uri);
				displayImage(imagePath);
			}
		} else if (requestCode == PUBLISH_PHOTO_TAKE_PHOTO) {
			// A capture file that is not empty becomes the new image. Otherwise the content entry
			// at photoUri is deleted, so a capture that wrote nothing leaves no entry behind.
			if (!IFileUtil.isEmptyFile(tackPhoto.cameraFilePath)) {
				displayImage(tackPhoto.cameraFilePath);
			} else if (tackPhoto.photoUri != null) {
				getContentResolver().delete(tackPhoto.photoUri, null, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_media_img:
			OperaterDialog dialog = new OperaterDialog(this);
			List<OperaterDialog.OperaterItem> itemList = new ArrayList<OperaterDialog.OperaterItem>();
			// The numbers passed with each item are the ids that operater receives below.
			itemList.add(dialog.new OperaterItem("查看", 1));
			itemList.add(dialog.new OperaterItem("拍照", 2));
			itemList.add(dialog.new OperaterItem("相册", 3));
			dialog.setItem(itemList, new OperaterDialog.OperaterListener() {
				@Override
				public void operater(int id) {
					if (id == 1) {
						// Viewing wraps the current local path in a Media and shows it full screen
						// with the bottom layout hidden.
						Media media = new Media();
						media.setLocalPath(imagePath);

						PhotoViewDialog dialog = new PhotoViewDialog(PublishPhotoActivity.this.context, media);
						dialog.setShowBottomLayout(false);
						dialog.show();
					} else if (id == 2) {
						ICommonUtil.tackPhoto(PublishPhotoActivity.this, PUBLISH_PHOTO_TAKE_PHOTO, tackPhoto);
					} else if (id == 3) {
						// The gallery result comes back to onActivityResult under
						// PUBLISH_PHOTO_CHOOSE_IMG.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, PUBLISH_PHOTO_CHOOSE_IMG);
					}
				}
			});
			dialog.show();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_txt:
			// Final so the upload callback can still read the caption when it runs later.
			final String content = mContentEdit.getText().toString();
			if (IStringUtil.isNullOrEmpty(content)) {
				showToast("请输入内容...");
				break;
			}
			showProgressDialog();
			// The callback reports whether the upload succeeded and, if so, the remote URL of the
			// image.
			controller.getQiniuUploadManager().submitTask(new QiniuUpload(Constants.QiniuOneLevelType.RECORD, imagePath, new QiniuUploadManager.QiniuUploadCallback() {
				@Override
				public void completionCallback(boolean isSuccess, String url) {
					if (isSuccess) {
						// The request gets both the uploaded URL and the local path; the progress
						// dialog stays open until serviceSuccess or serviceFailure.
						controller.getServiceManager().getRecordService().publish(Constants.RecordType.PHOTO, content, url, imagePath, null, PublishPhotoActivity.this);
					} else {
						// An upload failure ends the flow here, and the record service is never
						// called.
						dismissProgressDialog();
						showToast("图片上传失败...");
					}
				}
			}));
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case ActionType.RecordType.PUBLISH:
			dismissProgressDialog();
			showToast("发表成功");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case ActionType.RecordType.PUBLISH:
			dismissProgressDialog();
			showToast("发表失败");
			break;
		default:
			break;
		}
	}
}
