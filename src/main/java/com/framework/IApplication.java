package com.framework;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.framework.common.utils.IDisplayUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.manager.ICacheManager;

/**
 * Sets up the framework's statics: the app context, the screen size and the cache folders.
 */
public class IApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		IDisplayUtil.SCREEN_W = IImageUtil.SCREEN_W = metrics.widthPixels;
		IDisplayUtil.SCREEN_H = IImageUtil.SCREEN_H = metrics.heightPixels;
		ICacheManager.initDirs(this);
	}

	public static Context getContext() {
		return context;
	}
}
