/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk; sign-in and payment services that are not
 * rebuilt): a request that the app would send to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
