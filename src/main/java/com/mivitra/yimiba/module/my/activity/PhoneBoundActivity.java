/*
 * First step of binding a phone number: it reads the typed number and opens PhoneCodeActivity for
 * a result. This screen closes as soon as that screen returns, whatever the result. It makes no
 * service requests of its own, so its listener callbacks are empty.
 */
package com.mivitra.yimiba.module.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.listener.ServiceListener;

public class PhoneBoundActivity extends BaseActivity implements ServiceListener{
	private TextView mTitleTxt = null;
	private EditText mPhoneEdit = null;
	/**
	 * The title-bar text "下一步" that moves on to code entry.
	 */
	private TextView rightTxt = null;	//下一步
	
	@Override
	public void initData() {				
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bound_layout);	
	}

	@Override
	public void findView() {
		mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("绑定手机");
		rightTxt = (TextView) findViewById(R.id.right_txt);
		rightTxt.setText("下一步");
		
		findViewById(R.id.right_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_txt).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked, so backing out of the code screen closes
		// this one too.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_txt:	//下一步
			// The number is passed exactly as typed; nothing here checks for empty input or the
			// number's format.
			mPhoneEdit = (EditText) findViewById(R.id.phone_txt);
			PhoneCodeActivity.startActivityForResult(this, PhoneCodeActivity.class, mPhoneEdit.getText().toString());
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

}
