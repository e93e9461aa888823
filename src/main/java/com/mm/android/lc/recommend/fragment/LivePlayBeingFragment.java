/*
 * Makes the shared live list query and label ongoing (Being) activities.
 */
package com.mm.android.lc.recommend.fragment;

import com.android.business.entity.ActivityInfo;

public class LivePlayBeingFragment extends LivePlayFragment {
    @Override public ActivityInfo.LiveType getLiveType() {
        return ActivityInfo.LiveType.Being;
    }
}
