package com.framework.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.framework.IApplication;

public class ICommonUtil {
	/** Where a camera shot goes: the file path and its MediaStore entry. */
	public static class TackPhoto {
		public String cameraFilePath;
		public Uri photoUri;
	}

	public static void showToast(String msg) {
		IToastUtil.showToast(IApplication.getContext(), msg);
	}

	public static void setTextView(TextView textView, String text) {
		ITextViewUtil.setText(textView, text);
	}

	public static void showSoftInput(Dialog dialog) {
		InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && dialog.getCurrentFocus() != null) {
			imm.showSoftInput(dialog.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Starts the camera; the picture is written to a MediaStore entry whose file path is kept in
	 * tackPhoto.
	 */
	public static void tackPhoto(Activity activity, int requestCode, TackPhoto tackPhoto) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, String.valueOf(System.currentTimeMillis()));
		tackPhoto.photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		tackPhoto.cameraFilePath = IFileUtil.getRealFilePath(activity, tackPhoto.photoUri);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tackPhoto.photoUri);
		activity.startActivityForResult(intent, requestCode);
	}
}
