/*
 * Shares text, images and web links to social and messaging platforms through ShareSDK, all
 * through static methods. shareByType initializes the SDK and sets timeouts. It turns an http or
 * https thumbnail into a file path from the ImageLoader disk cache, and for platform 1 also
 * decodes a shrunken copy into the static shareBitmap. It then dispatches on the platform code to
 * a builder that fills Platform.ShareParams according to the content type and calls share.
 * setActionListener maps SDK results onto the caller's Callback and releases shareBitmap, and
 * isAppNotInstalled checks whether a package exists.
 */
package com.android.business.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.businesslogic.R;
import com.mm.android.mobilecommon.callback.Callback;
import com.mm.android.mobilecommon.utils.Logger2;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.HashMap;

public class ShareUtil
{
    /**
     * Thumbnail used whenever a share has no thumbnail path, or when a remote thumbnail was not
     * found in the disk cache and so became empty.
     */
    public static String defaultCoverUrl = "http://cdn.example/common_defaultcover_square_1.png";

    /**
     * Holds at most one decoded thumbnail. Only prepareLocalImage sets it, only shareToWechat
     * reads it, and recycleBitmap frees it. It is static, so it outlives a single share until a
     * listener callback or the next WeChat share releases it.
     */
    private static Bitmap shareBitmap;

    /**
     * Monitor used only by isAppNotInstalled, so that its package lookups run one at a time.
     */
    private static final Object lock = new Object();
    /**
     *
     * ShareSDK精准分享的方法，分享类型参数和分享的内容类型参数可以随意组合<br>
     * 包括以下方法；<br>
     * 微信好友分享<br>
     * 微信朋友圈分享<br>
     * 新浪微博分享<br>
     *
     */
    public static void share(Context context, int sharePlatform, int contentType, String thumbPath,
            String shareTo, Callback callback)
    {
        // Same as shareByType with no extra label, so content types that use shareToLiveTpe
        // receive null for it.
        shareByType(context, sharePlatform, contentType, thumbPath, shareTo, null, callback);
    }

