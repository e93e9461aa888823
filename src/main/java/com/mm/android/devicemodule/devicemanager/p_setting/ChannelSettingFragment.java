/*
 * Builds the settings screen for a single device channel. initPresenter creates a
 * ChannelStoragePresenter from the fragment arguments, and setupLayout then fills one view stub
 * per setting. Each stub gets either a dedicated item class that takes the channel, or a generic
 * EmptyItemPresenter or ReadOnlyOption. The generic items are configured through ItemOptions with
 * a title, a target activity, an extras bundle and an enabled flag computed from channel and
 * device state. The delete-area views open transfer, delete or remove menus, which showBottomMenu
 * turns into a BottomMenuDialog. A camera-close broadcast is forwarded to the camera cover item,
 * and the firstResume field decides whether onResume calls the presenter's release().
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.DeviceChannelContract;
import com.mm.android.devicemodule.devicemanager.presenter.ChannelStoragePresenter;
import com.mm.android.devicemodule.devicemanager.p_alarmsound.AbAlarmSoundActivity;
import com.mm.android.devicemodule.devicemanager.p_alarmsound.AlarmSoundActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.CallRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.KeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.LockAdvancedSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.SnapKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.UnlockRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStorageActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.items.AudioEncodeSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.CameraCoverOption;
import com.mm.android.devicemodule.devicemanager.p_setting.items.CloudStoragePresenter2;
import com.mm.android.devicemodule.devicemanager.p_setting.items.DeviceInfoPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ElectricPresenter2;
import com.mm.android.devicemodule.devicemanager.p_setting.items.EmptyItemPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ItemOptions;
import com.mm.android.devicemodule.devicemanager.p_setting.items.LocalStoragePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.MoreSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.NetworkConfigPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ReadOnlyOption;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SettingOption;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ShareSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.UpgradeSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.VideoEncryptionOption;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.SirenConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.VolumeConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_smartcruise.SmartCruiseActivity;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuidanceItem;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

/**
 * T is bounded by DeviceChannelContract.Presenter, but initPresenter always assigns a
 * ChannelStoragePresenter through an unchecked cast. Because generics are erased, that cast is not
 * checked at runtime; a subclass that fixes T to an unrelated type would only fail where
 * mPresenter is used as that type.
 */
public class ChannelSettingFragment<T extends DeviceChannelContract.Presenter> extends BaseSettingFragment<T> implements DeviceChannelContract.View2{

    /**
     * Starts true and is cleared by the first onResume, so only resumes after that one reach the
     * release() branch.
     */
    private boolean firstResume = true;
    @Override
    public void initPresenter() {
        // The presenter gets this fragment as its view and is created before the arguments are
        // parsed, so mPresenter is non-null even when parsing fails.
        mPresenter = (T) new ChannelStoragePresenter<>(this);
        // parseKeyBaseBundle reads the channel keys from the arguments. When it returns false the
        // host activity is finished, if one is attached, but initPresenter still returns normally.
        // The null check on getChannel() in setupLayout is what stops the add methods from running
        // without a channel.
        if(!mPresenter.parseKeyBaseBundle(getArguments())){
            if(getActivity() != null){
                getActivity().finish();
            }
        }
    }

    @Override
    protected void setupLayout() {
        // Adds nothing when the view is inactive or when either the channel or its device is
        // missing. Most add methods below call getChannel() and getDhDevice() without their own
        // null checks, so they rely on this guard. addHumanCarSetting is the one that checks for
        // itself.
        if(!isViewActive() || mPresenter.getChannel()==null || mPresenter.getChannel().getDhDevice()==null){
            return;
        }
        // Multi-channel devices get the channel-detail title. For other devices the title bar text
        // is left as it is.
        if(DeviceChecks.isMultiChannelDevice(mPresenter.getChannel().getDhDevice())){
            titleBar.setTitleCenter(R.string.device_manager_channel_detail);
        }
        // Each call fills its own view stub id through addItemView. A false enabled flag is passed
        // to the item as it is; the item is still added. Items backed by dedicated classes compute
        // their own state from the channel they receive.
        addDeviceInfo();
        addDeviceVersion();
        addSceneMode();
        addNotifications();
        addDefenceSetting();
        addAlarmSound();
        addAbAlarmSound();
        addLocalAlarm();
        addHoveringAlarm();
        addHumanCarSetting();
        addSmartLocate();
        addSmartCruise();
        addCloudStorage();
        addLocalStorage();
        addLocalVideoPlan();
        addElectric();
        addSearchLight();
        addWhiteLightSetting();
        addSirenSetting();
        addKeysManage();
        addUnlockRecord();
        addCallRecord();
        addSnapKey();
        addLockAdvancedSetting();
        addVolumeSetting();
        addRelateChime();
        addCameraCover();
        addAudioEncode();
        addVideoEncryption();
        addDeviceShare();
        addNetworkConfig();
        addMoreSetting();
    }

