/*
 * Password recovery by SMS code through the shared MobSmsManager. The code button reads the phone
 * number, starts a 60-second countdown on the button and asks for an SMS. The next button sends
 * the typed code for verification. Both results arrive in onMobSmsCallback, and a verified code
 * moves on to the password-reset screen with the phone number. initData registers this screen with
 * the SMS manager; onDestroy unregisters it and cancels the countdown's pending ticks on the
 * shared main handler.
 */
package com.mivitra.yimiba.module.aas.activity;

import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.framework.library.mob.sms.MobSmsManager;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.logic.YiMiBaController;

public class FindPasswordActivity extends BaseActivity implements MobSmsManager.MobSmsListener {

    private EditText mPhoneEdit;
    private Button   mSendCodeBtn;
    private EditText mCodeText;

    /**
     * Seconds left on the send button. It is set to 60 each time a code is requested, and
     * sendCodeTiming lowers it by one per tick.
     */
    private int      sendTiming = 60;
    /**
     * Phone number as read on the last click. The reset screen is given the value re-read from the
     * field when the callback arrives.
     */
    private String   phone;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_find_password_layout);
    }

    @Override
    public void findView() {
        findViewById(R.id.left_btn).setOnClickListener(this);

        mSendCodeBtn = (Button) findViewById(R.id.code_btn);
        mSendCodeBtn.setOnClickListener(this);

        TextView rightTx = (TextView) findViewById(R.id.right_txt);
        rightTx.setOnClickListener(this);
        rightTx.setText("下一步");
        rightTx.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_txt)).setText("找回密码");

        mPhoneEdit = (EditText) findViewById(R.id.phone);
        mCodeText = (EditText) findViewById(R.id.code_txt);
    }

    @Override
    public void initData() {
        // Routes send and verify results from the shared SMS manager to onMobSmsCallback until
        // onDestroy unregisters this screen.
        controller.getMobSmsManager().registerMobSmsListener(FindPasswordActivity.this);
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen.
        YiMiBaController.MainHandler.removeCallbacksAndMessages(FindPasswordActivity.this);
        controller.getMobSmsManager().unregisterMobSmsListener(FindPasswordActivity.this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_txt: {
                // Only the code is checked for emptiness here. The phone number is sent as typed.
                phone = mPhoneEdit.getText().toString();
                String code = mCodeText.getText().toString();
                if (IStringUtil.isNullOrEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }

                showProgressDialog();
                controller.getMobSmsManager().verifSms(phone, code);
            }
                break;
            case R.id.code_btn:
                phone = mPhoneEdit.getText().toString();
                if (IStringUtil.isNullOrEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                // The counter is reset and the button disabled before the first tick is posted, so
                // a second tap cannot start a parallel countdown.
                sendTiming = 60;
                mSendCodeBtn.setEnabled(false);
                sendCodeTiming();
                showProgressDialog();
                controller.getMobSmsManager().sendSms(phone);
                break;

            default:
                break;
        }
    }

    /**
     * Posts one tick a second ahead, using this activity as the token so that onDestroy can cancel
     * it. Each tick re-posts itself while time remains. Starting from 60: at 1 s the button shows
     * "60s" and the counter becomes 59, at 60 s it shows "1s" and the counter becomes 0, and at 61
     * s the label is restored and the button is enabled again.
     */
    private void sendCodeTiming() {
        YiMiBaController.MainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (sendTiming > 0) {
                    mSendCodeBtn.setText(sendTiming + "s");
                    --sendTiming;
                    sendCodeTiming();
                } else {
                    mSendCodeBtn.setText("获取验证码");
                    mSendCodeBtn.setEnabled(true);
                }
            }
        }, FindPasswordActivity.this, SystemClock.uptimeMillis() + 1000);
    }

    // result -1: completed; event 3: code verified, event 2: code sent
    @Override
    public void onMobSmsCallback(int event, int result) {
        // Events other than 2 and 3 leave the progress dialog showing.
        if (result == -1) {
            if (event == 3) {
                dismissProgressDialog();
                // The reset screen gets the phone number currently in the field. Finishing takes
                // this screen off the back stack.
                RestartPasswordAvtivity.startActivityForResult(FindPasswordActivity.this, RestartPasswordAvtivity.class,
                        mPhoneEdit.getText().toString());
                finish();
            } else if (event == 2) {
                dismissProgressDialog();
                // Keeps the button disabled after a successful send, so only the countdown
                // re-enables it.
                mSendCodeBtn.setEnabled(false);
                showToast("发送短信验证码成功");
            }
        } else {
            if (event == 3) {
                dismissProgressDialog();
                showToast("验证码检验失败");
            } else if (event == 2) {
                dismissProgressDialog();
                showToast("发送短信验证码失败");
            }
        }
    }

}
