package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.appcore.SystemInfoApi;

/**
 * Routed under the commonModule path. Every SystemInfoApi getter forwards to the account provider
 * on each call, with nothing cached here.
 */
@Route(path = "/commonModule/provider/UserProvider")
public class UserProvider implements SystemInfoApi {


    @Override
    public void init(Context context) {

    }

    @Override
    public void unInit() {

    }

    @Override
    public long getTimestamp() {
        return ProviderFactory.getAccountProvider().getLastLoginTime();
    }

    @Override
    public String getHardwareModel() {
        return ProviderFactory.getAccountProvider().getAccountName();
    }

    @Override
    public String getFirmwareVersion() {
        return ProviderFactory.getAccountProvider().getToken();
    }

    @Override
    public String getBuildNumber() {
        return ProviderFactory.getAccountProvider().getSessionId();
    }
}
