package com.framework.common.utils;

import android.content.Context;

public class IDisplayUtil {
	/** Screen size in pixels, set by IApplication. */
	public static int SCREEN_W;
	public static int SCREEN_H;

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
