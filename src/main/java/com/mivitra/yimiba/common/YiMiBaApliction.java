/*
 * Application subclass that publishes itself for static access and then sets up image loading,
 * network change listening, the default font, the crash handler and RongIM in that order. Two
 * helpers post work to the main handler so that they can be called from any thread.
 */
package com.mivitra.yimiba.common;

import com.framework.IApplication;
import com.framework.common.utils.INetworkUtils;
import com.framework.common.utils.IToastUtil;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.receiver.NetworkChangedReceive;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.logic.YiMiBaController;

import io.rong.imkit.RongIM;

public class YiMiBaApliction extends IApplication{
	protected static YiMiBaApliction instance;
	 

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the initializers, so getInstance() already returns this object while they
		// run.
		instance = this;
		ImageLoaderUtil.initImageLoader(getApplicationContext());
		NetworkChangedReceive.beginListenNetworkChange();
		CalligraphyConfig.initDefault("fonts/STXiHei.ttf");
		CrashHandler.getInstance().init(getApplicationContext());
		RongIM.init(this);
	}

	public static YiMiBaApliction getInstance() {
		return instance;
	}
	
	public void showNotNetworkToast() {
		YiMiBaController.MainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Connectivity is checked again when the runnable runs, so the toast shows only if
				// the network is still unavailable then.
				if (!INetworkUtils.getInstance().isNetworkAvailable()) {
					IToastUtil.showToast(getApplicationContext(),
							"当前网络不可用，请检查你的网络设置。");
				}
			}
		});
	}
	
	public void showOffLineDialog() {
		YiMiBaController.MainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The cached login user is read on the main thread; any exception from the
					// lookup is printed and swallowed.
					LoginUser loginUser = YiMiBaController.getInstance().getCacheManager().getLoginUser();
					if (loginUser != null && loginUser.isLogin()) {
						getApplicationContext();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
