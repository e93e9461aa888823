/*
 * Pairs a presenter that adds nothing to PresenterLifecycle with an MvpView offering three pages,
 * alternate, direct-connect and default, each built from the DHDevice passed in.
 */
package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceActionContract {
    public interface DeviceActionPresenter extends PresenterLifecycle {
    }

    public interface DeviceActionView extends MvpView {
        void showAlternatePage(DHDevice device);

        void showDirectConnectPage(DHDevice device);

        void showDefaultPage(DHDevice device);

    }

}
