/*
 * The presenter works on one DHDevice, records checked states per position as a SparseBooleanArray
 * and saves channels. The view redraws channels, sets select-all and shows checked states laid out
 * with a given channel count per line.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface ChannelMapContract {
    interface Presenter extends PresenterLifecycle {
        boolean isDoorbellWired();

        DHDevice getDevice();

        void setCheckedStates(int position, SparseBooleanArray checkedStates);

        void saveChannels();
    }

    interface View2 extends MvpView {
        void refreshChannels();

        void setSelectAll(boolean isSelectAll);

        void showCheckedStates(SparseBooleanArray checkedStates, int channelCountPerLine);
    }
}
