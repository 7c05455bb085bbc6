/*
 * Contract for a list row holder: createView inflates the row, findView binds its child views, and
 * initData fills them from one record at a position.
 */
package com.mivitra.yimiba.module.main.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivitra.yimiba.common.bean.Record;

public interface IViewHolder  {

	void findView();

	void initData(Record record, int position);

	View createView(Context context, LayoutInflater inflater, ViewGroup parent);

}
