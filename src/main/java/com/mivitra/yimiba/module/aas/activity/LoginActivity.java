/*
 * Login screen for phone and password, with third-party login through the share manager and links
 * to registration and password recovery. Password login goes to the AAS service with this screen
 * as its ServiceListener. A successful LOGIN or THIRD_LOGIN connects to RongIM chat with the
 * returned token and sets the chat user's name and avatar. A rejected token triggers updateToken,
 * whose RONGCLOUD result reconnects. A failure flagged IMPERFECT_INFO sends the user to
 * PerfectActivity with the id carried in returnObj.
 */
package com.mivitra.yimiba.module.aas.activity;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IStringUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseShareActivity;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.ErrorCode;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class LoginActivity extends BaseShareActivity implements ServiceListener {

    /**
     * Account field. An empty value is reported with the phone-number prompt.
     */
    private EditText mlogin;
    private EditText mpass;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login_layout);
    }

    @Override
    public void findView() {
        findViewById(R.id.left_btn).setOnClickListener(this);

        mlogin = (EditText) findViewById(R.id.mlogin);
        mpass = (EditText) findViewById(R.id.mpass);

        TextView rightTx = (TextView) findViewById(R.id.right_txt);
        rightTx.setVisibility(View.VISIBLE);
        rightTx.setOnClickListener(this);
        rightTx.setText("注册");
        ((TextView) findViewById(R.id.title_txt)).setText("登录");

        findViewById(R.id.login_forgot_password).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);

        findViewById(R.id.login_qq_login).setOnClickListener(this);
        findViewById(R.id.login_weixin_login).setOnClickListener(this);
        findViewById(R.id.login_weibo_login).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                String account = mlogin.getText().toString();
                String password = mpass.getText().toString();
                if (IStringUtil.isNullOrEmpty(account)) {
                    showToast("请输入手机号码");
                } else if (IStringUtil.isNullOrEmpty(password)) {
                    showToast("请输入密码");
                } else {
                    showProgressDialog();
                    // This screen is passed as the listener, so the result comes back through
                    // serviceSuccess or serviceFailure.
                    controller.getServiceManager().getAasService().login(account, password, LoginActivity.this);
                }
                break;
            case R.id.login_forgot_password:
                startActivity(LoginActivity.this, FindPasswordActivity.class);
                break;
            case R.id.login_qq_login:
                // Each of the three third-party buttons hands this screen to the share manager.
                // The success and failure handlers treat THIRD_LOGIN in the same case as LOGIN.
                controller.getShareManager().qqLogin(LoginActivity.this);
                break;
            case R.id.login_weixin_login:
                controller.getShareManager().weiXinLogin(LoginActivity.this);
                break;
            case R.id.login_weibo_login:
                controller.getShareManager().sinaWeiboLogin(LoginActivity.this);
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_txt:
                // Opening registration finishes this screen, so Back from registration does not
                // return here.
                startActivity(LoginActivity.this, RegistActivity.class);
                finish();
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
        switch (actionType) {
            case ActionType.AasType.THIRD_LOGIN: // 第三方登录
            case ActionType.AasType.LOGIN: {
                LoginUser loginUser = (LoginUser) returnObj;

                // The chat connection is attempted only when the login returned a non-empty token.
                if (!IStringUtil.isNullOrEmpty(loginUser.getRongcloudImToken())) {
                    rongImConnect(loginUser.getRongcloudImToken());
                }

                // A missing avatar becomes a null Uri. The numeric id is turned into a string by
                // concatenating it with "", as UserInfo needs a string id.
                Uri uri = loginUser.getAvatar() == null ? null : Uri.parse(loginUser.getAvatar());
                RongIM.getInstance().setCurrentUserInfo(
                        new UserInfo("" + loginUser.getId(), loginUser.getNickname(), uri));
                // Asks RongIM to attach the current user's info to the messages it sends.
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }
                break;
            // This is the result of updateToken, which onTokenIncorrect calls. The returned token
            // is used to connect again.
            case ActionType.AasType.RONGCLOUD: {
                String rongcloudImToken = (String) returnObj;
                rongImConnect(rongcloudImToken);
            }
                break;
            default:
                break;
        }

        // Reached for every action type, so any success here closes the progress dialog and the
        // screen.
        dismissProgressDialog();
        finish();
    }

    /**
     * On connect, the logged-in user is marked as connected, the dialog is dismissed, a toast is
     * shown and the screen finishes. If the token is rejected, updateToken is called with this
     * screen as listener, and its RONGCLOUD result comes back to serviceSuccess. Connect errors
     * are not handled.
     */
    private void rongImConnect(String rongcloudImToken) {
        RongIM.connect(rongcloudImToken, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userId) {
                YiMiBaController.getInstance().getLoginUser().setConnect(true);
                dismissProgressDialog();
                ICommonUtil.showToast("登录成功");
                finish();
            }

            @Override
            public void onTokenIncorrect() {
                YiMiBaController.getInstance().getServiceManager().getAasService().updateToken(LoginActivity.this);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void serviceFailure(int actionType, int errorCode, Object returnObj) {
        switch (actionType) {
            case ActionType.AasType.THIRD_LOGIN: // 第三方登录
            case ActionType.AasType.LOGIN:
                dismissProgressDialog();

                // For IMPERFECT_INFO, returnObj is cast to the user's long id, which
                // PerfectActivity needs to complete the profile.
                if (errorCode == ErrorCode.IMPERFECT_INFO) {
                    PerfectActivity.startActivity(LoginActivity.this, (long) returnObj);
                    finish();
                } else if (errorCode == -1001) {
                    // The code -1001 is the one that produces the wrong-username-or-password
                    // message. Any other code gives the general failure toast.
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
