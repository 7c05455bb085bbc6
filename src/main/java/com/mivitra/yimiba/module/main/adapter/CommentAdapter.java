/*
 * Binds Comment items to list rows that show the commenter's avatar, nickname, time and text. Each
 * row's child views are cached in a ViewHolder stored in the view's tag. Tapping an avatar opens
 * UserInfoActivity for that comment's user.
 */
package com.mivitra.yimiba.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.ICommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.bean.Comment;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.module.user.activity.UserInfoActivity;

/**
 * 评论列表适配器
 * 
 * @className CommentAdapter
 */
public class CommentAdapter extends IBaseAdapter<Comment> {

	public CommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is supplied, and its lookups are cached in
		// the holder. Recycled rows fetch the holder from the tag instead of calling findViewById
		// again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_comment_item_layout, null);
			holder = new ViewHolder();
			initView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comment comment = getItem(position);
		// The nickname, the avatar and the click target all come from comment.getUser(), so each
		// comment needs its user set.
		ICommonUtil.setTextView(holder.mNicknameTxt, comment.getUser().getNickname());
		ICommonUtil.setTextView(holder.mTimeTxt, comment.getAddTime());
		ICommonUtil.setTextView(holder.mContentTxt, comment.getContent());
		ImageLoader.getInstance().displayImage(comment.getUser().getAvatar(), holder.mAvatarImg,
				ImageLoaderUtil.createHeadOption(mContext));
		// The listener is replaced on every bind, so a recycled row opens the user of the comment
		// it now shows, not the one it first displayed.
		holder.mAvatarImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoActivity.startActivity(mContext, comment.getUser());
			}
		});
		return convertView;
	}

	/**
	 * 初始化
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param convertView
	 *            View
	 */
	private void initView(ViewHolder holder, View convertView) {
		holder.mAvatarImg = (ImageView) convertView.findViewById(R.id.avatar_img);
		holder.mNicknameTxt = (TextView) convertView.findViewById(R.id.nickname_txt);
		holder.mContentTxt = (TextView) convertView.findViewById(R.id.content_txt);
		holder.mTimeTxt = (TextView) convertView.findViewById(R.id.time_txt);
	}

	/**
	 * 
	 * @className ViewHolder
	 */
	class ViewHolder {
		ImageView mAvatarImg;
		TextView mNicknameTxt, mContentTxt, mTimeTxt;
	}
}