    /**
     * Enabled only for an online channel whose device has the AiHuman or AiCar ability, and forced
     * off when the app type is 1 and the device is shared. Example: an online channel with only
     * AiCar and app type 0 is enabled, while the same channel on a shared device with app type 1
     * is disabled. The flag stays false when there is no channel.
     */
    private void addHumanCarSetting(){
        boolean enable = false;
        if(mPresenter.getChannel() != null){
            enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel())&&(mPresenter.getChannel().hasAbilityInDevice("AiHuman")||mPresenter.getChannel().hasAbilityInDevice("AiCar"));
            if(ProviderFactory.getAPPProvider().getAppType() == 1 && DeviceChecks.isSharedDevice(mPresenter.getChannel().getDhDevice())){
                enable = false;
            }
        }
        ItemOptions itemOptions = new ItemOptions();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_AI_HUMAN_CAR");
        // The device id here comes from the presenter rather than the channel, so this line still
        // runs when getChannel() is null. The serialized channel entry below is then null.
        bundle.putString("device_id", mPresenter.getDeviceId());
        bundle.putSerializable("DHCHANNEL_INFO", mPresenter.getChannel());
        // The sub-page type string together with CommonSubPageActivity as the target is what this
        // item hands over through its extras.
        itemOptions.setTitle(getString(R.string.device_manager_device_human_car)).setTargetClass(CommonSubPageActivity.class).setExtras(bundle).setEnabled(enable);
        EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, itemOptions);
        addItemView(R.id.viewstub_device_human_car, emptyItemPresenter);
    }

    @Override
    protected void isDivider(View viewDelete) {
        if(mPresenter.getChannel() != null) {
            if (mPresenter.getChannel().isShared() || DeviceChecks.isChannelOffline(mPresenter.getChannel()) || DeviceChecks.isMultiChannelDevice(mPresenter.getChannel().getDhDevice())||DeviceChecks.isIhgDevice(mPresenter.getChannel().getDhDevice())||DeviceCapabilities.isPaasMode()) {
                viewDelete.setVisibility(View.GONE);
            } else {
                viewDelete.setVisibility(View.VISIBLE);
            }
            // The listener is attached even when the view is hidden. A click here opens the
            // transfer menu.
            viewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTransferMenu();
                }
            });
        }
    }

    @Override
    protected void bindDeleteButton(View divider) {
        // Compares the share status string, ignoring case, against the ShareStatus enum names. For
        // "share" the view becomes the remove button, unless PaaS mode is on and the device is
        // multi-channel. Auth states, an offline base station, and an own multi-channel device
        // that is not a base station make it INVISIBLE, which keeps its layout space unlike GONE.
        // Any other status leaves the visibility untouched.
        if(mPresenter.getChannel() != null) {
            if (DHChannel.ShareStatus.share.name().equalsIgnoreCase(mPresenter.getChannel().getShareStatus())){
                if (DeviceCapabilities.isPaasMode() && DeviceChecks.isMultiChannelDevice(mPresenter.getChannel().getDhDevice())) {
                    divider.setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) divider).setText(R.string.device_manager_remove);
                    divider.setVisibility(View.VISIBLE);
                }
            }
            else if (DHChannel.ShareStatus.auth.name().equalsIgnoreCase(mPresenter.getChannel().getShareStatus())||DHChannel.ShareStatus.shareAndAuth.name().equalsIgnoreCase(mPresenter.getChannel().getShareStatus())|| (DeviceChecks.isBaseStation(mPresenter.getChannel().getDhDevice()) && DeviceChecks.isDeviceOffline(mPresenter.getChannel().getDhDevice())) || (!mPresenter.getChannel().isShared() && DeviceChecks.isMultiChannelDevice(mPresenter.getChannel().getDhDevice()) && !DeviceChecks.isBaseStation(mPresenter.getChannel().getDhDevice()))){
                divider.setVisibility(View.INVISIBLE);
            }
            // The listener is attached in every branch, including the invisible ones. When clicked
            // it records a statistics event, then chooses the menu from isShared() rather than
            // from the share status string. Shared channels get the remove menu and all others get
            // the delete menu.
            divider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProviderFactory.getStatisticsProvider().trackEvent("E16_device_deviceDetail_deleteDevice","E16_device_deviceDetail_deleteDevice");
                    if (mPresenter.getChannel().isShared()) {
                        showRemoveMenu();
                    } else {
                        showDeleteMenu();
                    }
                }
            });
        }
    }

    /**
     * The item class receives the channel and decides its own content and state; the version item
     * below works the same way.
     */
    public void addDeviceInfo(){
        DeviceInfoPresenter deviceInfoPresenter = new DeviceInfoPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_device_info, deviceInfoPresenter);
    }

    public void addDeviceVersion(){
        UpgradeSettingPresenter upgradeSettingPresenter = new UpgradeSettingPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_device_version, upgradeSettingPresenter);
    }

    /**
     * Enabled only by DeviceCapabilities.isChannelLinkAlarm. Unlike most items here, there is no
     * separate offline or sharing test. The device and channel ids go into the extras for
     * AlarmSoundActivity.
     */
    public void addAlarmSound(){
        boolean enable = DeviceCapabilities.isChannelLinkAlarm(mPresenter.getChannel());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getChannel().getDeviceId());
        bundle.putString("channel_id", mPresenter.getChannel().getChannelId());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_alarm_sound)).setTargetClass(AlarmSoundActivity.class).setEnabled(enable).setExtras(bundle);
        EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, itemOptions);
        addItemView(R.id.viewstub_alarm_sound, emptyItemPresenter);
    }

    /**
     * Enabled for an online channel that is not on a K5/K8 model or an IHG device. The term
     * (!isPaasMode || !isShared) blocks shared channels only in PaaS mode. Example: a shared
     * online channel outside PaaS mode stays enabled, and the same channel in PaaS mode is
     * disabled.
     */
    public void addDefenceSetting(){
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && (!DeviceCapabilities.isPaasMode() || !mPresenter.getChannel().isShared()) && !DeviceCapabilities.isK5OrK8Model(mPresenter.getChannel().getDhDevice())&&!DeviceChecks.isIhgDevice(mPresenter.getChannel().getDhDevice());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getChannel().getDeviceId());
        bundle.putString("channel_id", mPresenter.getChannel().getChannelId());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_defence_setting)).setTargetClass(DefenceSettingActivity.class).setEnabled(enable).setExtras(bundle);
        EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, itemOptions);
        addItemView(R.id.viewstub_defence_setting, emptyItemPresenter);
    }

    /**
     * Checks SceneMode with hasAbility on the device itself rather than hasAbilityInDevice on the
     * channel. Sharing disables it in any mode. The whole device is serialized into the extras,
     * and the item goes into the gateway mode stub.
     */
    public void addSceneMode(){
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && mPresenter.getChannel().getDhDevice().hasAbility("SceneMode") && !mPresenter.getChannel().isShared();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", mPresenter.getChannel().getDhDevice());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SCENE_MODE_SETTING");
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_scenemode_setting)).setTargetClass(CommonSubPageActivity.class).setEnabled(enable).setExtras(bundle);
        EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, itemOptions);
        addItemView(R.id.viewstub_gateway_mode_setting, emptyItemPresenter);
    }

    /**
     * Same conditions as the defence setting, plus the device must not report isNonPaasDevice().
     * Example: an online, unshared channel on a device for which isNonPaasDevice() is true is
     * disabled.
     */
    public void addNotifications() {
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && (!DeviceCapabilities.isPaasMode() || !mPresenter.getChannel().isShared()) && !DeviceCapabilities.isK5OrK8Model(mPresenter.getChannel().getDhDevice()) && !DeviceChecks.isIhgDevice(mPresenter.getChannel().getDhDevice()) && !mPresenter
                .getChannel().getDhDevice().isNonPaasDevice();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getChannel().getDeviceId());
        bundle.putString("channel_id", mPresenter.getChannel().getChannelId());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_notifications)).setTargetClass(NotificationsSettingActivity.class).setEnabled(enable).setExtras(bundle);
        EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this,itemOptions);
        addItemView(R.id.viewstub_notification,emptyItemPresenter);
    }

    /**
     * Requires PaaS mode, an online unshared channel, a device whose model name is not a doorbell,
     * and at least one alarm input channel. Example: a device with getAlarmInChannels() of 0 is
     * disabled even when every other test passes.
     */
    public void addLocalAlarm(){
        boolean enable = DeviceCapabilities.isPaasMode()&&!DeviceChecks.isChannelOffline(mPresenter.getChannel())&&!mPresenter.getChannel().isShared() && !DeviceChecks.isDoorbellModelName(mPresenter.getChannel().getDhDevice()) && mPresenter.getChannel().getDhDevice().getAlarmInChannels()>0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", mPresenter.getChannel().getDhDevice());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LOCAL_ALARM");
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_local_alarm)).setTargetClass(CommonSubPageActivity.class).setEnabled(enable).setExtras(bundle);
        EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, itemOptions);
        addItemView(R.id.viewstub_local_alarm, emptyItemPresenter);
    }

    /**
     * Sharing blocks this item only in PaaS mode, and the device must report SmartLocate.
     * openTransitionAnimation is switched on for the option before it is added.
     */
    public void addSmartLocate(){
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && (!DeviceCapabilities.isPaasMode() || !mPresenter.getChannel().isShared())
                && mPresenter.getChannel().hasAbilityInDevice("SmartLocate");
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", mPresenter.getChannel());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SMART_LOCATE");
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_sound_localization)).setTargetClass(CommonSubPageActivity.class).setEnabled(enable).setExtras(bundle);
        SettingOption settingOption = new EmptyItemPresenter(this, itemOptions);
        settingOption.openTransitionAnimation();
        addItemView(R.id.viewstub_smart_locate, settingOption);
    }

    /**
     * Needs only an online channel and the TimedCruise ability; sharing is not checked. Like smart
     * locate, it opens with a transition animation.
     */
    public void addSmartCruise() {
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && mPresenter.getChannel().hasAbilityInDevice("TimedCruise");
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getChannel().getDeviceId());
        bundle.putString("channel_id", mPresenter.getChannel().getChannelId());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_smart_cruise)).setTargetClass(SmartCruiseActivity.class).setEnabled(enable).setExtras(bundle);
        SettingOption settingOption = new EmptyItemPresenter(this, itemOptions);
        settingOption.openTransitionAnimation();
        addItemView(R.id.viewstub_smart_cruise, settingOption);
    }

    /**
     * Checks AbAlarmSound on the device with hasAbility, together with the online test. The extras
     * carry the device and channel ids for AbAlarmSoundActivity.
     */
    public void addAbAlarmSound(){
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && mPresenter.getChannel().getDhDevice().hasAbility("AbAlarmSound");
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getChannel().getDeviceId());
        bundle.putString("channel_id", mPresenter.getChannel().getChannelId());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_ab_alarm_sound)).setTargetClass(AbAlarmSoundActivity.class).setEnabled(enable).setExtras(bundle);
        EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, itemOptions);
        addItemView(R.id.viewstub_ab_alarm_sound, emptyItemPresenter);
    }

    /**
     * The cloud storage item and the local storage item below both compute their own state from
     * the channel they receive.
     */
    public void addCloudStorage(){
        CloudStoragePresenter2 cloudStoragePresenter2 = new CloudStoragePresenter2(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_cloud_storage, cloudStoragePresenter2);
    }

    public void addLocalStorage(){
        LocalStoragePresenter localStoragePresenter = new LocalStoragePresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_local_storage, localStoragePresenter);
    }

    /**
     * Enabled when the channel is online, any one of LocalStorageEnable, LocalRecord or
     * ChnLocalStorage is present, and the channel is not shared while in PaaS mode. Example: an
     * online channel with only ChnLocalStorage, outside PaaS mode, is enabled.
     */
    public void addLocalVideoPlan(){
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && (mPresenter.getChannel().hasAbilityInDevice("LocalStorageEnable") || mPresenter
                .getChannel().hasAbilityInDevice("LocalRecord")||mPresenter.getChannel().hasAbilityInDevice("ChnLocalStorage")) && (!DeviceCapabilities.isPaasMode() || !mPresenter.getChannel().isShared());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getChannel().getDeviceId());
        bundle.putString("channel_id", mPresenter.getChannel().getChannelId());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_local_video_plan)).setTargetClass(LocalStorageActivity.class).setEnabled(enable).setExtras(bundle);
        EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, itemOptions);
        addItemView(R.id.viewstub_local_video_plan, emptyItemPresenter);
    }

    /**
     * Requires app type 0, an online channel and the HoveringAlarm ability. This item is a
     * ReadOnlyOption that also gets the device id, and it opens with a transition animation.
     */
    public void addHoveringAlarm(){
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && ProviderFactory.getAPPProvider().getAppType() == 0 && mPresenter.getChannel().hasAbilityInDevice("HoveringAlarm");
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", mPresenter.getChannel());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_HOVERING_ALARM");
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_hovering_alarm)).setTargetClass(CommonSubPageActivity.class).setEnabled(enable).setExtras(bundle);
        SettingOption settingOption = new ReadOnlyOption(this, itemOptions, mPresenter.getChannel().getDeviceId());
        settingOption.openTransitionAnimation();
        addItemView(R.id.viewstub_hovering_alarm, settingOption);
    }

    /**
     * Two separate flags are set. enable controls the enabled state. isDeviceFunction is true for
     * a shared channel that lacks the configure function, and it turns off clickability. Example:
     * outside PaaS mode, a shared online channel with WhiteLight but without configure ends up
     * enabled yet not clickable.
     */
    public void addWhiteLightSetting(){
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel())&&(!DeviceCapabilities.isPaasMode() || !mPresenter.getChannel().isShared())&&mPresenter.getChannel().hasAbilityInDevice("WhiteLight");
        boolean isDeviceFunction = mPresenter.getChannel().isShared()&&!DeviceChecks.hasChannelFunction(mPresenter.getChannel(), DHDevice.Function.configure.name());
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", mPresenter.getChannel());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_BRIGHTNESS_SETTING");
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_white_light_setting)).setTargetClass(CommonSubPageActivity.class).setExtras(bundle).setEnabled(enable).setClickable(!isDeviceFunction);
        EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, itemOptions);
        addItemView(R.id.viewstub_white_light_setting, emptyItemPresenter);
    }

    public void addSirenSetting(){
        // Sharing is tested with isSharedDevice on the device rather than isShared on the channel.
        // SirenTime must be present and the channel online.
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && mPresenter.getChannel().hasAbilityInDevice("SirenTime") && !DeviceChecks.isSharedDevice(mPresenter.getChannel().getDhDevice());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getChannel().getDeviceId());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_siren_setting)).setTargetClass(SirenConfigActivity.class).setExtras(bundle).setEnabled(enable);
        EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, itemOptions);
        addItemView(R.id.viewstub_siren_setting, emptyItemPresenter);
    }

    public void addRelateChime(){
        // Requires PaaS mode, an online channel, a device that is not shared, and a doorbell
        // catalog. Only the device id is passed to RelateChimeActivity.
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && DeviceCapabilities.isPaasMode() && !DeviceChecks.isSharedDevice(mPresenter.getChannel().getDhDevice()) && DeviceChecks.isDoorbellCatalog(mPresenter.getChannel().getDhDevice());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getChannel().getDeviceId());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_relate_chime)).setTargetClass(RelateChimeActivity.class).setExtras(bundle).setEnabled(enable);
        EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, itemOptions);
        addItemView(R.id.viewstub_relate_chime, emptyItemPresenter);
    }

    /**
     * The camera cover item also receives broadcast updates: onReceive finds it again by this stub
     * id and dispatches data to it.
     */
    public void addCameraCover() {
        CameraCoverOption cameraCoverOption = new CameraCoverOption(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_camera_cover, cameraCoverOption);
    }

    /**
     * The audio encode item, and the electric item below, decide their own state from the channel.
     */
    public void addAudioEncode() {
        AudioEncodeSettingPresenter audioEncodeSettingPresenter = new AudioEncodeSettingPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_audio_encode_control, audioEncodeSettingPresenter);
    }

    public void addElectric(){
        ElectricPresenter2 electricPresenter = new ElectricPresenter2(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_electric, electricPresenter);
    }

    /**
     * The next five methods serve K5/K8 models and use ReadOnlyOption with the device id. This one
     * needs only an online K5/K8 model and passes the whole channel to KeyListActivity.
     */
    public void addKeysManage(){
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && DeviceCapabilities.isK5OrK8Model(mPresenter.getChannel().getDhDevice());
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", mPresenter.getChannel());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_keys_manager)).setTargetClass(KeyListActivity.class).setEnabled(enable).setExtras(bundle);
        SettingOption settingOption = new ReadOnlyOption(this, itemOptions, mPresenter.getChannel().getDeviceId());
        addItemView(R.id.viewstub_keys_manage, settingOption);
    }

    public void addUnlockRecord(){
        // Unlike the other K5/K8 items, this one is enabled only outside PaaS mode. The device,
        // not the channel, is serialized for UnlockRecordActivity.
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && DeviceCapabilities.isK5OrK8Model(mPresenter.getChannel().getDhDevice()) && !DeviceCapabilities.isPaasMode();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", mPresenter.getChannel().getDhDevice());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_unlock_record)).setTargetClass(UnlockRecordActivity.class).setEnabled(enable).setExtras(bundle);
        SettingOption settingOption = new ReadOnlyOption(this, itemOptions, mPresenter.getChannel().getDeviceId());
        addItemView(R.id.viewstub_unlock_record, settingOption);
    }

    public void addCallRecord(){
        // Also enabled for doorbell model names, not only K5/K8. Example: an online doorbell that
        // is not K5/K8 still gets call records.
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && (DeviceCapabilities.isK5OrK8Model(mPresenter.getChannel().getDhDevice()) || DeviceChecks.isDoorbellModelName(mPresenter.getChannel().getDhDevice()));
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", mPresenter.getChannel().getDhDevice());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_call_record)).setTargetClass(CallRecordActivity.class).setEnabled(enable).setExtras(bundle);
        SettingOption settingOption = new ReadOnlyOption(this, itemOptions, mPresenter.getChannel().getDeviceId());
        addItemView(R.id.viewstub_call_record, settingOption);
    }

    public void addLockAdvancedSetting(){
        // Combines the K5/K8 test with the rule that a shared channel is blocked only in PaaS
        // mode.
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && DeviceCapabilities.isK5OrK8Model(mPresenter.getChannel().getDhDevice()) && (!DeviceCapabilities.isPaasMode() || !mPresenter.getChannel().isShared());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getChannel().getDeviceId());
        bundle.putString("channel_id", mPresenter.getChannel().getChannelId());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_advanced_setting)).setTargetClass(LockAdvancedSettingActivity.class).setEnabled(enable).setExtras(bundle);
        SettingOption settingOption = new ReadOnlyOption(this, itemOptions, mPresenter.getChannel().getDeviceId());
        addItemView(R.id.viewstub_lock_advanced_setting, settingOption);
    }

    public void addSnapKey() {
        // Same enabling rule as keys management, but only the device and channel ids are passed,
        // not the serialized channel.
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && DeviceCapabilities.isK5OrK8Model(mPresenter.getChannel().getDhDevice());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getChannel().getDeviceId());
        bundle.putString("channel_id", mPresenter.getChannel().getChannelId());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_snap_key)).setTargetClass(SnapKeyListActivity.class).setEnabled(enable).setExtras(bundle);
        SettingOption settingOption = new ReadOnlyOption(this, itemOptions, mPresenter.getChannel().getDeviceId());
        addItemView(R.id.viewstub_snap_key, settingOption);
    }

    /**
     * The video encryption, device share and network config items each receive the channel and
     * compute their own state.
     */
    public void addVideoEncryption() {
        VideoEncryptionOption videoEncryptionOption = new VideoEncryptionOption(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_video_encryption, videoEncryptionOption);
    }

    public void addDeviceShare(){
        ShareSettingPresenter shareSettingPresenter = new ShareSettingPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_device_share, shareSettingPresenter);
    }

    public void addNetworkConfig(){
        NetworkConfigPresenter networkConfigPresenter = new NetworkConfigPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_network_config, networkConfigPresenter);
    }

    public void addSearchLight(){
        // Requires an online channel with SearchLight on a device that is not shared. A guidance
        // dialog is attached to the option, built from a localized text and a guide key string,
        // before the item is added.
        boolean enable = !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && mPresenter.getChannel().hasAbilityInDevice("SearchLight") && !DeviceChecks.isSharedDevice(mPresenter.getChannel().getDhDevice());
        ItemOptions itemOptions = new ItemOptions();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", mPresenter.getChannel().getDhDevice());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SEARCH_LIGHT_SETTING");
        itemOptions.setTitle(getString(R.string.device_manager_search_light_setting)).setTargetClass(CommonSubPageActivity.class).setExtras(bundle).setEnabled(enable);
        SettingOption settingOption = new EmptyItemPresenter(this, itemOptions);
        settingOption.openGuidanceDialog(new GuidanceItem(getString(R.string.device_manager_floodlight_guidance), "device_search_light_guide"));
        addItemView(R.id.viewstub_search_light_setting,settingOption);
    }

    public void addVolumeSetting(){
        // Enabled for Arc or Agw devices, or when either AccessoryAlarmSound or DeviceAlarmSound
        // is present, and only if the channel is online and the device is not shared. Example: an
        // online unshared device with only DeviceAlarmSound is enabled.
        boolean enable = (DeviceCapabilities.isArcOrAgwDevice(mPresenter.getChannel().getDhDevice()) || mPresenter.getChannel().hasAbilityInDevice("AccessoryAlarmSound") || mPresenter.getChannel().hasAbilityInDevice("DeviceAlarmSound")) && !DeviceChecks.isChannelOffline(mPresenter.getChannel()) && !DeviceChecks.isSharedDevice(mPresenter.getChannel().getDhDevice());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getChannel().getDeviceId());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.mobile_common_volume)).setTargetClass(VolumeConfigActivity.class).setExtras(bundle).setEnabled(enable);
        SettingOption settingOption = new EmptyItemPresenter(this, itemOptions);
        settingOption.openTransitionAnimation();
        addItemView(R.id.viewstub_volume_setting,settingOption);
    }

    /**
     * The last item added. It receives the channel and manages its own content.
     */
    public void addMoreSetting() {
        MoreSettingPresenter moreSettingPresenter = new MoreSettingPresenter(this, mPresenter.getChannel());
        addItemView(R.id.viewstub_device_more_setting, moreSettingPresenter);
    }

    private void showTransferMenu() {
        ArrayList<CommonMenu4Lc> list = new ArrayList<CommonMenu4Lc>();

        // These defaults are used only when there is no cloud storage; the else branch below
        // replaces both with the storage wording.
        int msgId = R.string.device_manager_is_transfer_device;
        int messageId = R.string.device_manager_transfer_device_no_use;

        // When hasCloudStorage() returns true the user chooses between transferring with data
        // cleared and transferring only, and the storage wording is used for title and message.
        // Otherwise a single plain transfer item is offered.
        if(!mPresenter.hasCloudStorage()){
            CommonMenu4Lc menu = new CommonMenu4Lc();
            menu.setStringId(R.string.device_manager_transfer_device);
            menu.setTextSize(UiUtils.dp2px(getActivity(), 16.0F));
            menu.setColorId(R.color.c32);
            menu.setDrawId(R.drawable.device_manager_grey_line_btn);
            list.add(menu);
        }
        else{
            msgId = R.string.device_manager_is_transfer_storage_device;
            messageId = R.string.device_manager_transfer_device_and_service_close;

            CommonMenu4Lc menu = new CommonMenu4Lc();
            menu.setStringId(R.string.device_manager_transfer_device_and_clear_data);
            menu.setTextSize(UiUtils.dp2px(getActivity(), 16.0F));
            menu.setColorId(R.color.c32);
            menu.setDrawId(R.drawable.device_manager_grey_line_btn);
            list.add(menu);

            CommonMenu4Lc menu2 = new CommonMenu4Lc();
            menu2.setStringId(R.string.device_manager_transfer_device_only);
            menu2.setTextSize(UiUtils.dp2px(getActivity(), 16.0F));
            menu2.setColorId(R.color.c32);
            menu2.setDrawId(R.drawable.device_manager_grey_line_btn);
            list.add(menu2);
        }

        // The click handler matches on string ids. Clear-data calls transferDevice(true), while
        // transfer-only and the plain transfer item both call transferDevice(false). The cancel
        // item added later by showBottomMenu matches neither branch, so clicking it does nothing
        // here.
        BottomMenuDialog menu = new BottomMenuDialog();
        menu.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc button) {
                if(button.getStringId() == R.string.device_manager_transfer_device_and_clear_data){
                    transferDevice(true);
                }
                else if(button.getStringId() == R.string.device_manager_transfer_device_only||button.getStringId() == R.string.device_manager_transfer_device){
                    transferDevice(false);
                }
            }
        });

        showBottomMenu(msgId, messageId, list, menu);
    }

    /**
     * Appends a cancel entry to the caller's list, after the action items, with a 10dp top margin,
     * so the list passed in is changed. A title or message id of -1 leaves out its bundle key. The
     * list travels in the arguments as a parcelable array list. The dialog closes on an outside
     * touch and is shown through the child fragment manager, tagged with its class's simple name.
     */
    private void showBottomMenu(int title, int message, ArrayList<CommonMenu4Lc> list, BottomMenuDialog menu){
        CommonMenu4Lc cancel = new CommonMenu4Lc();
        cancel.setStringId(R.string.common_cancel);
        cancel.setTextSize(UiUtils.dp2px(getActivity(), 16.0F));
        cancel.setColorId(R.color.c40);
        cancel.setDrawId(R.drawable.device_manager_grey_line_btn);
        cancel.setMargins(0, UiUtils.dp2px(getActivity(), 10.0F), 0, 0);
        list.add(cancel);
        Bundle bundle = new Bundle();
        if(title != -1) {
            bundle.putInt("TITLE", title);
        }
        if(message != -1) {
            bundle.putInt("MESSAGE", message);
        }
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", list);
        menu.setArguments(bundle);
        menu.setCancelOnTouchOutside(true);
        menu.show(getChildFragmentManager(), menu.getClass().getSimpleName());
    }

    /**
     * Does nothing when the fragment is detached. The channel type is 4 by default and 1 for a
     * shared channel, and it is combined with the device id by DeviceChecks.buildDeviceKey. The
     * provider call also receives the fixed value 212, the device catalog and the clear flag.
     */
    private void transferDevice(boolean clear){
        if(getActivity() != null) {
            int channelType = 4;
            if (mPresenter.getChannel().isShared()) {
                channelType = 1;
            }
            ProviderFactory.getDHDeviceCustomProvider().startTransferDevice(getActivity(), 212, DeviceChecks.buildDeviceKey(mPresenter.getChannel().getDeviceId(), channelType), mPresenter.getChannel().getDhDevice().getCatalog(), clear);
        }
    }

    private void showDeleteMenu() {
        ArrayList<CommonMenu4Lc> list = new ArrayList<CommonMenu4Lc>();

        int msgId = R.string.device_manager_is_delete_cloud_device;
        // messageId has no initial value but is assigned in both branches below, so it is always
        // set before showBottomMenu is called.
        int messageId;
        // With hasCloudStorage() true two delete choices are offered, and the warning text depends
        // on whether the device is an Arc or Agw device. Otherwise there is one plain delete item,
        // with the gateway warning used for devices that have no channels.
        if(mPresenter.hasCloudStorage()){
            // Example: with cloud storage on an Arc device, the title is the cloud-device
            // question, the message is the gateway warning, and the menu offers both delete
            // choices followed by cancel.
            messageId = DeviceCapabilities.isArcOrAgwDevice(mPresenter.getChannel().getDhDevice()) ? R.string.device_manager_delete_gateway_warn : R.string.device_manager_is_delete_cloud_device_hint;

            CommonMenu4Lc menu = new CommonMenu4Lc();
            menu.setStringId(R.string.device_manager_delete_device_and_cloud_video);
            menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            menu.setDrawId(R.drawable.device_manager_grey_line_btn);
            list.add(menu);

            CommonMenu4Lc menu2 = new CommonMenu4Lc();
            menu2.setStringId(R.string.device_manager_only_delete_device);
            menu2.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            menu2.setDrawId(R.drawable.device_manager_grey_line_btn);
            list.add(menu2);
        }
        else{
            msgId = R.string.device_manager_is_delete_device;
            // Example: without cloud storage, a device for which hasNoChannels is true gets the
            // gateway warning, and any other device gets the no-use message.
            messageId = DeviceCapabilities.hasNoChannels(mPresenter.getChannel().getDhDevice())?R.string.device_manager_delete_gateway_warn:R.string.device_manager_delete_device_no_use;

            CommonMenu4Lc menu = new CommonMenu4Lc();
            menu.setStringId(R.string.device_manager_delete_device);
            menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            menu.setDrawId(R.drawable.device_manager_grey_line_btn);
            list.add(menu);
        }

        // Choosing to delete together with the cloud video calls setChannelEnabled(true). Either
        // plain delete choice calls setChannelEnabled(false). Cancel falls through with no call.
        BottomMenuDialog menu = new BottomMenuDialog();
        menu.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc button) {
                if(button.getStringId() == R.string.device_manager_delete_device_and_cloud_video||button.getStringId() == R.string.device_manager_delete_device_and_cloud_video){
                    mPresenter.setChannelEnabled(true);
                }
                else if(button.getStringId() == R.string.device_manager_delete_device||button.getStringId() == R.string.device_manager_only_delete_device){
                    mPresenter.setChannelEnabled(false);
                }
            }
        });

        showBottomMenu(msgId, messageId, list, menu);
    }

    private void showRemoveMenu() {
        // Remove menu for shared channels: one red remove item plus the cancel entry added by
        // showBottomMenu.
        int msgId = R.string.device_manager_is_remove_device;
        int messageId = R.string.device_manager_remove_device_no_use;

        ArrayList<CommonMenu4Lc> list = new ArrayList<CommonMenu4Lc>();

        CommonMenu4Lc menu = new CommonMenu4Lc();
        menu.setStringId(R.string.device_manager_remove_device);
        menu.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        menu.setDrawId(R.drawable.device_manager_grey_line_btn);
        list.add(menu);

        BottomMenuDialog menuDialog = new BottomMenuDialog();
        // Only the remove item has an effect; choosing it calls mPresenter.refresh().
        menuDialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc button) {
                if(button.getStringId() == R.string.device_manager_remove_device){
                    mPresenter.refresh();
                }
            }
        });

        showBottomMenu(msgId, messageId, list, menuDialog);
    }

    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return filter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while the view is inactive are dropped.
        if (!isViewActive()) {
            return;
        }
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // A broadcast without extras is ignored. A missing channel index becomes -1, so the
            // channel id string is then "-1".
            if (intent.getExtras() != null) {
                String sncode = intent.getStringExtra("sncode");
                int channel = intent.getIntExtra("channel_index", -1);
                Bundle bundle = new Bundle();
                bundle.putString("channel_id", String.valueOf(channel));
                bundle.putString("device_id", sncode);
                // Bundle.getBoolean returns false when the key is absent. The value read from the
                // close-state key is passed on unchanged as the response data.
                boolean isOpen = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
                bundle.putBoolean("DEVICE_SETTING_RESPONSE_DATA", isOpen);
                // The camera cover item is found again by its stub id. A null result is skipped,
                // so the broadcast is then not delivered.
                SettingOption settingOption = getItemController(R.id.viewstub_camera_cover);
                if (settingOption != null) {
                    settingOption.dispatchData(bundle);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // The base class runs its resume handling before this check.
        super.onResume();
        // The first resume follows the initial setup, so only later resumes reload.
        if(firstResume) {
            firstResume = false;
        } else {
            // On every resume after the first, release() is called on the presenter when one
            // exists.
            if(mPresenter != null){
                mPresenter.release();
            }
        }
    }
}
