/*
 * Reports when the app comes back from the background by posting an EmptyEvent on the default
 * EventBus. It also posts a StringValue holding the class name of every created activity.
 * registerMonitor must be called with the Application, and it wires up two sources: a screen-off
 * receiver and, on API 14 and later, one lazily built set of activity lifecycle callbacks. The
 * static foreground flag links them. The receiver sets it when the screen turns off while this
 * app's task is on top. The next first-activity start then consumes the flag instead of posting,
 * so turning the screen back on is not reported as a return from the background.
 */
package com.mm.android.lc.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.EmptyEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.liveplaybackmix.model.StringValue;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ForegroundMonitor {

    /**
     * Runs on each screen-off and records whether this app was on top at that moment, so the next
     * first-activity start can tell a screen unlock apart from a real return.
     */
    private static BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            if (!isAppInForeground(context)) {
                Logger2.debug("LorreNo.ForeGroundMonitor", "receive a screen off broadcast in background");
                foreground = false;
            } else {
                foreground = true;
                Logger2.debug("LorreNo.ForeGroundMonitor", "receive a screen off broadcast in forwground");
            }
        }
    };
    /**
     * Written by the receiver and cleared by onActivityStarted; true means the next first start
     * comes from a screen-off while in front.
     */
    private static boolean foreground = false;
    /**
     * Kept static so repeated registerMonitor calls reuse the same callbacks object and its
     * counters.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public static void registerMonitor(final Application application) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        application.registerReceiver(screenOffReceiver, intentFilter);

        // Activity lifecycle callbacks need API 14, so below that only the screen-off receiver is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (lifecycleCallbacks == null)
                lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    // Number of started but not yet stopped activities; for example, starting A
                    // then B and stopping A leaves 1.
                    int aliveCount = 0;
                    // False while no activity is started; the first onActivityStarted after that
                    // marks a switch into the foreground.
                    boolean started = false;

                    @Override
                    public void onActivityStopped(Activity activity) {
                        aliveCount--;
                        // When the last started activity stops, the app counts as backgrounded, so
                        // the next start is treated as a switch.
                        if (aliveCount == 0) {
                            started = false;
                        }
                        Logger2.debug("LorreNo.ForeGroundMonitor", "Activity onStop aliveCount=" + aliveCount + "\n\rActivity=" + activity.getLocalClassName());
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        aliveCount++;
                        // Only the first start after all activities stopped is handled here;
                        // starts while another activity is still visible are just counted.
                        if (!started) {
                            /** 程序在后台和前台切换事件 */
                            started = true;
                            // A pending screen-off flag is consumed here, so no EmptyEvent is
                            // posted. The early return also skips the log line below, but
                            // aliveCount has already been incremented.
                            if (foreground) {
                                foreground = false;
                                return;
                            }
                            // Reached only on a real background-to-foreground switch.
                            EventBus.getDefault().post(new EmptyEvent());
                        }
                        Logger2.debug("LorreNo.ForeGroundMonitor", "Activity onStart aliveCount=" + aliveCount + "\n\rActivity=" + activity.getLocalClassName());

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        Logger2.debug("call", "call ended !!!");
                        // Every created activity is announced by its fully qualified class name.
                        EventBus.getDefault().post(new StringValue(activity.getClass().getName()));
                    }
                };
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Compares this package with the top activity of the most recent running task; a null or empty
     * task list yields false.
     */
    private static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && tasks.size() > 0) {
            if (context.getPackageName().equals(tasks.get(0).topActivity
                    .getPackageName()))
                return true;
        }
        return false;
    }
}
