/*
 * Shows an animated GIF in a GifImageView in two stages. Universal Image Loader first loads and
 * displays the image at the URI. When that load completes, a GifDrawable is built from the file
 * the loader's disk cache holds for the same URI, set on the view and stored in GifMemoryCache.
 * displayGif skips any view that is not a GifImageView. loadGifImage can also be called directly
 * and reports whether an animation was attached.
 */
package com.framework.library.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifPlay {
	
	/**
	 * For a plain ImageView nothing is loaded at all. Only a completed load is forwarded; start,
	 * failure and cancel leave the view as the loader left it.
	 */
	public static void displayGif(Context mContext,String uri,ImageView imageView){
		if(imageView instanceof GifImageView){
			DisplayImageOptions options = ImageLoaderUtil.createSimpleOption(mContext);
			ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
					// The completed URI is the key for both the disk-cache lookup and the GIF
					// memory cache, so both must be stored under the same string.
					loadGifImage(uri, view, loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}
	
	/**
	 * 加载gif动画
	 * 
	 * @param uri        图片uri
	 * @param view		      图片view
	 * @param loadedImage 静态图片bitmap
	 */
	public static boolean loadGifImage(String uri, View view, Bitmap loadedImage) {
		// Returns false for plain views, so callers can tell that no animation was attached.
		if (!(view instanceof GifImageView)) {
			return false;
		}
		boolean result = false;
		try {
			GifImageView gifView = (GifImageView) view;
			ImageLoader imageLoader = ImageLoader.getInstance();

			GifDrawable gifDrawable = GifMemoryCache.getDefault().get(uri);

			// In both branches a new GifDrawable is decoded from the disk-cache file and then
			// replaces the memory-cache entry. The outcome does not depend on whether an entry
			// already existed.
			if (gifDrawable != null) {
				File gifFile = imageLoader.getDiskCache().get(uri);
				// If there is no disk file, result stays false and the static bitmap is left on
				// the view untouched.
				if (gifFile != null && gifFile.exists()) {
					gifDrawable = new GifDrawable(gifFile);
					gifView.setImageDrawable(gifDrawable);
					GifMemoryCache.getDefault().put(uri, gifDrawable);
					result = true;
				}
			} else {
				File gifFile = imageLoader.getDiskCache().get(uri);
				if (gifFile != null && gifFile.exists()) {
					gifDrawable = new GifDrawable(gifFile);
					gifView.setImageDrawable(gifDrawable);
					GifMemoryCache.getDefault().put(uri, gifDrawable);
					result = true;
				}
			}
			// The static frame is recycled and dropped from the bitmap memory cache once a GIF
			// was set; otherwise the view keeps showing it.
			if (result && loadedImage != null && !loadedImage.isRecycled()) {
				loadedImage.recycle();
				imageLoader.getMemoryCache().remove(uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

}
