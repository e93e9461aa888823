/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk; sign-in and payment services that are not
 * rebuilt): the link to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Answers whether the request reached WeChat. */
    boolean sendReq(BaseReq req);
}
