/*
 * Binds Record items to list rows whose layout depends on the record's view type.
 * ViewHolderManager supplies both the type and the matching holder, and the holder builds the view
 * and fills it.
 */
package com.mivitra.yimiba.module.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.framework.common.base.IBaseAdapter;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.module.main.holder.RecordBaseViewHolder;
import com.mivitra.yimiba.module.main.holder.ViewHolderManager;

/**
 * 记录列表适配器
 * 
 * @className RecordListAdapter
 */
public class RecordListAdapter extends IBaseAdapter<Record> {

	public RecordListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Record record = getItem(position);
		int viewType = ViewHolderManager.getViewType(record);
		RecordBaseViewHolder viewHolder = null;
		// A recycled view is kept only if its holder was built for the same view type. For
		// example, a view made for type 2 that is offered for a type 3 record is dropped, and a
		// new holder and view are created.
		if (convertView == null || viewType != ((RecordBaseViewHolder) convertView.getTag()).mViewType) {
			viewHolder = ViewHolderManager.createViewHolder(viewType, mContext, this);
			convertView = viewHolder.createView(mContext, mInflater, parent);
			viewHolder.mViewType = viewType;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecordBaseViewHolder) convertView.getTag();
		}
		// Binding runs on both paths, so each holder's initData must overwrite whatever the reused
		// view showed before.
		viewHolder.initData(record, position);
		return convertView;
	}
}
