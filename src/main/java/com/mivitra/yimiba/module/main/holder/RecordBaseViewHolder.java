/*
 * Binds the parts every record row shares (author header, time, the like, dislike, share and
 * comment counters, and a More menu) and turns taps on them into record service calls. A subclass
 * must set mainView before findView, which looks up all child views and does nothing while
 * mainView is null. findView must run before initData, which stores the record and fills the
 * views. Taps update the row at once and pass the holder itself as the service listener, so
 * serviceSuccess and serviceFailure close the progress dialog and show the result. The adapter
 * field sets the row's top margin and drops the record after a review.
 */
package com.mivitra.yimiba.module.main.holder;

import android.content.Context;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.base.IBaseFragmentActivity;
import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.common.view.OperaterDialog;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.logic.manager.ThirdShareManager;
import com.mivitra.yimiba.module.main.activity.CommentActivity;
import com.mivitra.yimiba.module.main.dialog.ShareDialog;
import com.mivitra.yimiba.module.my.activity.MyInfoActivity;
import com.mivitra.yimiba.module.publish.activity.RoleReviewActivity;
import com.mivitra.yimiba.module.user.activity.BaseUserInfoFragmentActivity;
import com.mivitra.yimiba.module.user.activity.UserInfoActivity;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public abstract class RecordBaseViewHolder implements IViewHolder,
		View.OnClickListener, ServiceListener {
	public Context mContext;

	protected View mainView;
	protected View topMarginView;

	protected ImageView mHeadImg;
	protected Button mMoreBtn;
	protected ImageView mGenderImg;
	protected TextView mNameTxt;
	protected TextView mTimeTxt;
	protected TextView mContentTxt;

	protected View likeLayout;// 点赞
	protected View dislikeLayout;// 踩
	protected View shareLayout;
	protected View commentLayout;
	protected ImageView likeImg;
	protected ImageView dislikeImg;
	protected ImageView shareImg;
	protected ImageView commentImg;
	protected TextView likeTxt;// 点赞数
	protected TextView dislikeTxt;// 踩数
	protected TextView shareTxt;// 分享数
	protected TextView commentTxt;// 评论数

	protected DisplayImageOptions headOptions;
	protected YiMiBaController controller;

	/**
	 * Record bound by the latest initData. Every click and service callback acts on it, so a
	 * reused row acts on its newest record.
	 */
	protected Record record;
	/**
	 * Owning adapter, set from outside. When null, the top margin is left alone; it is also used
	 * to remove the record after a successful review.
	 */
	public IBaseAdapter<?> adapter;
	public int mViewType;

	/**
	 * Builds the avatar display options once per holder and takes the shared controller used for
	 * cache and service calls.
	 */
	public RecordBaseViewHolder(Context context) {
		this.mContext = context;
		headOptions = ImageLoaderUtil.createHeadOption(context);
		controller = YiMiBaController.getInstance();
	}

	@Override
	public void findView() {
		// Nothing is bound until a subclass has inflated mainView. The header item layout opens
		// the author's profile, and the More button opens the action menu.
		if (mainView != null) {
			topMarginView = mainView.findViewById(R.id.top_margin);

			mHeadImg = (ImageView) mainView.findViewById(R.id.head_img);
			mGenderImg = (ImageView) mainView.findViewById(R.id.gender_img);
			mNameTxt = (TextView) mainView.findViewById(R.id.name_txt);
			mTimeTxt = (TextView) mainView.findViewById(R.id.time_txt);
			mContentTxt = (TextView) mainView.findViewById(R.id.content_txt);
			likeLayout = mainView.findViewById(R.id.like_layout);
			dislikeLayout = mainView.findViewById(R.id.dislike_layout);
			shareLayout = mainView.findViewById(R.id.share_layout);
			commentLayout = mainView.findViewById(R.id.comment_layout);
			likeLayout.setOnClickListener(this);
			dislikeLayout.setOnClickListener(this);
			shareLayout.setOnClickListener(this);
			commentLayout.setOnClickListener(this);
			likeImg = (ImageView) mainView.findViewById(R.id.like_img);
			dislikeImg = (ImageView) mainView.findViewById(R.id.dislike_img);
			shareImg = (ImageView) mainView.findViewById(R.id.share_img);
			commentImg = (ImageView) mainView.findViewById(R.id.comment_img);
			likeTxt = (TextView) mainView.findViewById(R.id.like_txt);
			dislikeTxt = (TextView) mainView.findViewById(R.id.dislike_txt);
			shareTxt = (TextView) mainView.findViewById(R.id.share_txt);
			commentTxt = (TextView) mainView.findViewById(R.id.comment_txt);
			mainView.findViewById(R.id.head_record_item_layout).setOnClickListener(this);
			mMoreBtn = (Button) mainView.findViewById(R.id.more_btn);
			mMoreBtn.setOnClickListener(this);
			
		}
	}

	@Override
	public void initData(Record record, int position) {
		this.record = record;
		// A header row outside a list has no adapter and keeps its margin.
		if (adapter != null) {
			topMarginView.setVisibility(adapter.isShowTopMargin() ? View.VISIBLE : View.GONE);
		}
		// Shows the pass time when it is set and falls back to the add time otherwise.
		if (!IStringUtil.isNullOrEmpty(record.getPassTime())) {
			mTimeTxt.setText(record.getPassTime());
		}else {
			mTimeTxt.setText(record.getAddTime());
		}
		likeTxt.setText(record.getLikeCount() + "");
		dislikeTxt.setText(record.getDislikeCount() + "");
		shareTxt.setText(record.getShareCount() + "");
		commentTxt.setText(record.getCommentCount() + "");
		
		// Each button stays enabled only until the user has used it; setEnabled also locks like
		// and dislike against each other.
		setEnabled(!record.isLike(), likeLayout, likeImg, likeTxt);
		setEnabled(!record.isDislike(), dislikeLayout, dislikeImg, dislikeTxt);
		
		setComment();
		setShare();
		
		// For the logged-in user's own record, the More button is hidden but still keeps its
		// layout space; a reused row shows it again for any other record.
		LoginUser loginUser =  controller.getCacheManager().getLoginUser();
		if(loginUser.isLogin() && loginUser.getId() == record.getUser().getId()){
			mMoreBtn.setVisibility(View.INVISIBLE);
		}else{
			mMoreBtn.setVisibility(View.VISIBLE);
		}
	}

	//评论
	private void setComment() {
	}

	private void setShare() {
	}

	/**
	 * Turns a layout, its icon and its text on or off together, then locks the opposite button for
	 * a record already liked or disliked. For a liked record, the like call disables all three
	 * like views and the dislike layout. The dislike call then re-enables the dislike views and
	 * disables the dislike layout again, so only the dislike icon and text stay enabled.
	 */
	private void setEnabled(boolean enabled, View view, ImageView img,
			TextView txt) {
		if (enabled) {
			view.setEnabled(true);
			img.setEnabled(true);
			txt.setEnabled(true);
		} else {
			view.setEnabled(false);
			img.setEnabled(false);
			txt.setEnabled(false);
		}
		if (record.isLike()) {
			dislikeLayout.setEnabled(false);
		} else if (record.isDislike()) {
			likeLayout.setEnabled(false);
		}
	}

	/**
	 * Fills the name, gender icon and avatar. A null user leaves the previous values, and any
	 * gender other than MALE gets the female icon.
	 */
	protected void setUserInfo(User user) {
		if(user !=null){
			mNameTxt.setText(user.getNickname());
			mGenderImg
					.setImageResource(user.getGender() == Constants.Gender.MALE ? R.mipmap.icon_male : R.mipmap.icon_famale);
			ImageLoader.getInstance().displayImage(user.getAvatar(), mHeadImg,
					headOptions);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_layout:
			CommentActivity.startActivity(mContext, record);
			break;
		case R.id.share_layout:
			// The counter shows one more share only on status 0; the record's own share count is
			// not changed here.
			ShareDialog dialog = new ShareDialog(mContext, record, new ThirdShareManager.ShareStatusCallback() {
				@Override
				public void shareStatusCallback(int status) {
					if(status==0){
						ICommonUtil.showToast("分享成功"); 
						shareTxt.setText((record.getShareCount() + 1) + "");
					}
				}
			});
			dialog.show();
			break;
		case R.id.like_layout:
			// Works once per record: the flag is set before the request, the counter shows one
			// more, and the like views are disabled without waiting for the service.
			if (!record.isLike()) {
				// Scales the like animation view up to twice its size over 700 ms, anchored at its
				// left edge and 70 percent down, both relative to itself.
				ScaleAnimation animation = new ScaleAnimation(1, 2, 1, 2, 1,
						0f, 1, .7f);
				animation.setDuration(700);
				mainView.findViewById(R.id.like_anim).startAnimation(animation);

				record.setLike(true);
				likeTxt.setText((record.getLikeCount() + 1) + "");
				setEnabled(false, likeLayout, likeImg, likeTxt);
				controller.getServiceManager().getRecordService()
						.like(record.getId(), this);
			}
			break;
		case R.id.dislike_layout:
			// Same one-time, update-first flow as like, applied to the dislike views.
			if (!record.isDislike()) {
				ScaleAnimation animation = new ScaleAnimation(1, 2, 1, 2, 1,
						0f, 1, .7f);
				animation.setDuration(700);
				mainView.findViewById(R.id.dislike_anim).startAnimation(
						animation);
				
				record.setDislike(true);
				dislikeTxt.setText((record.getDislikeCount() + 1) + "");
				setEnabled(false, dislikeLayout, dislikeImg, dislikeTxt);
				controller.getServiceManager().getRecordService()
						.dislike(record.getId(), this);
			}
			break;
		case R.id.head_record_item_layout:
			// Inside a user info screen the header tap does nothing, so a profile does not open on
			// top of itself.
			if(!(mContext instanceof BaseUserInfoFragmentActivity)){
				LoginUser loginUser =  controller.getCacheManager().getLoginUser();
				// The logged-in user's own record opens their own info screen; any other author
				// opens that user's page.
				if(loginUser.getId() == record.getUser().getId()){
					MyInfoActivity.startActivity(mContext);
				}else {
					UserInfoActivity.startActivity(mContext, record.getUser());
				}
			}
			break;
		case R.id.more_btn:
			final OperaterDialog opDialog = new OperaterDialog(mContext);
			List<OperaterDialog.OperaterItem> item = new ArrayList<OperaterDialog.OperaterItem>();
			// Menu item ids are 1 for the collect toggle, 2 for report, 3 to pass review and 4 to
			// reject it; the review screen offers only 3 and 4.
			if(mContext instanceof  RoleReviewActivity){
				item.add(opDialog.new OperaterItem("通过", 3));
				item.add(opDialog.new OperaterItem("不通过", 4));
			}else{
				// The label follows the current collect flag, but both choices use id 1, which
				// sends the opposite of that flag.
				if(record.isCollect()){
					item.add(opDialog.new OperaterItem("取消收藏", 1));
				}else{
					item.add(opDialog.new OperaterItem("收藏", 1));
				}
				// Reporting is offered only for records by other users.
				if(!isMyPublishRecord()){
					item.add(opDialog.new OperaterItem("举报", 2,mContext.getResources().getColor(R.color.theme_bg)));	
				}
				// Admins also get a reject item with id 4 for authors whose id is below 1000000.
				if(record.getUser().getId()<1000000 && controller.getCacheManager().getLoginUser().getRole()==Constants.UserRole.ADMIN){
					item.add(opDialog.new OperaterItem("打回", 4));
				}
			}
			opDialog.setItem(item,
					new OperaterDialog.OperaterListener() {
				@Override
				public void operater(int id) {
					
					// Only review actions show the progress dialog, and only when the context can
					// show one.
					if(id == 3 || id == 4){
						if(mContext instanceof IBaseFragmentActivity){
							IBaseFragmentActivity bactivity = (IBaseFragmentActivity) mContext;
							bactivity.showProgressDialog();
						}
					}
					if (id == 1) {
						controller.getServiceManager().getRecordService()
								.collect(record.getId(),!record.isCollect(), RecordBaseViewHolder.this);
					}else if(id == 2){
						controller.getServiceManager().getRecordService()
						.report(record.getId(), RecordBaseViewHolder.this);
					}else if(id == 3){
						controller.getServiceManager().getRecordService()
						.review(record.getId(), true, RecordBaseViewHolder.this);
					}else if(id == 4){
						controller.getServiceManager().getRecordService()
						.review(record.getId(), false, RecordBaseViewHolder.this);
					}
					opDialog.dismiss();
				}
			});
			opDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * True when the record's author id equals the cached login user's id.
	 */
	private boolean isMyPublishRecord() {
		return record.getUser().getId() == controller.getCacheManager().getLoginUser().getId();
	}

	@Override
	public void serviceBefore(boolean needLoad, int serviceCode,
			Object serviceMsg) {
	}

	@Override
	public void serviceFailure(int serviceCode, int errorCode, Object returnObj) {
		// Each handled failure closes the progress dialog and shows a toast only when the context
		// is an IBaseFragmentActivity. Like and dislike failures fall to default, so their early
		// counter changes stay.
		switch (serviceCode) {
		case ActionType.RecordType.COLLECT:// 收藏
			if (mContext instanceof IBaseFragmentActivity) {
				IBaseFragmentActivity bActivity = (IBaseFragmentActivity) mContext;
				bActivity.dismissProgressDialog();
				bActivity.showToast("收藏失败");
			}
			break;
		case ActionType.RecordType.REPORT:// 举报
			if (mContext instanceof IBaseFragmentActivity) {
				IBaseFragmentActivity bActivity = (IBaseFragmentActivity) mContext;
				bActivity.dismissProgressDialog();
				bActivity.showToast("举报失败");
			}
			break;
		case ActionType.RecordType.REVIEW:// 审核
			if (mContext instanceof IBaseFragmentActivity) {
				IBaseFragmentActivity bActivity = (IBaseFragmentActivity) mContext;
				bActivity.dismissProgressDialog();
				bActivity.showToast("审核失败");
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void serviceSuccess(int serviceCode, Object bandObj,
			Object returnObj) {
		switch (serviceCode) {
		case ActionType.RecordType.COLLECT:// 收藏
			if (mContext instanceof IBaseFragmentActivity) {
				IBaseFragmentActivity bActivity = (IBaseFragmentActivity) mContext;
				bActivity.dismissProgressDialog();
				// The toast is chosen before the flag flips, so a collected record shows the
				// cancel message and then becomes uncollected. The flag flips only when the
				// context is an IBaseFragmentActivity.
				bActivity.showToast(record.isCollect()?"取消收藏成功":"收藏成功");
				record.setCollect(!record.isCollect());
			}
			break;
		case ActionType.RecordType.REPORT:// 举报
			if (mContext instanceof IBaseFragmentActivity) {
				IBaseFragmentActivity bActivity = (IBaseFragmentActivity) mContext;
				bActivity.dismissProgressDialog();
				bActivity.showToast("举报成功");
			}
			break;
		case ActionType.RecordType.REVIEW://审核
			if (mContext instanceof IBaseFragmentActivity) {
				IBaseFragmentActivity bActivity = (IBaseFragmentActivity) mContext;
				bActivity.dismissProgressDialog();
				bActivity.showToast("审核成功");
				// A reviewed record leaves the list at once, whether it passed or not.
				adapter.getList().remove(record);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the More button without keeping its space. initData resets that button's visibility on
	 * every call, so this must run after initData.
	 */
	public void goneMoreBtn() {
		mainView.findViewById(R.id.more_btn).setVisibility(View.GONE);
	}

	/**
	 * Stops this row's comment layout from responding to taps.
	 */
	public void notEnabledCommentClick() {
		commentLayout.setEnabled(false);
	}

	/**
	 * Exposes the counters so callers can update them after the row is bound.
	 */
	public TextView getCommentTxt() {
		return commentTxt;
	}

	public TextView getShareTxt() {
		return shareTxt;
	}

}
