/*
 * Turns raw sensor angles into one of four screen-orientation constants. Whenever the mapped value
 * differs from the last one seen, it posts the value as an IntValue on the default EventBus 200 ms
 * later. Angles between the four bands map to -1 and are ignored, so the last orientation stands
 * until the device settles clearly in another band.
 */
package com.mm.android.playmodule.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;

import com.mm.android.playmodule.liveplaybackmix.model.IntValue;

import org.greenrobot.eventbus.EventBus;

/**
 * sensor listener
 */

public class PlaybackOrientationListener extends OrientationEventListener {

    // 上一次传感器的方向
    private int lastOrientation = -1;
    /**
     * The handler is bound to the main looper, so the EventBus post runs on the main thread no
     * matter which thread built the listener.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlaybackOrientationListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        final int value = mapAngleToOrientation(orientation);
        if (value != -1 && lastOrientation != value) {
            // Posts 200 ms later on the main thread, where the sensor callback runs, without
            // holding that thread meanwhile.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new IntValue(value));
                }
            }, 200);
            // The value is updated at once rather than when the post runs, so a quick swing
            // through two bands queues two events in order.
            lastOrientation = value;
        }
    }

    private int mapAngleToOrientation(int orientation) {
        // -1 covers unknown sensor input and the gaps between bands: 45 gives -1, 90 gives
        // REVERSE_LANDSCAPE, and 355 gives PORTRAIT.
        int result = -1;
        if (orientation != -1) { // 注意这里，默认为-1
            if ((orientation < 10) || (orientation > 350)) { //上PORTRAIT
                result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if ((orientation < 100) && (orientation > 80)) { //勿换： 右 REVERSE_LANDSCAPE
                result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if ((orientation < 190) && (orientation > 170)) { //下 REVERSE_PORTRAIT
                result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else if ((orientation < 280) && (orientation > 260)) { //勿换：LANDSCAPE
                result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }

        return result;
    }
}
