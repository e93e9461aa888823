package com.mm.android.lc.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.CPushMessage;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.android.business.push.PushModule;
import com.android.business.util.FileUtils;
import com.mm.android.messagemodule.utils.AlarmMessageParser;
import com.mm.android.mobilecommon.utils.Logger2;

import org.json.JSONException;

/**
 * Hears the pushes that arrive while the app runs and hands each to the business layer's push
 * listeners (PushModule.dispatchIntent): the body under MESSAGE_CONTENT, the push's type as the
 * type. A body that is not a push's JSON is dropped.
 */
public class AliPushMessageReceiver extends MessageReceiver {
    @Override
    protected void onMessage(Context context, CPushMessage message) {
        Logger2.info("alipush", "message:" + message.getContent());
        try {
            String type = new AlarmMessageParser.Builder(message.getContent()).build().getType();
            Intent intent = new Intent().putExtra("MESSAGE_CONTENT", message.getContent());
            ((PushModule) FileUtils.getDataByKey("push")).dispatchIntent(context, intent, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
