package com.framework.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.framework.manager.ICacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class IFileUtil {
	public static boolean isImage(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase();
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")
				|| lower.endsWith(".bmp") || lower.endsWith(".webp");
	}

	public static boolean isImage(File file) {
		return file != null && isImage(file.getName());
	}

	/** Writes a JPEG copy (quality 80) into the cache's subDir and returns its path. */
	public static String imageCompressionSave(String subDir, String srcPath) {
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		if (bitmap == null) {
			return srcPath;
		}
		File dir = new File(ICacheManager.SD_CACHE_DIR, subDir);
		mkdirs(dir);
		File out = new File(dir, new File(srcPath).getName());
		return IImageUtil.saveImage(bitmap, out.getAbsolutePath());
	}

	public static void mkdirs(File dir) {
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File createNewFile(String dir, String name) {
		try {
			mkdirs(new File(dir));
			File file = new File(dir, name);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public static boolean isEmptyFile(String path) {
		return path == null || !new File(path).exists() || new File(path).length() == 0;
	}

	public static void copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
