package com.framework.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a live list; callers notify after they change it.
 */
public abstract class IBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	private boolean showTopMargin = true;
	private List<T> list = new ArrayList<T>();

	public IBaseAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setList(List<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public void addList(List<T> list) {
		if (list != null) {
			this.list.addAll(list);
		}
	}

	public List<T> getList() {
		return list;
	}

	public void setShowTopMargin(boolean showTopMargin) {
		this.showTopMargin = showTopMargin;
	}

	public boolean isShowTopMargin() {
		return showTopMargin;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
