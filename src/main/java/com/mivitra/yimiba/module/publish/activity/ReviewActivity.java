/*
 * Shows a swipeable five-page post review screen with one ReviewFragment per page, under a title
 * bar whose right-hand text is hidden. setViewPagerAdapter dereferences the mViewPager that
 * findView looks up, so findView must have run before initData. Page changes flow out through the
 * pager listener, which moves the shared tab indicator and calls tabSelector. Tab clicks flow back
 * in through onClick as setCurrentItem calls.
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
import com.mivitra.yimiba.module.publish.fragment.ReviewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核贴子页面
 * 
 */
public class ReviewActivity extends BaseRecordTypeFragmentActivity {
	private ViewPager mViewPager;

	private BaseFragmentViewPagerAdapter mViewPagerAdapter;

	private ReviewFragment allFragment;

	private ReviewFragment photoFragment;

	private ReviewFragment jokeFragment;

	private ReviewFragment videoFragment;

	private ReviewFragment audioFragment;

	public static void startActivity(Context mContext) {
		Intent intent = new Intent(mContext, ReviewActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_review_layout);
	}

	@Override
	public void findView() {
		super.findView();
		((TextView) findViewById(R.id.title_txt)).setText("审核帖子");
		findViewById(R.id.right_txt).setVisibility(View.GONE);
		findViewById(R.id.left_btn).setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	public void initData() {
		setViewPagerAdapter();
	}

	private void setViewPagerAdapter() {
		// Each fragment's constructor argument equals its page position. onClick relies on the
		// same 0 to 4 order when it maps tab ids to pages.
		allFragment = new ReviewFragment(0);
		photoFragment = new ReviewFragment(1);
		jokeFragment = new ReviewFragment(2);
		videoFragment = new ReviewFragment(3);
		audioFragment = new ReviewFragment(4);

		List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(allFragment);
		fragmentList.add(photoFragment);
		fragmentList.add(jokeFragment);
		fragmentList.add(videoFragment);
		fragmentList.add(audioFragment);

		// The list order fixes the page order, so all, photo, joke, video and audio become pages 0
		// to 4.
		mViewPagerAdapter = new BaseFragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList);

		mViewPager.setAdapter(mViewPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int selectedTab) {
				// Fires both for swipes and for setCurrentItem calls from onClick, so the tab
				// highlight stays in step either way.
				tabSelector(selectedTab);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator follows the finger. With tabWidth 100, indicatorInitMargin 10,
				// position 1 and positionOffset 0.5, the margin is 50 + 100 + 10 = 160, halfway
				// between the second and third tabs.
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
			mViewPager.setCurrentItem(0);
			break;
		case R.id.photo_txt:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.joke_txt:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.video_txt:
			mViewPager.setCurrentItem(3);
			break;
		case R.id.audio_txt:
			mViewPager.setCurrentItem(4);
			break;
		default:
			break;
		}
	}
}
