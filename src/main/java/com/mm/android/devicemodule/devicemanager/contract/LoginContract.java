/*
 * The presenter renames with a string and reports whether a channel name should be set. The view
 * has an error message callback and a success callback.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface LoginContract {
    interface Presenter extends PresenterLifecycle {
        void rename(String name);

        boolean shouldSetChannelName();
    }

    interface View2 extends MvpView {
        void showLoginError(String message);

        void showLoginSuccess();
    }
}
