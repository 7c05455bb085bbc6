/*
 * Record feed tab that pages between five RecordListFragment instances in a ViewPager, one per
 * content tag. Each list gets its tag and the tab chosen at construction. The pager's listener
 * moves the tab indicator while scrolling and stores the settled page in selectTag. Tapping a tab
 * label either switches pages or, if that page is already shown, asks its list to refresh, and it
 * stops audio and video playback either way. The random button opens RandomActivity for the
 * current tag.
 */
package com.mivitra.yimiba.module.main.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseFragment;
import com.mivitra.yimiba.common.base.BaseFragmentViewPagerAdapter;
import com.mivitra.yimiba.common.base.BaseRecordTypeFragment;
import com.mivitra.yimiba.module.main.activity.RandomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 夯碎记录
 */
public class RecordFragment extends BaseRecordTypeFragment {

	/**
	 * Tag values double as ViewPager page indices, from 0 for all records to 4 for audio.
	 */
	public static final int TAG_ALL = 0;

	public static final int TAG_PHOTO = 1;

	public static final int TAG_JOKE = 2;

	public static final int TAG_VIDEO = 3;

	public static final int TAG_AUDIO = 4;

	private RecordListFragment allFragment; // 全部

	private RecordListFragment photoFragment; // 炸照

	private RecordListFragment jokeFragment; // 段子

	private RecordListFragment videoFragment; // 视频

	private RecordListFragment audioFragment; // 音频

	private ViewPager mViewPager;

	private BaseFragmentViewPagerAdapter mViewPagerAdapter;

	// 默认显示Tab
	private int selectTab = 0; // default = 所有

	// 默认显示标签
	private int selectTag = 0;

	/**
	 * selectTab is passed to every list page when initData builds the adapter. When Android
	 * recreates a fragment it calls the no-argument constructor, so selectTab falls back to 0.
	 */
	public RecordFragment(int selectTab){
		this.selectTab = selectTab;
	}

	public RecordFragment() {

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.fragment_record_layout);
	}

	@Override
	public void findView() {
		super.findView();
		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setVisibility(View.GONE);
		findViewById(R.id.title_img).setVisibility(View.VISIBLE);
		Button leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.GONE);
		Button rightBtn = (Button) findViewById(R.id.right_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.btn_random_selector);
		rightBtn.setText("随机");
		rightBtn.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	public void initData() {
		setViewPagerAdapter();
	}

	private void setViewPagerAdapter() {

		// The order pages are added sets their indices. The TAG constants depend on it.
		// 
		allFragment = new RecordListFragment(TAG_ALL, selectTab);
		photoFragment = new RecordListFragment(TAG_PHOTO, selectTab);
		jokeFragment = new RecordListFragment(TAG_JOKE, selectTab);
		videoFragment = new RecordListFragment(TAG_VIDEO, selectTab);
		audioFragment = new RecordListFragment(TAG_AUDIO, selectTab);
		List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(allFragment);
		fragmentList.add(photoFragment);
		fragmentList.add(jokeFragment);
		fragmentList.add(videoFragment);
		fragmentList.add(audioFragment);
		// The child fragment manager ties the pages to this fragment's lifecycle rather than to
		// the activity's.
		mViewPagerAdapter = new BaseFragmentViewPagerAdapter(getChildFragmentManager(), fragmentList);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int selectedTab) {
				tabSelector(selectedTab);
				selectTag = selectedTab;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator's left margin is tabWidth times the page position plus the
				// fraction scrolled, plus the initial margin. For example, with tabWidth 100,
				// initial margin 10, position 1 and offset 0.5, the margin becomes 50 + 100 + 10 =
				// 160.
				int marginLeft = (int) (tabWidth * positionOffset) + tabWidth * position + indicatorInitMargin;
				indicatorLayoutParams.leftMargin = marginLeft;
				indicator.setLayoutParams(indicatorLayoutParams);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * 外面指定tag跳转
	 * @param selectTag
	 */
	public void showSelectTag(int selectTag) {
		// The argument is compared with the pager's current item. A move uses a smooth scroll.
		if(mViewPager.getCurrentItem() != selectTag){
			mViewPager.setCurrentItem(selectTag, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_txt:
			// A tap on the tab already shown refreshes that list instead of switching. Otherwise
			// the pager moves, and onPageSelected then updates the tab and selectTag. Audio and
			// video playback are stopped in both cases.
			if(mViewPager.getCurrentItem() == TAG_ALL){
				allFragment.showRefresh();
			}else{				
				mViewPager.setCurrentItem(TAG_ALL);
			}
			controller.getMediaPlayerManager().stop();
			controller.getVideoPlayManager().stop();
			break;
		case R.id.photo_txt:
			if(mViewPager.getCurrentItem() == TAG_PHOTO){
				photoFragment.showRefresh();
			}else{				
				mViewPager.setCurrentItem(TAG_PHOTO);
			}
			controller.getMediaPlayerManager().stop();
			controller.getVideoPlayManager().stop();
			break;
		case R.id.joke_txt:
			if(mViewPager.getCurrentItem() == TAG_JOKE){
				jokeFragment.showRefresh();
			}else{				
				mViewPager.setCurrentItem(TAG_JOKE);
			}
			controller.getMediaPlayerManager().stop();
			controller.getVideoPlayManager().stop();
			break;
		case R.id.video_txt:
			if(mViewPager.getCurrentItem() == TAG_VIDEO){
				videoFragment.showRefresh();
			}else{				
				mViewPager.setCurrentItem(TAG_VIDEO);
			}
			controller.getMediaPlayerManager().stop();
			controller.getVideoPlayManager().stop();
			break;
		case R.id.audio_txt:
			// Audio is the last page, index 4, and follows the same refresh-or-switch rule.
			if(mViewPager.getCurrentItem() == TAG_AUDIO){
				audioFragment.showRefresh();
			}else{				
				mViewPager.setCurrentItem(TAG_AUDIO);
			}
			controller.getMediaPlayerManager().stop();
			controller.getVideoPlayManager().stop();
			break;
		case R.id.right_right_btn:
			// The field selectTag follows the page that settled last.
			RandomActivity.startActivity(context, selectTag);
			break;
		}
	}
}
