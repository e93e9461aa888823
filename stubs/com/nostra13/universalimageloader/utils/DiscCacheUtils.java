/*
 * Stand-in for a class of the app maker's own build of Universal Image Loader (not served; the
 * served 1.9.2 names it DiskCacheUtils): hands on to DiskCacheUtils.
 */
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

public final class DiscCacheUtils {

    private DiscCacheUtils() {
    }

    /** Deletes the cached file of imageUri; answers whether there was one. */
    public static boolean removeFromCache(String imageUri, DiskCache diskCache) {
        return DiskCacheUtils.removeFromCache(imageUri, diskCache);
    }
}
