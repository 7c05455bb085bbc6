/*
 * Sets a new password for the phone number passed in by the caller. The static helper starts this
 * screen for a result with that number as an extra, and initData reads it back. The submit button
 * sends the phone and the typed password to the account service. The result callbacks close the
 * progress dialog and show a toast, and the screen finishes only on success.
 */
package com.mivitra.yimiba.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;

public class SetPasswordActivity extends BaseActivity implements ServiceListener{
	private TextView mTitleTxt;
	private TextView mRightTxt;
	
	private EditText mPass;
	
	private String phone;
	
	/**
	 * The request code is always 0, so the caller receives the result in onActivityResult under
	 * that code.
	 */
	public static void startActivityForResult(Activity act, Class<?> clz, String phone) {
		Intent intent = new Intent(act, clz);
		intent.putExtra("phone", phone);
		act.startActivityForResult(intent, 0);
	}
	
	@Override
	public void initData() {
		// getExtras is null when the activity starts without extras, so it must be started through
		// the helper above or with an intent carrying the phone extra.
		phone = getIntent().getExtras().getString("phone");
	}
	
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_set_password_layout);
	}

	@Override
	public void findView() {
		mTitleTxt = (TextView) this.findViewById(R.id.title_txt);
		mRightTxt = (TextView) this.findViewById(R.id.right_txt);
		mTitleTxt.setText("设置密码");
		mRightTxt.setText("提交");
		mRightTxt.setVisibility(View.VISIBLE);
		
		this.findViewById(R.id.left_btn).setOnClickListener(this);
		mRightTxt.setOnClickListener(this);
		
		mPass = (EditText) findViewById(R.id.pass_txt);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				this.finish();
				break;
			case R.id.right_txt:
				String password = mPass.getText().toString();
				this.showProgressDialog();
				controller.getServiceManager().getAasService().newPassword(phone, password, this);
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
		// The dialog is dismissed only inside the new-password case, so other action types leave
		// it showing.
		switch (actionType) {
		case ActionType.AasType.NEW_PASSWORD:
			this.dismissProgressDialog();
			this.showToast("设置密码成功！");
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case ActionType.AasType.NEW_PASSWORD:
			this.dismissProgressDialog();
			this.showToast("设置密码失败！");
			break;
		default:
			break;
		}
	}
}
