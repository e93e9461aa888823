package com.mm.android.mobilecommon.jsbridge;

public interface JsCallback {
}
