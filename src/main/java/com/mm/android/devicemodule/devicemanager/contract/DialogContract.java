/*
 * A class rather than an interface. Its two nested public interfaces pair a view that shows text
 * or a progress dialog by int message id with a presenter that takes raw byte data.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public class DialogContract {
    public interface View2 extends MvpView {
        void showDialogText(String text);

        void showProgressDialog(int messageId);
    }

    public interface Presenter extends PresenterLifecycle {
        void handleDialogData(byte[] data);
    }
}
