package com.mivitra.yimiba.module.user.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that doesn't page while the screen holds the gesture (isIntercept true), so a
 * vertical drag scrolls the header instead.
 */
public class MyViewPager extends ViewPager {
	private boolean isIntercept;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsIntercept(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !isIntercept && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !isIntercept && super.onTouchEvent(ev);
	}
}
