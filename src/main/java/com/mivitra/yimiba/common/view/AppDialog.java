/*
 * A dialog built in two steps. The constructor applies the floating dialog style, and a
 * createConfirmDialog call then sets the layout, texts and button handlers, so it must come before
 * show(). Each button closes the dialog and then calls its method on the listener.
 */
package com.mivitra.yimiba.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivitra.yimiba.R;

/**
 * A confirm dialog: title, message, a left (cancel) and a right (confirm) button. Either button
 * closes it.
 */
public class AppDialog extends Dialog {

	/**
	 * Callbacks for the two buttons; each runs after the dialog has been dismissed.
	 */
	public interface OnConfirmButtonDialogListener {
		void onLeftButtonClick();

		void onRightButtonClick();
	}

	public AppDialog(Context context) {
		super(context, R.style.floatingDialog);
	}

	public void createConfirmDialog(Context context, String title, String message, OnConfirmButtonDialogListener listener) {
		// Uses the labels 取消 (Cancel) on the left and 确定 (OK) on the right.
		createConfirmDialog(context, title, message, "取消", "确定", listener);
	}

	public void createConfirmDialog(Context context, String title, String message, String leftText, String rightText,
			final OnConfirmButtonDialogListener listener) {
		// Each call sets the layout again and replaces the earlier texts and handlers.
		setContentView(R.layout.dialog_confim_layout);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		TextView leftBtn = (TextView) findViewById(R.id.left_btn);
		TextView rightBtn = (TextView) findViewById(R.id.right_btn);
		leftBtn.setText(leftText);
		rightBtn.setText(rightText);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already closed when the callback runs, so the listener can open
				// another dialog from it.
				dismiss();
				listener.onLeftButtonClick();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onRightButtonClick();
			}
		});
	}
}
