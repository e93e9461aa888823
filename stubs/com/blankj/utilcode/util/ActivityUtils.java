/*
 * Stand-in for AndroidUtilCode (com.blankj:utilcode). The one version served, 1.30.7, is built on
 * AndroidX: the members called here need androidx.core and androidx.lifecycle at run time, which
 * can't sit beside this app's support library 28. The
 * activity on top, and finishing the others, from the list Utils keeps.
 */
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The live activity created or resumed last, or null. */
    public static Activity getTopActivity() {
        Utils.getApp();
        synchronized (Utils.ACTIVITIES) {
            for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity activity = Utils.ACTIVITIES.get(i);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** Finishes every live activity that is not of class clz, without animation unless isLoadAnim. */
    public static void finishOtherActivities(Class<? extends Activity> clz, boolean isLoadAnim) {
        Utils.getApp();
        List<Activity> others = new ArrayList<>();
        synchronized (Utils.ACTIVITIES) {
            for (Activity activity : Utils.ACTIVITIES) {
                if (!activity.getClass().equals(clz)) {
                    others.add(activity);
                }
            }
        }
        for (Activity activity : others) {
            activity.finish();
            if (!isLoadAnim) {
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
