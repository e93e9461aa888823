package com.mm.android.mobilecommon.jsbridge;

import android.webkit.WebView;

public class BridgeWebView extends WebView {
}
