package com.mm.android.unifiedapimodule.appcore;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * The signed-in user, as the SDK logins need it
 * 用户信息API接口
 */
public interface SystemInfoApi extends ModuleProvider {

    /**
     * 获取客户端ID
     * @return the client id the SDK login sends
     */
    String getClientId();

    /**
     * 获取令牌
     * @return the signed-in account's name ("token/..."), as the SDK login and the REST calls sign in
     */
    String getToken();

    /**
     * 获取媒体令牌
     * @return the secret of that account name (the session token)
     */
    String getMediaToken();

    /**
     * Returns a long, unlike the String getters above.
     */
    long getUserId();
}
