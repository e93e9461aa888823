/*
 * The presenter holds a cruise mode, stay time, flag and CruiseConfig list for one DHChannel, and
 * onCruiseResult takes an activity result's request code, result code and Intent. The view shows
 * the list, an empty state, one config, an alert dialog and an enabled state. refreshCruise and
 * onCruiseLoaded take no arguments, so they carry no data to the view.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.ArrayList;

public interface CruiseContract {
    interface Presenter extends PresenterLifecycle {
        void setCruiseMode(int mode);

        void onCruiseResult(int requestCode, int resultCode, Intent cruiseData);

        void setStayTime(int stayTime);

        DHChannel getCruiseChannel();

        boolean isCollectionSupported();

        boolean hasEnoughCollections();

        ArrayList<CruiseConfig> getCruiseList();

        int getStayTime();

        void setCruiseFlag(boolean flag);

        void loadData();
    }

    interface View2 extends MvpView {
        void setCruiseEnabled(boolean status);

        void refreshCruise();

        void showCruiseList();

        void showCruiseEmpty();

        void onCruiseLoaded();

        void showAlertDialog();

        void showCruise(CruiseConfig config);
    }
}
