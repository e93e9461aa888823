/*
 * Stand-in for Ali push (com.alibaba.sdk.android.push; a push service that is not rebuilt): the
 * receiver an app declares for the pushes that arrive while it runs. PushServiceFactory.deliver
 * makes it and hands it each push as an intent (ACTION, the body in the extra "content"), which
 * it hands on to onMessage.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.alibaba.push2.action.MESSAGE_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        onMessage(context, new CPushMessage(intent.getStringExtra("content")));
    }

    protected abstract void onMessage(Context context, CPushMessage message);
}
