/*
 * A Handler that holds its FragmentActivity only weakly, so pending messages do not keep the
 * activity alive.
 */
package com.mm.android.playmodule.handler;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class WeakActivityHandler extends Handler {

    private final WeakReference<FragmentActivity> activityRef;

    public WeakActivityHandler(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // 获取弱引用，并且确定Activity是否已经回收了
        FragmentActivity activity = activityRef.get();
        // After the activity is collected, messages are dropped. Otherwise onMessage runs before
        // the base handling.
        if (activity != null) {
            onMessage(msg);

            super.handleMessage(msg);
        }
    }

    public abstract void onMessage(Message msg);
}
