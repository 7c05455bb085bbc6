/*
 * Shows the signed-in user's profile and sends each row to its edit. Nickname and signature open
 * their own screens, gender is chosen in a dialog and sent straight to modifyUserInfo, the
 * third-party rows start a bind through the share manager, and the phone row opens
 * PhoneBoundActivity. For the avatar, a camera shot or gallery pick goes to a crop request in
 * onActivityResult. The cropped bitmap is saved to the image cache directory and uploaded to
 * Qiniu, and the returned key is passed to modifyAvatar. onResume re-runs initData, so the labels
 * and bind rows are read again whenever the screen comes back.
 */
package com.mivitra.yimiba.module.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.framework.library.photoview.PhotoViewDialog;
import com.framework.library.qiniu.QiniuUploadManager;
import com.framework.manager.ICacheManager;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseShareActivity;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.Media;
import com.mivitra.yimiba.common.bean.QiniuUpload;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.common.view.OperaterDialog;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyAccountInfoActivity extends BaseShareActivity implements
		ServiceListener {
	private ImageView mAvatarImg;
	private TextView mNicknameTxt;
	private TextView mGenderTxt;
	private TextView mSignatureTxt;
	private LinearLayout weixinLayout;
	private LinearLayout qqLayout;
	private LinearLayout sinaLayout;
	private LinearLayout phoneLayout;
	private TextView weixinBindTxt;
	private TextView sinaBindTxt;
	private TextView qqBindTxt;
	private TextView weixinArrow;
	private TextView qqArrow;
	private TextView sinaArrow;

	private TextView phoneBindTxt;
	private TextView phoneArrow;

	// 拍照
	public static final int ACCOUNT_PHOTO_TAKE_PHOTO = 7000;
	// 相册
	public static final int ACCOUNT_PHOTO_CHOOSE_IMG = 7001;
	/**
	 * Request code for the crop step. Camera and gallery results are both passed to startPhotoZoom
	 * with this code, so only this result leads to an upload.
	 */
	public static final int ACCOUNT_PHOTO_RESULT = 7002;
	private String avatarImgPath;
	/**
	 * Passed to ICommonUtil.tackPhoto and read back through cameraFilePath, so the camera result
	 * comes from that path and not from the returned Intent.
	 */
	private ICommonUtil.TackPhoto tackPhoto = new ICommonUtil.TackPhoto();

	// 绑定类型
	private static final int BIND_QQ = 1000;
	private static final int BIND_SINA = 1001;
	private static final int BIND_WEIXIN = 1002;
	/**
	 * Records which provider's bind onClick started last. The BIND_THIRD callbacks read this field
	 * to choose the row or the message. It starts at 0, which matches none of the three constants.
	 */
	private int bindType;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_account_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_txt)).setText("账户资料");
		findViewById(R.id.left_btn).setOnClickListener(this);

		mAvatarImg = (ImageView) findViewById(R.id.avatar_img);
		mNicknameTxt = (TextView) findViewById(R.id.nickname_txt);
		mGenderTxt = (TextView) findViewById(R.id.gender_txt);
		mSignatureTxt = (TextView) findViewById(R.id.signature_txt);

		weixinLayout = (LinearLayout) findViewById(R.id.weixinBindLayout);

		qqLayout = (LinearLayout) findViewById(R.id.qqBindLayout);
		sinaLayout = (LinearLayout) findViewById(R.id.sinaBindLayout);

		phoneLayout = (LinearLayout) findViewById(R.id.phoneBindLayout);

		weixinBindTxt = (TextView) findViewById(R.id.weixinBindTxt);
		sinaBindTxt = (TextView) findViewById(R.id.sinaBindTxt);
		qqBindTxt = (TextView) findViewById(R.id.qqBindTxt);

		weixinArrow = (TextView) findViewById(R.id.weixinArrow);
		qqArrow = (TextView) findViewById(R.id.qqArrow);
		sinaArrow = (TextView) findViewById(R.id.sinaArrow);

		phoneBindTxt = (TextView) findViewById(R.id.phoneBindTxt);

		phoneArrow = (TextView) findViewById(R.id.phoneArrow);

		// setOnClickListener also makes a view clickable, so setBind's setClickable(false) only
		// holds if it runs after these calls.
		weixinLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);

		mAvatarImg.setOnClickListener(this);
		findViewById(R.id.avatar_layout).setOnClickListener(this);// 更换头像
		findViewById(R.id.nickname_layout).setOnClickListener(this);// 修改昵称
		findViewById(R.id.gender_layout).setOnClickListener(this);// 性别
		findViewById(R.id.signature_layout).setOnClickListener(this);// 修改签名
	}

	@Override
	public void initData() {
		LoginUser loginUser = getLoginUser();

		// Any gender other than Constants.Gender.MALE is shown as female, including an unset
		// value.
		mGenderTxt.setText(loginUser.getGender() == Constants.Gender.MALE ? "男"
				: "女");
		ICommonUtil.setTextView(mNicknameTxt, loginUser.getNickname());
		ICommonUtil.setTextView(mSignatureTxt, loginUser.getSignature());
		ImageLoader.getInstance().displayImage(loginUser.getAvatar(),
				mAvatarImg, ImageLoaderUtil.createHeadOption(this));

		// Each non-empty id marks its row as bound. Nothing here resets a row to unbound, so a
		// bound row stays that way for the life of the activity, even across onResume.
		if (!IStringUtil.isNullOrEmpty(loginUser.getQqOpenId())) {
			setBind(qqBindTxt, qqArrow, qqLayout);
		}

		if (!IStringUtil.isNullOrEmpty(loginUser.getWeixinOpenId())) {
			setBind(weixinBindTxt, weixinArrow, weixinLayout);
		}

		if (!IStringUtil.isNullOrEmpty(loginUser.getSinaUid())) {
			setBind(sinaBindTxt, sinaArrow, sinaLayout);
		}

		if (!IStringUtil.isNullOrEmpty(loginUser.getMobile())) {
			setBind(phoneBindTxt, phoneArrow, phoneLayout);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar_layout:
			// Item id 1 starts the camera and id 2 starts a gallery pick; the dialog is dismissed
			// after either one.
			final OperaterDialog dialog = new OperaterDialog(this);
			final List<OperaterDialog.OperaterItem> itemList = new ArrayList<OperaterDialog.OperaterItem>();
			itemList.add(dialog.new OperaterItem("拍照", 1));
			itemList.add(dialog.new OperaterItem("相册", 2));
			dialog.setItem(itemList, new OperaterDialog.OperaterListener() {

				@Override
				public void operater(int id) {
					if (id == 1) {
						ICommonUtil
								.tackPhoto(MyAccountInfoActivity.this,
										MyAccountInfoActivity.ACCOUNT_PHOTO_TAKE_PHOTO,
										tackPhoto);
					} else if (id == 2) {
						Intent intent = new Intent("android.intent.action.PICK",
								null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, ACCOUNT_PHOTO_CHOOSE_IMG);
					}
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		// Tapping the image itself opens a full view of the current avatar URL with the viewer's
		// bottom bar hidden, rather than opening the picker.
		case R.id.avatar_img:
			Media media = new Media();
			LoginUser user = getLoginUser();
			media.setUrl(user.getAvatar());
			PhotoViewDialog photoViewDialog = new PhotoViewDialog(this, media);
			photoViewDialog.setShowBottomLayout(false);
			photoViewDialog.show();
			break;
		case R.id.nickname_layout:
			startActivity(this, ModifyNicknameActivity.class);
			break;
		case R.id.gender_layout:
			final OperaterDialog genderDialog = new OperaterDialog(this);
			final List<OperaterDialog.OperaterItem> genderItemList = new ArrayList<OperaterDialog.OperaterItem>();
			genderItemList.add(genderDialog.new OperaterItem("男", 1));
			genderItemList.add(genderDialog.new OperaterItem("女", 2));
			// Id 1 maps to MALE and id 2 to FEMALE, and the request is sent at once with no
			// confirm step.
			genderDialog.setItem(genderItemList, new OperaterDialog.OperaterListener() {
				@Override
				public void operater(int id) {
					if (id == 1) {
						// 男
						modifyGender(Constants.Gender.MALE);
					} else if (id == 2) {
						// 女
						modifyGender(Constants.Gender.FEMALE);
					}
					genderDialog.dismiss();
				}
			});
			genderDialog.show();
			break;
		case R.id.signature_layout:
			ModifySignatureActivity
					.startActivity(this, ModifySignatureActivity.class);
			break;
		case R.id.weixinBindLayout:
			// The activity is passed in as the callback target, and the BIND_THIRD callbacks use
			// bindType to pick the row.
			controller.getShareManager().weiXinBind(this, this);
			bindType = BIND_WEIXIN;
			break;
		case R.id.qqBindLayout:
			controller.getShareManager().qqBind(this, this);
			bindType = BIND_QQ;
			break;
		case R.id.sinaBindLayout:
			controller.getShareManager().sinaWeiboBind(this, this);
			bindType = BIND_SINA;
			break;
		case R.id.phoneBindLayout:
			PhoneBoundActivity.startActivity(this, PhoneBoundActivity.class);

			break;

		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改性别
	 * 
	 * @param gender
	 */
	private void modifyGender(int gender) {
		// Nickname and signature are copied from the login user, so only gender changes. The
		// progress dialog stays up until serviceSuccess or serviceFailure closes it.
		showProgressDialog();
		LoginUser loginUser = getLoginUser();
		User user = new User();
		user.setNickname(loginUser.getNickname());
		user.setGender(gender);
		user.setSignature(loginUser.getSignature());
		controller.getServiceManager().getMyService()
				.modifyUserInfo(user, this);
	}

	/**
	 * Marks a row as bound: sets the label, hides the arrow while keeping its space, and stops the
	 * row taking taps, so a bound account cannot start a second bind.
	 */
	private void setBind(TextView bindTxt, TextView arrow, LinearLayout layout) {
		bindTxt.setText("已绑定");
		arrow.setVisibility(View.INVISIBLE);
		layout.setClickable(false);
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		dismissProgressDialog();
		switch (actionType) {
		case ActionType.MyType.MODIFY_USER_INFO:
			dismissProgressDialog();
			// initData reads the login user again, so the gender, nickname and signature labels
			// show whatever it now holds.
			initData();// 重新设置修改后的信息
			showToast("修改成功");
			break;
		case ActionType.MyType.MODIFY_AVATAR:// 上传图片成功
			dismissProgressDialog();
			showToast("修改成功");
			// Reloads the avatar from the login user's stored URL with the circle option. This
			// replaces the local cropped file that was shown before the upload.
			ImageLoader.getInstance().displayImage(getLoginUser().getAvatar(),
					mAvatarImg, ImageLoaderUtil.createCircleOption(this));
			break;

		case ActionType.MyType.BIND_THIRD:
			showToast("绑定成功");
			// If bindType matches none of the constants, no row changes.
			if (bindType == BIND_QQ) {

				setBind(qqBindTxt, qqArrow, qqLayout);
			} else if (bindType == BIND_SINA) {
				setBind(sinaBindTxt, sinaArrow, sinaLayout);
			} else if (bindType == BIND_WEIXIN) {
				setBind(weixinBindTxt, weixinArrow, weixinLayout);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		dismissProgressDialog();
		switch (actionType) {
		case ActionType.MyType.MODIFY_USER_INFO:
			dismissProgressDialog();
			showToast("修改失败");
			break;
		case ActionType.MyType.MODIFY_AVATAR:
			dismissProgressDialog();
			showToast("修改失败");
			break;
		case ActionType.MyType.BIND_THIRD:

			// Only errorCode -1008 gives a provider-specific toast, chosen by bindType; any other
			// bind failure shows nothing.
			if (errorCode == -1008) {
				switch (bindType) {
				case BIND_WEIXIN:
					showToast("微信账号已经绑定其他用户");
					break;
				case BIND_QQ:
					showToast("QQ账号已经绑定其他用户");
					break;
				case BIND_SINA:
					showToast("新浪微博账号已经绑定其他用户");
					break;
				default:
					break;
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for all three request codes, so the avatar
		// stays unchanged if the user backs out of the camera, gallery or crop.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ACCOUNT_PHOTO_CHOOSE_IMG) {
				// A gallery result with no Intent is dropped; otherwise the picked Uri goes to the
				// crop step.
				if (data != null) {
					Uri uri = data.getData();
					IImageUtil.startPhotoZoom(uri, ACCOUNT_PHOTO_RESULT, this);
				}
			} else if (requestCode == ACCOUNT_PHOTO_TAKE_PHOTO) {
				File resultFile = new File(tackPhoto.cameraFilePath);
				IImageUtil.startPhotoZoom(Uri.fromFile(resultFile),
						ACCOUNT_PHOTO_RESULT, this);
			} else if (requestCode == ACCOUNT_PHOTO_RESULT) {
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop result carries its bitmap in the "data" extra. A missing
						// Intent, extras or bitmap ends here, before the progress dialog is shown.
						Bitmap bitmap = extras.getParcelable("data");
						if (bitmap != null) {
							showProgressDialog();
							// 保存到本地后上传
							String filename = System.currentTimeMillis()
									+ ".jpg";
							// The bitmap is saved first because the upload takes a file path. The
							// name uses the current time in milliseconds, for example
							// 123456789.jpg, so each crop gets a new file.
							avatarImgPath = ICacheManager.SD_IMAGE_DIR + "/"
									+ filename;
							IImageUtil.saveImage(bitmap, avatarImgPath);

							/** 显示图片 */
							ImageLoader.getInstance().displayImage(
									ImageDownloader.Scheme.FILE
											.wrap(avatarImgPath), mAvatarImg,
									ImageLoaderUtil.createCircleOption(this));

							// Uploads to Qiniu under the HEAD type. On success the key goes to
							// modifyAvatar, and the MODIFY_AVATAR callbacks close the dialog. On
							// failure the dialog is closed here with a toast, and mAvatarImg keeps
							// showing the local file.
							controller.getQiniuUploadManager().submitTask(
									new QiniuUpload(
											Constants.QiniuOneLevelType.HEAD,
											avatarImgPath,
											new QiniuUploadManager.QiniuUploadCallback() {
												@Override
												public void completionCallback(
														boolean isSuccess,
														String key) {
													if (isSuccess) {
														controller
																.getServiceManager()
																.getMyService()
																.modifyAvatar(
																		key,
																		MyAccountInfoActivity.this);
													} else {
														dismissProgressDialog();
														showToast("用户头像上传失败...");
													}
												}
											}));
						}
					}
				}
			}
		}
	}

}
