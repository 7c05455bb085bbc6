/*
 * Full-screen dialog that shows the welcome layout and has no click handling of its own.
 */
package com.mivitra.yimiba.module.main.dialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.framework.common.base.BaseDialog;
import com.framework.common.utils.IDisplayUtil;
import com.mivitra.yimiba.R;

public class WelcomeDialog extends BaseDialog implements OnClickListener {

	public WelcomeDialog(Context context) {
		super(context, R.style.Theme_Hold_Dialog_Base);
		
		// 点击Dialog外部消失
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_welcome_layout);
	}

	@Override
	public void findView() {
	}

	@Override
	public void show() {
		// The window is sized to the cached screen width and height before super.show(), so the
		// layout covers the whole display.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = IDisplayUtil.SCREEN_W;
		lp.height = IDisplayUtil.SCREEN_H;
		window.setAttributes(lp);
		super.show();
	}

	@Override
	public void onClick(View v) {
	}
}
