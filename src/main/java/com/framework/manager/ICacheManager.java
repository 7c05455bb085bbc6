/*
 * Holds the absolute paths of the app's save, cache, video, audio and image folders as static
 * strings. initDirs builds and creates them once, and other classes read the fields directly.
 */
package com.framework.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the SD card (SD卡/YiMiBa/...), made when the app starts.
 */
public class ICacheManager {
	/**
	 * The five paths stay null until initDirs has run.
	 */
	public static String SD_SAVE_DIR;
	public static String SD_CACHE_DIR;
	public static String SD_VIDEO_DIR;
	public static String SD_AUDIO_DIR;
	public static String SD_IMAGE_DIR;

	public static void initDirs(Context context) {
		// When external storage is not mounted, the folders go under the app's internal files
		// directory instead.
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(Environment.getExternalStorageDirectory(), "YiMiBa") : new File(context.getFilesDir(), "YiMiBa");
		SD_SAVE_DIR = mkdir(root, "save");
		SD_CACHE_DIR = mkdir(root, "cache");
		SD_VIDEO_DIR = mkdir(root, "video");
		SD_AUDIO_DIR = mkdir(root, "audio");
		SD_IMAGE_DIR = mkdir(root, "image");
	}

	private static String mkdir(File root, String name) {
		File dir = new File(root, name);
		// The result of mkdirs is ignored; the path is returned even if the folder could not be
		// made.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
