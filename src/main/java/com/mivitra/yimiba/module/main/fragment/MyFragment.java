/*
 * Profile tab of the main screen that sets up the title bar, a profile header and a list of entry
 * rows. Every tap goes through one onClick, which opens the matching screen or the publish dialog.
 * The header is refreshed in onResume from the cached login user each time the tab comes back, so
 * it reflects logins, logouts and profile edits made elsewhere. Logged-in users see their
 * nickname, signature, gender icon and avatar, and others see a login row instead. The role review
 * row is shown only to admins.
 */
package com.mivitra.yimiba.module.main.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseFragment;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.module.aas.activity.LoginActivity;
import com.mivitra.yimiba.module.main.activity.HotRankingActivity;
import com.mivitra.yimiba.module.main.activity.RandomActivity;
import com.mivitra.yimiba.module.main.dialog.PublishRecordDialog;
import com.mivitra.yimiba.module.my.activity.MyInfoActivity;
import com.mivitra.yimiba.module.publish.activity.ReviewActivity;
import com.mivitra.yimiba.module.publish.activity.RoleReviewActivity;
import com.mivitra.yimiba.module.setting.activity.FeedbackActivity;
import com.mivitra.yimiba.module.setting.activity.GameActivity;
import com.mivitra.yimiba.module.setting.activity.SettingActivity;
import com.mivitra.yimiba.module.user.activity.UserPartakeRecordActivity;
import com.mivitra.yimiba.common.utils.Constants;

/**
 * 个人
 */
public class MyFragment extends BaseFragment {

	/**
	 * Header views filled in onResume; only the logged-in branch writes them.
	 */
	private TextView mNicknameTxt, mSignatureTxt;

	private ImageView mAvatarImg, mGenderImg;

	/**
	 * myLayout and loginLayout are toggled as a pair in onResume, so exactly one of them is
	 * visible after each resume.
	 */
	private LinearLayout myLayout, loginLayout;

	private LinearLayout roleReviewLayout;

	@Override
	public void setContentView() {
		setContentView(R.layout.fragment_my_layout);
	}

	@Override
	public void findView() {
		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setText("我的");
		// The left title button is restyled as the publish entry and the right-most button as
		// settings; both are routed through onClick by their ids.
		Button leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setBackgroundResource(R.drawable.btn_new_selector);
		leftBtn.setText("发布");
		leftBtn.setOnClickListener(this);
		Button rightRightBtn = (Button) findViewById(R.id.right_right_btn);
		rightRightBtn.setVisibility(View.VISIBLE);
		rightRightBtn.setText("设置");
		rightRightBtn.setOnClickListener(this);
		myLayout = (LinearLayout) findViewById(R.id.my_layout);
		myLayout.setOnClickListener(this);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		loginLayout.setOnClickListener(this);
		findViewById(R.id.my_collect_layout).setOnClickListener(this);
		findViewById(R.id.review_layout).setOnClickListener(this);
		findViewById(R.id.hotranking_layout).setOnClickListener(this);
		findViewById(R.id.random_layout).setOnClickListener(this);
		findViewById(R.id.feedback_layout).setOnClickListener(this);
		findViewById(R.id.game_layout).setOnClickListener(this);
		mNicknameTxt = (TextView) findViewById(R.id.nickname_txt);
		mSignatureTxt = (TextView) findViewById(R.id.signature_txt);
		mAvatarImg = (ImageView) findViewById(R.id.avatar_img);
		mGenderImg = (ImageView) findViewById(R.id.gender_img);
		roleReviewLayout = (LinearLayout) findViewById(R.id.role_review_layout);
		roleReviewLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		LoginUser loginUser = controller.getCacheManager().getLoginUser();
		if (loginUser.isLogin()) {
			loginLayout.setVisibility(View.GONE);
			myLayout.setVisibility(View.VISIBLE);
			ICommonUtil.setTextView(mNicknameTxt, loginUser.getNickname());
			// A null or empty signature is replaced by placeholder text instead of leaving the
			// line blank.
			if (IStringUtil.isNullOrEmpty(loginUser.getSignature())) {
				ICommonUtil.setTextView(mSignatureTxt, "这家伙很懒，什么都没有留下");
			} else {
				ICommonUtil.setTextView(mSignatureTxt, loginUser.getSignature());
			}
			// Any gender value other than MALE, including an unset one, shows the second icon.
			mGenderImg.setImageResource(loginUser.getGender() == Constants.Gender.MALE ? R.mipmap.icon_male : R.mipmap.icon_famale);
			ImageLoader.getInstance().displayImage(loginUser.getAvatar(), mAvatarImg, ImageLoaderUtil.createHeadOption(context));

			// 大咖审核权限
			if (controller.getCacheManager().getLoginUser().getRole() == Constants.UserRole.ADMIN) {
				roleReviewLayout.setVisibility(View.VISIBLE);
			} else {
				roleReviewLayout.setVisibility(View.GONE);
			}
		} else {
			myLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			// The role review row is hidden here too, so an admin's row does not remain visible
			// after logging out.
			roleReviewLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		PublishRecordDialog dialog;
		switch (v.getId()) {
		case R.id.left_btn:// 发布动态
			// A new publish dialog is built on each tap; that dialog checks login itself for the
			// options that need it.
			dialog = new PublishRecordDialog(context);
			dialog.show();
			break;
		case R.id.login_layout:
			LoginActivity.startActivity(context, LoginActivity.class);
			break;
		case R.id.my_layout:// 我的信息
			MyInfoActivity.startActivity(context);
			break;
		case R.id.my_collect_layout:// 收藏视图
			// No login check happens here. The row passes whatever controller.getLoginUser()
			// returns, together with the COLLECT record type.
			UserPartakeRecordActivity.startActivity(context, controller.getLoginUser(), Constants.UserRecordType.COLLECT);
			break;
		case R.id.review_layout:// 夯哥审核
			ReviewActivity.startActivity(context);
			break;
		case R.id.role_review_layout:// 审核夯歌
			// Reachable only while the row is visible, which onResume limits to admins.
			RoleReviewActivity.startActivity(context, 0);
			break;
		case R.id.hotranking_layout:// 热度排行榜
			HotRankingActivity.startActivity(context);
			break;
		case R.id.random_layout:// 夯哥路课
			RandomActivity.startActivity(context, 0);
			break;
		case R.id.feedback_layout:// 反馈
			FeedbackActivity.startActivity(context, FeedbackActivity.class);
			break;
		case R.id.game_layout:
			GameActivity.startActivity(context, GameActivity.class);
			break;
		case R.id.right_right_btn:
			SettingActivity.startActivity(context, SettingActivity.class);
			break;
		default:
			break;
		}
	}
}
