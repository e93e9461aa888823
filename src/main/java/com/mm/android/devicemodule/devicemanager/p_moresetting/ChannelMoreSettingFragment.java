/*
 * Builds the more-settings page for a single device channel from a set of setting items.
 * initPresenter creates a DeviceChannelPresenter from the fragment arguments and finishes the host
 * activity if they cannot be parsed. bindContent then installs one item presenter per view stub,
 * each built from the presenter's channel, device id or capability checks. Once the items are
 * ready it shows guidance dialogs, and when its view is destroyed it posts an event asking for
 * this device's cache entry to be refreshed. The back button and closePage both finish the
 * activity.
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
import com.mm.android.devicemodule.devicemanager.contract.ChannelContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceChannelPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.BaseItemFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.items.BreathingLightSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.DeviceLogEntryPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.DeviceRebootPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.EmptyItemPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.InfraredLightSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ItemOptions;
import com.mm.android.devicemodule.devicemanager.p_setting.items.PlaySoundPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SettingOption;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SoundLightAlarmPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SurfaceFlipPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.VoiceInteractionOption;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.TimeFormatActivity;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

/**
 * T is the presenter contract, but initPresenter always assigns a DeviceChannelPresenter through
 * an unchecked cast.
 */
public class ChannelMoreSettingFragment<T extends ChannelContract.Presenter> extends BaseItemFragment<T> implements ChannelContract.View2, CommonTitle.CommonTitleListener {

    protected CommonTitle title;

    /**
     * Stores the channel under "DHCHANNEL_INFO", the same key DeviceMoreSettingActivity checks
     * before choosing this page.
     */
    public static Fragment showChannel(DHChannel channel) {
        ChannelMoreSettingFragment channelMoreSetting = new ChannelMoreSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", channel);
        channelMoreSetting.setArguments(bundle);
        return channelMoreSetting;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_more_setting, container, false);
    }

    /**
     * Each init method reads mPresenter, so this must run after initPresenter has set it.
     */
    @Override
    protected void bindContent(View view) {
        initInfraredLightItem();
        initLightItem();
        initVoiceInteractionItem();
        initPlaySoundItem();
        initSoundLightAlarmItem();
        initSurfaceFlipItem();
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
        // Only the left title button is handled, and it finishes the whole activity, which hosts
        // this page as its single fragment.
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
        mPresenter = (T) new DeviceChannelPresenter<>(this);
        // If parseKeyBaseBundle rejects the arguments the activity is finished, yet this method
        // still returns normally; when the fragment is detached nothing is finished.
        if (!mPresenter.parseKeyBaseBundle(getArguments())) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public void initInfraredLightItem() {
        InfraredLightSettingPresenter itemPresenter = new InfraredLightSettingPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_device_infrared_light, itemPresenter);
    }

    public void initLightItem() {
        BreathingLightSettingPresenter itemPresenter = new BreathingLightSettingPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_device_light, itemPresenter);
    }

    public void initVoiceInteractionItem() {
        // Voice interaction and sound/light alarm take getDhDevice() of the getChannel()
        // result, while the other items take the result itself.
        VoiceInteractionOption itemPresenter = new VoiceInteractionOption(this, mPresenter.getChannel().getDhDevice());
        addItemView(R.id.viewstub_voice_interaction, itemPresenter);
    }

    public void initPlaySoundItem() {
        PlaySoundPresenter itemPresenter = new PlaySoundPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_play_sound, itemPresenter);
    }

    public void initSoundLightAlarmItem() {
        SoundLightAlarmPresenter itemPresenter = new SoundLightAlarmPresenter(this, mPresenter.getChannel().getDhDevice());
        addItemView(R.id.viewstub_sound_light_alarm, itemPresenter);
    }

    public void initSurfaceFlipItem() {
        SurfaceFlipPresenter itemPresenter = new SurfaceFlipPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_surface_flip, itemPresenter);
    }

    public void initTimeZoneItem() {
        // The time-zone row is added whether or not the channel is capable; the capability check
        // only decides whether it is enabled.
        boolean supportAbility = DeviceCapabilities.isChannelAlarmCapable(mPresenter.getChannel());
        ItemOptions itemOptions = new ItemOptions();
        Bundle bundle = new Bundle();
        // The device id goes into the item's extras, paired with TimeZoneConfigActivity as the
        // item's target class.
        bundle.putString("device_id", mPresenter.getDeviceId());
        itemOptions.setTitle(getString(R.string.device_manager_time_zone_config))
                .setTargetClass(TimeZoneConfigActivity.class)
                .setExtras(bundle)
                .setEnabled(supportAbility);

        EmptyItemPresenter itemPresenter = new EmptyItemPresenter<>(this, itemOptions);
        addItemView(R.id.viewstub_time_zone, itemPresenter);
    }

    public void initTimeFormatItem() {
        boolean supportAbility = DeviceCapabilities.isChannelTimeFormatSupported(mPresenter.getChannel());
        ItemOptions itemOptions = new ItemOptions();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getDeviceId());
        itemOptions.setTitle(getString(R.string.device_manager_time_format))
                .setTargetClass(TimeFormatActivity.class)
                .setExtras(bundle)
                .setEnabled(supportAbility);

        SettingOption itemPresenter = new EmptyItemPresenter<>(this, itemOptions);
        // Only the time-format item turns on the transition animation; the time-zone item is built
        // the same way without it.
        itemPresenter.openTransitionAnimation();
        addItemView(R.id.viewstub_time_format, itemPresenter);
    }

    public void initDeviceLogItem() {
        DeviceLogEntryPresenter itemPresenter = new DeviceLogEntryPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_device_log, itemPresenter);
    }

    public void initRebootItem() {
        DeviceRebootPresenter itemPresenter = new DeviceRebootPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_device_reboot, itemPresenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reads mPresenter after super.onDestroyView(), so it relies on initPresenter having run;
        // the event carries only the device id under "device_id".
        DeviceActionEvent deviceActionEvent = new DeviceActionEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getDeviceId());
        deviceActionEvent.setExtras(bundle);
        EventBus.getDefault().post(deviceActionEvent);
    }

    @Override
    public void closePage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
