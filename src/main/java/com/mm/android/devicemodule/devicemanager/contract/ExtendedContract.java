/*
 * Extends BaseContract; only the view adds calls: an error message by int id, a switch state and a
 * loading flag.
 */
package com.mm.android.devicemodule.devicemanager.contract;

public interface ExtendedContract {
    interface Presenter extends BaseContract.Presenter {
    }

    interface View2 extends BaseContract.View2 {
        void showErrorMessage(int strId);

        void showSwitchState(boolean state);

        void showLoading(boolean isLoading);
    }
}
