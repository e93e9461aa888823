package com.mm.android.unifiedapimodule.account;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * Whether the cloud may decode the account's encrypted video (the account security screen's
 * "allow cloud decoding" switch). Both answer on the handler: what 1 with a Boolean, or what 2
 * with the error code in arg1.
 */
public interface CloudDecodeControl extends ModuleProvider {

    void queryCloudDecode(Handler handler);

    void setCloudDecode(boolean enable, Handler handler);
}
