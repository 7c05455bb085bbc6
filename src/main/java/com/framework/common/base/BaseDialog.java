package com.framework.common.base;

import android.app.Dialog;
import android.content.Context;

import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.logic.YiMiBaController;

/**
 * Dialog whose content is built in the constructor: setContentView() then findView().
 */
public abstract class BaseDialog extends Dialog {
	/** The View click listener, so that subclasses' OnClickListener is not the DialogInterface one. */
	public interface OnClickListener extends android.view.View.OnClickListener {
	}

	protected Context mContext;

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
		setContentView();
		findView();
	}

	public abstract void setContentView();

	public abstract void findView();

	public YiMiBaController getController() {
		return YiMiBaController.getInstance();
	}

	public LoginUser getLoginUser() {
		return getController().getCacheManager().getLoginUser();
	}
}
