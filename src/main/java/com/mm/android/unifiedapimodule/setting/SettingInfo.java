package com.mm.android.unifiedapimodule.setting;

import android.content.Context;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * Read access to settings through getters, plus applySetting, which takes a Context and an int of
 * flags.
 */
public interface SettingInfo extends ModuleProvider {
    void applySetting(Context context, int flags);

    String getRegion();

    String getUsername();

    String getToken();

    String getLanguage();

    String getVersion();

    String getClientId();

    String getServerAddress();

    String getPassword();

    int getTimeout();

    int getPort();

    int getRetryCount();

    boolean isDebugMode();

    boolean isEnabled();
}
