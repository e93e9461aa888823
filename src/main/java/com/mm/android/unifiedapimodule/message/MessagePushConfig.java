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

    void updatePushConfig();

    void requestPushConfig(Handler mHandler);

    boolean isPushEnabled();

    void requestPushToken(int type, String account, Handler mHandler);

    // The names the push settings screen (lc.mine.NewMessagePushActivity) uses.

    /** Sends the push switch (1 on, 0 off) and the receive time ("08:00-23:00") to the cloud. */
    default void updatePushConfig(int status, String receiveTime, Handler handler) {
        requestPushToken(status, receiveTime, handler);
    }

    default void cachePushEnabled(boolean enabled) {
        setPushEnabled(enabled);
    }

    default void queryPushConfig(Handler handler) {
        requestPushConfig(handler);
    }
}
