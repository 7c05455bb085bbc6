/*
 * Serves a fixed list of fragments to a ViewPager, one page for each list entry.
 */
package com.mivitra.yimiba.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The caller's list is kept as is, not copied, so the page count follows that list.
	 */
	private List<BaseFragment> fragments;

	public BaseFragmentViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Page position maps straight to the list index.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
