/*
 * Shows the administrator review screen: five swipeable RecordListFragment pages whose starting
 * page comes from the launching Intent. startActivity stores the requested page as the selectType
 * extra, and initData builds the pager before moving to that page. The pager listener moves the
 * shared tab indicator and calls tabSelector. onClick either switches pages or, when the tapped
 * tab is already showing, asks that page's fragment to refresh.
 */
package com.mivitra.yimiba.module.publish.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseFragment;
import com.mivitra.yimiba.common.base.BaseFragmentViewPagerAdapter;
import com.mivitra.yimiba.common.base.BaseRecordTypeFragmentActivity;
import com.mivitra.yimiba.module.main.fragment.RecordListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核贴子页面
 * 
 */
public class RoleReviewActivity extends BaseRecordTypeFragmentActivity {
	private ViewPager mViewPager;

	private BaseFragmentViewPagerAdapter mViewPagerAdapter;

	private RecordListFragment allFragment;

	private RecordListFragment photoFragment;

	private RecordListFragment jokeFragment;

	private RecordListFragment videoFragment;

	private RecordListFragment audioFragment;

	/**
	 * selectType should be a page index from 0 to 4. initData passes it straight to
	 * setCurrentItem.
	 */
	public static void startActivity(Context mContext, int selectType) {
		Intent intent = new Intent(mContext, RoleReviewActivity.class);
		intent.putExtra("selectType", selectType);
		mContext.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_random_layout);
	}

	@Override
	public void findView() {
		super.findView();
		((TextView) findViewById(R.id.title_txt)).setText("管理员审核");
		findViewById(R.id.left_btn).setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	public void initData() {
		setViewPagerAdapter();
		// The adapter is set on the line above first, so the pager already has its five pages to
		// move to. getExtras() is non-null here when the screen is opened through startActivity,
		// which always adds the extra.
		int selectType = this.getIntent().getExtras().getInt("selectType");
		mViewPager.setCurrentItem(selectType);
	}

	private void setViewPagerAdapter() {
		// All five fragments share the second argument 3. The first argument matches the page
		// position, which onClick's tab mapping depends on.
		allFragment = new RecordListFragment(0, 3);
		photoFragment = new RecordListFragment(1, 3);
		jokeFragment = new RecordListFragment(2, 3);
		videoFragment = new RecordListFragment(3, 3);
		audioFragment = new RecordListFragment(4, 3);

		List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(allFragment);
		fragmentList.add(photoFragment);
		fragmentList.add(jokeFragment);
		fragmentList.add(videoFragment);
		fragmentList.add(audioFragment);

		mViewPagerAdapter = new BaseFragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList);

		mViewPager.setAdapter(mViewPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int selectedTab) {
				tabSelector(selectedTab);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// With tabWidth 120, indicatorInitMargin 0, position 3 and positionOffset 0.25,
				// the left margin is 30 + 360 + 0 = 390, a quarter of the way from the video tab
				// towards the audio tab.
				int marginLeft = (int) (tabWidth * positionOffset) + tabWidth * position + indicatorInitMargin;
				indicatorLayoutParams.leftMargin = marginLeft;
				indicator.setLayoutParams(indicatorLayoutParams);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.all_txt:
			if (mViewPager.getCurrentItem() == 0) {
				allFragment.showRefresh();
			} else {
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.photo_txt:
			if (mViewPager.getCurrentItem() == 1) {
				photoFragment.showRefresh();
			} else {
				mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.joke_txt:
			if (mViewPager.getCurrentItem() == 2) {
				jokeFragment.showRefresh();
			} else {
				mViewPager.setCurrentItem(2);
			}
			break;
		case R.id.video_txt:
			if (mViewPager.getCurrentItem() == 3) {
				videoFragment.showRefresh();
			} else {
				mViewPager.setCurrentItem(3);
			}
			break;
		case R.id.audio_txt:
			if (mViewPager.getCurrentItem() == 4) {
				audioFragment.showRefresh();
			} else {
				mViewPager.setCurrentItem(4);
			}
			break;
		default:
			break;
		}
	}
}
