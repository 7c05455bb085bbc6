/*
 * Lets the signed-in user edit their signature. initData copies the current signature into the
 * EditText set up in findView. The confirm text sends the text through modifyUserInfo and shows a
 * progress dialog until a ServiceListener callback arrives. Success shows a toast and finishes the
 * screen; failure shows a toast and leaves it open.
 */
package com.mivitra.yimiba.module.my.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;

public class ModifySignatureActivity extends BaseActivity implements
		ServiceListener {
	private EditText mSignatureEdit;
	private LoginUser loginUser;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_signature_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_txt)).setText("修改签名");
		// 右边按钮
		TextView rightTx = (TextView) findViewById(R.id.right_txt);
		rightTx.setOnClickListener(this);
		rightTx.setText("确定");
		rightTx.setVisibility(View.VISIBLE);

		// 左边按钮
		findViewById(R.id.left_btn).setOnClickListener(this);
		mSignatureEdit = (EditText) findViewById(R.id.modify_signature_edit);
	}

	@Override
	public void initData() {
		loginUser = getLoginUser();
		String signature = loginUser.getSignature();
		mSignatureEdit.setText(signature);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_txt:
			// There is no emptiness check here, so an empty signature is sent as it is.
			String signature = mSignatureEdit.getText().toString();
			showProgressDialog();
			LoginUser loginUser = getLoginUser();
			User user = new User();
			// Nickname and gender are copied from the login user, so the update keeps them and
			// changes only the signature.
			user.setNickname(loginUser.getNickname());
			user.setGender(loginUser.getGender());
			user.setSignature(signature);
			controller.getServiceManager().getMyService()
					.modifyUserInfo(user, this);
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
		dismissProgressDialog();
		switch (actionType) {
		case ActionType.MyType.MODIFY_USER_INFO:
			showToast("修改成功");
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		// The dialog is closed before the switch, so a callback of any action type ends it; only
		// MODIFY_USER_INFO shows a toast.
		dismissProgressDialog();
		switch (actionType) {
		case ActionType.MyType.MODIFY_USER_INFO:
			showToast("修改失败");
			break;
		default:
			break;
		}
	}

}
