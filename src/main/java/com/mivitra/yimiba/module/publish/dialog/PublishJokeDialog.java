/*
 * Dialog for writing a joke post. It shows a titled text field, opens the soft keyboard every time
 * it is shown, and closes on its back button or on a tap outside.
 */
package com.mivitra.yimiba.module.publish.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.common.base.BaseDialog;
import com.framework.common.utils.ICommonUtil;
import com.mivitra.yimiba.R;

/**
 * 发布段子
 * 
 */
public class PublishJokeDialog extends BaseDialog implements View.OnClickListener {

	private TextView mTitleTxt;

	private EditText mContentEdit;

	public PublishJokeDialog(Context context) {
		super(context, R.style.Theme_Hold_Dialog_Base);
		// A tap outside the dialog's window cancels it.
		setCanceledOnTouchOutside(true);
	}

	public void setContentView() {
		setContentView(R.layout.dialog_publish_joke_layout);
	}

	public void findView() {
		findViewById(R.id.back_btn).setOnClickListener(this);

		mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("发表段子");

		mContentEdit = (EditText) findViewById(R.id.content_txt);
	}

	public void show() {
		super.show();
		// The keyboard is requested after super.show(), once the dialog's window is on screen.
		ICommonUtil.showSoftInput(this);
	}

	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Only back_btn is registered with this listener in findView, and it closes the dialog.
		switch (v.getId()) {
		case R.id.back_btn:
			dismiss();
			break;
		default:
			break;
		}
	}
}
