package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;

import java.util.List;

public interface ApSnapContract {
    interface Presenter extends PresenterLifecycle {
        void saveApSnap(ApSnapKeyInfo keyInfo);

        void setApSnapIndex(int index);

        void deleteApSnap();

        /**
         * Time is a long here, unlike the int dates of ApKeyContract.setApKeyRange.
         */
        void setApSnapTime(long time);

        void refreshApSnap();

        void obtainSnapKey();
    }

    interface View2 extends MvpView {
        /**
         * Takes a raw Class and a request code. The code identifies the result when the started
         * activity returns.
         */
        void startSnapActivity(Intent intent, Class clazz, int reqcode);

        void showApSnapItems(List<IApSnapKeyItem> snapKeys);

        void setApSnapLoading(boolean visiable);

        void setApSnapEnabled(boolean isEnable);

        void showApSnapCount(int count);

        void showApSnapList();
    }
}
