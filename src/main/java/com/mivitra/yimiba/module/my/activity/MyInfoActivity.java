/*
 * Shows the logged-in user's profile screen with avatar, gender icon, nickname, signature and
 * seven counters, and sends taps on them to related screens. loadMyInfoData fills every view from
 * getLoginUser(); it runs in initData, on each onResume and after a successful GET_USER_INFO
 * reply. The getUserInfo request in initData passes this activity as its listener, so the reply
 * arrives in serviceSuccess. The counter text views, mViewPager, tabSelector, controller and the
 * user field are inherited.
 */
package com.mivitra.yimiba.module.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.framework.library.photoview.PhotoViewDialog;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.bean.Media;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.module.user.activity.BaseUserInfoFragmentActivity;
import com.mivitra.yimiba.module.user.activity.FansActivity;
import com.mivitra.yimiba.module.user.activity.FocusActivity;
import com.mivitra.yimiba.module.user.activity.UserPartakeRecordActivity;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

public class MyInfoActivity extends BaseUserInfoFragmentActivity implements
		ServiceListener {

	private ImageView avatarImg;
	private ImageView genderImg;
	private TextView nicknamTxt;
	private TextView signatureTxt;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_info_layout);
	}

	@Override
	public void findView() {
		super.findView();
		((TextView) findViewById(R.id.title_txt)).setText("我的信息");
		findViewById(R.id.right_txt).setVisibility(View.GONE);
		findViewById(R.id.praise_layout).setOnClickListener(this);

		Button rightLeftBtn = (Button) findViewById(R.id.right_left_btn);
		rightLeftBtn.setVisibility(View.VISIBLE);
		rightLeftBtn.setOnClickListener(this);

		avatarImg = (ImageView) findViewById(R.id.my_info_avatar);
		genderImg = (ImageView) findViewById(R.id.my_info_gender);
		nicknamTxt = (TextView) findViewById(R.id.my_info_nickname);
		signatureTxt = (TextView) findViewById(R.id.my_info_signature);

		avatarImg.setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_left_btn).setOnClickListener(this);
		findViewById(R.id.publish_layout).setOnClickListener(this);
		findViewById(R.id.comment_layout).setOnClickListener(this);
		findViewById(R.id.share_layout).setOnClickListener(this);
		findViewById(R.id.collect_layout).setOnClickListener(this);
		findViewById(R.id.focus_layout).setOnClickListener(this);
		findViewById(R.id.fans_layout).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// loadMyInfoData assigns user from getLoginUser(), so it has to run before user.getId() is
		// read on the next line. It also puts the locally held profile on screen while the request
		// is pending.
		loadMyInfoData();
		controller.getServiceManager().getUserService()
				.getUserInfo(user.getId(), this);
		super.initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns, for example from the account editor, the views are
		// refilled from getLoginUser().
		loadMyInfoData();
	}

	private void loadMyInfoData() {
		// The user field is re-read here every time, so a User stored by serviceSuccess is
		// replaced before any view is filled.
		user = getLoginUser();
		// Any gender other than Constants.Gender.MALE gets the female icon.
		genderImg
				.setImageResource(user.getGender() == Constants.Gender.MALE ? R.mipmap.icon_male
						: R.mipmap.icon_famale);
		nicknamTxt.setText(user.getNickname());
		// A null or empty signature shows a fixed placeholder text instead of a blank line.
		if (!IStringUtil.isNullOrEmpty(user.getSignature())) {
			signatureTxt.setText(user.getSignature());
		} else {
			signatureTxt.setText("这个家伙很懒，什么都没有留下……");
		}
		ImageLoader.getInstance().displayImage(user.getAvatar(), avatarImg,
				ImageLoaderUtil.createHeadOption(this));

		// Appending "" turns each count into text. A bare int passed to setText would be read as a
		// string resource id.
		praiseCountTxt.setText(user.getPraiseCount() + "");
		focusCountTxt.setText(user.getFocusCount() + "");
		fansCountTxt.setText(user.getFansCount() + "");
		publishCountTxt.setText(user.getPublishCount() + "");
		commentCountTxt.setText(user.getCommentCount() + "");
		shareCountTxt.setText(user.getShareCount() + "");
		collectCountTxt.setText(user.getCollectCount() + "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_info_avatar:
			// The avatar URL is wrapped in a Media so PhotoViewDialog can show it full size, with
			// its bottom bar hidden.
			Media media = new Media();
			media.setUrl(user.getAvatar());
			PhotoViewDialog dialog = new PhotoViewDialog(this, media);
			dialog.setShowBottomLayout(false);
			dialog.show();
			break;
		case R.id.publish_layout:

			// Blocks 0 to 3 are publish, comment, share and collect. A tap on the block of the tab
			// already shown opens the full record list for that index; any other tap only switches
			// tabs. For example, while tab 1 is shown, tapping publish switches to tab 0, and
			// tapping comment opens UserPartakeRecordActivity with 1.
			if (mViewPager.getCurrentItem() == 0) {
				UserPartakeRecordActivity.startActivity(MyInfoActivity.this,
						user, 0);
			} else {
				tabSelector(0);
			}
			break;
		case R.id.comment_layout:
			if (mViewPager.getCurrentItem() == 1) {
				UserPartakeRecordActivity.startActivity(MyInfoActivity.this,
						user, 1);
			} else {
				tabSelector(1);
			}
			break;
		case R.id.share_layout:
			if (mViewPager.getCurrentItem() == 2) {
				UserPartakeRecordActivity.startActivity(MyInfoActivity.this,
						user, 2);
			} else {
				tabSelector(2);
			}
			break;
		case R.id.collect_layout:
			if (mViewPager.getCurrentItem() == 3) {
				UserPartakeRecordActivity.startActivity(MyInfoActivity.this,
						user, 3);
			} else {
				tabSelector(3);
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_left_btn:
			// This class has no onActivityResult. Edits made there show up through the onResume
			// reload.
			MyAccountInfoActivity.startActivityForResult(MyInfoActivity.this,
					MyAccountInfoActivity.class);
			break;
		case R.id.focus_layout:
			// The focus, fans and praise screens get a fresh getLoginUser() rather than the user
			// field.
			FocusActivity.startActivity(MyInfoActivity.this, getLoginUser());
			break;
		case R.id.fans_layout:
			FansActivity.startActivity(MyInfoActivity.this, getLoginUser());
			break;
		case R.id.praise_layout:
			MyPraiseActivity.startActivity(MyInfoActivity.this,getLoginUser());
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
		case ActionType.UserType.GET_USER_INFO: // 获取用户信息
			if (returnObj != null && returnObj instanceof User) {
				// Only a User reply is handled. Anything else, and every failure, leaves the
				// locally loaded profile on screen.
				user = (User) returnObj;
				loadMyInfoData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {

	}

}
