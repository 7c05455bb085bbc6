/*
 * Shows a list of users as rows with nickname, signature (or a fixed placeholder when it is empty)
 * and avatar, and opens a user's profile when a row is tapped. When the logged-in user is looking
 * at their own list, each row also gets a follow/unfollow button. The button sends the opposite of
 * the row's current follow flag to the user service. On success it flips that flag on the row's
 * User and calls notifyDataSetChanged, so the button is redrawn in its new state. The controller
 * and the cached login user are read once in the constructor and shared by every row's listeners.
 */
package com.mivitra.yimiba.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.module.aas.activity.LoginActivity;
import com.mivitra.yimiba.module.user.activity.UserInfoActivity;

/**
 * 我赞过的适配器
 */
public class MyPraiseAdapter extends IBaseAdapter<User> {
	private YiMiBaController controller;
	private User userInfo;
	private LoginUser loginUser;
	private boolean isShowFocus;

	public MyPraiseAdapter(Context context, User userInfo) {
		super(context);
		this.userInfo = userInfo;
		controller = YiMiBaController.getInstance();
		loginUser = controller.getCacheManager().getLoginUser();
		// Computed once here, so the button shows only when the viewer is logged in and is the
		// list owner; logging in or out later does not change it for this adapter. Example: login
		// id 7 with userInfo id 7 gives true, and login id 7 with userInfo id 9 gives false.
		isShowFocus = loginUser.isLogin() && loginUser.getId() == userInfo.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its child views in a ViewHolder tag; a recycled
		// row reuses that holder instead of calling findViewById again.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_praise_item_layout, null);
			holder = new ViewHolder();
			initView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners created below can capture the user for this
		// position.
		final User user = getItem(position);

		ICommonUtil.setTextView(holder.mNicknameTxt, user.getNickname());
		if (IStringUtil.isNullOrEmpty(user.getSignature())) {
			ICommonUtil.setTextView(holder.mSignatureTxt, "这家伙很懒，什么都没有留下");
		} else {
			ICommonUtil.setTextView(holder.mSignatureTxt, user.getSignature());
		}
		ImageLoader.getInstance().displayImage(user.getAvatar(), holder.mAvatarImg, ImageLoaderUtil.createHeadOption(mContext));
		// Listeners are set again on every bind because a recycled row may now show a different
		// user.
		setFocusListener(holder, user);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoActivity.startActivity(mContext, user);
			}
		});
		return convertView;
	}

	private void setFocusListener(ViewHolder holder, final User user) {
		if (isShowFocus) {
			holder.mFocusBtn.setVisibility(View.VISIBLE);
			// The background reflects the current follow state: a followed user gets the
			// cancel-follow drawable.
			holder.mFocusBtn.setBackgroundResource(user.isFocus() ? R.drawable.btn_cancel_focus_selector : R.drawable.btn_focus_selector);
			holder.mFocusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is checked again at click time, and a logged-out user is sent to
					// LoginActivity with no request made.
					if (!loginUser.isLogin()) {
						ICommonUtil.showToast("请先登录");
						LoginActivity.startActivity(mContext, LoginActivity.class);
					} else {
						// The progress dialog is shown and dismissed only when the context is a
						// BaseActivity; otherwise the request runs with no dialog.
						if (mContext instanceof BaseActivity) {
							((BaseActivity) mContext).showProgressDialog();
						}
						// The negated flag is the requested action: an already followed user gets
						// an unfollow request.
						controller.getServiceManager().getUserService().focus(!user.isFocus(), user.getId(), new ServiceListener() {
							@Override
							public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
							}

							@Override
							public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
								if (mContext instanceof BaseActivity) {
									((BaseActivity) mContext).dismissProgressDialog();
								}
								// The message is chosen before the flag is flipped, so it reads
								// the old state; a user who was followed reports a successful
								// unfollow.
								ICommonUtil.showToast(user.isFocus() ? "取消关注成功" : "关注成功");
								user.setFocus(!user.isFocus());
								// Rebinding all rows redraws this button from the flipped flag.
								notifyDataSetChanged();
							}

							@Override
							public void serviceFailure(int actionType, int errorCode, Object returnObj) {
								if (mContext instanceof BaseActivity) {
									((BaseActivity) mContext).dismissProgressDialog();
								}
								// On failure the flag is left unchanged, so the message again
								// describes the action that was attempted.
								ICommonUtil.showToast(user.isFocus() ? "取消关注失败" : "关注失败");
							}
						});
					}
				}
			});
		}
	}

	private void initView(ViewHolder holder, View convertView) {
		holder.mAvatarImg = (ImageView) convertView.findViewById(R.id.avatar_img);
		holder.mNicknameTxt = (TextView) convertView.findViewById(R.id.nickname_txt);
		holder.mSignatureTxt = (TextView) convertView.findViewById(R.id.signature_txt);
		holder.mFocusBtn = (Button) convertView.findViewById(R.id.focus_btn);
	}

	class ViewHolder {
		ImageView mAvatarImg;
		TextView mNicknameTxt;
		TextView mSignatureTxt;
		Button mFocusBtn;
	}
}
