package com.framework.common.utils;

import android.widget.TextView;

public class ITextViewUtil {
	public static void setText(TextView textView, String text) {
		if (textView != null) {
			textView.setText(text == null ? "" : text);
		}
	}
}
