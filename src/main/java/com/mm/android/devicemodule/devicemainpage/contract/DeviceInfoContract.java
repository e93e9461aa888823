package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceInfoContract {
    /**
     * Only the model has both a getter and a setter here. The name and IP can only be set, while
     * getDevice returns the whole device.
     */
    public interface DeviceInfoPresenter extends PresenterLifecycle {
        DHDevice getDevice();

        void setDeviceName(String name);

        void setDeviceModel(String model);

        String getDeviceModel();

        void setDeviceIp(String ips);
    }

    public interface DeviceInfoView extends MvpView {
        void showName(String name);

        void showModel(String model);

        /**
         * The user name and password reach the view as plain Strings.
         */
        void showCredentials(String userName, String password);

        void setOnlineState(boolean onlineState);

        void setEditable(boolean editable);

        void setSaveEnabled(boolean enabled);

        void setLoading(boolean loading);

        void setTabIndex(int tabIndex);
    }
}
