/*
 * Lazily builds two shared Universal Image Loader display settings; the synchronized getters
 * ensure that concurrent first calls create only one instance of each.
 */
package com.mm.android.mobilecommon.utils;

import com.mm.android.mobilecommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 加载图片数据的参数类
 */

public class ImageOptions {
    private static DisplayImageOptions defaultOptions;
    private static DisplayImageOptions userHeadOptions;

    /**
     * 默认参数
     */
    public static synchronized DisplayImageOptions getDefaultOptions() {
        // Caches in memory and on disk, and applies the EXIF orientation.
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        }
        return defaultOptions;
    }

    /**
     * 默认的UserHead
     */
    public static synchronized DisplayImageOptions getUserHeadOptions() {
        if (userHeadOptions == null) {
            // Shows the default head drawable while loading, for an empty Uri and on failure. For
            // any square bitmap up to 4000 pixels wide, the 2000-pixel corner radius reaches half
            // the side, so the bitmap draws as a circle. Caching is left at the builder's
            // defaults.
            userHeadOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.mobile_common_default_user_head)
                .showImageOnFail(R.drawable.mobile_common_default_user_head)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.mobile_common_default_user_head)
                .displayer(new RoundedBitmapDisplayer(2000))
                .build();
        }
        return userHeadOptions;
    }
}
