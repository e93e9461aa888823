/*
 * Pairs a presenter extending PresenterLifecycle with an MvpView for a list of DHDevice objects;
 * loadPage asks by an index and a count, while loadData takes no range.
 */
package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class DeviceListContract {
    public interface DeviceListPresenter extends PresenterLifecycle {
        void loadPage(int index, int count);

        void loadData();

        void onPageShown();
    }

    public interface DeviceListView extends MvpView {
        void showDevices(List<DHDevice> devices);

        void setLoading(boolean loading);
    }
}
