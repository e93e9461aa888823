/*
 * The presenter sets a RelateChimeInfo, takes an Intent through handleIntent, saves and tests the
 * chime and opens a ring config. The view only shows a list of RelateChimeInfo.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.List;

public interface ChimeRelateContract {
    interface Presenter extends PresenterLifecycle {
        void openRingConfig();

        void setChime(RelateChimeInfo chimeInfo);

        void handleIntent(Intent data);

        void saveChime();

        void testChime();
    }

    interface View2 extends MvpView {
        void showChimes(List<RelateChimeInfo> chimeInfos);
    }
}
