/*
 * Bottom-anchored, full-screen menu for choosing what kind of post to create: photo, joke, video
 * or a review entry. findView wires every option and the cancel button to the one onClick, which
 * branches on the view id. Photo, joke and video first check the cached login user. When no user
 * is logged in, they show a toast and open the login screen while this menu stays open. Otherwise
 * each branch launches the next screen and dismisses this menu, and the photo branch first goes
 * through a second chooser dialog.
 */
package com.mivitra.yimiba.module.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.framework.common.base.BaseDialog;
import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IDisplayUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.view.OperaterDialog;
import com.mivitra.yimiba.common.view.VideoRecorderActivity;
import com.mivitra.yimiba.module.aas.activity.LoginActivity;
import com.mivitra.yimiba.module.main.activity.HomeActivity;
import com.mivitra.yimiba.module.publish.activity.PublishJokeActivity;
import com.mivitra.yimiba.module.publish.activity.ReviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态的dialog
 */

public class PublishRecordDialog extends BaseDialog implements OnClickListener {

	public PublishRecordDialog(Context context) {
		super(context, R.style.Theme_Hold_Dialog_Base);

		// 点击Dialog外部消失
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.dialog_publish_record_layout);
	}

	@Override
	public void findView() {
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.publish_photo_layout).setOnClickListener(this);
		findViewById(R.id.publish_joke_layout).setOnClickListener(this);
		findViewById(R.id.publish_video_layout).setOnClickListener(this);
		findViewById(R.id.publish_reviewed_layout).setOnClickListener(this);
	}

	@Override
	public void show() {
		// Window settings are applied before super.show() so the dialog first appears pinned to
		// the bottom and sized to the cached screen width and height.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogPopupFullAnimation); // 添加动画
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = IDisplayUtil.SCREEN_W;
		lp.height = IDisplayUtil.SCREEN_H;
		window.setAttributes(lp);
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_photo_layout:// 发布照片
			if (!getLoginUser().isLogin()) {
				ICommonUtil.showToast("请先登录");
				LoginActivity.startActivity(mContext, LoginActivity.class);
			} else {
				// The chooser item ids 1 and 2 are matched in operater below; any other id skips
				// both branches but still closes both dialogs.
				final OperaterDialog dialog = new OperaterDialog(mContext);
				List<OperaterDialog.OperaterItem> itemList = new ArrayList<OperaterDialog.OperaterItem>();
				itemList.add(dialog.new OperaterItem("拍照", 1));
				itemList.add(dialog.new OperaterItem("相册", 2));
				dialog.setItem(itemList, new OperaterDialog.OperaterListener() {

					@Override
					public void operater(int id) {
						// Id 1 hands photo capture to HomeActivity with request code 5001 and does
						// nothing if the host is another type. Id 2 casts the context to Activity
						// and starts a gallery pick with request code 5000. Either result arrives
						// in the host activity's onActivityResult, which must use the same codes.
						if (id == 1) {
							if (mContext instanceof HomeActivity) {
								((HomeActivity) mContext).tackPhoto(5001);
							}
						} else if (id == 2) {
							// 打开图片库选择图片
							Intent picture = new Intent(Intent.ACTION_PICK, null);
							picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // 所有支持格式是的图片
							((Activity) mContext).startActivityForResult(picture, 5000);
						}
						// Both the chooser and this menu are closed after any choice, so the user
						// is left on the host activity.
						dialog.dismiss();
						PublishRecordDialog.this.dismiss();
					}
				});
				dialog.show();
			}
			break;
		case R.id.publish_joke_layout:// 发布段子
			if (!getLoginUser().isLogin()) {
				ICommonUtil.showToast("请先登录");
				LoginActivity.startActivity(mContext, LoginActivity.class);
			} else {
				PublishJokeActivity.startActivity(mContext, PublishJokeActivity.class);
				dismiss();
			}
			break;
		case R.id.publish_video_layout:// 发布视频
			if (!getLoginUser().isLogin()) {
				ICommonUtil.showToast("请先登录");
				LoginActivity.startActivity(mContext, LoginActivity.class);
			} else {
				VideoRecorderActivity.startActivity((Activity) mContext, 0);
				dismiss();
			}
			break;
		// Unlike the other publish options, this one opens the review screen without a login
		// check.
		case R.id.publish_reviewed_layout:// 发布夯哥秀场
			ReviewActivity.startActivity(mContext);
			dismiss();
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		}

	}
}
