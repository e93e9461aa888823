/*
 * Stand-in for the X5 web view of the TBS SDK (com.tencent.smtt): the served SDK jar downloads its
 * engine from its maker's servers at run time, which this build neither reaches nor calls. Here
 * everything hands on to android.webkit, as the SDK itself does when it has no X5 engine: the
 * cookie store of android.webkit.CookieManager.
 */
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