    /**
     *
     * ShareSDK精准分享的方法，分享类型参数和分享的内容类型参数可以随意组合<br>
     * 包括以下方法；<br>
     * 微信好友分享<br>
     * 微信朋友圈分享<br>
     * 新浪微博分享<br>
     *
     */
    public static void shareByType(Context context, int sharePlatform, int contentType,
            String thumbPath, String shareTo, String shareToLiveTpe, Callback callback)
    {
        // A null context does nothing at all, and the callback is never invoked.
        if (context != null) {
            //初始化SDK
            ShareSDK.initSDK(context);
            // Both the connect timeout and the read timeout are 20 * 1000 = 20000 ms.
            ShareSDK.setConnTimeout(20 * 1000);
            ShareSDK.setReadTimeout(20 * 1000);

            if (sharePlatform == 1) {
                // Frees any bitmap left from an earlier WeChat share whose result never reached a
                // listener, for example one shared with a null callback.
                recycleBitmap();
            }
            // 网络路径先换成磁盘缓存中的本地路径，本地路径直接使用
            if (null != thumbPath && thumbPath.startsWith(context.getString(R.string.string_piece_http_header)) ||
                    null != thumbPath && thumbPath.startsWith(context.getString(R.string.string_piece_https))) {
                // Reached only for a non-null path that starts with one of the two scheme prefix
                // strings from resources. Null and local paths pass through unchanged. On a cache
                // miss both helpers return an empty string, so the builders fall back to
                // defaultCoverUrl.
                if (sharePlatform == 1) {
                    // 分享到微信时准备本地缩略图，释放时调用recycleBitmap
                    thumbPath = prepareLocalImage(thumbPath);
                } else {
                    // Other platforms get only the cached file path and never a decoded bitmap.
                    thumbPath = getCachedFilePath(thumbPath);
                }
            }

            // Platform codes: 1 WeChat friend, 2 WeChat Moments, 3 Sina Weibo, 4 Qzone, 6 email, 7
            // message. Code 5 and any other value do nothing after the SDK setup.
            switch (sharePlatform) {
                case 1:
                    shareToWechat(context, contentType, shareTo, thumbPath, shareToLiveTpe,
                            callback);
                    break;
                case 2:
                    shareToWechatMoments(context, contentType, shareTo, thumbPath, shareToLiveTpe,
                            callback);
                    break;
                case 3:
                    shareToSinaWeibo(context, contentType, shareTo, thumbPath, shareToLiveTpe,
                            callback);
                    break;
                case 4:
                    shareToQzone(context, contentType, shareTo, thumbPath, shareToLiveTpe, callback);
                    break;
                case 6:
                    shareByEmail(context, contentType, shareTo, thumbPath, shareToLiveTpe, callback);
                    break;
                case 7:
                    shareMessage(context, contentType, shareTo, thumbPath, shareToLiveTpe, callback);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Only content type 5 fills the parameters, so other types share an empty ShareParams. No
     * listener is attached here, so the callback is never called, and thumbPath and shareToLiveTpe
     * are not read.
     */
    public static void shareMessage(Context context, int contentType, String shareTo,
            String thumbPath, String shareToLiveTpe, Callback callback)
    {
        Context appContext = context.getApplicationContext();
        Platform msg = ShareSDK.getPlatform(appContext.getString(R.string.share_message));
        Platform.ShareParams sp = new Platform.ShareParams();
        // 5: 文本
        if (contentType == 5) {
            sp.setShareType(1);
            // The message is the shared value placed between two resource text fragments.
            sp.setText(appContext.getString(R.string.dev_manager_snapkey_share_one) + shareTo
                    + appContext.getString(R.string.dev_manager_snapkey_share_two));
        }
        msg.share(sp);
    }

    /**
     * Builds the same text as shareMessage, adds a third resource fragment after an HTML line
     * break, and likewise attaches no listener.
     */
    public static void shareByEmail(Context context, int contentType, String shareTo,
            String thumbPath, String shareToLiveTpe, Callback callback)
    {
        Context appContext = context.getApplicationContext();
        Platform email = ShareSDK.getPlatform(appContext.getString(R.string.share_emailname));
        Platform.ShareParams sp = new Platform.ShareParams();
        if (contentType == 5) {
            sp.setShareType(1);
            String msg = appContext.getString(R.string.dev_manager_snapkey_share_one) + shareTo
                    + appContext.getString(R.string.dev_manager_snapkey_share_two);
            // Starts empty and receives only the third resource fragment.
            String imageUrl = "";
            imageUrl += appContext.getString(R.string.dev_manager_snapkey_share_three);
            msg += "<br>" + imageUrl;
            sp.setText(msg);
        }
        email.share(sp);
    }

    /**
     *
     * shareSDK分享方法<br>
     * 微信好友分享<br>
     * 
     */
    public static void shareToWechat(Context context, int contentType, String shareTo,
            String thumbPath, String shareToLiveTpe, Callback callback)
    {
        // Has three shapes. Type 5 is plain text (share type 1). Type 2 is an image, with shareTo
        // used as a local image path (share type 2). Every other type is a web link (share type 4)
        // with a title, body text, the URL shareTo and a thumbnail.
        String title = null;
        Context appContext = context.getApplicationContext();
        Platform wechat = ShareSDK.getPlatform(appContext.getString(R.string.share_wechat));
        Platform.ShareParams sp = new Platform.ShareParams();
        // 内容类型: 0直播, 1视频, 2图片, 3广告, 4直播广场, 5文本
        if (contentType == 5) {
            sp.setShareType(1);
            sp.setText(appContext.getString(R.string.dev_manager_snapkey_share_one) + shareTo
                    + appContext.getString(R.string.dev_manager_snapkey_share_two));
        }
        else if (contentType == 2) {
            sp.setShareType(2);
            sp.setImagePath(shareTo);
        }
        else {
            // Content types outside 0 to 4 also land in this branch. They get no title but still
            // get the body text, URL and thumbnail.
            if (contentType == 0) {
                title = appContext.getString(R.string.live_share_watch_my_share_live);
                sp.setTitle(title);
            }
            else if (contentType == 4) {
                title = appContext.getString(R.string.discovery_share_live_broadcast_title)
                        + shareToLiveTpe;
                sp.setTitle(title);
            }
            else if (contentType == 1) {
                title = appContext.getString(R.string.share_video_title);
                sp.setTitle(title);
            }
            else if (contentType == 3) {
                if (!TextUtils.isEmpty(shareToLiveTpe)) {
                    sp.setTitle(shareToLiveTpe);
                }
                else {
                    title = appContext.getString(R.string.share_ads4lechange);
                    sp.setTitle(title);
                }
            }
            // Type 4 uses the broadcast body text. Every other link type, including unknown ones,
            // uses the video content text.
            if (contentType == 4) {
                title = appContext.getString(R.string.discovery_share_live_broadcast_text);
                sp.setText(title);
            }
            else {
                title = appContext.getString(R.string.share_video_content);
                sp.setText(title);
            }
            sp.setUrl(shareTo);
            sp.setShareType(4);
            // A bitmap prepared by prepareLocalImage takes precedence over thumbPath. It is
            // released by the share listener, or by the next WeChat share through shareByType
            // when no callback was given.
            if (shareBitmap != null) {
                sp.setImageData(shareBitmap);
            }
            else {
                // An empty path, including a cache miss turned into an empty string by
                // shareByType, falls back to the default cover URL.
                if (TextUtils.isEmpty(thumbPath)) {
                    sp.setImageUrl(defaultCoverUrl);
                }
                else {
                    // When called through shareByType, remote paths have already become local
                    // paths or empty strings, so the URL branch is taken only on direct calls with
                    // an http or https path.
                    if (thumbPath
                            .startsWith(appContext.getString(R.string.string_piece_http_header))
                            || thumbPath.startsWith(appContext.getString(R.string.string_piece_https)))
                    {
                        sp.setImageUrl(thumbPath);
                    }
                    else {
                        sp.setImagePath(thumbPath);
                    }
                    Logger2.log("ShareUtil", thumbPath);
                }
            }
        }
        // The listener must be attached before share so that the result reaches the callback. With
        // a null callback nothing is attached, and shareBitmap stays allocated.
        setActionListener(wechat, callback);
        wechat.share(sp);
    }

    /**
     *
     * shareSDK分享方法<br>
     * 微信朋友圈分享<br>
     * 
     */
    public static void shareToWechatMoments(Context context, int contentType, String shareTo, String thumbPath,
            String shareToLiveTpe, Callback callback)
    {
        // Type 2 is an image with a caption. Every other type, including 5, is shared as a link
        // (share type 4), and a type with no title branch simply has no title.
        String title = null;
        Context appContext = context.getApplicationContext();
        Platform wechatmoments = ShareSDK.getPlatform(appContext
                .getString(R.string.share_wechatmoments));
        Platform.ShareParams sp = new Platform.ShareParams();
        if (contentType == 2) {
            sp.setShareType(2);
            sp.setText(appContext.getString(R.string.share_image_title));
            sp.setImagePath(shareTo);
        }
        else {
            if (contentType == 0) {
                title = appContext.getString(R.string.live_share_watch_my_share_live);
                sp.setTitle(title);
            }
            else if (contentType == 4) {
                title = appContext.getString(R.string.discovery_share_live_broadcast_title)
                        + shareToLiveTpe;
                sp.setTitle(title);
            }
            else if (contentType == 1) {
                title = appContext.getString(R.string.share_video_title);
                sp.setTitle(title);
            }
            else if (contentType == 3) {
                if (!TextUtils.isEmpty(shareToLiveTpe)) {
                    sp.setTitle(shareToLiveTpe);
                }
                else {
                    title = appContext.getString(R.string.share_ads4lechange);
                    sp.setTitle(title);
                }
            }
            sp.setShareType(4);
            sp.setUrl(shareTo);
            if (TextUtils.isEmpty(thumbPath)) {
                sp.setImageUrl(defaultCoverUrl);
            }
            else {
                // Only the http prefix is tested here, so an https string would be passed as a
                // file path. Through shareByType such strings are already replaced by cached
                // paths.
                if (thumbPath.startsWith(appContext.getString(R.string.string_piece_http_header))) {
                    sp.setImageUrl(thumbPath);
                }
                else {
                    sp.setImagePath(thumbPath);
                }
                Logger2.log("ShareUtil", thumbPath);
            }
        }
        setActionListener(wechatmoments, callback);
        wechatmoments.share(sp);

    }

    /**
     *
     * shareSDK分享方法<br>
     * 新浪微博分享<br>
     * 
     */
    public static void shareToSinaWeibo(Context context, int contentType, String shareTo,String thumbPath, String shareToLiveTpe, Callback callback)
    {
        // Starts empty rather than null so that the appends below yield only the suffix when no
        // title branch matches.
        String title = "";
        Context appContext = context.getApplicationContext();
        Platform sinaweibo = ShareSDK.getPlatform(appContext.getString(R.string.share_sinaweibo));
        Platform.ShareParams sp = new Platform.ShareParams();
        // The image text joins the image title, a full-point fragment and the Weibo content text,
        // and shareTo is used as the image file path.
        if (contentType == 2) {
            title = appContext.getString(R.string.share_image_title);
            title += appContext.getString(R.string.string_piece_fullpoint);
            title += appContext.getString(R.string.share_video_content_to_weibo);
            sp.setText(title);
            sp.setImagePath(shareTo);
        }
        else {
            if (contentType == 0) {
                title = appContext.getString(R.string.live_share_watch_my_share_live);
                sp.setTitle(title);
            }
            else if (contentType == 4) {
                title = appContext.getString(R.string.discovery_share_live_broadcast_title)
                        + shareToLiveTpe;
                sp.setTitle(title);
            }
            else if (contentType == 1) {
                title = appContext.getString(R.string.share_video_title);
                sp.setTitle(title);
            }
            else if (contentType == 3) {
                if (!TextUtils.isEmpty(shareToLiveTpe)) {
                    title = shareToLiveTpe;
                    sp.setTitle(title);
                }
                else {
                    title = appContext.getString(R.string.share_ads4lechange);
                    sp.setTitle(title);
                }
            }
            // Weibo gets the title again inside its text. For example, content type 1 gives the
            // video title, then a line-break fragment, then shareTo, then the account-name
            // fragment.
            title += appContext.getString(R.string.string_piece_println);
            title += shareTo + appContext.getString(R.string.share_lorreno_weibo_name);
            sp.setText(title);
            if (TextUtils.isEmpty(thumbPath)) {
                sp.setImageUrl(defaultCoverUrl);
            }
            else {
                if (thumbPath.startsWith(appContext.getString(R.string.string_piece_http_header))) {
                    sp.setImageUrl(thumbPath);
                }
                else {
                    sp.setImagePath(thumbPath);
                }
                Logger2.log("ShareUtil", thumbPath);
            }

        }
        setActionListener(sinaweibo, callback);
        // The SSO setting is applied after the listener and before share, the same order used for
        // Qzone.
        sinaweibo.SSOSetting(true);
        sinaweibo.share(sp);

    }

    /**
     *
     * shareSDK分享方法<br>
     * qq空间分享<br>
     * 
     */
    public static void shareToQzone(Context context, int contentType, String shareTo,
            String thumbPath, String shareToLiveTpe, Callback callback)
    {
        // Type 2 shares only the image path. For link types the title URL is shareTo, types 0, 1,
        // 3 and 4 also set the site name, and each title is a phrase, a full-point fragment and a
        // content text joined together.
        Context appContext = context.getApplicationContext();
        Platform qzone = ShareSDK.getPlatform(appContext.getString(R.string.share_qzone));
        Platform.ShareParams sp = new Platform.ShareParams();
        if (contentType == 2) {
            sp.setImagePath(shareTo);
        } else {
            String space = appContext.getString(R.string.string_piece_fullpoint);
            String content = appContext.getString(R.string.share_video_content);
            String title = null;
            sp.setTitleUrl(shareTo);
            if (contentType == 0) {
                sp.setSite(appContext.getString(R.string.app_name));
                title = appContext.getString(R.string.live_share_watch_my_share_live) + space + content;
                sp.setTitle(title);
            }else if(contentType == 4){
                sp.setSite(appContext.getString(R.string.app_name));
                title = appContext.getString(R.string.discovery_share_live_broadcast_title) + shareToLiveTpe + space + appContext.getString(R.string.discovery_share_live_broadcast_text);
                sp.setTitle(title);
            }else if (contentType == 1) {
                sp.setSite(appContext.getString(R.string.app_name));
                title = appContext.getString(R.string.share_video_title) + space + content;
                sp.setTitle(title);
            }else if (contentType == 3) {
                sp.setSite(appContext.getString(R.string.app_name));
                if (!TextUtils.isEmpty(shareToLiveTpe)) {
                    title = shareToLiveTpe + space + content;
                    sp.setTitle(title);
                } else {
                    title = appContext.getString(R.string.share_ads4lechange) + space + content;
                    sp.setTitle(title);
                }
            }
            if (TextUtils.isEmpty(thumbPath)) {
                // An empty thumbnail first tries the default cover's file from the disk cache.
                thumbPath=getCachedFilePath(defaultCoverUrl);
            }
            // If the default cover is not cached either, it starts an asynchronous load with disk
            // caching, so later shares can find the file. The current share still falls back to
            // the URL below.
            if (TextUtils.isEmpty(thumbPath)) {
                // 缓存中没有图片时，尝试加载默认图片并存在磁盘上，避免一直拉取服务器图片
                ImageLoader.getInstance().loadImage(defaultCoverUrl, buildDisplayOptions(), null);
            }
            
            if(TextUtils.isEmpty(thumbPath)){
                sp.setImageUrl(defaultCoverUrl);
            }else{
            	if (thumbPath.startsWith(appContext.getString(R.string.string_piece_http_header))) {
            		  sp.setImageUrl(thumbPath);
            		  
            	  }else{
            		  sp.setImagePath(thumbPath);
            	  }
              
              Logger2.log("ShareUtil", thumbPath);
            }
            // The site URL is set for every link type, whichever title branch ran.
            sp.setSiteUrl(appContext.getString(R.string.share_lorreno_homepage));

       }
        setActionListener(qzone, callback);
        qzone.SSOSetting(true);
        qzone.share(sp);
    }

    /**
     * Placeholder drawable for loading, empty and failed states, with memory and disk caching
     * enabled. Shown here only in Qzone's background preload of the default cover.
     */
    public static DisplayImageOptions buildDisplayOptions()
    {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.common_defaultcover_small)
                .showImageOnFail(R.drawable.common_defaultcover_small).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * A null callback attaches nothing. Each outcome frees shareBitmap, reports to the callback,
     * and then removes the listener from the platform, so a listener fires for one result only.
     */
    private static void setActionListener(final Platform platform, final Callback listener) {
        if (listener != null) {
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onCancel(Platform sharedPlatform, int action) {
                    // Cancellation is reported through onStart, not through a separate cancel
                    // method.
                    recycleBitmap();
                    listener.onStart();
                    platform.setPlatformActionListener(null);
                }

                @Override
                public void onComplete(Platform sharedPlatform, int action, HashMap<String, Object> result) {
                    recycleBitmap();
                    listener.onFinish();
                    platform.setPlatformActionListener(null);
                }

                @Override
                public void onError(Platform sharedPlatform, int action, Throwable throwable) {
                    recycleBitmap();
                    // Failure is reported as progress 0 with the failure string resource id, and
                    // the throwable is logged after that.
                    listener.onProgress(0, R.string.share_result_failed);
                    Logger2.log("shareError", throwable.getMessage());
                    platform.setPlatformActionListener(null);
                }
            });
        }
    }

    /**
     * Returns the absolute path of the disk-cache file for url, or an empty string on a cache
     * miss, a missing file, a null cache or any exception. That includes a ClassCastException when
     * the cache is not an LruDiscCache.
     */
    private static String getCachedFilePath(String url)
    {
        String path = "";
        try {
            LruDiscCache discCache = (LruDiscCache) ImageLoader.getInstance().getDiskCache();
            if (null != discCache) {
                File fromL2Cache = discCache.get(url);
                if (fromL2Cache != null && fromL2Cache.exists()) {
                    path = fromL2Cache.getAbsolutePath();
                }
            }
        } catch (Exception e) {

        }
        return path;
    }

    /**
     * Returns the same path as getCachedFilePath. For images above 128*128 = 16384 pixels it also
     * decodes a reduced copy into shareBitmap. Smaller images, and any failure, leave shareBitmap
     * null, so shareToWechat then uses the path.
     */
    private static String prepareLocalImage(String url)
    {
        // Frees the previous bitmap first, so a cache miss cannot leave an old thumbnail that
        // shareToWechat would still prefer.
        recycleBitmap();
        String path = "";
        try {
            LruDiscCache discCache = (LruDiscCache) ImageLoader.getInstance().getDiskCache();
            if (null != discCache) {
                File fromL2Cache = discCache.get(url);
                if (fromL2Cache != null && fromL2Cache.exists()) {
                    path = fromL2Cache.getAbsolutePath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path,options);
                    // Pixel count of the source. For example, 640x480 gives 307200, which exceeds
                    // 16384, so the image is decoded toward 120x120.
                    int sampled = options.outWidth*options.outHeight;
                    // Reset so that the same options object, which still carries the measured
                    // size, decodes real pixels next.
                    options.inJustDecodeBounds = false;
                    if (sampled > 128*128) {
                        shareBitmap = decodeScaledBitmap(path, 120, 120, options);
                    }
                }
            }
        } catch (Exception e) {

        }
        return path;
    }

