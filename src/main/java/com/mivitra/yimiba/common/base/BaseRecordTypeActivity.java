/*
 * Drives a five-tab type strip in an activity, with an underline indicator below the selected tab.
 * findView binds the tabs, sends their clicks to this activity's click handler, and then sizes the
 * indicator. Subclasses call tabSelector with an index from 0 to 4 to move the indicator and
 * recolor the tabs. findView must run before tabSelector, because tabSelector uses the views and
 * layout params that findView sets.
 */
package com.mivitra.yimiba.common.base;

import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivitra.yimiba.R;

/**
 * File Desc : 基础用户音影画页面（非fragment类型的）
 */
public abstract class BaseRecordTypeActivity extends BaseActivity {
	
	private View indicator; // 游标
	protected int selectTab = 0; // 选中的Tab，默认为“全部”
	private RelativeLayout.LayoutParams indicatorLayoutParams; // 游标布局类
	private int tabWidth; // 单个Tab的宽度
	private int indicatorInitMargin; // 游标初始Margin边距
	private TextView tabAll, tabVideo, tabAudio, tabJoke, tabPhoto;
	
	@Override
	public void findView() {
		indicator = findViewById(R.id.reviewed_indicator);
		tabAll = (TextView) findViewById(R.id.all_txt);
		tabVideo = (TextView) findViewById(R.id.video_txt);
		tabPhoto = (TextView) findViewById(R.id.photo_txt);
		tabJoke = (TextView) findViewById(R.id.joke_txt);
		tabAudio = (TextView) findViewById(R.id.audio_txt);
		
		tabAll.setOnClickListener(this);
		tabVideo.setOnClickListener(this);
		tabPhoto.setOnClickListener(this);
		tabJoke.setOnClickListener(this);
		tabAudio.setOnClickListener(this);
		initIndicator();
	}
	
	private void initIndicator() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		Paint paint = new Paint();
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
		// The indicator is as wide as this label measured at 15sp, so it underlines the text
		// rather than the whole tab.
		float textWidth = paint.measureText("全部");
		
		tabWidth = metrics.widthPixels / 5;
		// The indicator is centered in the first tab. For example, on a 1080px screen tabWidth is
		// 216; with a text width of 60 the margin is 108 - 30 = 78. The expression tabWidth / 2
		// uses integer division.
		indicatorInitMargin = (int) (tabWidth / 2 - textWidth / 2);
		indicatorLayoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
		indicatorLayoutParams.width = (int) textWidth;
		indicatorLayoutParams.leftMargin = indicatorInitMargin;
	}
	
	protected void tabSelector(int tabIndex) {
		// Repeated taps on the same tab return early. Because selectTab starts at 0, a first call
		// with 0 changes nothing, and the initial colors and position come from the layout.
		if (selectTab == tabIndex) {
			return;
		}
		selectTab = tabIndex;
		
		// Each tab moves the indicator by one tab width. For example, index 3 with tabWidth 216
		// and a starting margin of 78 gives 78 + 648 = 726.
		indicatorLayoutParams.leftMargin = indicatorInitMargin + tabWidth * tabIndex;
		indicator.setLayoutParams(indicatorLayoutParams);
		// The index order here is 0 all, 1 photo, 2 joke, 3 video, 4 audio, which is not the order
		// the views are bound in findView.
		tabAll.setTextColor(tabIndex == 0 ? getResources().getColor(R.color.theme_bg) : getResources().getColor(
				R.color.black_60));
		tabPhoto.setTextColor(tabIndex == 1 ? getResources().getColor(R.color.theme_bg) : getResources().getColor(
				R.color.black_60));
		tabJoke.setTextColor(tabIndex == 2 ? getResources().getColor(R.color.theme_bg) : getResources().getColor(
				R.color.black_60));
		tabVideo.setTextColor(tabIndex == 3 ? getResources().getColor(R.color.theme_bg) : getResources().getColor(
				R.color.black_60));
		tabAudio.setTextColor(tabIndex == 4 ? getResources().getColor(R.color.theme_bg) : getResources().getColor(
				R.color.black_60));
	}
}
