/*
 * Gateway flavour of the mid detail fragment. newInstance packs the device under DEVICE_INFO for
 * the base fragment, and each override answers a feature question from the presenter's current
 * device, mostly by ability name.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.gateway;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemainpage.contract.MainPageContract;
import com.mm.android.devicemodule.devicemainpage.p_detail.base.BaseDetailMidFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class GatewayDetailFragment<T extends MainPageContract.MainPagePresenter> extends BaseDetailMidFragment<T> {
    public static GatewayDetailFragment newInstance(DHDevice device) {
        GatewayDetailFragment fragment = new GatewayDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICE_INFO", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean hasIgnoreAlarmSound() {
        // The checks run in order. With no current device the result is false. A model name
        // containing G1 gives true without looking at abilities. Otherwise the SLAlarm ability
        // decides, so a G1 model returns true even when SLAlarm is absent.
        boolean hasSLAlarm = false;
        if (mPresenter.getCurrentDevice() == null) {
            return false;
        } else if (mPresenter.getCurrentDevice().getDeviceModelName() != null && mPresenter.getCurrentDevice().getDeviceModelName().contains("G1")) {
            //针对G1的处理
            return true;
        } else {
            hasSLAlarm = mPresenter.getCurrentDevice().hasAbility("SLAlarm");
        }
        return hasSLAlarm;
    }

    @Override
    public boolean hasTalk() {
        // Unlike hasIgnoreAlarmSound, this and the checks below call getCurrentDevice without a
        // null guard, so they expect a current device to be set.
        return mPresenter.getCurrentDevice().hasAbility("AudioTalk");
    }

    @Override
    public boolean hasSiren() {
        return mPresenter.getCurrentDevice().hasAbility("Siren");
    }

    @Override
    public boolean hasMode() {
        return mPresenter.getCurrentDevice().hasAbility("SceneMode");
    }

    @Override
    public boolean hasStateIcons() {
        // Returns true as soon as any one of SIMCA, WIFI or Electric is present, because the ||
        // stops at the first match.
        return mPresenter.getCurrentDevice().hasAbility("SIMCA") || mPresenter.getCurrentDevice().hasAbility("WIFI") || mPresenter.getCurrentDevice().hasAbility("Electric");
    }

}
