/*
 * Minimal pair: the presenter only loads data and the view receives the result as a List of
 * String.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

import java.util.List;

public interface ChimeListContract {
    interface Presenter extends PresenterLifecycle {
        void loadData();
    }

    interface View2 extends MvpView {
        void showChimeList(List<String> chimeList);
    }
}
