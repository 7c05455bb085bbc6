/*
 * Second step of phone binding. It sends an SMS code to the number from the intent and runs a
 * 60-second resend countdown on the button. It then checks the typed code through MobSmsManager
 * and asks the server to bind the number. Control passes from onClick (sendSms or verifSms) to
 * onMobSmsCallback, then to bindMobile, then to serviceSuccess or serviceFailure. The activity
 * registers as SMS listener in initData; onDestroy unregisters it and cancels the countdown.
 */
package com.mivitra.yimiba.module.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.framework.library.mob.sms.MobSmsManager;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.module.setting.activity.SetPasswordActivity;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;

public class PhoneCodeActivity extends BaseActivity implements ServiceListener,MobSmsManager.MobSmsListener {

	private TextView mTitleTxt = null;
	private Button mSendVerifCodeBtn = null;
	private EditText mCodeEdit = null;
	private TextView rightTxt = null;	//下一步
	private String phone;
	/**
	 * Seconds left before another code can be requested; each tap on send resets it to 60.
	 */
	private int sendTiming = 60;
	/**
	 * 启动函数
	 * 
	 * @param activity
	 * @param cls
	 * @param phone
	 */
	public static void startActivityForResult(Activity activity, Class cls, String phone) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("phone",phone);
		// The request code is always 0, and PhoneBoundActivity finishes on any result.
		activity.startActivityForResult(intent, 0);
	}
	
	@Override
	public void initData() {
		controller.getMobSmsManager().registerMobSmsListener(this);
		// getExtras() is null without extras, so this screen has to be opened through
		// startActivityForResult above.
		phone = getIntent().getExtras().getString("phone");
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_phonecode_layout);
	}

	@Override
	public void findView() {
		mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("验证手机");
		rightTxt = (TextView) findViewById(R.id.right_txt);
		rightTxt.setText("下一步");
		mSendVerifCodeBtn = (Button)findViewById(R.id.send_verif_code_btn);
		
		findViewById(R.id.right_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_txt).setOnClickListener(this);
		findViewById(R.id.send_verif_code_btn).setOnClickListener(this);
		mCodeEdit = (EditText)findViewById(R.id.code_edit);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_verif_code_btn:	//发送验证码
			sendTiming = 60;
			// The button stays disabled for the whole countdown, so a second send cannot start
			// while one is running.
			mSendVerifCodeBtn.setEnabled(false);
			mSendVerifCodeBtn.setBackgroundColor(getResources().getColor(R.color.gray));
			sendCodeTiming();
			
			// Dismissed in onMobSmsCallback when event 2 reports back.
			showProgressDialog();
			controller.getMobSmsManager().sendSms(phone);
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_txt:	//下一步		
			// The OK result is set before the empty-code check, so leaving after a rejected tap
			// still reports RESULT_OK.
			setResult(RESULT_OK);
			String code = mCodeEdit.getText().toString();
			if (IStringUtil.isNullOrEmpty(code)) {
				showToast("请输入验证码");
				return;
			}
			
			showProgressDialog();
			controller.getMobSmsManager().verifSms(phone,code);
			break;
		}
	}
	
	private void sendCodeTiming() {
		// Each run reschedules itself one second ahead, using this activity as the token that
		// onDestroy removes. Starting from 60, the labels go 60s, 59s, down to 1s, and the 61st
		// run restores "发送" and re-enables the button.
		YiMiBaController.MainHandler.postAtTime(new Runnable() {
			
			@Override
			public void run() {
				if (sendTiming > 0) {
					mSendVerifCodeBtn.setText(sendTiming + "s");
					sendTiming--;
					sendCodeTiming();
				} else {
					mSendVerifCodeBtn.setText("发送");
					mSendVerifCodeBtn.setEnabled(true);
					mSendVerifCodeBtn.setBackgroundColor(getResources().getColor(R.color.send_verif_code));
				}
				
			}
		}, PhoneCodeActivity.this, SystemClock.uptimeMillis() + 1000L);
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case ActionType.MyType.BOUND_PHONE: // 绑定手机
			// SetPasswordActivity gets the bound phone, and this screen then finishes with
			// RESULT_OK, which also closes PhoneBoundActivity.
			SetPasswordActivity.startActivityForResult(PhoneCodeActivity.this,SetPasswordActivity.class,phone);
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case ActionType.MyType.BOUND_PHONE: // 绑定手机
			// Only these two error codes produce a message; any other failure is silent.
			if (errorCode == -1002){
				showToast("用户已绑定");
			} else if (errorCode == -1006){
				showToast("该手机号已绑定");
			}
			break;
		}
	}

	@Override
	public void onMobSmsCallback(int event, int result) {
		// Only events 3 and 2 are handled; each branch dismisses the dialog shown in onClick, and
		// other events leave it up. A checked code (event 3 with result -1) leads to bindMobile,
		// whose reply arrives in serviceSuccess or serviceFailure.
		if (result == -1) {
			//回调完成
			if (event == 3) {
				// 提交验证码
				dismissProgressDialog();
				controller.getServiceManager().getSettingService().bindMobile(phone,this);
			} else if (event == 2) {
				//获取短信验证码
				dismissProgressDialog();
				showToast("发送短信验证码成功");
			}
		}else{
			if (event == 3) {
				dismissProgressDialog();
				showToast("验证码检验失败");
			} else if (event == 2) {
				dismissProgressDialog();
				showToast("发送短信验证码失败");
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		// The countdown ends with the screen.
		YiMiBaController.MainHandler.removeCallbacksAndMessages(PhoneCodeActivity.this);
		// Undoes the registration made in initData, so later SMS callbacks do not reach a
		// destroyed activity.
		controller.getMobSmsManager().unregisterMobSmsListener(this);
		super.onDestroy();
	}
}
