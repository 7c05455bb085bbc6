/*
 * Screen for setting a new password for the phone passed in by the caller. Confirming sends the
 * phone and the typed password to the account service's newPassword call. Success shows a toast
 * and closes the screen; failure shows a toast and leaves it open.
 */
package com.mivitra.yimiba.module.aas.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;

/**
 * 找回密码界面
 */
public class RestartPasswordAvtivity extends BaseActivity implements ServiceListener {

    private EditText mPasswordEdit;

    private String phone;

    /**
     * Starts with request code 0; the phone extra is read back in initData and sent with the new
     * password.
     */
    public static void startActivityForResult(Activity fromActivity, Class<?> toActivity, String phone) {
        Intent mIntent = new Intent(fromActivity, toActivity);
        mIntent.putExtra("phone", phone);
        fromActivity.startActivityForResult(mIntent, 0);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_reset_password);
    }

    @Override
    public void findView() {
        TextView rigthTx = (TextView) findViewById(R.id.right_txt);
        rigthTx.setOnClickListener(this);
        rigthTx.setText("确定");
        rigthTx.setVisibility(View.VISIBLE);
        TextView titleTx = (TextView) findViewById(R.id.title_txt);
        titleTx.setText("找回密码");

        mPasswordEdit = (EditText) findViewById(R.id.password_edit);

        findViewById(R.id.left_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        phone = getIntent().getExtras().getString("phone");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        case R.id.right_txt:
            showProgressDialog();
            // The password is sent exactly as typed.
            String password = mPasswordEdit.getText().toString();
            controller.getServiceManager().getAasService().newPassword(phone, password, this);
            break;
        }

    }

    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object loadObj) {

    }

    @Override
    public void serviceSuccess(int actionType, Object loadObj, Object returnObj) {
        // The dialog is closed for every action type before the switch, so a success on any action
        // hides it.
        dismissProgressDialog();
        switch (actionType) {
        case ActionType.AasType.NEW_PASSWORD:
            showToast("修改成功");
            finish();
            break;
        }
    }

    @Override
    public void serviceFailure(int actionType, int reason, Object returnObj) {
        // Failure also closes the dialog first, leaving the screen open for another try.
        dismissProgressDialog();
        switch (actionType) {
        case ActionType.AasType.NEW_PASSWORD:
            showToast("修改失败");
            break;
        }
    }
}
