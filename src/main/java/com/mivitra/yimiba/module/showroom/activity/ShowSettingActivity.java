/*
 * Settings screen whose three checkboxes are stored as booleans in the "show" SharedPreferences
 * file, the same file ShowFragment reads for the show switch. initData loads each value with a
 * default of true, and every change is committed at once in onCheckedChanged. Turning the show
 * switch off also unchecks and locks the notify and scroll boxes.
 */
package com.mivitra.yimiba.module.showroom.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseShareActivity;

/**
 * 秀场设置
 * */
public class ShowSettingActivity extends BaseShareActivity implements CompoundButton.OnCheckedChangeListener{
	public static final String SHOW_SWITCH = "showSwitch";//是否显示秀场
	public static final String NOTIFY_SWITCH = "notifySwitch";//是否消息提醒
	public static final String SCROLL_SWITCH = "scrollSwitch";//是否自动滚屏

	private TextView mTitleTxt;
	private CheckBox mShowSwitch;
	private CheckBox mNotifySwitch;
	private CheckBox mScrollSwitch;
	/**
	 * Opened in initData and shared by every onCheckedChanged call, which commits through it.
	 */
	private SharedPreferences.Editor edit;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_showsetting_layout);
	}

	@Override
	public void findView() {
		mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("秀场设置");
		findViewById(R.id.right_txt).setVisibility(View.GONE);
		findViewById(R.id.left_btn).setOnClickListener(this);
		
		mShowSwitch = (CheckBox) findViewById(R.id.show);
		mNotifySwitch = (CheckBox) findViewById(R.id.message);
		mScrollSwitch = (CheckBox) findViewById(R.id.screen);
		
		mShowSwitch.setOnCheckedChangeListener(this);
		mNotifySwitch.setOnCheckedChangeListener(this);
		mScrollSwitch.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void initData() {
		SharedPreferences sharedPreferences = getSharedPreferences("show", 0);
		// The editor is created before any setChecked call, because a change of checked state runs
		// onCheckedChanged, and that method writes through edit.
		edit = sharedPreferences.edit();
		boolean showSwitch = sharedPreferences.getBoolean(SHOW_SWITCH, true);
		mShowSwitch.setChecked(showSwitch);
		boolean notifySwitch = sharedPreferences.getBoolean(NOTIFY_SWITCH, true);
		mNotifySwitch.setChecked(notifySwitch);
		boolean scrollSwitch = sharedPreferences.getBoolean(SCROLL_SWITCH, true);
		mScrollSwitch.setChecked(scrollSwitch);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.show:
			edit.putBoolean(SHOW_SWITCH, isChecked);
			edit.commit();
			if(isChecked){
				// Turning the switch back on unlocks the other two boxes but leaves them
				// unchecked.
				mNotifySwitch.setClickable(true);
				mScrollSwitch.setClickable(true);
			}else{
				// These setChecked(false) calls fire this listener's message and screen cases, so
				// both values are also saved as false.
				mNotifySwitch.setChecked(false);
				mNotifySwitch.setClickable(false);
				mScrollSwitch.setChecked(false);
				mScrollSwitch.setClickable(false);
			}
			break;
		case R.id.message:
			edit.putBoolean(NOTIFY_SWITCH, isChecked);
			edit.commit();
			break;
		case R.id.screen:
			edit.putBoolean(SCROLL_SWITCH, isChecked);
			edit.commit();
			break;
		default:
			break;
		}
	}
}
