package com.framework.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.mivitra.yimiba.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Fragment activity built by setContentView(), findView() and initData(), in that order. Its
 * fragments share one container: the one shown last hides the one before.
 */
public abstract class IBaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	private Fragment currentFragment;
	private Dialog progressDialog;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		findView();
		initData();
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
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

	public void addFragment(int containerId, Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		transaction.add(containerId, fragment).commitAllowingStateLoss();
		currentFragment = fragment;
	}

	public void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null && currentFragment != fragment) {
			transaction.hide(currentFragment);
		}
		transaction.show(fragment).commitAllowingStateLoss();
		currentFragment = fragment;
	}

	public void postAction(int action) {
	}
}
