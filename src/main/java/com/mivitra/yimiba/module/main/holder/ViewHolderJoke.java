/*
 * Fills a list row for a text-only record: it inflates the joke layout, takes only the base
 * holder's views, and shows the record's content and its user.
 */
package com.mivitra.yimiba.module.main.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.ITextViewUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.bean.Record;

public class ViewHolderJoke extends RecordBaseViewHolder {
	
	public ViewHolderJoke(Context mContext) {
		super(mContext);
	}

	public ViewHolderJoke(Context mContext, IBaseAdapter<?> adapter){
		this(mContext);
		this.adapter = adapter;
	}
	
	@Override
	public View createView(Context context, LayoutInflater inflater,ViewGroup parent) {
		mainView = inflater.inflate(R.layout.adapter_record_item_joke_layout, null);
		findView();
		return mainView;
	}

	/**
	 * Adds no views of its own; the content text and user views come from the base holder's
	 * lookup.
	 */
	@Override
	public void findView() {
		super.findView();
	}

	@Override
	public void initData(Record record, int position) {
		super.initData(record, position);
		ITextViewUtil.setText(mContentTxt, record.getContent());
		setUserInfo(record.getUser());
	}
}
