/*
 * Hub flavour of the mid detail fragment. The device reaches the base fragment in the arguments
 * under DEVICE_INFO, and the alarm-sound, talk, siren and mode answers each map straight to one
 * ability of the presenter's current device. State icons are never shown.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.hub;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemainpage.contract.MainPageContract;
import com.mm.android.devicemodule.devicemainpage.p_detail.base.BaseDetailMidFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class HubDetailMidFragment<T extends MainPageContract.MainPagePresenter> extends BaseDetailMidFragment<T> {
    public static HubDetailMidFragment newInstance(DHDevice device) {
        HubDetailMidFragment fragment = new HubDetailMidFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICE_INFO", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean hasIgnoreAlarmSound() {
        // There is no G1 special case or null guard here, unlike the gateway fragment, so a
        // current device must exist when this is asked.
        return this.mPresenter.getCurrentDevice().hasAbility("SLAlarm");
    }

    @Override
    public boolean hasTalk() {
        return this.mPresenter.getCurrentDevice().hasAbility("AudioTalk");
    }

    @Override
    public boolean hasSiren() {
        return this.mPresenter.getCurrentDevice().hasAbility("Siren");
    }

    @Override
    public boolean hasMode() {
        return this.mPresenter.getCurrentDevice().hasAbility("SceneMode");
    }

    @Override
    public boolean hasStateIcons() {
        return false;
    }
}
