package com.framework.common.utils;

import android.content.Context;
import android.widget.Toast;

public class IToastUtil {
	public static void showToast(Context context, String msg) {
		if (context != null && msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
