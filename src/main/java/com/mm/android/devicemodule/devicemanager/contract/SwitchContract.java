/*
 * View-only contract: a single setter for a boolean switch state and no presenter.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface SwitchContract {
    interface View2 extends MvpView {
        void setSwitchState(boolean state);
    }
}
