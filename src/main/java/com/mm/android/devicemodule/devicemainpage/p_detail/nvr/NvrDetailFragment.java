/*
 * NVR flavour of the mid detail fragment, built the same way with the device under DEVICE_INFO.
 * Only talk depends on the device, through its AudioTalk ability. The alarm-sound, siren, mode and
 * state-icon answers are fixed at false.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.nvr;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemainpage.contract.MainPageContract;
import com.mm.android.devicemodule.devicemainpage.p_detail.base.BaseDetailMidFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class NvrDetailFragment<T extends MainPageContract.MainPagePresenter> extends BaseDetailMidFragment<T> {
    public static NvrDetailFragment newInstance(DHDevice device) {
        NvrDetailFragment fragment = new NvrDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICE_INFO", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean hasIgnoreAlarmSound() {
        return false;
    }

    @Override
    public boolean hasTalk() {
        // This is the only answer here that needs a current device on the presenter.
        return this.mPresenter.getCurrentDevice().hasAbility("AudioTalk");
    }

    @Override
    public boolean hasSiren() {
        return false;
    }

    @Override
    public boolean hasMode() {
        return false;
    }

    @Override
    public boolean hasStateIcons() {
        return false;
    }

}
