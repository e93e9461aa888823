/*
 * The presenter refreshes, loads more, adds, expires and opens by index ApSnapKeyInfo records, and
 * obtains a snap key. The view shows IApSnapKeyItem rows, an empty state, load errors by int code
 * and a load-finished signal. It can also start an activity from an Intent, a target Class and a
 * request code, and show a valid code dialog whose kind is chosen by isPhone.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;

import java.util.List;

public interface ApSnapContract {
    interface Presenter extends PresenterLifecycle {
        void addApSnap(ApSnapKeyInfo keyInfo);

        void openApSnapDetail(int index);

        void loadMoreApSnap();

        /**
         * The record id is a long here, unlike the int positions of ApKeyContract.openKeyDetail.
         */
        void expireApSnap(long recordId);

        void refreshApSnap();

        void obtainSnapKey();
    }

    interface View2 extends MvpView {
        void startSnapActivity(Intent intent, Class clazz, int reqcode);

        void showApSnapItems(List<IApSnapKeyItem> snapKeys);

        void showEmptyView(boolean empty);

        void showValidCodeDialog(boolean isPhone);

        void showLoadError(int errorCode);

        void onLoadFinished();
    }
}
