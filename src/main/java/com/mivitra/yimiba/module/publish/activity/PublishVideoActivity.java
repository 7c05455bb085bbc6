/*
 * Publishes a caption together with a video and its cover image. The videoPath and imagePath
 * fields are always set as a pair through displayImage, from the launch extras, a recorder result
 * or a picked video whose cover is generated from the file. Publishing chains three steps: the
 * video is uploaded, then the cover is uploaded, then the record service is called with both URLs
 * and the local cover path. A failure at either upload dismisses the progress dialog and stops the
 * chain.
 */
package com.mivitra.yimiba.module.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.framework.library.qiniu.QiniuUploadManager;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.bean.QiniuUpload;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.common.view.OperaterDialog;
import com.mivitra.yimiba.common.view.VideoPlayActivity;
import com.mivitra.yimiba.common.view.VideoRecorderActivity;
import com.mivitra.yimiba.logic.manager.CacheManager;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表视频
 */
public class PublishVideoActivity extends BaseActivity implements View.OnClickListener, ServiceListener {
	/**
	 * Request codes that onActivityResult uses to tell a picked video from a recorded one.
	 */
	private static final int PUBLISH_VIDEO_CHOOSE_VIDEO = 6000;
	private static final int PUBLISH_VIDEO_TAKE_VIDEO = 6001;

	private TextView mTitleTxt;
	private TextView mRightTxt;
	private EditText mContentEdit;
	private ImageView mAddMediaImg;

	/**
	 * The video and its cover path always change together, so the preview, playback and upload
	 * refer to the same clip.
	 */
	private String videoPath;
	private String imagePath;

	public static void startActivity(Activity mContext, String videoPath, String imagePath) {
		Intent intent = new Intent(mContext, PublishVideoActivity.class);
		intent.putExtra("VideoPath", videoPath);
		intent.putExtra("ImagePath", imagePath);
		mContext.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_publish_video_layout);
	}

	@Override
	public void findView() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("发表视频");
		mRightTxt = (TextView) findViewById(R.id.right_txt);
		mRightTxt.setOnClickListener(this);
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setText("发表");
		mContentEdit = (EditText) findViewById(R.id.content_txt);
		mAddMediaImg = (ImageView) findViewById(R.id.add_media_img);
		mAddMediaImg.setOnClickListener(this);
	}

	@Override
	public void initData() {
		videoPath = getIntent().getStringExtra("VideoPath");
		imagePath = getIntent().getStringExtra("ImagePath");
		displayImage(videoPath, imagePath);
	}

	/**
	 * The preview shows the cover image, not the video itself.
	 */
	private void displayImage(String videoPath, String imagePath) {
		this.videoPath = videoPath;
		this.imagePath = imagePath;
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), mAddMediaImg, ImageLoaderUtil.createRoundedOption(this, 2));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent is ignored for both request codes, so the current video and cover are
		// kept.
		if (data != null) {
			if (requestCode == PUBLISH_VIDEO_CHOOSE_VIDEO) {
				// The picked video gets a cover from its first frame, as a recording does.
				String path = IFileUtil.getRealFilePath(this, data.getData());
				// The cover file name is the video name with its last extension replaced. For
				// example, clip.v1.mp4 gives clip.v1.jpg in CacheManager.SD_VIDEO_DIR, and
				// displayImage receives whatever path saveImage returns.
				String name = new File(path).getName();
				displayImage(path, IImageUtil.saveImage(IImageUtil.getVideoThumbnail(path, 640, 480),
						CacheManager.SD_VIDEO_DIR + "/" + name.substring(0, name.lastIndexOf(".")) + ".jpg"));
			} else if (requestCode == PUBLISH_VIDEO_TAKE_VIDEO) {
				// The recorder returns both paths as extras under the same keys that startActivity
				// uses.
				displayImage(data.getExtras().getString("VideoPath"), data.getExtras().getString("ImagePath"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_media_img:
			OperaterDialog dialog = new OperaterDialog(this);
			List<OperaterDialog.OperaterItem> itemList = new ArrayList<OperaterDialog.OperaterItem>();
			// The numbers passed with each item are the ids matched in the switch inside operater.
			itemList.add(dialog.new OperaterItem("查看", 1));
			itemList.add(dialog.new OperaterItem("录制", 2));
			itemList.add(dialog.new OperaterItem("本地", 3));
			dialog.setItem(itemList, new OperaterDialog.OperaterListener() {
				@Override
				public void operater(int id) {
					switch (id) {
					case 1:
						// Playback uses the current videoPath, so it follows whatever was last
						// recorded or picked.
						VideoPlayActivity.startActivity(context, null, videoPath, 640, 480);
						break;
					case 2:
						// The recorder is started with a request code so its result comes back to
						// onActivityResult under PUBLISH_VIDEO_TAKE_VIDEO.
						VideoRecorderActivity.startActivity(PublishVideoActivity.this.context, PUBLISH_VIDEO_TAKE_VIDEO);
						break;
					case 3:
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
						startActivityForResult(intent, PUBLISH_VIDEO_CHOOSE_VIDEO);
						break;
					default:
						break;
					}
				}
			});
			dialog.show();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_txt:
			final String content = mContentEdit.getText().toString();
			if (IStringUtil.isNullOrEmpty(content)) {
				showToast("请输入内容...");
				break;
			}
			showProgressDialog();
			// The cover upload starts only inside this callback after the video upload succeeds.
			// videoUrl is final so the inner callback can pass it on.
			controller.getQiniuUploadManager().submitTask(new QiniuUpload(Constants.QiniuOneLevelType.RECORD, videoPath, new QiniuUploadManager.QiniuUploadCallback() {
				@Override
				public void completionCallback(boolean isSuccess, final String videoUrl) {
					if (isSuccess) {
						controller.getQiniuUploadManager().submitTask(new QiniuUpload(Constants.QiniuOneLevelType.RECORD, imagePath, new QiniuUploadManager.QiniuUploadCallback() {
							@Override
							public void completionCallback(boolean isSuccess, String url) {
								if (isSuccess) {
									// The arguments are, in order, the video URL, the local cover
									// path and the cover URL.
									controller.getServiceManager().getRecordService().publish(Constants.RecordType.VIDEO, content, videoUrl, imagePath, url, PublishVideoActivity.this);
								} else {
									// A failed cover upload shows the same message as a failed
									// video upload and skips the service call.
									dismissProgressDialog();
									showToast("视频上传失败...");
								}
							}
						}));
					} else {
						dismissProgressDialog();
						showToast("视频上传失败...");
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
		// Only the PUBLISH result closes the screen; any other action type is ignored.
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
