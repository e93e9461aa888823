package com.android.business.live;

import com.android.business.entity.ActivityInfo;

/**
 * Live Entry
 */
public class LiveEntry {
    // Live BaseInfo
    public ActivityInfo activityInfo;
}
