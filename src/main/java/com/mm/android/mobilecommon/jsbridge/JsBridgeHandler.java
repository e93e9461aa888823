package com.mm.android.mobilecommon.jsbridge;

public interface JsBridgeHandler {
}
