package com.mm.android.unifiedapimodule.devicecontrol;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * Every method returns void and reports through the given Handler.
 */
public interface ConfigApi extends ModuleProvider {

    void loadConfig(String deviceId, Handler handler);

    void loadConfigByKey(String deviceId, String key, Handler handler);

    void saveConfig(String deviceId, String key, Handler handler);

    void resetConfig(String deviceId, String key, Handler handler);

    void deleteConfig(String deviceId, String key, Handler handler);
}
