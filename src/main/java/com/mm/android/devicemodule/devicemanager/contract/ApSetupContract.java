/*
 * Holds a single save call taking device id, password, type and token, and a single view callback,
 * showSetupResult, that takes no arguments.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface ApSetupContract {
    interface Presenter extends PresenterLifecycle {
        void savePassword(String deviceId, String password, String type, String token);
    }

    interface View2 extends MvpView {
        void showSetupResult();
    }
}
