/*
 * Builds the more-settings page for a device without channels, using the same layout and item
 * mechanism as the channel page but with a DeviceBasePresenter and a smaller set of items.
 * initPresenter parses the fragment arguments and finishes the host activity on failure.
 * bindContent then adds the light, sound-light alarm, time zone, time format, log and reboot
 * items, each built from the presenter's device or device id. Guidance dialogs follow once the
 * items are ready, and destroying the view posts a cache refresh request for the device.
 */
package com.mm.android.devicemodule.devicemanager.p_moresetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.DeviceContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceBasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.BaseItemFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.items.BreathingLightSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.DeviceLogEntryPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.DeviceRebootPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.EmptyItemPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ItemOptions;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SettingOption;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SoundLightAlarmPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.TimeFormatActivity;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

/**
 * T is the presenter contract, but initPresenter always assigns a DeviceBasePresenter through an
 * unchecked cast.
 */
public class DeviceNoChannelMoreSettingFragment<T extends DeviceContract.Presenter> extends BaseItemFragment<T> implements DeviceContract.View2, CommonTitle.CommonTitleListener {

    protected CommonTitle title;

    /**
     * Stores the device under "DHDEVICE_INFO", the key DeviceMoreSettingActivity falls back to
     * when no channel key is present.
     */
    public static Fragment newInstance(DHDevice device) {
        DeviceNoChannelMoreSettingFragment noChannelMoreSetting = new DeviceNoChannelMoreSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        noChannelMoreSetting.setArguments(bundle);
        return noChannelMoreSetting;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_more_setting, container, false);
    }

    @Override
    protected void bindContent(View view) {
        initLightItem();
        initSoundLightAlarmItem();
        initTimeZoneItem();
        initTimeFormatItem();
        initDeviceLogItem();
        initRebootItem();
    }

    @Override
    protected View initTitle(View fragmentView) {
        title = (CommonTitle) fragmentView.findViewById(R.id.device_setting_title);
        title.setTitleBar(R.drawable.mobile_common_title_back, 0, R.string.device_manager_more_setting);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCommonTitleClick(int i) {
        // Only the left title button is handled, and it finishes the activity rather than popping
        // a back stack.
        switch (i) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    protected void onItemsReady() {
        showGuidanceDialogs();
    }

    @Override
    public void initPresenter() {
        mPresenter = (T) new DeviceBasePresenter<>(this);
        // A failed parse finishes the activity, yet this method still returns normally; a detached
        // fragment finishes nothing.
        if (!mPresenter.parseKeyBaseBundle(getArguments())) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public void initLightItem() {
        BreathingLightSettingPresenter itemPresenter = new BreathingLightSettingPresenter(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_device_light, itemPresenter);
    }

    public void initSoundLightAlarmItem() {
        // Unlike the channel page, this passes the getDevice() result itself rather than its
        // getDhDevice().
        SoundLightAlarmPresenter itemPresenter = new SoundLightAlarmPresenter(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_sound_light_alarm, itemPresenter);
    }

    public void initTimeZoneItem() {
        // Unlike the channel page, the time-zone row is enabled by isAlarmSupported on the device;
        // the row is shown either way.
        boolean supportAbility = DeviceCapabilities.isAlarmSupported(mPresenter.getDevice());
        ItemOptions itemOptions = new ItemOptions();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getDeviceId());
        itemOptions.setTitle(getString(R.string.device_manager_time_zone_config))
                .setTargetClass(TimeZoneConfigActivity.class)
                .setEnabled(supportAbility)
                .setExtras(bundle);

        EmptyItemPresenter itemPresenter = new EmptyItemPresenter<>(this, itemOptions);
        addItemView(R.id.viewstub_time_zone, itemPresenter);
    }

    public void initTimeFormatItem() {
        boolean supportAbility = DeviceCapabilities.isTimeFormatSupported(mPresenter.getDevice());
        ItemOptions itemOptions = new ItemOptions();
        Bundle bundle = new Bundle();
        // The device id travels in the item's extras, with TimeFormatActivity as its target class.
        bundle.putString("device_id", mPresenter.getDeviceId());
        itemOptions.setTitle(getString(R.string.device_manager_time_format))
                .setTargetClass(TimeFormatActivity.class)
                .setExtras(bundle)
                .setEnabled(supportAbility);

        SettingOption itemPresenter = new EmptyItemPresenter<>(this, itemOptions);
        // As on the channel page, only the time-format item enables the transition animation.
        itemPresenter.openTransitionAnimation();
        addItemView(R.id.viewstub_time_format, itemPresenter);
    }

    public void initDeviceLogItem() {
        DeviceLogEntryPresenter itemPresenter = new DeviceLogEntryPresenter(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_device_log, itemPresenter);
    }

    public void initRebootItem() {
        DeviceRebootPresenter itemPresenter = new DeviceRebootPresenter(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_device_reboot, itemPresenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks, after super.onDestroyView(), for the device's cached entry to be refreshed,
        // passing only its id under "device_id".
        DeviceActionEvent deviceActionEvent = new DeviceActionEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getDeviceId());
        deviceActionEvent.setExtras(bundle);
        EventBus.getDefault().post(deviceActionEvent);
    }

    @Override
    public void closePage() {
        // Called through DeviceContract.View2; it does nothing once the fragment is detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
