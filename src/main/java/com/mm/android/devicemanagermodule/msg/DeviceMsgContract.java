/*
 * Declares the contract for a rename screen. The view shows loading, errors, toasts and the
 * current name, and finishes with a result. The presenter starts and saves a name.
 */
package com.mm.android.devicemanagermodule.msg;

import com.mm.android.devicemanagermodule.common.Startable;

public interface DeviceMsgContract {

    interface DeviceMsgView {

        void showLoading();

        void showErrorCode(int code);

        void showName(String displayName);

        void finishWithResult(boolean isModifySuccess);

        void hideLoading();

        void showToast(int res);
    }

    interface DeviceMsgPresenter2 extends Startable {

        void saveName(String name);
    }

}
