/*
 * Shows the posts one user published, commented on, shared or collected, chosen by the
 * userRecordType extra (0 to 3) and split into five pager pages by record type. initData reads
 * both extras and sets the title. The title starts with "我" when the shown user's id equals the
 * logged-in user's id, and with the user's nickname otherwise. initData then builds the fragments
 * and the pager. Tapping a tab text switches to its page, or refreshes that page if it is already
 * showing; pager callbacks keep the tab highlight and the sliding indicator in step.
 */
package com.mivitra.yimiba.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseFragment;
import com.mivitra.yimiba.common.base.BaseFragmentViewPagerAdapter;
import com.mivitra.yimiba.common.base.BaseRecordTypeFragmentActivity;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.module.user.fragment.UserInfoRecordListFragment;
import com.mivitra.yimiba.common.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人参与的帖子
 *
 */
public class UserPartakeRecordActivity extends BaseRecordTypeFragmentActivity{
	private TextView mTitleTxt;
	private ViewPager mViewPager;
	private BaseFragmentViewPagerAdapter mViewPagerAdapter;
	/**
	 * Each fragment is kept in a field so a tap on its tab can call showRefresh on the page
	 * already on screen.
	 */
	private UserInfoRecordListFragment allFragment;
	private UserInfoRecordListFragment photoFragment;
	private UserInfoRecordListFragment videoFragment;
	private UserInfoRecordListFragment audioFragment;
	private UserInfoRecordListFragment jokeFragment;
	
	private User user;
	/**
	 * 记录类型
	 * 0：我发布的帖子
	 * 1：我评论过的帖子 
	 * 2：我分享过的帖子 
	 * 3：我收藏的
	 */
	private int userRecordType = 0;

	/**
	 * userRecordType is expected to be 0 to 3. Any other value leaves the title unset, yet the
	 * fragments are still built with it.
	 */
	public static void startActivity(Context context, User user, int userRecordType) {
		Intent intent = new Intent(context, UserPartakeRecordActivity.class);
		intent.putExtra("userRecordType", userRecordType);
		intent.putExtra("user", user);
		context.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_user_partake_record_layout);
	}

	@Override
	public void findView() {
		super.findView();
		mTitleTxt = (TextView) findViewById(R.id.title_txt);
		findViewById(R.id.left_btn).setOnClickListener(this);
		mViewPager  = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	public void initData() {
		user = (User) getIntent().getExtras().get("user");
		
		boolean isMy = (user.getId()==getLoginUser().getId())?true:false;
		// Bundle.getInt gives 0 when the key is absent, so a missing extra falls back to the
		// published-posts list.
		userRecordType = getIntent().getExtras().getInt("userRecordType");
		if(userRecordType==0){//我发布的帖子
			mTitleTxt.setText(isMy?"我发布的帖":new StringBuilder().append(user.getNickname()).append("发布的帖").toString());
		}else if(userRecordType==1){//我评论的帖子
			mTitleTxt.setText(isMy?"我评论的帖":new StringBuilder().append(user.getNickname()).append("评论的帖").toString());
		}else if(userRecordType==2){//我分享的帖子
			mTitleTxt.setText(isMy?"我分享的帖":new StringBuilder().append(user.getNickname()).append("分享的帖").toString());
		}else if(userRecordType==3){//我收藏的帖子
			mTitleTxt.setText(isMy?"我收藏的帖":new StringBuilder().append(user.getNickname()).append("收藏的帖").toString());
		}
		// The pager has to be built after userRecordType is read, because every fragment is
		// constructed with that value.
		setViewPagerAdapter();
	}

	private void setViewPagerAdapter() {
		allFragment = new UserInfoRecordListFragment(this, userRecordType, Constants.RecordType.ALL, user);
		photoFragment = new UserInfoRecordListFragment(this, userRecordType, Constants.RecordType.PHOTO, user);
		// The joke fragment is added to the list third, so page order is all 0, photo 1, joke 2,
		// video 3, audio 4, matching the tab ids in onClick.
		jokeFragment = new UserInfoRecordListFragment(this, userRecordType, Constants.RecordType.JOKE, user);
		videoFragment = new UserInfoRecordListFragment(this, userRecordType, Constants.RecordType.VIDEO, user);
		audioFragment = new UserInfoRecordListFragment(this, userRecordType, Constants.RecordType.AUDIO, user);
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
			public void onPageSelected(int position) {
				// Uses the inherited tab highlighting, so a swipe updates the tabs the same way a
				// tap does.
				tabSelector(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator's left margin follows the drag: tabWidth * (position + fraction)
				// plus the initial margin. With tabWidth 200, position 1 and an offset of 0.5, the
				// margin is 200 + 100 + indicatorInitMargin.
				int offset = (int)(tabWidth*positionOffset);
				int margin = tabWidth*position + offset + indicatorInitMargin;
				indicatorLayoutParams.leftMargin = margin;
				indicator.setLayoutParams(indicatorLayoutParams);
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		// Tab ids map to pages 0 to 4 in the order the fragments were added. A tap on the page
		// already showing refreshes its list instead of switching.
		case R.id.all_txt:
			if(mViewPager.getCurrentItem() == 0){
				allFragment.showRefresh();
			}else{
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.photo_txt:
			if(mViewPager.getCurrentItem() == 1){
				photoFragment.showRefresh();
			}else{
				mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.joke_txt:
			if(mViewPager.getCurrentItem() == 2){
				jokeFragment.showRefresh();
			}else{
				mViewPager.setCurrentItem(2);
			}
			break;
		case R.id.video_txt:
			if(mViewPager.getCurrentItem() == 3){
				videoFragment.showRefresh();
			}else{
				mViewPager.setCurrentItem(3);
			}
			break;
		case R.id.audio_txt:
			if(mViewPager.getCurrentItem() == 4){
				audioFragment.showRefresh();
			}else{
				mViewPager.setCurrentItem(4);
			}
			break;
		default:
			break;
		}
	}
}
