/*
 * Registration screen that reuses LoginActivity. It keeps that class's serviceSuccess and RongIM
 * connect handling, and sets its own layout, click handling and login-failure handling. A phone
 * number and password that pass the checks go to RegistVerifCodeActivity, started for a result.
 * Any RESULT_OK coming back finishes this screen.
 */
package com.mivitra.yimiba.module.aas.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.ErrorCode;

/**
 * Phone and password registration. A valid entry goes to the verification-code screen; third-party
 * login is also offered, and a login made here joins the chat as one made on the login screen.
 */
public class RegistActivity extends LoginActivity {

    private EditText mPhoneEdit;
    private EditText mPasswordEdit;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register_layout);
    }

    @Override
    public void findView() {
        findViewById(R.id.left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_txt)).setText("注册");

        findViewById(R.id.regist_btn).setOnClickListener(this);

        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);

        findViewById(R.id.login_qq_login).setOnClickListener(this);
        findViewById(R.id.login_weixin_login).setOnClickListener(this);
        findViewById(R.id.login_weibo_login).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Any request code with RESULT_OK closes registration, for example when the verification
     * screen reports success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Third-party login from here is handled by the inherited serviceSuccess and by the
            // serviceFailure below.
            case R.id.login_qq_login:
                controller.getShareManager().qqLogin(RegistActivity.this);
                break;
            case R.id.login_weixin_login:
                controller.getShareManager().weiXinLogin(RegistActivity.this);
                break;
            case R.id.login_weibo_login:
                controller.getShareManager().sinaWeiboLogin(RegistActivity.this);
                break;
            case R.id.regist_btn: {
                String phone = mPhoneEdit.getText().toString();
                String password = mPasswordEdit.getText().toString();

                if (IStringUtil.isNullOrEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (IStringUtil.isNullOrEmpty(password)) {
                    showToast("请输入密码");
                } else {
                    // The phone number needs at least 11 characters and a leading "1". For
                    // example, "12345678901" passes, while "1234567890" (10 characters) and
                    // "22345678901" fail. Longer input is not rejected.
                    if (phone.length() < 11 || !phone.startsWith("1")) {
                        showToast("请输入正确的手机号");
                        return;
                    }

                    // 验证码获取
                    RegistVerifCodeActivity.startActivityForResult(context, RegistVerifCodeActivity.class, phone,
                            password);
                }
            }
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_txt:
                LoginActivity.startActivity(RegistActivity.this, LoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * No action is taken before a service call. The progress dialog is shown by the click
     * handlers.
     */
    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
    }

    /**
     * Same handling as LoginActivity.serviceFailure, but PerfectActivity is started from this
     * screen and this screen is finished. IMPERFECT_INFO still expects returnObj to hold the
     * user's long id.
     */
    @Override
    public void serviceFailure(int actionType, int errorCode, Object returnObj) {
        switch (actionType) {
            case ActionType.AasType.THIRD_LOGIN: // 第三方登录
            case ActionType.AasType.LOGIN:
                dismissProgressDialog();

                if (errorCode == ErrorCode.IMPERFECT_INFO) {
                    PerfectActivity.startActivity(RegistActivity.this, (long) returnObj);
                    finish();
                } else if (errorCode == -1001) {
                    showToast("用户名或密码错误");
                } else {
                    showToast("登录失败");
                }
                break;

            default:
                break;
        }
    }

}
