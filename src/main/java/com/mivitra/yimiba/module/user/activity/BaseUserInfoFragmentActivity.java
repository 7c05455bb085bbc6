/*
 * A base for user profile screens with four swipeable record lists (publish, comment, share and
 * collect) under a header that collapses. findView binds the views. initData then sizes the
 * indicator, builds the pager and, after layout, sizes the pager and records the header height.
 * Page callbacks move the underline indicator, recolor the selected tab and track whether a
 * horizontal swipe is under way. dispatchTouchEvent uses that flag and the vertical finger travel
 * to scroll the content up until the header is hidden, and switches touch on or off for the
 * current page's list. The fragments get whatever user holds when initData runs.
 */
package com.mivitra.yimiba.module.user.activity;

import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.IDisplayUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseFragment;
import com.mivitra.yimiba.common.base.BaseFragmentViewPagerAdapter;
import com.mivitra.yimiba.common.base.BaseShareFragmentActivity;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.module.user.fragment.UserInfoRecordListFragment;
import com.mivitra.yimiba.module.user.view.MyViewPager;
import com.mivitra.yimiba.common.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUserInfoFragmentActivity extends BaseShareFragmentActivity {
    
    protected MyViewPager mViewPager;
    protected BaseFragmentViewPagerAdapter mViewPagerAdapter;
    /**
     * Underline under the selected tab; its leftMargin follows the swipe in onPageScrolled.
     */
    private View indicator;
    // 记录每次选择的 TextView
    protected TextView lastShowCountTxt;
    protected TextView lastShowTxt;
    protected User user;
    // 展示的 fragment
    protected UserInfoRecordListFragment currentFragment;
    /**
     * Built once in setViewPagerAdapter, in pager order 0 to 3; setCurrentFragment chooses among
     * them by curPage.
     */
    protected UserInfoRecordListFragment publishFragment;
    protected UserInfoRecordListFragment commentFragment;
    protected UserInfoRecordListFragment shareFragment;
    protected UserInfoRecordListFragment collectFragment;
    protected ImageView praiseImg;
    protected TextView praiseCountTxt;
    protected TextView focusCountTxt;
    protected TextView fansCountTxt;
    protected TextView publishCountTxt;
    protected TextView publishTxt;
    protected TextView commentCountTxt;
    protected TextView commentTxt;
    protected TextView shareCountTxt;
    protected TextView shareTxt;
    protected TextView collectCountTxt;
    protected TextView collectTxt;
    protected int userRecordType = 0;

    @Override
    public void findView() {
        // Every lookup here must run before initData, because initIndicator reads indicator and
        // publishCountTxt.
        indicator = findViewById(R.id.my_info_indicator);
        praiseImg = (ImageView) findViewById(R.id.praise_img);
        praiseCountTxt = (TextView) findViewById(R.id.praise_count_txt);
        focusCountTxt = (TextView) findViewById(R.id.focus_count_txt);
        fansCountTxt = (TextView) findViewById(R.id.fans_count_txt);
        publishCountTxt = (TextView) findViewById(R.id.publish_count_txt);
        publishTxt = (TextView) findViewById(R.id.publish_txt);

        commentCountTxt = (TextView) findViewById(R.id.comment_count_txt);
        commentTxt = (TextView) findViewById(R.id.comment_txt);

        shareCountTxt = (TextView) findViewById(R.id.share_count_txt);
        shareTxt = (TextView) findViewById(R.id.share_txt);

        collectCountTxt = (TextView) findViewById(R.id.collect_count_txt);
        collectTxt = (TextView) findViewById(R.id.collect_txt);
        mViewPager = (MyViewPager) findViewById(R.id.myInfoViewPager);

        contentLayout = (LinearLayout) findViewById(R.id.content);
    }

    @Override
    public void initData() {
        screenW = IDisplayUtil.SCREEN_W;
        // initIndicator must run before the pager gets its listener, because onPageScrolled writes
        // to indicatorLayoutParams and tabSelector recolors lastShowCountTxt, and initIndicator
        // sets both.
        initIndicator();
        setViewPagerAdapter();
        // Posted so that it runs after the layout pass; before that, getMeasuredHeight returns 0,
        // and headHeight would stay 0.
        contentLayout.post(new Runnable() {

            @Override
            public void run() {
                LinearLayout headLayout = (LinearLayout) findViewById(R.id.headLayout);
                // headHeight is how far dispatchTouchEvent scrolls contentLayout before it treats
                // the header as hidden.
                headHeight = headLayout.getMeasuredHeight();
                int listViewHeadHeight = IDisplayUtil.dip2px(BaseUserInfoFragmentActivity.this, 40);
                int statusBarHeight;
                // Looks up the platform's status bar height resource by name so it can be
                // subtracted below.
                int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
                statusBarHeight = (int) getResources().getDimension(identifier);

                LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
                // The pager fills what is left of the screen once the header is scrolled away. For
                // example, SCREEN_H 1920, status bar 72, 40 dp = 120 px at 3x density and
                // indicator row 150 give 1920 − 72 − 120 − 150 = 1578 px.
                int viewH = IDisplayUtil.SCREEN_H - statusBarHeight - listViewHeadHeight
                        - indicatorLayout.getMeasuredHeight();
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
                linearParams.height = viewH;
                mViewPager.setLayoutParams(linearParams);
            }
        });
    }

    /**
     * 
     * 方法描述：获取VIewPager的适配器
     */
    protected void setViewPagerAdapter() {
        publishFragment = new UserInfoRecordListFragment(this, Constants.UserRecordType.PUBLISH, Constants.RecordType.ALL, user, false);
        commentFragment = new UserInfoRecordListFragment(this, Constants.UserRecordType.COMMENT, Constants.RecordType.ALL, user, false);
        shareFragment = new UserInfoRecordListFragment(this, Constants.UserRecordType.SHARE, Constants.RecordType.ALL, user, false);
        collectFragment = new UserInfoRecordListFragment(this, Constants.UserRecordType.COLLECT, Constants.RecordType.ALL, user, false);
        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        fragmentList.add(publishFragment);
        fragmentList.add(commentFragment);
        fragmentList.add(shareFragment);
        fragmentList.add(collectFragment);
        mViewPagerAdapter = new BaseFragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // curPage is set after tabSelector, so the fragment lookups in dispatchTouchEvent
                // follow the newly selected page.
                tabSelector(index);
                curPage = index;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator slides in step with the finger. For example, with tabWidth 270 and
                // indicatorInitMargin 117, position 1 at offset 0.5 gives 135 + 270 + 117 = 522
                // px.
                int marginLeft = (int) (tabWidth * positionOffset) + tabWidth * position + indicatorInitMargin;
                indicatorLayoutParams.leftMargin = marginLeft;
                indicator.setLayoutParams(indicatorLayoutParams);
                curPageScroll = positionOffsetPixels;
                // A partial swipe counts as a page scroll unless the offset is within 10 px of
                // either end and still heading there. With screenW 1080, a growing offset of 1075
                // or a shrinking offset of 5 clears the flag, so vertical header scrolling can
                // resume.
                if (positionOffset > 0) {
                    isPageScroll = true;
                    if (curPageScroll >= lastPageScroll && curPageScroll >= screenW - 10) {
                        isPageScroll = false;
                    }
                    if (curPageScroll <= lastPageScroll && curPageScroll <= 10) {
                        isPageScroll = false;
                    }

                }

                lastPageScroll = curPageScroll;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A pager at rest has no page swipe in progress.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isPageScroll = false;
                }

            }
        });

    }

    /**
     * 
     * 方法描述：设置导航栏tab的选中和非选中
     * 
     * @param index
     *            导航栏所在 VIewPager 的下标
     */
    protected void tabSelector(int index) {
        TextView thisShowCountTxt = null;
        TextView thisShowTxt = null;
        if (index == 0) {
            thisShowCountTxt = publishCountTxt;
            thisShowTxt = publishTxt;
        } else if (index == 1) {
            thisShowCountTxt = commentCountTxt;
            thisShowTxt = commentTxt;
        } else if (index == 2) {
            thisShowCountTxt = shareCountTxt;
            thisShowTxt = shareTxt;
        } else {
            thisShowCountTxt = collectCountTxt;
            thisShowTxt = collectTxt;
        }
        // Colors change only when the tab really changes. lastShowCountTxt is never null here
        // because initIndicator sets it to the publish tab.
        if (thisShowCountTxt != lastShowCountTxt) {
            // 上次选中，这次设置为非选中
            lastShowCountTxt.setTextColor(getResources().getColor(R.color.black));
            lastShowTxt.setTextColor(getResources().getColor(R.color.signature_tx));
            // 这次设置为选中
            thisShowCountTxt.setTextColor(getResources().getColor(R.color.theme_bg));
            thisShowTxt.setTextColor(getResources().getColor(R.color.theme_bg));
            lastShowCountTxt = thisShowCountTxt;
            lastShowTxt = thisShowTxt;
        }
        // Called even when the tab is unchanged, so a tab index from a caller also moves the pager
        // with animation.
        mViewPager.setCurrentItem(index, true);

    }

    /**
     * One quarter of the display width, one slot per page.
     */
    private int tabWidth;
    /**
     * Index of the selected page (0 to 3), updated in onPageSelected.
     */
    private int curPage;
    /**
     * Left margin that centers the indicator in the first tab.
     */
    private int indicatorInitMargin;
    /**
     * Accumulated upward finger travel. dispatchTouchEvent keeps it between 0 and headHeight and
     * uses it as the content scroll offset.
     */
    private int currentScrollY;
    private LinearLayout contentLayout;
    private LinearLayout.LayoutParams indicatorLayoutParams;
    private int headHeight;
    /**
     * positionOffsetPixels from the previous onPageScrolled call. It is compared with
     * curPageScroll to tell the swipe direction near the edges.
     */
    private float lastPageScroll;

    private float curPageScroll;
    /**
     * True while the pager is mid-swipe. It blocks the vertical header scrolling in
     * dispatchTouchEvent and is cleared when the pager goes idle.
     */
    private boolean isPageScroll;
    private int screenW;

    /**
     * 
     * 方法描述：初始化指示器的宽高属性
     */
    protected void initIndicator() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                .getDisplayMetrics()));
        // The indicator is as wide as a three-character sample measured at 12 sp.
        float txtWidth = paint.measureText("三个字");
        tabWidth = outMetrics.widthPixels / 4;
        // Centers the indicator in a tab. For example, a 1080 px display gives tabWidth 270; with
        // txtWidth 36 the margin is 135 − 18 = 117.
        indicatorInitMargin = (int) (tabWidth / 2 - txtWidth / 2);
        indicatorLayoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        indicatorLayoutParams.width = (int) txtWidth;
        indicatorLayoutParams.leftMargin = indicatorInitMargin;
        lastShowCountTxt = publishCountTxt;
        lastShowTxt = publishTxt;
    }

    private int firstX;
    private int firstY;
    /**
     * Set once the direction of the current gesture has been judged, so the judgment happens once
     * per gesture. It is reset on ACTION_UP and ACTION_CANCEL.
     */
    private boolean isCheck;
    /**
     * Value handed to mViewPager.setIsIntercept on each move while the header is visible.
     */
    private boolean isInterceptVP;
    private int lastY;
    /**
     * True once the header has been scrolled fully off. While it is set, currentScrollY is pinned
     * at headHeight.
     */
    private boolean isHide;
    private int curY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Vertical travel under 10 px counts as no vertical movement when the direction is judged.
        int slop = 10;
        curY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstX = (int) ev.getX();
                firstY = (int) ev.getY();
                // Each gesture starts with isInterceptVP set and list touch off; the first
                // decisive move may clear isInterceptVP.
                isInterceptVP = true;
                setListViewTouch(false);
                break;
            case MotionEvent.ACTION_MOVE:

                if (!isHide) {
                    // The direction is judged once horizontal travel exceeds 20 px. It is set to
                    // horizontal when vertical travel is under the slop or smaller than horizontal
                    // travel. For example, dx 25 and dy 8 clear isInterceptVP, while dx 25 and dy
                    // 40 keep it.
                    if (!isCheck && (Math.abs(firstX - ev.getX()) > 20)) {
                        if (Math.abs(firstY - ev.getY()) < slop) {
                            isInterceptVP = false;
                        } else {
                            if (Math.abs(firstX - ev.getX()) > Math.abs(firstY - ev.getY())) {
                                // 横滑
                                isInterceptVP = false;
                            }
                        }
                        isCheck = true;
                    }
                    mViewPager.setIsIntercept(isInterceptVP);
                }
                if (!isPageScroll) {
                    // lastY minus curY adds the upward travel since the previous event. For
                    // example, lastY 500 and curY 480 add 20 px.
                    currentScrollY = lastY - curY + currentScrollY;
                    if (isHide) {
                        currentScrollY = headHeight;
                    }

                    if (currentScrollY > 0) {
                        if (currentScrollY < headHeight) {
                            // Partly collapsed: the content follows the finger, and touch to the
                            // current page's list is switched on.
                            setListViewTouch(true);
                            contentLayout.scrollTo(0, currentScrollY);
                        } else {
                            isHide = true;
                            setListViewTouch(false);
                            // Scrolls only when the offset differs, so repeated moves at the limit
                            // do not call scrollTo again.
                            if (contentLayout.getScrollY() != headHeight) {
                                contentLayout.scrollTo(0, headHeight);

                            }
                        }
                        if (isHide) {
                            // The header is released only when the finger moves down and the
                            // current list is at its top. currentScrollY still equals headHeight,
                            // so the next downward move scrolls the header back into view.
                            if (curY > lastY && getIsScrollTop()) {
                                isHide = false;
                            }
                        }

                    } else {
                        // Clamps at zero so that pulling down past the top does not build up a
                        // negative offset.
                        currentScrollY = 0;
                        setListViewTouch(false);
                        if (contentLayout.getScrollY() != 0) {
                            contentLayout.scrollTo(0, 0);

                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isCheck = false;
                mViewPager.setIsIntercept(false);
                break;
        }

        // Updated for every event, including ACTION_DOWN, so each move's delta is measured from
        // the previous event.
        lastY = curY;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Refreshes currentFragment from curPage first, so the answer comes from the visible page.
     */
    private boolean getIsScrollTop() {
        setCurrentFragment();
        return currentFragment.getIsScrollTop();
    }

    private void setListViewTouch(boolean isCan) {
        setCurrentFragment();
        currentFragment.setIsIntercept(isCan);
    }

    private void setCurrentFragment() {
        // Pages 0 to 3 match the order of fragmentList in setViewPagerAdapter; any other value
        // leaves currentFragment unchanged.
        switch (curPage) {
            case 0:
                currentFragment = publishFragment;
                break;
            case 1:
                currentFragment = commentFragment;
                break;
            case 2:
                currentFragment = shareFragment;
                break;
            case 3:
                currentFragment = collectFragment;
                break;

        }
    }

}
