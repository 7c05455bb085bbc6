/*
 * Binds a list of users to rows showing nickname, signature (a fixed placeholder when it is null
 * or empty) and a head-style avatar. Tapping a row opens that user's profile. A follow toggle
 * appears only when the logged-in account owns the list given to the constructor. Each tap sends
 * the opposite follow state to the user service behind a progress dialog. On a successful reply
 * the user's flag is flipped locally and all rows are rebound.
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

/**
 * 关注列表
 */
public class FocusAdapter extends IBaseAdapter<User> {
    
    /**
     * The list's owner; its id is compared once, in the constructor, against the logged-in id.
     */
    private User             userInfo;
    /**
     * Decides once, at construction, whether any row gets a working follow button; later login
     * changes do not alter it.
     */
    private boolean          isShowFocus;
    /**
     * Cached login record, queried again with isLogin() inside each button tap.
     */
    private LoginUser        loginUser;
    private YiMiBaController controller;
    
    public FocusAdapter(Context context, User userInfo) {
        super(context);
        this.userInfo = userInfo;
        controller = YiMiBaController.getInstance();
        loginUser = controller.getCacheManager().getLoginUser();
        // Example: logged in as id 5 with owner id 5 gives true; logged out, or owner id 9, gives
        // false and no button is wired.
        isShowFocus = loginUser.isLogin() && loginUser.getId() == userInfo.getId();
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Without a recycled view a row is inflated and its four child views are stored in a
        // ViewHolder tag, so recycled rows reuse them without lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_focus_item_layout,
                    null);
            holder = new ViewHolder();
            initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click handlers capture this row's user; because listeners are replaced on
        // every bind, a recycled row never acts on a previous user.
        final User user = getItem(position);
        ICommonUtil.setTextView(holder.mNicknameTxt, user.getNickname());
        if (IStringUtil.isNullOrEmpty(user.getSignature())) {
            ICommonUtil.setTextView(holder.mSignatureTxt, "这家伙很懒，什么都没有留下");
        } else {
            ICommonUtil.setTextView(holder.mSignatureTxt, user.getSignature());
        }
        // Unlike the circle option, the head option is used here for the avatar image.
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.mAvatarImg,
                ImageLoaderUtil.createHeadOption(mContext));
                
        setFocusListener(holder, user);
        
        // Tapping the row itself, not the button, opens the bound user's profile.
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
        // With the flag false this method changes nothing, so the button keeps whatever state its
        // view already had.
        if (isShowFocus) {
            holder.mFocusBtn.setVisibility(View.VISIBLE);
            // Already-followed rows get the cancel-follow background; others get the follow
            // background.
            holder.mFocusBtn.setBackgroundResource(user.isFocus() ? R.drawable.btn_cancel_focus_selector
                    : R.drawable.btn_focus_selector);
            holder.mFocusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked again when tapped; a logged-out user sees a toast and the
                    // login screen, and the service is not called.
                    if (!loginUser.isLogin()) {
                        ICommonUtil.showToast("请先登录");
                        LoginActivity.startActivity(mContext, LoginActivity.class);
                    } else {
                        // Only a BaseActivity context can show the progress dialog; both callbacks
                        // dismiss it under the same check.
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).showProgressDialog();
                        }
                        // The request carries the inverse of the current flag: followed (true)
                        // sends false, meaning unfollow; not followed sends true.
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
                                        // The message is chosen before the flag flips, so it
                                        // reports the action just completed: was false gives the
                                        // follow-success text, then the flag becomes true.
                                        ICommonUtil.showToast(user.isFocus() ? "取消关注成功" : "关注成功");
                                        user.setFocus(!user.isFocus());
                                        // A full rebind refreshes every visible row, so this
                                        // button's background follows the new flag.
                                        FocusAdapter.this.notifyDataSetChanged();
                                    }
                                    
                                    @Override
                                    public void serviceFailure(int actionType, int errorCode,
                                            Object returnObj) {
                                        if (mContext instanceof BaseActivity) {
                                            ((BaseActivity) mContext).dismissProgressDialog();
                                        }
                                        // The flag is left alone on failure, so the message names
                                        // the attempted action and the button still shows the old
                                        // state.
                                        ICommonUtil.showToast(user.isFocus() ? "取消关注失败" : "关注失败");
                                    }
                                });
                    }
                }
            });
        }
    }
    
    /**
     * Called once per newly inflated row; each id must exist in the item layout for its holder
     * field to be set.
     */
    private void initView(ViewHolder holder, View convertView) {
        holder.mAvatarImg = (ImageView) convertView.findViewById(R.id.avatar_img);
        holder.mNicknameTxt = (TextView) convertView.findViewById(R.id.nickname_txt);
        holder.mSignatureTxt = (TextView) convertView.findViewById(R.id.signature_txt);
        holder.mFocusBtn = (Button) convertView.findViewById(R.id.focus_btn);
    }
    
    /**
     * Holds one row's child views; lives in the row view's tag between recycles.
     */
    class ViewHolder {
        ImageView mAvatarImg;
        TextView  mNicknameTxt;
        TextView  mSignatureTxt;
        Button    mFocusBtn;
    }
    
}
