/*
 * Lets the signed-in user change their nickname. initData fills the EditText that findView looked
 * up with the current nickname from getLoginUser(), so it needs findView to have run first. The
 * confirm text in the title bar checks the input and sends a User through modifyUserInfo. The
 * ServiceListener callbacks then close the progress dialog and either finish the screen or show a
 * failure toast.
 */
package com.mivitra.yimiba.module.my.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;

public class ModifyNicknameActivity extends BaseActivity implements
		ServiceListener {
	private EditText mNicenameEdit;
	private LoginUser loginUser;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_modify_nickname_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_txt)).setText("修改昵称");
		findViewById(R.id.left_btn).setOnClickListener(this);
		// 右边按钮
		TextView rightTx = (TextView) findViewById(R.id.right_txt);
		rightTx.setOnClickListener(this);
		rightTx.setText("确定");
		rightTx.setVisibility(View.VISIBLE);

		mNicenameEdit = (EditText) findViewById(R.id.nicename_edit);
	}

	@Override
	public void initData() {
		loginUser = getLoginUser();
		String niceName = loginUser.getNickname();
		mNicenameEdit.setText(niceName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.right_txt:
			String nicename = mNicenameEdit.getText().toString();
			// A null or empty nickname stops here with a toast, before the progress dialog
			// appears, so no request is sent.
			if (IStringUtil.isNullOrEmpty(nicename)) {
				showToast("请输入昵称");
				return;
			}
			showProgressDialog();
			LoginUser loginUser = getLoginUser();
			User user = new User();
			// Gender and signature are copied from the current login user, so only the nickname
			// changes; a null or empty signature is sent as an empty string.
			user.setGender(loginUser.getGender());
			String signature = loginUser.getSignature();
			if (IStringUtil.isNullOrEmpty(signature)) {
				signature = "";
			}
			user.setSignature(signature);
			user.setNickname(nicename);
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
		// The dialog closes for every action type, but only a MODIFY_USER_INFO success finishes
		// the screen.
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
		dismissProgressDialog();
		switch (actionType) {
		case ActionType.MyType.MODIFY_USER_INFO:
			// On failure the screen stays open with the typed text, so the user can try again.
			showToast("修改失败");
			break;
		default:
			break;
		}
	}
}
