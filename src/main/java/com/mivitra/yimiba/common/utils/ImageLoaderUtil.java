/*
 * Sets up and supplies Universal Image Loader settings. initImageLoader has to run once with a
 * Context before any image is displayed, because it initialises the library's ImageLoader
 * singleton and installs a default GIF memory cache. Each create method starts from the shared
 * getBuilder base and then adds its own displayer and placeholder. getPauseOnScrollListener ties
 * list scrolling to that same singleton.
 */
package com.mivitra.yimiba.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.framework.common.utils.IImageUtil;
import com.framework.library.gif.GifMemoryCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mivitra.yimiba.R;

public class ImageLoaderUtil {

    public static PauseOnScrollListener getPauseOnScrollListener(){

       // Both flags are true, so loading pauses while the user drags and while a list flings, and
       // resumes when it settles; each call returns a new listener.
       return new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
    }


    /**
     * 初始化图片缓存
     */
    public static void initImageLoader(Context mContext) {
        // Three worker threads one step below normal priority take tasks in FIFO order, only one
        // decoded size per image URI is kept in memory, and the disk cache is capped at 512 * 1024
        // * 1024 = 536,870,912 bytes and 1000 files named by the URI's hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                .memoryCacheSize(20 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(512 * 1024 * 1024)
                .diskCacheFileCount(1000)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(mContext))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
        // GIFs get their own 10 MB (10,485,760 bytes) cache.
        GifMemoryCache.setDefault(new GifMemoryCache(10 * 1024 * 1024));
    }

    /**
     * isReset decides whether the target view is cleared before a load starts; every caller in
     * this class passes false, so the old image stays visible until the new one arrives.
     */
    private static DisplayImageOptions.Builder getBuilder(boolean isReset) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha, so a 1000 x
        // 1000 bitmap needs about 2 MB instead of 4 MB.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(isReset);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        return builder;
    }

    public static DisplayImageOptions createRoundedOption(Context mContext, int roundedDip) {
        DisplayImageOptions.Builder builder = getBuilder(false);
        // The corner radius is given in dip and converted to pixels for the screen density before
        // it reaches the displayer.
        RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(
                IImageUtil.dip2px(mContext, roundedDip));
        builder.displayer(displayer);
        return builder.build();
    }

    public static DisplayImageOptions createCircleOption(Context mContext) {
        DisplayImageOptions.Builder builder = getBuilder(false);
        CircleBitmapDisplayer displayer = new CircleBitmapDisplayer();
        builder.displayer(displayer);
        return builder.build();
    }

    public static DisplayImageOptions createHeadOption(Context mContext) {
        DisplayImageOptions.Builder builder = getBuilder(false);
        CircleBitmapDisplayer displayer = new CircleBitmapDisplayer();
        builder.displayer(displayer);
        // A null or empty URI shows the default head icon instead of loading anything.
        builder.showImageForEmptyUri(R.mipmap.icon_head);
        return builder.build();
    }

    public static DisplayImageOptions createSimpleOption(Context mContext) {
        DisplayImageOptions.Builder builder = getBuilder(false);
        SimpleBitmapDisplayer displayer = new SimpleBitmapDisplayer();
        builder.displayer(displayer);
        // The white color resource fills the view while the image loads.
        builder.showImageOnLoading(R.color.white);
        return builder.build();
    }
}
