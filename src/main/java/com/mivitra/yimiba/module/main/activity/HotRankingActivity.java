/*
 * Shows records sorted by RecordSortType.RANKING in five swipeable pages (all, photo, joke, video,
 * audio), each backed by its own RecordListFragment. findView must run before initData, because
 * setViewPagerAdapter uses the mViewPager assigned there. Swiping drives the inherited tab state:
 * onPageSelected passes the page index to tabSelector and onPageScrolled slides the indicator. Tab
 * clicks in onClick either switch pages or refresh the page already shown, and they stop playback
 * through the inherited controller.
 */
package com.mivitra.yimiba.module.main.activity;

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
import com.mivitra.yimiba.common.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门排行
 * 
 * @className HotRankingActivity
 */
public class HotRankingActivity extends BaseRecordTypeFragmentActivity {

	/**
	 * Page indices, which must match the order in which setViewPagerAdapter adds the fragments,
	 * since onClick compares them with the pager's current item.
	 */
	private static final int ALL = 0;
	private static final int PHOTO = 1;
	private static final int JOKE = 2;
	private static final int VIDEO = 3;
	private static final int AUDIO = 4;

	private ViewPager mViewPager;

	private BaseFragmentViewPagerAdapter mViewPagerAdapter;

	private RecordListFragment allFragment;
	private RecordListFragment photoFragment;
	private RecordListFragment jokeFragment;
	private RecordListFragment videoFragment;
	private RecordListFragment audioFragment;

	/**
	 * Starts the screen without extras, so the pager opens on its default first page, ALL.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, HotRankingActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_hot_ranking_layout);
	}

	@Override
	public void findView() {
		super.findView();
		((TextView) findViewById(R.id.title_txt)).setText("热门排行");
		// The back button is routed to onClick, which finishes the activity.
		findViewById(R.id.left_btn).setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	public void initData() {
		setViewPagerAdapter();
	}

	/**
	 * Creates one fragment per type and keeps each in a field so onClick can refresh it later. It
	 * then hands them to the adapter in index order, so the page at position 2 is the joke list.
	 */
	private void setViewPagerAdapter() {
		allFragment = new RecordListFragment(ALL, Constants.RecordSortType.RANKING);
		photoFragment = new RecordListFragment(PHOTO, Constants.RecordSortType.RANKING);
		jokeFragment = new RecordListFragment(JOKE, Constants.RecordSortType.RANKING);
		videoFragment = new RecordListFragment(VIDEO, Constants.RecordSortType.RANKING);
		audioFragment = new RecordListFragment(AUDIO, Constants.RecordSortType.RANKING);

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
				// The indicator's left margin tracks the swipe as it happens. For example,
				// tabWidth 100, position 1, offset 0.5 and an initial margin of 10 give 50 + 100 +
				// 10 = 160 pixels. Only the offset product is truncated to int.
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
		// Tapping the tab of the page already shown refreshes that list; any other tab moves the
		// pager. Either way, the audio and video players are stopped afterwards.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.all_txt:
			if (mViewPager.getCurrentItem() == ALL) {
				allFragment.showRefresh();
			} else {
				mViewPager.setCurrentItem(ALL);
			}
			controller.getMediaPlayerManager().stop();
			controller.getVideoPlayManager().stop();
			break;
		case R.id.photo_txt:
			if (mViewPager.getCurrentItem() == PHOTO) {
				photoFragment.showRefresh();
			} else {
				mViewPager.setCurrentItem(PHOTO);
			}
			controller.getMediaPlayerManager().stop();
			controller.getVideoPlayManager().stop();
			break;
		case R.id.joke_txt:
			if (mViewPager.getCurrentItem() == JOKE) {
				jokeFragment.showRefresh();
			} else {
				mViewPager.setCurrentItem(JOKE);
			}
			controller.getMediaPlayerManager().stop();
			controller.getVideoPlayManager().stop();
			break;
		case R.id.video_txt:
			if (mViewPager.getCurrentItem() == VIDEO) {
				videoFragment.showRefresh();
			} else {
				mViewPager.setCurrentItem(VIDEO);
			}
			controller.getMediaPlayerManager().stop();
			controller.getVideoPlayManager().stop();
			break;
		case R.id.audio_txt:
			if (mViewPager.getCurrentItem() == AUDIO) {
				audioFragment.showRefresh();
			} else {
				mViewPager.setCurrentItem(AUDIO);
			}
			controller.getMediaPlayerManager().stop();
			controller.getVideoPlayManager().stop();
			break;
		}
	}
}
