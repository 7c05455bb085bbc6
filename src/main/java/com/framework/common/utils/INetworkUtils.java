package com.framework.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.framework.IApplication;

public class INetworkUtils {
	private static INetworkUtils instance = new INetworkUtils();

	public static INetworkUtils getInstance() {
		return instance;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) IApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
