/*
 * First registration screen: it checks that a phone and password were entered and that the phone
 * looks valid. It then opens RegistVerifCodeActivity for a result and finishes itself when that
 * screen reports RESULT_OK. The login link opens LoginActivity and closes this screen.
 */
package com.mivitra.yimiba.module.aas.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

    private EditText mPhoneEdit;
    private EditText mPasswordEdit;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register_layout);
    }

    @Override
    public void findView() {
        findViewById(R.id.left_btn).setOnClickListener(this);
        TextView rightTx = (TextView) findViewById(R.id.right_txt);
        rightTx.setOnClickListener(this);
        rightTx.setText("登录");
        TextView titleTx = (TextView) findViewById(R.id.title_txt);
        titleTx.setText("注册");

        findViewById(R.id.regist_btn).setOnClickListener(this);
        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
    }

    @Override
    public void initData() {

    }

    /**
     * RegistVerifCodeActivity sets RESULT_OK after registration succeeds; the request code is not
     * checked, so any OK result closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        case R.id.right_txt:
            LoginActivity.startActivity(this, LoginActivity.class);
            finish();
            break;
        case R.id.regist_btn:
            String phone = mPhoneEdit.getText().toString();
            String password = mPasswordEdit.getText().toString();

            if (IStringUtil.isNullOrEmpty(phone)) {
                showToast("请输入手机号");
            } else if (IStringUtil.isNullOrEmpty(password)) {
                showToast("请输入密码");
            } else if (phone.length() < 11 || !phone.startsWith("1")) {
                showToast("请输入正确的手机号");
            } else {
                // The password travels as an intent extra and is sent to the server only after the
                // SMS code is verified.
                RegistVerifCodeActivity.startActivityForResult(context, RegistVerifCodeActivity.class, phone, password);
            }
            break;
        }
    }
}
