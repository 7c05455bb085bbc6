/*
 * Shows one user's profile. The User passed in the launch intent is drawn at once, and a user-info
 * request redraws the screen when the service answers through the ServiceListener callbacks. Taps
 * on the publish, comment, share and collect panels switch the inherited pager tab, or open
 * UserPartakeRecordActivity for that record type when the tab is already showing. Praise and focus
 * toggles need a logged-in user and show a progress dialog. The local flag and count are flipped
 * only when serviceSuccess reports the action; a failure just dismisses the dialog and shows a
 * toast.
 */
package com.mivitra.yimiba.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.framework.library.photoview.PhotoViewDialog;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.bean.Media;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.module.aas.activity.LoginActivity;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

public class UserInfoActivity extends BaseUserInfoFragmentActivity implements ServiceListener{
	private TextView mTitleTxt;
	private ImageView avatarImg;
	private ImageView genderImg;
	private TextView nicknamTxt;
	private TextView signatureTxt;
	private ImageView focusImg;

	/**
	 * Puts the User under the "user" extra, which initData reads back, so User must be a type that
	 * putExtra accepts (Serializable or Parcelable).
	 */
	public static void startActivity(Context context, User user) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra("user", user);
		context.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_user_info_layout);
	}

	@Override
	public void findView() {
		super.findView();
		mTitleTxt = (TextView) findViewById(R.id.title_txt);
		// The right-hand text view is hidden on this screen; praise taps go to the
		// praise_my_layout case in onClick.
		findViewById(R.id.praise_my_layout).setOnClickListener(this);
		findViewById(R.id.right_txt).setVisibility(View.GONE);
		
		avatarImg = (ImageView) findViewById(R.id.my_info_avatar);
		genderImg = (ImageView) findViewById(R.id.my_info_gender);
		nicknamTxt = (TextView) findViewById(R.id.my_info_nickname);
		signatureTxt = (TextView) findViewById(R.id.my_info_signature);
		focusImg = (ImageView) findViewById(R.id.focus_img);
		
		// Every listener registered here is this activity, so all taps meet in the single onClick
		// switch below.
		avatarImg.setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_left_btn).setOnClickListener(this);
		findViewById(R.id.focus_img).setOnClickListener(this);
		findViewById(R.id.publish_layout).setOnClickListener(this);
		findViewById(R.id.comment_layout).setOnClickListener(this);
		findViewById(R.id.share_layout).setOnClickListener(this);
		findViewById(R.id.collect_layout).setOnClickListener(this);
		findViewById(R.id.focus_layout).setOnClickListener(this);
		findViewById(R.id.fans_layout).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Order matters: read the user, send the async refresh, draw the intent copy straight
		// away, then let the base class continue. Without a "user" extra, user is null and the
		// next line throws.
		user = (User) getIntent().getExtras().get("user");
		controller.getServiceManager().getUserService().getUserInfo(user.getId(), this);
		loadUserInfoData(user);
		super.initData();
	}

	/**
	 * Replaces this.user, so later praise and focus toggles read the newest copy. A null or empty
	 * signature falls back to a fixed placeholder sentence.
	 */
	private void loadUserInfoData(User user){
		this.user = user;
		ICommonUtil.setTextView(mTitleTxt, user.getNickname());
		ICommonUtil.setTextView(nicknamTxt, user.getNickname());
		if(IStringUtil.isNullOrEmpty(user.getSignature())){
			ICommonUtil.setTextView(signatureTxt, "这家伙很懒，什么都没有留下");
		}else{
			ICommonUtil.setTextView(signatureTxt, user.getSignature());
		}
		// Any gender value other than MALE, including an unset one, shows the female icon.
		genderImg.setImageResource(user.getGender()==Constants.Gender.MALE?R.mipmap.icon_male:R.mipmap.icon_famale);
		ImageLoader.getInstance().displayImage(user.getAvatar(), avatarImg, ImageLoaderUtil.createCircleOption(this));
		// Counts are turned into Strings first, because TextView.setText(int) would treat the
		// number as a string resource id; a count of 5 is shown as "5".
		praiseCountTxt.setText(new StringBuilder().append(user.getPraiseCount()).toString());
		focusCountTxt.setText(new StringBuilder().append(user.getFocusCount()).toString());
		fansCountTxt.setText(new StringBuilder().append(user.getFansCount()).toString());
		publishCountTxt.setText(new StringBuilder().append(user.getPublishCount()).toString());
		commentCountTxt.setText(new StringBuilder().append(user.getCommentCount()).toString());
		shareCountTxt.setText(new StringBuilder().append(user.getShareCount()).toString());
		collectCountTxt.setText(new StringBuilder().append(user.getCollectCount()).toString());
		if(user.isPraise()){
			praiseCountTxt.setTextColor(getResources().getColor(R.color.theme_bg));
			praiseImg.setBackgroundResource(R.mipmap.icon_like_press);
		}else{
			praiseCountTxt.setTextColor(getResources().getColor(R.color.white_80));
			praiseImg.setBackgroundResource(R.mipmap.icon_like2);
		}
		// When the user is already followed, the button shows the cancel-focus selector; otherwise
		// it shows the follow selector.
		focusImg.setBackgroundResource(user.isFocus()?R.drawable.btn_user_cancel_focus_selector:R.drawable.btn_user_focus_selector);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens a full-screen viewer on a Media object that holds only the avatar URL, with the
		// viewer's bottom bar hidden.
		case R.id.my_info_avatar:
			Media media = new Media();
			media.setUrl(user.getAvatar());
			PhotoViewDialog dialog = new PhotoViewDialog(this, media);
			dialog.setShowBottomLayout(false);
			dialog.show();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.focus_img://关注
			if(getLoginUser().isLogin()){
				showProgressDialog();
				// Asks for the opposite of the current state: if isFocus() is true, it sends false
				// (unfollow). The flag itself is flipped only in serviceSuccess.
				controller.getServiceManager().getUserService().focus(!user.isFocus(), user.getId(), this);
			}else{
				showToast("请先登录");
				LoginActivity.startActivity(this, LoginActivity.class);
			}
			break;
		case R.id.focus_layout://关注
			FocusActivity.startActivity(this, user);
			break;
		case R.id.fans_layout://粉丝
			FansActivity.startActivity(this, user);
			break;
		case R.id.publish_layout://发布的帖子
			// The first tap on a panel only selects its tab; a second tap on the tab already
			// showing opens the full list. Indices 0 to 3 match the userRecordType values of
			// UserPartakeRecordActivity.
			if(mViewPager.getCurrentItem() == 0){
				UserPartakeRecordActivity.startActivity(this, user, 0);
			}else{
				tabSelector(0);
			}
			break;
		case R.id.comment_layout://评论的帖子
			if(mViewPager.getCurrentItem() == 1){
				UserPartakeRecordActivity.startActivity(this, user, 1);
			}else{
				tabSelector(1);
			}
			break;
		case R.id.share_layout://分享的帖子
			if(mViewPager.getCurrentItem() == 2){
				UserPartakeRecordActivity.startActivity(this, user, 2);
			}else{
				tabSelector(2);
			}
			break;
		case R.id.collect_layout://收藏的帖子
			if(mViewPager.getCurrentItem() == 3){
				UserPartakeRecordActivity.startActivity(this, user, 3);
			}else{
				tabSelector(3);
			}
			break;
		case R.id.praise_my_layout://点赞
			if(getLoginUser().isLogin()){
				showProgressDialog();
				controller.getServiceManager().getUserService().praise(!user.isPraise(), (int)user.getId(), this);
			}else{
				showToast("请先登录");
				LoginActivity.startActivity(this, LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		// Runs for every action, including GET_USER_INFO, which shows no dialog of its own.
		dismissProgressDialog();
		switch (actionType) {
		case ActionType.UserType.GET_USER_INFO://获取用户信息
			// A result that is not a User is ignored, so the screen keeps the data already shown.
			if(returnObj != null && returnObj instanceof User){
				User user = (User) returnObj;
				loadUserInfoData(user);
			}
			break;
		case ActionType.UserType.PRAISE://点赞取消点赞
			// The toast text is chosen before the flag flips, so an already-praised user gets the
			// cancel message. The count then moves by one locally without a refetch; for example,
			// 10 with no praise becomes 11 once praised.
			showToast(user.isPraise()?"取消点赞成功":"点赞成功");
			user.setPraise(!user.isPraise());
			if(user.isPraise()){
				praiseCountTxt.setTextColor(getResources().getColor(R.color.theme_bg));
				praiseImg.setBackgroundResource(R.mipmap.icon_like_press);
				user.setPraiseCount(user.getPraiseCount() + 1);
			}else{
				praiseCountTxt.setTextColor(getResources().getColor(R.color.white_80));
				praiseImg.setBackgroundResource(R.mipmap.icon_like2);
				user.setPraiseCount(user.getPraiseCount() - 1);
			}
			praiseCountTxt.setText(new StringBuilder().append(user.getPraiseCount()).toString());
			break;
		case ActionType.UserType.FOCUS://关注取消关注
			// Same pattern as praise, but only the button background changes; the follower count
			// text is left as it was.
			showToast(user.isFocus()?"取消关注成功":"关注成功");
			user.setFocus(!user.isFocus());
			focusImg.setBackgroundResource(user.isFocus()?R.drawable.btn_user_cancel_focus_selector:R.drawable.btn_user_focus_selector);
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		// A failed GET_USER_INFO only dismisses the dialog and leaves the intent copy on screen.
		dismissProgressDialog();
		switch (actionType) {
		case ActionType.UserType.PRAISE://点赞取消点赞
			showToast("点赞失败");
			break;
		case ActionType.UserType.FOCUS://关注取消关注
			showToast("关注失败");
			break;
		default:
			break;
		}
	}
}
