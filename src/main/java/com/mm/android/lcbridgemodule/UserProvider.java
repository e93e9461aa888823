/*
 * Answers SystemInfoApi queries by reading the account provider from ProviderFactory on each call,
 * with nothing cached. getClientId and getToken both return the account name, while getMediaToken
 * returns the account provider's token.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.appcore.SystemInfoApi;

@Route(path = "/commonModule/provider/UserProvider")
public class UserProvider implements SystemInfoApi {


    @Override
    public void init(Context context) {

    }

    @Override
    public void unInit() {

    }

    @Override
    public long getUserId() {
        return ProviderFactory.getAccountProvider().getUserId();
    }

    @Override
    public String getClientId() {
        return ProviderFactory.getAccountProvider().getAccountName();
    }

    @Override
    public String getToken() {
        return ProviderFactory.getAccountProvider().getAccountName();
    }

    @Override
    public String getMediaToken() {
        return ProviderFactory.getAccountProvider().getToken();
    }
}
