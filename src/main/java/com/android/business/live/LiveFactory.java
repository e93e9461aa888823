/*
 * Caches live activities keyed by activity id, in first-insertion order, and rebuilds one shared
 * list from them on demand. Writes and rebuilds hold a private lock, and LiveManager adds each
 * fetched page.
 */
package com.android.business.live;

import com.android.business.entity.ActivityInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LiveFactory extends LinkedHashMap<Long, LiveEntry> {

    private static final long serialVersionUID = 1L;
    private final Object lock = new Object();
    /**
     * getActivityList returns this instance itself, so each later call or clear refills or empties
     * what callers hold.
     */
    private volatile ArrayList<ActivityInfo> mList = new ArrayList<>();

    public ArrayList<ActivityInfo> getActivityList() {
        synchronized (lock) {
            mList.clear();
            for (LiveEntry entry : values()) {
                mList.add(entry.activityInfo);
            }
        }
        return mList;
    }

    public boolean add(ActivityInfo info) {
        LiveEntry liveFromInfo = new LiveEntry();
        liveFromInfo.activityInfo = info;
        synchronized (lock) {
            // An id that is already present is replaced in place and keeps its original order.
            put(info.getActivityId(), liveFromInfo);
        }
        return true;
    }

    public boolean add(List<ActivityInfo> infos) {
        for (ActivityInfo info : infos) {
            add(info);
        }
        return true;
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
            mList.clear();
        }
    }
}
