/*
 * Registers each fragment with the shared controller's page manager for as long as it lives: it is
 * added in onCreate and removed in onDestroy. refreshData does nothing here, so subclasses that
 * need it must override it.
 */
package com.mivitra.yimiba.common.base;

import android.os.Bundle;

import com.framework.common.base.IBaseFragment;
import com.mivitra.yimiba.logic.YiMiBaController;

/**
 * File Desc : Fragment基类
 */
public abstract class BaseFragment extends IBaseFragment {
	
	public YiMiBaController controller; // 业务逻辑控制器类
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		controller = YiMiBaController.getInstance();
		controller.getPageManager().addPage(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		controller.getPageManager().removePage(this);
		super.onDestroy();
	}
	
	public void refreshData() {
		
	}
}
