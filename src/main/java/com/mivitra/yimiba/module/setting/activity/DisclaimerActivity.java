/*
 * Shows a static disclaimer layout whose only action is the back button, which finishes the
 * activity; the service callbacks and initData are empty.
 */
package com.mivitra.yimiba.module.setting.activity;

import android.view.View;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.listener.ServiceListener;

public class DisclaimerActivity extends BaseActivity implements ServiceListener{
	private TextView mTitleTxt;
	private TextView mRightTxt;
	
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_disclaimer_layout);
	}

	@Override
	public void findView() {
		mTitleTxt = (TextView) this.findViewById(R.id.title_txt);
		mTitleTxt.setText("免责声明");
		this.findViewById(R.id.left_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button has a listener, so every other id falls to default.
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
		
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		
	}

	@Override
	public void initData() {
		
	}
}
