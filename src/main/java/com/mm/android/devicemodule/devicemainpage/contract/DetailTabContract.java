/*
 * Pairs a presenter extending PresenterLifecycle, which takes tab selection by int index and a
 * loadData request, with an MvpView that shows a title, a loading flag, an editable flag and a
 * list of ApGroup items.
 */
package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

import java.util.List;

public interface DetailTabContract {
    interface DetailTabPresenter extends PresenterLifecycle {
        void onPageShown();

        void selectTab(int child, boolean selected);

        void loadData();
    }

    interface DetailTabView extends MvpView {
        void setLoading(boolean loading);

        void showTitle(String title);

        void showGroups(List<ApGroup> group);

        void setEditable(boolean editable);
    }
}
