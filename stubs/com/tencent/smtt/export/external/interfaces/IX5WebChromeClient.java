/*
 * Stand-in for the X5 web view of the TBS SDK (com.tencent.smtt): the served SDK jar downloads its
 * engine from its maker's servers at run time, which this build neither reaches nor calls. Here
 * everything hands on to android.webkit, as the SDK itself does when it has no X5 engine: the
 * callback that closes a page's full-screen view.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
