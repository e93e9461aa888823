/*
 * Makes the shared live list query and label past (History) activities.
 */
package com.mm.android.lc.recommend.fragment;

import com.android.business.entity.ActivityInfo;

public class LivePlayHistoryFragment extends LivePlayFragment {
    @Override public ActivityInfo.LiveType getLiveType() {
        return ActivityInfo.LiveType.History;
    }
}
