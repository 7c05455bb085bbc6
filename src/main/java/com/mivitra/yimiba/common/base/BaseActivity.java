/*
 * Base of the app's activities. onCreate fills the shared fields and adds the activity to the
 * controller's page list before calling the base onCreate, and onDestroy removes it again. Static
 * helpers start other activities from any Context.
 */
package com.mivitra.yimiba.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.framework.common.base.IBaseFragmentActivity;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * The app's screens: the controller, the status bar tint and the page list are set up before
 * setContentView(), findView() and initData() run.
 */
public abstract class BaseActivity extends IBaseFragmentActivity {
	public YiMiBaController controller;
	public Activity context;
	protected LayoutInflater mInflater;
	public SystemBarTintManager tintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate so that code run by the base onCreate can
		// already use them.
		controller = YiMiBaController.getInstance();
		context = this;
		mInflater = LayoutInflater.from(this);
		tintManager = new SystemBarTintManager(this);
		// Every activity is listed here while it lives, which lets the page manager finish it
		// later.
		controller.getPageManager().addPage(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		controller.getPageManager().removePage(this);
		super.onDestroy();
	}

	public LoginUser getLoginUser() {
		return controller.getLoginUser();
	}

	public static void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is not an
		// Activity, such as a service or the application.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls) {
		// Request code 0 is used every time, so onActivityResult cannot tell these requests apart
		// by code.
		activity.startActivityForResult(new Intent(activity, cls), 0);
	}
}