    private static Bitmap decodeScaledBitmap(String pathName, int width, int height, BitmapFactory.Options options) {
        // The sample size comes from the bounds measured in prepareLocalImage, so the options must
        // already hold outWidth and outHeight.
        options.inSampleSize = computeInSampleSize(options.outWidth, options.outHeight, width, height);
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Integer factor for shrinking a source toward a target size. A source smaller than the target
     * on the chosen side yields 0, which BitmapFactory treats like 1 (full size). BitmapFactory
     * also rounds other values down to a power of two.
     */
    public static int computeInSampleSize(int p_Width, int p_Height, int dstWidth, int dstHeight) {
        final float srcRatio = (float) p_Width / (float) p_Height;
        final float dstRatio = (float) dstWidth / (float) dstHeight;
        int inSampleSize;
        // A source that is relatively wider than the target divides by height, which picks the
        // smaller factor. For 640x480 toward 120x120 the ratio 1.33 exceeds 1, so the factor is
        // 480/120 = 4 rather than 640/120 = 5, giving 160x120 and keeping both sides at or above
        // the target.
        if (srcRatio > dstRatio) {
            inSampleSize = p_Height / dstHeight;
        } else {
            inSampleSize = p_Width / dstWidth;
        }
        return inSampleSize;
    }

    /**
     * Nulling after recycle prevents recycling twice and lets shareToWechat fall back to
     * thumbPath.
     */
    private static void recycleBitmap() {
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    /**
     * 判断应用是否未安装<br>
     */
    public static boolean isAppNotInstalled(Context context,String packageName)
    {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // yields true. An UnsupportedOperationException also yields true, and a normal return
        // leaves false.
        boolean appNotInstalled=false;
        try {
            synchronized (lock) {
                context.getPackageManager().getPackageInfo(packageName, 0);
            }
        } catch (UnsupportedOperationException e) {
            appNotInstalled = true;
        }catch (PackageManager.NameNotFoundException e) {
            appNotInstalled = true;
        }
        return appNotInstalled;
    }

}
