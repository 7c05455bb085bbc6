/*
 * Lets the user type text and publish it as a joke record through the record service. The activity
 * is its own ServiceListener. Tapping the right title text shows a progress dialog and sends the
 * request, and serviceSuccess or serviceFailure dismisses the dialog for the PUBLISH action type;
 * on success the screen closes.
 */
package com.mivitra.yimiba.module.publish.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

public class PublishJokeActivity extends BaseActivity implements View.OnClickListener, ServiceListener {
	private TextView mTitleTxt;
	private TextView mRightTxt;
	private EditText mContentEdit;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_publish_joke_layout);
	}

	@Override
	public void findView() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("发表段子");
		mRightTxt = (TextView) findViewById(R.id.right_txt);
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setOnClickListener(this);
		mRightTxt.setText("发表");
		mContentEdit = (EditText) findViewById(R.id.content_txt);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_txt:
			String content = mContentEdit.getText().toString();
			// Empty input is rejected before the progress dialog opens, so no dialog is left
			// waiting for a request that was never sent.
			if (IStringUtil.isNullOrEmpty(content)) {
				showToast("请输入内容");
				break;
			}
			showProgressDialog();
			// The three nulls fill the slots that the photo and video screens use for upload URLs
			// and the local image path, since a joke is text only.
			controller.getServiceManager().getRecordService().publish(Constants.RecordType.JOKE, content, null, null, null, this);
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
		// Results for any other action type are ignored and the dialog stays as it is.
		switch (actionType) {
		case ActionType.RecordType.PUBLISH:
			dismissProgressDialog();
			showToast("发表成功");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case ActionType.RecordType.PUBLISH:
			dismissProgressDialog();
			showToast("发表失败");
			break;
		default:
			break;
		}
	}
}
