package com.mivitra.yimiba.common.base;

import android.os.Bundle;

import com.framework.common.base.IBaseFragmentActivity;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.logic.YiMiBaController;

/**
 * A smaller form of BaseActivity: it only takes the shared controller before the base onCreate
 * runs and reads the logged-in user from it.
 */
public abstract class BaseShareFragmentActivity extends IBaseFragmentActivity {
	public YiMiBaController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so code run by the base onCreate can use it.
		controller = YiMiBaController.getInstance();
		super.onCreate(savedInstanceState);
	}

	public LoginUser getLoginUser() {
		return controller.getLoginUser();
	}
}
