package com.mivitra.yimiba.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity built by setContentView(), findView() and initData(), in that order.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	public YiMiBaController controller;
	public Activity context;
	protected LayoutInflater mInflater;
	public SystemBarTintManager tintManager;
	private Dialog progressDialog;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = YiMiBaController.getInstance();
		context = this;
		mInflater = LayoutInflater.from(this);
		tintManager = new SystemBarTintManager(this);
		controller.getPageManager().addPage(this);
		setContentView();
		findView();
		initData();
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		controller.getPageManager().removePage(this);
		super.onDestroy();
	}

	public abstract void setContentView();

	public abstract void findView();

	public abstract void initData();

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.Theme_Hold_Dialog_Base);
			progressDialog.setContentView(R.layout.framework_progress_dialog_layout);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public LoginUser getLoginUser() {
		return controller.getLoginUser();
	}

	public static void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls) {
		activity.startActivityForResult(new Intent(activity, cls), 0);
	}
}
