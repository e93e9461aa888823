/*
 * Stand-in for Ali push (com.alibaba.sdk.android.push; a push service that is not rebuilt): hands
 * out the one CloudPushService after init, and brings this install the pushes that the cloud
 * stand-in sends (deliver).
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;

import java.util.UUID;

public final class PushServiceFactory {

    private static CloudPushService service;

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new LocalPushService();
        }
    }

    /** Null before init. */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }

    /**
     * A push to this install, as Ali's push server brings it: on the main thread, to each
     * MessageReceiver that the app's manifest declares for it, made as Android makes a declared
     * receiver. A push before register is lost.
     */
    public static synchronized void deliver(final String content) {
        final Context context = service == null ? null : ((LocalPushService) service).context;
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MessageReceiver.ACTION).setPackage(context.getPackageName()).putExtra("content", content);
                for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                    try {
                        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, intent);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }

    private static class LocalPushService implements CloudPushService {
        private volatile String deviceId;
        private volatile Context context;

        @Override
        public void register(Context context, final CommonCallback callback) {
            SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
            String id = prefs.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("deviceId", id).apply();
            }
            deviceId = id;
            this.context = context.getApplicationContext();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess("success");
                }
            });
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    }
}
