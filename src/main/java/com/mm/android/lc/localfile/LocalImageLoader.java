package com.mm.android.lc.localfile;

import android.content.Context;
import android.widget.ImageView;

import com.mm.android.mobilecommon.utils.Logger2;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class  LocalImageLoader {

    public static void display(Context applicationContext, ImageView imageView, String imagePath, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage("file://" + imagePath, imageView, options);
    }

    public static void displayWithListener(Context applicationContext, ImageView imageView, String imagePath, DisplayImageOptions options, SimpleImageLoadingListener listener, FileImageDecoder fileImageDecoder) {
        ImageLoader.getInstance().displayImage("file://" + imagePath, imageView, options, listener, fileImageDecoder);
    }

    public static void pause(){
        ImageLoader.getInstance().pause();
    }

    public static void resume(){
        ImageLoader.getInstance().resume();
    }

    public static void init(Context context){
        // Logs the memory cache size in whole megabytes; 0.0625 is 1/16 of the heap limit, the
        // same share given to the LruMemoryCache below, so a 256 MB limit prints 16MB.
        Logger2.debug("ImageLoaderInit", "ImageLoaderInit memoryCache =" + ((int) (Runtime.getRuntime().maxMemory() * 0.0625F) / 1024 / 1024) + "MB");
        // Three loader threads at priority 3, below Thread.NORM_PRIORITY, with LIFO order so the
        // most recently requested image loads first; images are held at about 600x400 in memory
        // and on disk, and the disk cache is capped at 50 MB with MD5-derived file names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 16)))
                .memoryCacheExtraOptions(600, 400)
                .diskCacheExtraOptions(600, 400, null)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

}
