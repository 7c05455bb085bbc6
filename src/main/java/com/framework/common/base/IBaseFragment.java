package com.framework.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose view is built once by setContentView(), findView() and initData(), in that order,
 * and handed back whole when the fragment is attached again.
 */
public abstract class IBaseFragment extends Fragment implements View.OnClickListener {
	public IBaseFragmentActivity context;
	private LayoutInflater inflater;
	private ViewGroup container;
	private View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (IBaseFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			return rootView;
		}
		this.inflater = inflater;
		this.container = container;
		setContentView();
		findView();
		initData();
		return rootView;
	}

	public abstract void setContentView();

	public abstract void findView();

	public abstract void initData();

	public void setContentView(int layoutResId) {
		rootView = inflater.inflate(layoutResId, container, false);
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public void postAction(int action) {
	}
}
