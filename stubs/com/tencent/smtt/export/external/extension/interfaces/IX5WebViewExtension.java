/*
 * Stand-in for the X5 web view of the TBS SDK (com.tencent.smtt): the served SDK jar downloads its
 * engine from its maker's servers at run time, which this build neither reaches nor calls. Here
 * everything hands on to android.webkit, as the SDK itself does when it has no X5 engine: the
 * X5 engine's extra calls. With no X5 engine, WebView.getX5WebViewExtension answers null.
 */
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
