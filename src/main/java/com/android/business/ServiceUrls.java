/*
 * Resolves the web addresses that app features open. Most getters read a string stored through
 * PreferenceHelper under a key made of the app provider's key prefix plus a fixed suffix. Three of
 * those getters fall back to a built-in address when the stored value is null or empty. The two
 * shop getters ignore stored values and instead choose a string resource from the host that
 * BusinessFacade reports. Every method is static and keeps no state, so callers only need a
 * Context, and whatever PreferenceHelper returns for a missing key is passed back unchanged where
 * no fallback exists.
 */
package com.android.business;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.util2.BusinessFacade;
import com.android.businesslogic.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class ServiceUrls {
    /**
     * The key is the prefix followed by the suffix, so prefix "x" gives "x$lccloudstorage". The
     * stored value is returned as is with no fallback, so callers must cope with an absent value;
     * the other getters without a default follow the same pattern.
     */
    public static String getCloudStorageUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$lccloudstorage";
        return PreferenceHelper.getInstance(context).getString(key);
    }

    public static String getDeviceShareUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$lcdeviceshare";
        return PreferenceHelper.getInstance(context).getString(key);
    }

    /**
     * TextUtils.isEmpty treats both null and a zero-length value as missing and substitutes the
     * fixed default, so this method never returns null or empty.
     */
    public static String getStorageStrategyDetailUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$storageStrategyDetail";
        String storageStrategyUrl = PreferenceHelper.getInstance(context).getString(key);
        if (TextUtils.isEmpty(storageStrategyUrl)) {
            storageStrategyUrl = "https://www.camhub.example/view#/cloudStorageDetail";
        }
        return storageStrategyUrl;
    }

    /**
     * Uses the same fallback as getStorageStrategyDetailUrl, with its own key suffix and its own
     * default address.
     */
    public static String getUserStorageStrategyUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$userStorageStrategy";
        String storageStrategyUrl = PreferenceHelper.getInstance(context).getString(key);
        if (TextUtils.isEmpty(storageStrategyUrl)) {
            storageStrategyUrl = "https://www.camhub.example/view#/mycloud";
        }
        return storageStrategyUrl;
    }

    public static String getPhoneAlarmUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$phonealarm";
        return PreferenceHelper.getInstance(context).getString(key);
    }

    public static String getTimeAlbumUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$timeAlbum";
        return PreferenceHelper.getInstance(context).getString(key);
    }

    /**
     * A null or empty stored value falls back to a fixed device-share address;
     * getDevShareStrategyUserUrl reads a different key and has no such fallback.
     */
    public static String getDevShareStrategyUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$devShareStrategy";
        String devShareStrategyUrl = PreferenceHelper.getInstance(context).getString(key);
        if (TextUtils.isEmpty(devShareStrategyUrl)) {
            devShareStrategyUrl = "https://www.camhub.example/webFront/deviceShare/index.html#/deviceShare";
        }
        return devShareStrategyUrl;
    }

    public static String getTimeAlbumUserUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$timeAlbumUser";
        return PreferenceHelper.getInstance(context).getString(key);
    }

    public static String getNasUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$lcnas";
        return PreferenceHelper.getInstance(context).getString(key);
    }

    public static String getDevShareStrategyUserUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$devShareStrategyUser";
        return PreferenceHelper.getInstance(context).getString(key);
    }

    public static String getCallCenterUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$callCenter";
        return PreferenceHelper.getInstance(context).getString(key);
    }

    public static String getSquareVideoUrl(Context context) {
        String key = ProviderFactory.getAPPProvider().getKeyPrefix() + "$squareVideo";
        return PreferenceHelper.getInstance(context).getString(key);
    }

    /**
     * 配件商城地址
     */
    public static String getShopWebsite(Context context) {
        // Stays null only until one of the two branches below assigns it; both branches always
        // assign it.
        String shopWebsite = null;
        // hostShopWebsite starts at the default resource, so an empty host reads the default, and
        // so does a host that matches none of the three substrings.
        String host = BusinessFacade.getInstance().getHost();
        int hostShopWebsite = R.string.lorreno_shop_website;
        if (TextUtils.isEmpty(host)) {
            shopWebsite = context.getResources().getString(hostShopWebsite);
        } else {
            // Substrings are tested in order and the first match wins, so a host containing more
            // than one of them resolves to the earliest branch.
            if (host.contains("www.camhub.example")) {
                hostShopWebsite = R.string.lorreno_shop_website;
            } else if (host.contains("func.camhub.example")) {
                hostShopWebsite = R.string.lorreno_shop_website_func;
            } else if (host.contains("dvl.camhub.example")) {
                hostShopWebsite = R.string.lorreno_shop_website_dvl;
            }
            // Sits outside the if chain, so every non-empty host, matched or not, reads exactly
            // one resource.
            shopWebsite = context.getResources().getString(hostShopWebsite);
        }
        return shopWebsite;
    }

    /**
     * 我的--配件商城地址
     */
    public static String getMineShopWebsite(Context context) {
        String shopWebsite = null;
        // Follows the same steps as getShopWebsite but uses the mine-page resource set; the two
        // host tables have to be changed together when an environment is added.
        String host = BusinessFacade.getInstance().getHost();
        int hostShopWebsite = R.string.lorreno_mine_shop_website;
        if (TextUtils.isEmpty(host)) {
            shopWebsite = context.getResources().getString(hostShopWebsite);
        } else {
            if (host.contains("www.camhub.example")) {
                hostShopWebsite = R.string.lorreno_mine_shop_website;
            } else if (host.contains("func.camhub.example")) {
                hostShopWebsite = R.string.lorreno_mine_shop_website_func;
            } else if (host.contains("dvl.camhub.example")) {
                hostShopWebsite = R.string.lorreno_mine_shop_website_dvl;
            }
            shopWebsite = context.getResources().getString(hostShopWebsite);
        }
        return shopWebsite;
    }
}
