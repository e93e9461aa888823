package com.mm.android.unifiedapimodule.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;

/**
 * Push settings: isPushEnabled answers at once, while requestPushConfig and requestPushToken take
 * a Handler.
 */
public interface MessagePushConfig extends ModuleProvider {

    void savePushConfig(UniPushConfigInfo entity);

    void setPushEnabled(boolean checked);

    void clearPushConfig();

    void requestPushConfig(Handler mHandler);

    boolean isPushEnabled();

    void requestPushToken(int type, String account, Handler mHandler);
}
