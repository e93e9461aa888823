package com.mm.android.mobilecommon.base;

import android.app.Activity;

/**
 * Access to the ActivityStack under the name the update service uses.
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }
}
