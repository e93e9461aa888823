/*
 * Base pair reused by ApContract and ChannelContract. The presenter parses a Bundle, returning a
 * boolean, and posts a deletion for a device id and child id. The view closes the page, and its
 * progress dialog calls override ones declared higher up.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface KeyBaseContract {
    interface Presenter extends PresenterLifecycle {
        boolean parseKeyBaseBundle(Bundle data);

        void postDeviceDeleted(String deviceId, String childId);

        String getDeviceId();
    }

    interface View2 extends MvpView {
        void closePage();

        @Override
        void showProgressDialog();

        @Override
        void cancelProgressDialog();


    }
}
