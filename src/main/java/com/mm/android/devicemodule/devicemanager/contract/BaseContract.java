/*
 * Base pair reused by ExtendedContract. The presenter adds nothing to PresenterLifecycle. The view
 * declares load failure, invalid device id, loading, clickability, save success and selected-item
 * text callbacks.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface BaseContract {
    interface Presenter extends PresenterLifecycle {
    }

    interface View2 extends MvpView {
        void onLoadFailed();

        void onInvalidDeviceId();

        void showConfigLoading(boolean isLoading);

        void setConfigClickable(boolean clickable);

        void onSaveSuccess();

        void showSelectedItem(String text);
    }
}
