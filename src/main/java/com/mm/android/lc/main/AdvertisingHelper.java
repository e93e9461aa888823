/*
 * Singleton that keeps the start-up splash image, two advert sets (an online default and a
 * targeted one), a customer-service logo set and the bottom tab icons and titles, and shows them
 * through Universal Image Loader with bundled drawables as fallbacks. Its fields are read from
 * preferences, and the customer-service set from a JSON file, once when the instance is built.
 * applySplashInfo and applyAdvertisingInfo then update both the fields and storage, and the
 * preload methods download images into the disk cache. showAdvert or showAdvertWithListener sets
 * the current Type, and that Type decides which countdown, link, id and title the getters return.
 */
package com.mm.android.lc.main;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.AdvertisingInfo;
import com.android.business.entity.SplashInfo;
import com.android.business.util.FileUtils;
import com.google.gson.Gson;
import com.telberen.client.api.civil.message.GetAdvertMessage;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdvertisingHelper {
    /**
     * Read once when the class loads. getAdvTitle returns it as the title whenever the type is
     * pack.
     */
    private static final String shareTitle = App.getAppContext().getString(R.string.share_lorreno_title);

    // Source of the advert currently shown: bundled default, online default, or targeted advert
    public enum Type {
        pack,
        online,
        orientation,
    }

    /**
     * Starts as pack, so getters called before any show method return the bundled values: a
     * countdown of 5, an empty link, id -1 and shareTitle.
     */
    private Type type = Type.pack;

    /**
     * One normal and one clicked option set for each of the five tab positions. If loading fails
     * or the uri is empty, each set shows its own bundled tab drawable. They are static because
     * the static getTabIconOptions and loadTabIcon hand them out.
     */
    public static DisplayImageOptions homeNormOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_lorreno_nor)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_lorreno_nor).build();

    public static DisplayImageOptions homeClickOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_lorreno_click)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_lorreno_click).build();

    public static DisplayImageOptions messageNormOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_message_nor)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_message_nor).build();

    public static DisplayImageOptions messageClickOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_message_click)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_message_click).build();

    public static DisplayImageOptions shopNormOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_shop_nor)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_shop_nor).build();

    public static DisplayImageOptions shopClickOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_shop__click)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_shop__click).build();

    public static DisplayImageOptions discoverNormOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_discover_nor)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_discover_nor).build();

    public static DisplayImageOptions discoverClickOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_discover_click)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_discover_click).build();

    public static DisplayImageOptions meNormOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_me_nor)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_me_nor).build();

    public static DisplayImageOptions meClickOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_me_click)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_me_click).build();

    /**
     * Used for the splash page. A failed or empty uri shows the bundled startpage drawable.
     */
    private DisplayImageOptions startpageOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.startpage)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.startpage).build();

    /**
     * Used for the advert picture in both preload and display. A failed or empty uri shows the
     * bundled splash drawable, and showAdvert relies on this when it passes an empty url.
     */
    private DisplayImageOptions splashOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.splash)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.splash).build();

    private DisplayImageOptions logoOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.logo)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.logo).build();

    /**
     * Same settings and fallback as homeClickOptions, but held per instance. Used for
     * customer-service icons and showHomeTabIcon.
     */
    private DisplayImageOptions homeClickFallbackOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_lorreno_click)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_lorreno_click).build();

    private DisplayImageOptions homeNormFallbackOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.tab_icon_lorreno_nor)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.tab_icon_lorreno_nor).build();

    private DisplayImageOptions aboutLogoOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.mine_about_logo)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.mine_about_logo).build();

    private DisplayImageOptions homeAdDefaultOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.home_ad_default)
            .considerExifParams(true)
            .resizeImage(false)
            .showImageForEmptyUri(R.drawable.home_ad_default).build();

    /**
     * Each field below calls its own preference getter once, when the singleton is constructed.
     * The stored flag defaults to false, so with nothing stored the online default advert is used.
     */
    private boolean useDefaultAdvert = !isUserOtherAdv();
    private String splashAddress = getSplashAddress();
    private String advertPicUrl = getAdvAddress();
    private String advertUrl = getAdvWebAddress();
    private String advertTitle = getAdvWebTitle();
    private long advertId = getAdvId();
    private int advertCountDown = getAdvTime();
    private String logoPicUrl = getLogoAddress();
    private String defaultAdvertPicUrl = getDefaultAdvAddress();
    private String defaultAdvertUrl = getDefaultAdvWebAddress();
    private String defaultAdvertTitle = getDefaultAdvWebTitle();
    private long defaultAdvertId = getDefaultAdvId();
    private int defaultAdvertCountDown = getDefaultAdvTime();
    private String defaultLogoPicUrl = getDefaultLogoAddress();
    /**
     * Each of these three calls reads and parses the JSON file again. They yield "" when the file
     * is missing or cannot be parsed.
     */
    private String csLogo = getCsLogo();
    private String csCheckedLogo = getCsCheckedLogo();
    private String csUncheckedLogo = getCsUncheckedLogo();

    /**
     * May be null if nothing is cached. showTabIcon and showTabTitle check for that before
     * indexing.
     */
    private List<TabListInfo.TabListBean> tabList = TabListInfo.getTabListFormCache(App.getAppContext());

    /**
     * Bundled tab icons indexed 0 to 4: home, message, shop, discovery, mine. This is the same
     * order as the cases in getTabIconOptions and the entries in tabTitleResIds.
     */
    private List<Integer> tabIconResIds = new ArrayList<Integer>();
    private List<Integer> tabTitleResIds;

    /**
     * Fills the fallback icon and title lists so both lists always hold five entries in matching
     * order.
     */
    private AdvertisingHelper() {
        tabIconResIds.add(R.drawable.tab_icon_lorreno);
        tabIconResIds.add(R.drawable.tab_icon_message);
        tabIconResIds.add(R.drawable.tab_icon_shop);
        tabIconResIds.add(R.drawable.tab_icon_discovery);
        tabIconResIds.add(R.drawable.tab_icon_me);

        tabTitleResIds = new ArrayList<Integer>();
        tabTitleResIds.add(R.string.main_home);
        tabTitleResIds.add(R.string.main_message);
        tabTitleResIds.add(R.string.main_shop);
        tabTitleResIds.add(R.string.discovery_main);
        tabTitleResIds.add(R.string.main_mine);
    }

    /**
     * volatile so that a thread reading a non-null instance outside the lock sees a fully
     * constructed object.
     */
    private static volatile AdvertisingHelper instance = null;

    /**
     * Double-checked lazy creation. The lock is taken only while instance is still null, and it is
     * held on the ImageLoader class object.
     */
    public static AdvertisingHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new AdvertisingHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Stored flag, default false. applyAdvertisingInfo sets it to true when the targeted advert
     * has a picture url.
     */
    public static boolean isUserOtherAdv() {
        return PreferenceHelper.getInstance(App.getAppContext()).getBoolean("IS_USER_OTHER_ADV", false);
    }

    /**
     * Keeps memory and storage in step: storage gets has, and useDefaultAdvert gets its inverse.
     */
    public void setUserOtherAdv(boolean has) {
        useDefaultAdvert = !has;
        PreferenceHelper.getInstance(App.getAppContext()).putBoolean("IS_USER_OTHER_ADV", has);
    }

    /**
     * The static setters below write preferences only. The matching instance field was read when
     * the singleton was built, so calling a setter directly does not change what this helper shows
     * until a new instance reads the value.
     */
    public static String getAdvAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString("ADV_ADDRESS");
    }

    public static void setAdvAddress(String address) {
        PreferenceHelper.getInstance(App.getAppContext()).putString("ADV_ADDRESS", address);
    }

    public static void setAdvWebAddress(String address) {
        PreferenceHelper.getInstance(App.getAppContext()).putString("ADV_WEB_ADDRESS", address);
    }

    public static String getAdvWebAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString("ADV_WEB_ADDRESS");
    }

    public static void setAdvId(long id) {
        PreferenceHelper.getInstance(App.getAppContext()).putLong("ADV_ID", id);
    }

    public static long getAdvId() {
        return PreferenceHelper.getInstance(App.getAppContext()).getLong("ADV_ID");
    }

    public static void setAdvTime(int time) {
        PreferenceHelper.getInstance(App.getAppContext()).putInt("ADV_TIME", time);
    }

    public static int getAdvTime() {
        return PreferenceHelper.getInstance(App.getAppContext()).getInt("ADV_TIME");
    }

    public static void setSplashAddress(String address) {
        PreferenceHelper.getInstance(App.getAppContext()).putString("SPLASH_ADDRESS", address);
    }

    public static String getSplashAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString("SPLASH_ADDRESS");
    }

    public static void setLogoAddress(String address) {
        PreferenceHelper.getInstance(App.getAppContext()).putString("LOGO_ADDRESS", address);
    }

    public static String getLogoAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString("LOGO_ADDRESS");
    }

    public static void setAdvWebTitle(String title) {
        PreferenceHelper.getInstance(App.getAppContext()).putString("ADV_WEB_TITLE", title);
    }

    public static String getAdvWebTitle() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString("ADV_WEB_TITLE");
    }

    /**
     * Online default counterparts of the targeted keys above. applySplashInfo fills them.
     */
    public static String getDefaultAdvAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString("DEFAULT_ADV_ADDRESS");
    }

    public static void setDefaultAdvAddress(String address) {
        PreferenceHelper.getInstance(App.getAppContext()).putString("DEFAULT_ADV_ADDRESS", address);
    }

    public static String getDefaultAdvWebAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString("DEFAULT_ADV_WEB_ADDRESS");
    }

    public static void setDefaultAdvWebAddress(String address) {
        PreferenceHelper.getInstance(App.getAppContext()).putString("DEFAULT_ADV_WEB_ADDRESS", address);
    }

    public static long getDefaultAdvId() {
        return PreferenceHelper.getInstance(App.getAppContext()).getLong("DEFAULT_ADV_ID");
    }

    public static void setDefaultAdvId(long id) {
        PreferenceHelper.getInstance(App.getAppContext()).putLong("DEFAULT_ADV_ID", id);
    }

    public static int getDefaultAdvTime() {
        return PreferenceHelper.getInstance(App.getAppContext()).getInt("DEFAULT_ADV_TIME");
    }

    public static void setDefaultAdvTime(int time) {
        PreferenceHelper.getInstance(App.getAppContext()).putInt("DEFAULT_ADV_TIME", time);
    }

    public static String getDefaultLogoAddress() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString("DEFAULT_LOGO_ADDRESS");
    }

    public static void setDefaultLogoAddress(String address) {
        PreferenceHelper.getInstance(App.getAppContext()).putString("DEFAULT_LOGO_ADDRESS", address);
    }

    public static String getDefaultAdvWebTitle() {
        return PreferenceHelper.getInstance(App.getAppContext()).getString("DEFAULT_ADV_WEB_TITLE");
    }

    public static void setDefaultAdvWebTitle(String title) {
        PreferenceHelper.getInstance(App.getAppContext()).putString("DEFAULT_ADV_WEB_TITLE", title);
    }

    /**
     * Writes name, logo, checked logo and unchecked logo as JSON to cs<deviceId>.json in a folder
     * named after the device id under the external cache dir. loadCsInfo reads the same path.
     */
    private void saveCsInfo(AdvertisingInfo info) {
        String path = App.getAppContext().getExternalCacheDir() + "/" + FileUtils.getDeviceId();
        GetAdvertMessage.ResponseData.CsInfo data = new GetAdvertMessage.ResponseData.CsInfo();
        data.name = info.getCsName();
        data.logo = info.getCsLogo();
        data.checkedLogo = info.getCsCheckedLogo();
        data.uncheckedLogo = info.getCsUncheckedLogo();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        String filename = "cs" + FileUtils.getDeviceId() + ".json";
        FileUtils.writeFile(json, path, filename);
    }

    /**
     * Any exception while reading or parsing is printed and swallowed, so callers get null. Gson
     * also yields null for empty input. The getters below turn null into "".
     */
    private GetAdvertMessage.ResponseData.CsInfo loadCsInfo() {
        GetAdvertMessage.ResponseData.CsInfo data = null;
        Gson gson = new Gson();
        String path = App.getAppContext().getExternalCacheDir() + "/" + FileUtils.getDeviceId();
        try {
            String filename = "cs" + FileUtils.getDeviceId() + ".json";
            String json = FileUtils.readFile(path, filename);
            data = gson.fromJson(json, GetAdvertMessage.ResponseData.CsInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads the file on every call rather than using a cached field.
     */
    public String getCsName() {
        GetAdvertMessage.ResponseData.CsInfo info = loadCsInfo();
        return info != null ? info.name : "";
    }

    public String getCsLogo() {
        GetAdvertMessage.ResponseData.CsInfo info = loadCsInfo();
        return info != null ? info.logo : "";
    }

    public String getCsCheckedLogo() {
        GetAdvertMessage.ResponseData.CsInfo info = loadCsInfo();
        return info != null ? info.checkedLogo : "";
    }

    public String getCsUncheckedLogo() {
        GetAdvertMessage.ResponseData.CsInfo info = loadCsInfo();
        return info != null ? info.uncheckedLogo : "";
    }

    /**
     * The splash info's advert must not be null, because its fields are read without a check. Each
     * value is assigned to its field and then persisted, so memory and preferences hold the same
     * online default set afterwards.
     */
    public void applySplashInfo(SplashInfo splashInfo) {
        splashAddress = splashInfo.getStartupPagesUrl();
        setSplashAddress(splashAddress);
        AdvertisingInfo info = splashInfo.getAdvertUrl();
        defaultAdvertPicUrl = info.getAdvertPicUrl();
        setDefaultAdvAddress(defaultAdvertPicUrl);
        defaultAdvertUrl = info.getAdvertUrl();
        setDefaultAdvWebAddress(defaultAdvertUrl);
        defaultAdvertTitle = info.getTitle();
        setDefaultAdvWebTitle(defaultAdvertTitle);
        defaultAdvertId = info.getAdvertId();
        setDefaultAdvId(defaultAdvertId);
        defaultAdvertCountDown = info.getCountDown();
        setDefaultAdvTime(defaultAdvertCountDown);
        defaultLogoPicUrl = info.getLogoPicUrl();
        setDefaultLogoAddress(defaultLogoPicUrl);
    }

    /**
     * An empty picture url selects the online default advert. For example, with a url of "",
     * useDefaultAdvert becomes true and setUserOtherAdv(false) stores false. The targeted fields
     * are still overwritten and persisted even in that case.
     */
    public void applyAdvertisingInfo(AdvertisingInfo info) {
        useDefaultAdvert = TextUtils.isEmpty(info.getAdvertPicUrl());
        setUserOtherAdv(!useDefaultAdvert);

        advertPicUrl = info.getAdvertPicUrl();
        setAdvAddress(advertPicUrl);
        advertUrl = info.getAdvertUrl();
        setAdvWebAddress(advertUrl);
        advertTitle = info.getTitle();
        setAdvWebTitle(advertTitle);
        advertId = info.getAdvertId();
        setAdvId(advertId);
        advertCountDown = info.getCountDown();
        setAdvTime(advertCountDown);
        logoPicUrl = info.getLogoPicUrl();
        setLogoAddress(logoPicUrl);

        // Only the three logo urls are kept in memory for preloadCsIcons. The name is written to
        // the file along with them.
        csLogo = info.getCsLogo();
        csCheckedLogo = info.getCsCheckedLogo();
        csUncheckedLogo = info.getCsUncheckedLogo();
        saveCsInfo(info);
    }

    /**
     * Switches back to the online default in memory and in storage. The stored targeted advert
     * fields are left as they are.
     */
    public void resetUserOtherAdv() {
        setUserOtherAdv(false);
    }

    // True when the image for this url is already in the image loader's disk cache
    private boolean isCached(String url) {
        // Any exception, or a null disk cache, counts as not cached. A cache entry whose file is
        // gone also counts as not cached.
        try {
            DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
            if (diskCache != null) {
                File file = diskCache.get(url);
                return file != null && file.exists();
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isOnlineCached() {
        // Both the picture and the logo must be on disk. This lets showAdvert show the online set
        // only when neither image would need the network.
        return isCached(defaultAdvertPicUrl) && isCached(defaultLogoPicUrl);
    }

    public boolean isOrientationCached() {
        // Same test as isOnlineCached, applied to the targeted picture and logo.
        return isCached(advertPicUrl) && isCached(logoPicUrl);
    }

    public boolean isSplashCached() {
        return isCached(splashAddress);
    }

    public void showSplash(ImageView imageView) {
        // The remote splash is shown only when it is already on disk. Otherwise the bundled
        // drawable is set directly, and nothing is fetched here.
        if (isSplashCached()) {
            ImageLoader.getInstance().displayImage(splashAddress, imageView, startpageOptions);
        } else {
            imageView.setImageResource(R.drawable.startpage);
        }
    }

    public void loadSplash(SplashInfo splashInfo) {
        // Stores the new info first so that splashAddress is current. The load with a null
        // listener only fills the caches, and a later showSplash will then find the image.
        applySplashInfo(splashInfo);
        if (!TextUtils.isEmpty(splashAddress)) {
            ImageLoader.getInstance().loadImage(splashAddress, startpageOptions, null);
        }
    }

    public void preloadAdvert() {
        // Chooses which set to download based on the flag last set by applyAdvertisingInfo or
        // setUserOtherAdv.
        if (useDefaultAdvert) {
            preloadOnline();
        } else {
            preloadOrientation();
        }
    }

    public void preloadOnline() {
        // Skips empty and already-cached urls so no download starts needlessly. Both option sets
        // cache on disk, which is what the isCached checks in showAdvert look for.
        if (!TextUtils.isEmpty(defaultAdvertPicUrl) && !isCached(defaultAdvertPicUrl)) {
            ImageLoader.getInstance().loadImage(defaultAdvertPicUrl, splashOptions, null);
        }
        if (!TextUtils.isEmpty(defaultLogoPicUrl) && !isCached(defaultLogoPicUrl)) {
            ImageLoader.getInstance().loadImage(defaultLogoPicUrl, logoOptions, null);
        }
    }

    public void preloadOrientation() {
        if (!TextUtils.isEmpty(advertPicUrl) && !isCached(advertPicUrl)) {
            ImageLoader.getInstance().loadImage(advertPicUrl, splashOptions, null);
        }
        if (!TextUtils.isEmpty(logoPicUrl) && !isCached(logoPicUrl)) {
            ImageLoader.getInstance().loadImage(logoPicUrl, logoOptions, null);
        }
    }

    public void preloadCsIcons() {
        // Loads with the same options that showAboutLogo and showHomeTabIcon use, so the cached
        // entries match what is later displayed.
        if (!TextUtils.isEmpty(csLogo) && !isCached(csLogo)) {
            ImageLoader.getInstance().loadImage(csLogo, aboutLogoOptions, null);
        }
        if (!TextUtils.isEmpty(csCheckedLogo) && !isCached(csCheckedLogo)) {
            ImageLoader.getInstance().loadImage(csCheckedLogo, homeClickFallbackOptions, null);
        }
        if (!TextUtils.isEmpty(csUncheckedLogo) && !isCached(csUncheckedLogo)) {
            ImageLoader.getInstance().loadImage(csUncheckedLogo, homeNormFallbackOptions, null);
        }
    }

    public void showAdvert(ImageView imgEntrance, ImageView imgLogo) {
        // These stay "" when the chosen set is not fully cached. The empty uri then makes
        // splashOptions and logoOptions show the bundled drawables. For example, with
        // useDefaultAdvert true and only the picture cached, isOnlineCached is false, so the type
        // is pack and both views show bundled images.
        String entranceUrl = "";
        String logoUrl = "";
        if (useDefaultAdvert) {
            if (isOnlineCached()) {
                entranceUrl = defaultAdvertPicUrl;
                logoUrl = defaultLogoPicUrl;
                type = Type.online;
            } else {
                type = Type.pack;
            }
        } else {
            if (isOrientationCached()) {
                entranceUrl = advertPicUrl;
                logoUrl = logoPicUrl;
                type = Type.orientation;
            } else {
                type = Type.pack;
            }
        }
        ImageLoader.getInstance().displayImage(entranceUrl, imgEntrance, splashOptions);
        ImageLoader.getInstance().displayImage(logoUrl, imgLogo, logoOptions);
    }

    // The type only switches away from pack once the advert image has actually loaded
    public void showAdvertWithListener(final ImageView imgEntrance, ImageView imgLogo) {
        // Unlike showAdvert, this chooses a set by whether its url is non-empty, not by whether it
        // is cached, so it may download. A targeted advert without a picture falls back to the
        // online default. The type is reset to pack first and changes only when the picture
        // finishes loading.
        String entranceUrl = "";
        String logoUrl = "";
        final Type loadedType;
        type = Type.pack;
        if (useDefaultAdvert) {
            if (!TextUtils.isEmpty(defaultAdvertPicUrl)) {
                entranceUrl = defaultAdvertPicUrl;
                logoUrl = defaultLogoPicUrl;
                loadedType = Type.online;
            } else {
                loadedType = Type.pack;
            }
        } else {
            if (!TextUtils.isEmpty(advertPicUrl)) {
                entranceUrl = advertPicUrl;
                logoUrl = logoPicUrl;
                loadedType = Type.orientation;
            } else if (!TextUtils.isEmpty(defaultAdvertPicUrl)) {
                entranceUrl = defaultAdvertPicUrl;
                logoUrl = defaultLogoPicUrl;
                loadedType = Type.online;
            } else {
                loadedType = Type.pack;
            }
        }
        // The listener runs asynchronously, so getters called before it fires still see pack. If
        // the load fails or the uri is empty, the type stays pack and the getters return the
        // bundled values.
        ImageLoader.getInstance().displayImage(entranceUrl, new ImageViewAware(imgEntrance), splashOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                type = loadedType;
            }
        });
        // The logo has no listener, so whether it loads has no effect on the type.
        ImageLoader.getInstance().displayImage(logoUrl, imgLogo, logoOptions);
    }

    public void showHomeTabIcon(ImageView imageView, String url, boolean checked) {
        // The url comes from the caller. The fallback drawable follows the checked state.
        ImageLoader.getInstance().displayImage(url, imageView, checked ? homeClickFallbackOptions : homeNormFallbackOptions);
    }

    public void showAboutLogo(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, aboutLogoOptions);
    }

    public int getAdvDisplayTime() {
        // Maps the type to a countdown: pack gives 5, online gives the default countdown and
        // orientation gives the targeted one. The final 0 is reached only if the type is none of
        // the three.
        return type == Type.pack ? 5 : type == Type.online ? defaultAdvertCountDown : type == Type.orientation ? advertCountDown : 0;
    }

    public String getAdvertUrl() {
        // Same type mapping as getAdvDisplayTime: pack gives "", and the other two give their
        // stored links.
        return type == Type.pack ? "" : type == Type.online ? defaultAdvertUrl : type == Type.orientation ? advertUrl : "";
    }

    public long getAdvIdForType() {
        // pack gives -1, which is also the value if the type matches none of the cases.
        return type == Type.pack ? -1L : type == Type.online ? defaultAdvertId : type == Type.orientation ? advertId : -1L;
    }

    public String getAdvTitle() {
        // pack gives shareTitle, and the other two give their stored titles.
        return type == Type.pack ? shareTitle : type == Type.online ? defaultAdvertTitle : type == Type.orientation ? advertTitle : "";
    }

    public void setAdvertiseInfo(AdvertiseInfo info) {
        // info must not be null: saveHomeListAdvertise reads it without a check before
        // preloadHomeListPic makes its own null test.
        saveHomeListAdvertise(info);
        preloadHomeListPic(info);
    }
    private void preloadHomeListPic(AdvertiseInfo info) {
        // Skips a null info, an empty url or an image already on disk.
        if (info != null && !TextUtils.isEmpty(info.getPicUrl()) && !isCached(info.getPicUrl())) {
            ImageLoader.getInstance().loadImage(info.getPicUrl(), homeAdDefaultOptions, null);
        }
    }

    private void saveHomeListAdvertise(AdvertiseInfo info) {
        // Stores the id, picture and link under the home-list keys, then marks that a home-list
        // advert exists.
        PreferenceHelper.getInstance(App.getAppContext()).putLong("HOME_LIST_ADVERTISE_ID", info.getId());
        PreferenceHelper.getInstance(App.getAppContext()).putString("HOME_LIST_ADVERTISE_PIC_URL", info.getPicUrl());
        PreferenceHelper.getInstance(App.getAppContext()).putString("HOME_LIST_ADVERTISE_URL", info.getUrl());
        setHomeListAdvertiseHas(true);
    }

    /**
     * Lets callers clear the flag that saveHomeListAdvertise sets to true.
     */
    public void setHomeListAdvertiseHas(boolean has){
        PreferenceHelper.getInstance(App.getAppContext()).putBoolean("HOME_LIST_ADVERTISE_HAS", has);
    }

    public static void setTabList(List<TabListInfo.TabListBean> list) {
        // A null list gives the in-memory field the default tabs, but saveTabs receives the
        // original argument, null included. Icons are preloaded only for a non-null list.
        if (list == null) {
            getInstance().tabList = TabListInfo.getDefaultTabList();
        } else {
            getInstance().tabList = list;
        }
        TabListInfo.saveTabs(App.getAppContext().getApplicationContext(), list);

        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                TabListInfo.TabListBean info = list.get(i);
                loadTabIcon(i, info);
            }
        }
    }

    public static void loadTabIcon(int index, TabListInfo.TabListBean info) {
        // Preloads both states with the options for this index, so a failed load shows the
        // matching bundled icon.
        ImageLoader.getInstance().loadImage(info.getIconPic(), getTabIconOptions(index, false), null);
        ImageLoader.getInstance().loadImage(info.getIconPicSelected(), getTabIconOptions(index, true), null);
    }

    public void showTabIcon(ImageView imageView, int index, boolean checked) {
        // Does nothing for an index past the end of the list, so the view keeps its current image.
        if (tabList == null || tabList.size() <= index) {
            return;
        }

        TabListInfo.TabListBean info = tabList.get(index);
        // Remote icons are used only when both the normal and the selected url are present.
        // Otherwise the bundled icon for this index is used, whatever the checked state.
        if (info != null && !TextUtils.isEmpty(info.getIconPic()) && !TextUtils.isEmpty(info.getIconPicSelected())) {
            if (checked) {
                ImageLoader.getInstance().displayImage(info.getIconPicSelected(), imageView, getTabIconOptions(index, true), (ImageLoadingListener) null);
            } else {
                ImageLoader.getInstance().displayImage(info.getIconPic(), imageView, getTabIconOptions(index, false), (ImageLoadingListener) null);
            }
        } else {
            imageView.setImageResource(tabIconResIds.get(index));
        }
    }

    public void showTabTitle(TextView textView, int index) {
        // Same bounds rule as showTabIcon: an index past the end leaves the text unchanged.
        if (tabList == null || tabList.size() <= index) {
            return;
        }

        TabListInfo.TabListBean info = tabList.get(index);
        // An empty remote name falls back to the bundled title string for the same index.
        if (info != null && !TextUtils.isEmpty(info.getIconName())) {
            textView.setText(info.getIconName());
        } else {
            textView.setText(tabTitleResIds.get(index));
        }
    }

    public List<TabListInfo.TabListBean> getTabList() {
        // Returns the field itself, not a copy, so changes made by a caller change what
        // showTabIcon and showTabTitle read.
        return tabList;
    }

    public static DisplayImageOptions getTabIconOptions(int index, boolean checked) {
        // An index outside 0 to 4 keeps this initial value whatever the checked state. For
        // example, index 7 with checked false still gets homeClickOptions.
        DisplayImageOptions options = homeClickOptions;
        switch (index) {
            case 0:
                options = checked ? homeClickOptions : homeNormOptions;
                break;
            case 1:
                options = checked ? messageClickOptions : messageNormOptions;
                break;
            case 2:
                options = checked ? shopClickOptions : shopNormOptions;
                break;
            case 3:
                options = checked ? discoverClickOptions : discoverNormOptions;
                break;
            case 4:
                options = checked ? meClickOptions : meNormOptions;
                break;
        }
        return options;
    }

}
