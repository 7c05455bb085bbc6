/*
 * Collects free-text feedback and submits it through the setting service, showing a progress
 * dialog until the service reports back. On success it shows a toast and closes; on failure it
 * shows a toast and stays open so the text can be sent again.
 */
package com.mivitra.yimiba.module.setting.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;

public class FeedbackActivity extends BaseActivity implements ServiceListener{
	private TextView mTitleTxt;
	private TextView mRightTxt;
	private EditText mContentEdit;
	
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_feedback_layout);
	}

	@Override
	public void findView() {
		mTitleTxt = (TextView) this.findViewById(R.id.title_txt);
		mTitleTxt.setText("意见反馈");
		mRightTxt = (TextView) this.findViewById(R.id.right_txt);
		mRightTxt.setText("提交");
		mRightTxt.setVisibility(View.VISIBLE);
		
		mContentEdit = (EditText) findViewById(R.id.centent_edit);
		
		this.findViewById(R.id.left_btn).setOnClickListener(this);
		mRightTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.right_txt:
			String content = mContentEdit.getText().toString();
			// Null or empty input is rejected before the progress dialog appears, so no request is
			// made and no dialog is left open.
			if(IStringUtil.isNullOrEmpty(content)) {
				showToast("请输入反馈内容");
				return;
			}
			showProgressDialog();
			controller.getServiceManager().getSettingService()
					.feedBack(content, this);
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
		// Dismissed before the type check, so the dialog closes for any action type that reports
		// success.
		this.dismissProgressDialog();
		switch (actionType) {
		case ActionType.SettingType.FEED_BACK:
			showToast("反馈成功");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		this.dismissProgressDialog();
		switch (actionType) {
		case ActionType.SettingType.FEED_BACK:
			// The activity stays open with the typed text intact.
			showToast("反馈失败");
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		
	}
}
