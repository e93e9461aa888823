/*
 * The presenter parses a Bundle, returns a DHDevice, and picks, locates, validates, saves, clears
 * and refreshes its location. The view updates an address string and sets a result. Choices come
 * as a list of Province groups. getLocationPicker returns WeatherSettingPresenter.AddressHolder,
 * so this contract depends on that presenter class.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.entity.Province;
import com.mm.android.devicemodule.devicemanager.presenter.WeatherSettingPresenter;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface LocationContract {
    interface Presenter extends PresenterLifecycle {


        void pickLocation();

        List<Province> getLocationGroups();

        void clearLocation();

        void saveLocation(String province, String city, String address);

        boolean isLocationValid();

        void refreshLocation();

        WeatherSettingPresenter.AddressHolder getLocationPicker();

        void parseLocationBundle(Bundle data);

        void locateDevice();

        DHDevice getDevice();
    }

    interface View2 extends MvpView {
        void setResult();


        void updateLocationAddress(String address);

    }
}
