/*
 * Wraps Universal-Image-Loader so callers never set it up. Each displayImage call first makes sure
 * the shared loader is initialised, then hands the URL, the view and the options to it. The
 * default display options are built once and shared.
 */
package com.example.javamalls.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.example.javamalls.application.Constant;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Loads pictures through Universal-Image-Loader. Its disk cache is Constant.getAppPathImg(), the
 * directory whose size the settings screen shows and ClearCacheTask empties.
 */
public class ImageUtil {
    /**
     * Built lazily by getDisplayOptions and shared by every default displayImage call.
     */
    private static DisplayImageOptions options;

    /** Kept in memory and on disk; a reused ImageView is cleared before its new picture loads. */
    public static DisplayImageOptions getDisplayOptions() {
        if (options == null) {
            // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and drops transparency: a
            // 1000×1000 picture takes 2 MB instead of 4 MB.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return options;
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, getDisplayOptions());
    }

    /** Loads in the background and sets the picture when it arrives. */
    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        // Runs on every call; once the loader is set up, init returns at once.
        init(imageView.getContext());
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** Sets up the loader on first use, unless the application has already done so. */
    private static void init(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context keeps the loader from holding the activity. The unlimited
            // disk cache grows until ClearCacheTask empties it.
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .diskCache(new UnlimitedDiskCache(new File(Constant.getAppPathImg())))
                    .build());
        }
    }
}
