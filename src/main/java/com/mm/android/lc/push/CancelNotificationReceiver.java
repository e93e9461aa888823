/*
 * Receives a broadcast sent when a notification is dismissed and records the dismissed
 * notification's id through MessageUtils.
 */
package com.mm.android.lc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.utils.Logger2;

public class CancelNotificationReceiver extends BroadcastReceiver {
    private final static String TAG = CancelNotificationReceiver.class.getSimpleName();
    public static String ACTION_NAME = "CancelNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the fallback when the extra is missing. A non-null intent without the extra
        // therefore records -1 as an id.
        int notificationId = -1;
        if (intent != null) {
            notificationId = intent.getIntExtra("canceledNotificationId",-1);
            MessageUtils.addNotificationId(notificationId);
            Logger2.info(TAG,"CanceledNotificationId notificationId:"+notificationId);
        }
    }
}
