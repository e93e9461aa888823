/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk; sign-in and payment services that are not
 * rebuilt): a WeChat sign-in request.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
