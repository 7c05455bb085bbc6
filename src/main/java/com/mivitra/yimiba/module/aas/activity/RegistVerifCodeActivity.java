/*
 * Second step of registration: it sends an SMS code to the phone passed in, runs a 60-second
 * resend countdown on the send button, and checks the code the user types. Pressing send calls
 * sendSms, and pressing next calls verifSms. Both answers come back through onMobSmsCallback. A
 * verified code triggers the registration service call, whose result arrives in serviceSuccess or
 * serviceFailure. On success the activity opens PerfectActivity and returns RESULT_OK, which makes
 * RegisterActivity finish as well. The SMS listener registered in initData and the countdown
 * posted to the shared main handler are both released in onDestroy.
 */
package com.mivitra.yimiba.module.aas.activity;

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
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;

/**
 * 注册验证码界面
 */
public class RegistVerifCodeActivity extends BaseActivity implements ServiceListener, MobSmsManager.MobSmsListener {

    private TextView mTitleTxt;
    private TextView rightTxt;
    private Button mSendVerifCodeBtn;
    private EditText mCodeEdit;

    private String phone;
    private String password;
    /**
     * Seconds left on the resend countdown; each send press resets it to 60.
     */
    private int sendTiming = 60;

    /**
     * Starts with request code 0; initData reads the phone and password extras back, and the
     * caller's onActivityResult receives RESULT_OK after a successful registration.
     */
    public static void startActivityForResult(Activity fromActivity, Class<?> toActivity, String phone, String password) {
        Intent mIntent = new Intent(fromActivity, toActivity);
        mIntent.putExtra("phone", phone);
        mIntent.putExtra("password", password);

        fromActivity.startActivityForResult(mIntent, 0);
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

        mSendVerifCodeBtn = (Button) findViewById(R.id.send_verif_code_btn);
        mSendVerifCodeBtn.setOnClickListener(this);

        mCodeEdit = (EditText) findViewById(R.id.code_edit);

        findViewById(R.id.right_txt).setVisibility(View.VISIBLE);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_txt).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Registers for SMS callbacks before any send or verify can be pressed, so no answer is
        // missed.
        controller.getMobSmsManager().registerMobSmsListener(this);
        // Expects both extras put by startActivityForResult.
        phone = getIntent().getExtras().getString("phone");
        password = getIntent().getExtras().getString("password");
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen.
        YiMiBaController.MainHandler.removeCallbacksAndMessages(RegistVerifCodeActivity.this);
        controller.getMobSmsManager().unregisterMobSmsListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.send_verif_code_btn:
            sendTiming = 60;
            // Disabling the button stops a second countdown from being chained while one is
            // running.
            mSendVerifCodeBtn.setEnabled(false);
            mSendVerifCodeBtn.setBackgroundColor(getResources().getColor(R.color.gray));
            // The countdown starts before the SMS request and runs whether or not sending
            // succeeds.
            sendCodeTiming();
            showProgressDialog();
            controller.getMobSmsManager().sendSms(phone);
            break;
        case R.id.left_btn:
            finish();
            break;
        case R.id.right_txt:
            String code = mCodeEdit.getText().toString();
            if (IStringUtil.isNullOrEmpty(code)) {
                showToast("请输入验证码");
            } else {
                showProgressDialog();
                controller.getMobSmsManager().verifSms(phone, code);
            }
            break;
        }
    }

    /**
     * 发送短信验证码时间
     */
    private void sendCodeTiming() {
        // Each tick reposts itself one second later with this activity as the token, so onDestroy
        // can remove it. From 60, the button shows 60s through 1s over 60 ticks, and the 61st tick
        // restores the text and re-enables the button.
        YiMiBaController.MainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (sendTiming > 0) {
                    mSendVerifCodeBtn.setText(new StringBuilder(String.valueOf(sendTiming)).append("s").toString());
                    sendTiming--;
                    sendCodeTiming();
                } else {
                    mSendVerifCodeBtn.setText("发送");
                    mSendVerifCodeBtn.setEnabled(true);
                    mSendVerifCodeBtn.setBackgroundColor(getResources().getColor(R.color.send_verif_code));
                }
            }
        }, RegistVerifCodeActivity.this, SystemClock.uptimeMillis() + 1000);

    }

    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object loadObj) {
    }

    @Override
    public void serviceSuccess(int actionType, Object loadObj, Object returnObj) {
        switch (actionType) {
        case ActionType.AasType.REGIST:
            // The registration service is expected to return the new user id as a Long.
            long userId = (Long) returnObj;
            PerfectActivity.startActivity(this, userId);
            setResult(Activity.RESULT_OK);
            finish();
            break;
        }
    }

    @Override
    public void serviceFailure(int actionType, int reason, Object returnObj) {
        switch (actionType) {
        case ActionType.AasType.REGIST:
            // Only reason -1002 gets a message; any other failure reason is silent.
            if (reason == -1002) {
                showToast("用户已注册");
            }
            break;
        }
    }

    @Override
    public void onMobSmsCallback(int event, int result) {
        // Only result -1 counts as success; any other value takes the failure branch, and events
        // other than 2 and 3 are ignored in both.
        if (result == -1) {
            if (event == 3) {// 提交验证码回调
                dismissProgressDialog();
                // The progress dialog is closed before registration starts, and serviceSuccess and
                // serviceFailure do not show one.
                controller.getServiceManager().getAasService().regist(phone, password, this);
            } else if (event == 2) {// 获取验证码回调
                dismissProgressDialog();
                // The code field is enabled only once an SMS has been sent.
                mCodeEdit.setEnabled(true);
                showToast("发送短信验证码成功");
            }
        } else {
            if (event == 3) {// 提交验证码回调
                dismissProgressDialog();
                showToast("验证码检验失败");
            } else if (event == 2) {// 获取验证码回调
                dismissProgressDialog();
                showToast("发送短信验证码失败");
            }
        }
    }
}
