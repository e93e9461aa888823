/*
 * Stand-in for the X5 web view of the TBS SDK (com.tencent.smtt): the served SDK jar downloads its
 * engine from its maker's servers at run time, which this build neither reaches nor calls. Here
 * everything hands on to android.webkit, as the SDK itself does when it has no X5 engine: writing
 * the cookies to storage, which android.webkit.CookieManager.flush does.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
        }
        return instance;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
