package com.mm.android.unifiedapimodule.setting;

import android.content.Context;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * Read access to the server configuration through getters, plus setOemConfig, which takes a
 * Context and the raw resource id of another configuration file.
 */
public interface SettingInfo extends ModuleProvider {
    void setOemConfig(Context context, int configFileId);

    String getServerUrl();

    String getClientId();

    String getServerHost();

    String getHost();

    String getP2pIp();

    String getP2pKey();

    String getServerAddress();

    String getClientSecret();

    int getSecurePort();

    int getPort();

    int getP2pPort();

    boolean isSecure();

    boolean isServerConfigured();
}
