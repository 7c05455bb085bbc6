/*
 * Renders a list of users, each row showing nickname, signature (or a fixed placeholder text when
 * it is null or empty) and a circle-cropped avatar. Tapping a row opens that user's profile. A
 * follow toggle button is wired up only when the logged-in account is the owner passed to the
 * constructor. Tapping it sends the inverted follow flag to the user service and keeps a progress
 * dialog up while the call runs. On success the row's flag is flipped in memory and the whole list
 * is redrawn.
 */
package com.mivitra.yimiba.module.user.adapter;

import android.annotation.SuppressLint;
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

public class FansAdapter extends IBaseAdapter<User> {

    /**
     * The list owner; only its id is read, once in the constructor, to decide whether follow
     * buttons are shown.
     */
    private User userInfo;
    /**
     * Fixed for the adapter's lifetime: true only when someone is logged in and their id equals
     * the owner's id.
     */
    private boolean isShowFocus;
    /**
     * The cached login record; isLogin() is asked again on every follow tap, not only at
     * construction.
     */
    private LoginUser loginUser;
    private YiMiBaController controller;

    public FansAdapter(Context context, User userInfo) {
        super(context);
        this.userInfo = userInfo;
        controller = YiMiBaController.getInstance();
        loginUser = controller.getCacheManager().getLoginUser();
        // Example: logged-in id 42 viewing owner 42 gives true, so follow buttons appear; owner 7,
        // or a logged-out cache, gives false.
        isShowFocus = loginUser.isLogin() && loginUser.getId() == userInfo.getId();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a ViewHolder tag; reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_fans_item_layout,
                    null);
            holder = new ViewHolder();
            initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the listeners below capture this row's user; a recycled row gets fresh
        // listeners on every bind, so taps always act on the user currently shown.
        final User user = getItem(position);
        ICommonUtil.setTextView(holder.mNicknameTxt, user.getNickname());
        if (IStringUtil.isNullOrEmpty(user.getSignature())) {
            ICommonUtil.setTextView(holder.mSignatureTxt, "这家伙很懒，什么都没有留下");
        } else {
            ICommonUtil.setTextView(holder.mSignatureTxt, user.getSignature());
        }
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.mAvatarImg,
                ImageLoaderUtil.createCircleOption(mContext));

        setFocusListener(holder, user);

        // A tap anywhere on the row opens the profile of the user bound to it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.startActivity(mContext, user);
            }
        });

        return convertView;
    }

    /**
     * 设置关注按钮的点击事件
     */
    private void setFocusListener(ViewHolder holder, final User user) {
        // When false, nothing here touches the button, so it keeps the visibility and listener its
        // view already had.
        if (isShowFocus) {
            holder.mFocusBtn.setVisibility(View.VISIBLE);
            // The cancel-follow drawable marks a row that is already followed; the follow drawable
            // marks one that is not.
            holder.mFocusBtn.setBackgroundResource(user.isFocus() ? R.drawable.btn_cancel_focus_selector
                    : R.drawable.btn_focus_selector);
            holder.mFocusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is rechecked at tap time; when logged out, a toast and the login
                    // screen appear and no request is sent.
                    if (!loginUser.isLogin()) {
                        ICommonUtil.showToast("请先登录");
                        LoginActivity.startActivity(mContext, LoginActivity.class);
                    } else {
                        // The progress dialog is shown only when the context is a BaseActivity,
                        // and both callbacks dismiss it under the same check.
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).showProgressDialog();
                        }
                        // Sends the opposite of the current flag: a followed user (isFocus true)
                        // is sent false to unfollow, and an unfollowed one is sent true.
                        controller.getServiceManager().getUserService()
                                .focus(!user.isFocus(), user.getId(), new ServiceListener() {
                                    @Override
                                    public void serviceBefore(boolean needLoad, int actionType,
                                            Object returnObj) {

                                    }

                                    @Override
                                    public void serviceSuccess(int actionType, Object bandObj,
                                            Object returnObj) {
                                        if (mContext instanceof BaseActivity) {
                                            ((BaseActivity) mContext).dismissProgressDialog();
                                        }
                                        // The toast reads the flag before it is flipped, so it
                                        // names the action just done: true gives the unfollow
                                        // message, then the flag becomes false.
                                        ICommonUtil.showToast(user.isFocus() ? "取消关注成功" : "关注成功");
                                        user.setFocus(!user.isFocus());
                                        // Rebinding all visible rows redraws this button's
                                        // background from the new flag.
                                        FansAdapter.this.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void serviceFailure(int actionType, int errorCode,
                                            Object returnObj) {
                                        if (mContext instanceof BaseActivity) {
                                            ((BaseActivity) mContext).dismissProgressDialog();
                                        }
                                        // On failure the flag stays unchanged, so the message
                                        // names the attempted action and the button keeps its old
                                        // look.
                                        ICommonUtil.showToast(user.isFocus() ? "取消关注失败" : "关注失败");
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Runs once per inflated row; each id must exist in the item layout for its holder field to be
     * filled.
     */
    private void initView(ViewHolder holder, View convertView) {
        holder.mAvatarImg = (ImageView) convertView.findViewById(R.id.avatar_img);
        holder.mNicknameTxt = (TextView) convertView.findViewById(R.id.nickname_txt);
        holder.mSignatureTxt = (TextView) convertView.findViewById(R.id.signature_txt);
        holder.mFocusBtn = (Button) convertView.findViewById(R.id.focus_btn);
    }

    /**
     * Per-row cache of child views, stored in the row view's tag and read back when the row is
     * recycled.
     */
    class ViewHolder {
        ImageView mAvatarImg;
        TextView mNicknameTxt;
        TextView mSignatureTxt;
        Button mFocusBtn;
    }
}
