/*
 * The presenter resets a password from new, confirmation and email strings and reports whether a
 * security code exists. The view has one result callback.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface ResetPasswordContract {
    interface Presenter extends PresenterLifecycle {
        void resetPassword(String passwordNew, String passwordConfirm, String email);

        boolean hasSecurityCode();
    }

    interface View2 extends MvpView {
        void showResetResult();
    }
}
