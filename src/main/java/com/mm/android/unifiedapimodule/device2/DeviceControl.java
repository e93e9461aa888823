package com.mm.android.unifiedapimodule.device2;

import android.content.Context;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * Usage statistics: events with a label, pages by name, and the resume and pause of a screen.
 * The second names that callers use for the same calls hand on to the first.
 */
public interface DeviceControl extends ModuleProvider {
    void onResume(Context context);

    void onPageStart(String pageName);

    void onEvent(String event, String label);

    void onPause(Context context);

    void onPageEnd(String pageName);

    default void onPageResume(Context context) {
        onResume(context);
    }

    default void onPagePause(Context context) {
        onPause(context);
    }

    default void beginPage(String pageName) {
        onPageStart(pageName);
    }

    default void endPage(String pageName) {
        onPageEnd(pageName);
    }

    default void logEvent(String event, String label) {
        onEvent(event, label);
    }

    default void recordEvent(String event, String label) {
        onEvent(event, label);
    }

    default void reportEvent(String event, String label) {
        onEvent(event, label);
    }

    default void trackEvent(String event, String label) {
        onEvent(event, label);
    }
}
