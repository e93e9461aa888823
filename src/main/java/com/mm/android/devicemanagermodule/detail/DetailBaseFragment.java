/*
 * Builds the base of a device detail screen: it inflates one layout and then adds a settings row
 * for each feature the device, channel, peripheral or fitting supports. Each loader gets or
 * creates a presenter cached by class name, checks a DetailVisibilityRules test, and inflates the
 * row's ViewStub only while viewCreated is false. It then hands the data and the row to the
 * presenter. onCreate calls the subclass's refreshData before the view exists. onViewCreated
 * registers a "DATA_SYNC" event handler, runs the subclass hooks in a fixed order and then sets
 * viewCreated, so later reloads reuse the rows already inflated. Sync events update rows and show
 * toasts or progress dialogs. onDestroy unregisters the handler and empties the presenter cache.
 */
package com.mm.android.devicemanagermodule.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.brightsiren.SirenSettingActivity;
import com.mm.android.devicemanagermodule.brightsiren.WhiteLightSettingActivity;
import com.mm.android.devicemanagermodule.presenter.AD2AlarmSettingPresenter;
import com.mm.android.devicemanagermodule.presenter.AlarmSoundPresenter;
import com.mm.android.devicemanagermodule.presenter.AudibleVisualAlarmPresenter;
import com.mm.android.devicemanagermodule.presenter.BasePresenter;
import com.mm.android.devicemanagermodule.presenter.BeOpenedDoorPresenter;
import com.mm.android.devicemanagermodule.presenter.BreathLightPresenter;
import com.mm.android.devicemanagermodule.presenter.CallRecordPresenter;
import com.mm.android.devicemanagermodule.presenter.CameraCoverPresenter;
import com.mm.android.devicemanagermodule.presenter.CloudStoragePresenter;
import com.mm.android.devicemanagermodule.presenter.DefenceSettingPresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceElectricPresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceKeysPresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceLogPresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceSnapKeyPresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceSurfacePresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceUnlockPresenter;
import com.mm.android.devicemanagermodule.presenter.ElectricPresenter;
import com.mm.android.devicemanagermodule.presenter.HoveringAlarmPresenter;
import com.mm.android.devicemanagermodule.presenter.KeysPresenter;
import com.mm.android.devicemanagermodule.presenter.LinkagePresenter;
import com.mm.android.devicemanagermodule.presenter.LocalRecordPresenter;
import com.mm.android.devicemanagermodule.presenter.PowerPresenter;
import com.mm.android.devicemanagermodule.presenter.RemindSettingPresenter;
import com.mm.android.devicemanagermodule.presenter.SdStatePresenter;
import com.mm.android.devicemanagermodule.presenter.SharePresenter;
import com.mm.android.devicemanagermodule.presenter.SnapKeyPresenter;
import com.mm.android.devicemanagermodule.presenter.SpeechInteractionPresenter;
import com.mm.android.devicemanagermodule.presenter.TimedCruisePresenter;
import com.mm.android.devicemanagermodule.presenter.UnlockPresenter;
import com.mm.android.devicemanagermodule.presenter.VideoEncryptionPresenter;
import com.mm.android.devicemanagermodule.presenter.WifiPresenter;
import com.mm.android.devicemanagermodule.presenter.WpStatusPresenter;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply refreshData, initViews, setupTitle, initListeners, initData and
 * initPresenters. This base class supplies the row loaders, the presenter cache, title wiring and
 * event handling that those hooks build on.
 */
public abstract class DetailBaseFragment extends BaseFragment {

    /**
     * Assigned in onCreateView. Every stub lookup in findItem and every presenter created by
     * getPresenter uses it, so it is null until onCreateView has run.
     */
    protected View rootView;

    /**
     * Not assigned in this class. The loaders pass it to DetailVisibilityRules and to several
     * presenters, so a subclass sets it before loading rows.
     */
    protected DisplayType displayType;

    /** 灯和警笛设置的layout **/
    private View lightSirenLayout;

    /**
     * Row references are filled by the loaders the first time each ViewStub is inflated. Once
     * viewCreated is true the loaders reuse these fields, so a row that was never inflated stays
     * null and its presenter receives null.
     */
    protected CommonItem channelNumItem;
    protected CommonItem deviceCatalogItem;
    protected CommonItem hoveringAlarmItem;
    protected CommonItem beOpenedDoorItem;
    protected CommonItem deviceElectricItem;
    protected CommonItem deviceLogItem;
    protected CommonItem cloudStorageItem;
    protected CommonItem wifiItem;
    protected CommonItem remindSettingItem;
    protected CommonItem timedCruiseItem;
    protected CommonItem localRecordItem;
    protected CommonItem sdStateItem;
    protected CommonItem shareItem;
    protected CommonItem sirenItem;
    protected CommonItem electricItem;
    protected CommonItem keysItem;
    protected CommonItem snapKeyItem;
    protected CommonItem unlockItem;
    protected CommonItem wpStatusItem;
    protected CommonItem linkageItem;
    protected CommonItem defenceSettingItem;
    protected CommonItem cameraCoverItem;
    protected CommonItem breathLightItem;
    protected CommonItem surfaceItem;
    protected CommonItem videoEncryptionItem;
    protected CommonItem audibleVisualAlarmItem;
    protected CommonItem alarmSoundItem;
    protected CommonItem ad2AlarmSettingItem;

    /**
     * Fetched by name in initEventListener. The handler instance is kept so that
     * unregisterEventListener can remove exactly the object that was registered.
     */
    private EventEngine eventEngine;
    private EventHandler eventHandler;

    /**
     * Keyed by fully-qualified class name, filled lazily by getPresenter and emptied in onDestroy.
     * Each presenter type therefore has at most one instance in the map at a time.
     */
    protected HashMap<String, BasePresenter> presenters = new HashMap<String, BasePresenter>();

    /**
     * speechInteractionItem is also written by handleSyncEvent. That code null-checks it because
     * the row exists only when the speech interaction rule passed during the first pass.
     */
    protected CommonItem callRecordItem;
    protected CommonItem speechInteractionItem;

    /**
     * Read by exitPage and onDestroy to decide whether the host activity receives RESULT_OK.
     */
    private boolean resultOk = false;
	/**
	 * Stays false during the first setup pass, so loaders inflate their stubs. Set true at the end
	 * of onViewCreated; after that, loaders only refresh rows they already hold, and the light and
	 * siren methods return at once.
	 */
	protected boolean viewCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so at this point rootView is still null and no ViewStub can be
        // looked up or inflated.
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated with attachToRoot false because the fragment framework attaches the returned
    	// view to the container itself.
    	rootView = inflater.inflate(R.layout.camrea_device_detail, container, false);
        // Kept so that showWhiteLightSetting and showSirenSetting can reveal the shared light and
        // siren section when either row is added.
        lightSirenLayout = rootView.findViewById(R.id.light_siren_layout);
    	return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        // The handler is registered before any subclass hook runs. The hooks then run in a fixed
        // order: title, listeners, data, presenters, and finally views with rootView, so
        // presenters created in initPresenters are cached before initViews.
        initEventListener();
    	initTitle();
    	initListeners();
    	initData();
        initPresenters();
    	initViews(rootView);
        // Set last, so every loader called from the hooks above inflates its stub. Loaders called
        // later, for example from refreshData after a status-change message, reuse the stored rows
        // instead.
        viewCreated = true;
    }

	/**
	 * Called from onCreate and again whenever onMessageEvent receives the device-status-changed
	 * message. Reloading rows from here relies on viewCreated to avoid inflating a stub a second
	 * time.
	 */
	protected abstract void refreshData();

    /**
     * Receives the same view that onCreateView stored in rootView.
     */
    protected abstract void initViews(View view);

    /**
     * Called from initTitle after the default back icon, title text and click listener are in
     * place, so an override can adjust or replace them.
     */
    protected abstract void setupTitle(CommonTitle title);

    /**
     * 初始化监听事件
     */
    protected abstract void initListeners();

    /**
     * Runs after initListeners and before initPresenters during onViewCreated.
     */
    protected abstract void initData();

    /**
     * Runs before initViews, so presenters requested here are already cached when the views are
     * built.
     */
    protected abstract void initPresenters();

    /**
     * Screen variants. The loaders forward the chosen value to DetailVisibilityRules and to
     * several presenters, which decide per variant whether a row applies and how it behaves.
     */
    public enum DisplayType{
        SINGLE,MULTI,CHANNEL,FITTING,AP,ARC,TP1S
    }

    /**
     * 是否显示本地录像
     * @param deviceInfo
     */
    protected void loadLocalRecord(final DeviceInfo deviceInfo) {
        // Every presenter-backed loader follows the same sequence. It gets or creates the
        // presenter, logs and returns if reflection failed, and returns if the visibility rule
        // rejects the row. It inflates the stub and sets the title only on the first pass, then
        // lets the presenter fill the row.
        LocalRecordPresenter localRecordPresenter = getPresenter(LocalRecordPresenter.class);
        if(localRecordPresenter == null) {
            Logger2.debug("deviceDetail", " create Class LocalRecordPresenter failed ");
            return;
        }
        // The rule here takes the display type and the device. A rejected device gets no row, and
        // the field stays as it was.
        if(!DetailVisibilityRules.isLocalRecordVisible(displayType, deviceInfo)) {
            return;
        }
        // Before viewCreated the stub is inflated and the row stored. Afterwards the stored row is
        // reused, because a ViewStub can be inflated only once and a second lookup would no longer
        // find the stub.
        if(!viewCreated) {
            localRecordItem = findItemWithTitle(R.id.viewstub_local_record, R.string.device_continue_record);
        }
        localRecordPresenter.initLocalRecordPresenter(deviceInfo, displayType, localRecordItem);
    }

    /**
     * 加载抓拍按键
     * @param peripheralInfo
     */
    protected void loadSnapKey(AlarmPeripheralInfo peripheralInfo) {
        // Shares the viewstub_snap_key stub and the snapKeyItem field with loadDeviceSnapKey, so
        // only one of the two can inflate that row in a given view.
        SnapKeyPresenter snapKeyPresenter = getPresenter(SnapKeyPresenter.class);
        if(snapKeyPresenter == null) {
            Logger2.debug("deviceDetail", " create Class SnapKeyPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isLockDeviceAccessory(peripheralInfo, displayType)) {
            return;
        }
        if(!viewCreated) {
            snapKeyItem = findItemWithTitle(R.id.viewstub_snap_key, R.string.dev_manager_detail_snap_key);
            // The top divider is switched on only at inflation; later passes keep whatever the row
            // already shows.
            snapKeyItem.setTopLineVisible(true);
        }
        snapKeyPresenter.initSnapKey(peripheralInfo, snapKeyItem);
    }


    /**
     * 加载开锁记录
     * @param peripheralInfo
     */
    protected void loadUnlock(AlarmPeripheralInfo peripheralInfo) {
        // Shares the viewstub_unlock stub and the unlockItem field with loadDeviceUnlock. The
        // peripheral must pass isLockAlarmPeripheral for the current display type.
        UnlockPresenter unlockPresenter = getPresenter(UnlockPresenter.class);
        if(unlockPresenter == null) {
            Logger2.debug("deviceDetail", " create Class UnlockPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isLockAlarmPeripheral(peripheralInfo, displayType)) {
            return;
        }
        if(!viewCreated) {
            unlockItem = findItemWithTitle(R.id.viewstub_unlock, R.string.dev_manager_detail_unlock);
        }
        unlockPresenter.initUnlock(peripheralInfo, unlockItem);
    }

    /**
     * 加载电子门锁钥匙
     * @param peripheralInfo
     */
    protected void loadKeys(AlarmPeripheralInfo peripheralInfo) {
        // Shares the viewstub_keys stub and the keysItem field with loadDeviceKeys, which uses a
        // different title string.
        KeysPresenter keysPresenter = getPresenter(KeysPresenter.class);
        if(keysPresenter == null) {
            Logger2.debug("deviceDetail", " create Class KeysPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isLockAccessory(peripheralInfo, displayType)) {
            return;
        }
        if(!viewCreated) {
            keysItem = findItemWithTitle(R.id.viewstub_keys, R.string.dev_manager_detail_keys);
        }
        keysPresenter.initKeys(peripheralInfo, keysItem);
    }

    /**
     * 加载电池电量
     * @param peripheralInfo
     */
    protected void loadElectric(AlarmPeripheralInfo peripheralInfo) {
        // The peripheral must pass isLockPeripheral. On first inflation the row's sub view is
        // hidden and its top line shown before the presenter fills it.
        ElectricPresenter electricPresenter = getPresenter(ElectricPresenter.class);
        if(electricPresenter == null) {
            Logger2.debug("deviceDetail", " create Class ElectricPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isLockPeripheral(peripheralInfo, displayType)) {
            return;
        }
        if(!viewCreated) {
            electricItem = findItemWithTitle(R.id.viewstub_electric, R.string.dev_manager_detail_electric);
            electricItem.setSubVisible(false);
            electricItem.setTopLineVisible(true);
        }
        electricPresenter.initElectric(peripheralInfo, electricItem);
    }

    /**
     * 加载语音交互
     * @param mConfigedDeviceInfo
     */
    protected void loadSpeechInteraction(DeviceInfo mConfigedDeviceInfo) {
        // Shown only when isSrEnabled passes. Afterwards the row's name can be overwritten by the
        // speech_state string carried by sync events in handleSyncEvent.
        SpeechInteractionPresenter speechInteractionPresenter = getPresenter(SpeechInteractionPresenter.class);
        if(speechInteractionPresenter == null) {
            Logger2.debug("deviceDetail", " create Class SpeechInteractionPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isSrEnabled(mConfigedDeviceInfo, displayType)) {
            return;
        }

        if(!viewCreated) {
            speechInteractionItem = findItemWithTitle(R.id.viewstub_speech_interaction, R.string.dev_speech_interaction);
        }
        speechInteractionPresenter.initSpeechInteraction(mConfigedDeviceInfo,speechInteractionItem);
    }

    /**
     * 加载设备日志
     * @param deviceInfo
     */
    protected void loadDeviceLog(final DeviceInfo deviceInfo) {
        // Gated by isRdVisible. The row gets a top line on first inflation.
        DeviceLogPresenter devicePresenter = getPresenter(DeviceLogPresenter.class);
        if(devicePresenter == null) {
            Logger2.debug("deviceDetail", " create Class DeviceLogPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isRdVisible(deviceInfo, displayType)) {
            return;
        }

        if(!viewCreated) {
            deviceLogItem = findItemWithTitle(R.id.viewstub_devicelog, R.string.dev_log);
            deviceLogItem.setTopLineVisible(true);
        }
        devicePresenter.initDeviceLog(deviceInfo, deviceLogItem);
    }

    /**
     * 加载配件状态
     * @param fittingInfo
     */
    protected void loadWpStatus(FittingInfo fittingInfo) {
        // Takes a FittingInfo rather than a peripheral, and the row appears only when
        // isSensorFitting accepts it for the current display type.
        WpStatusPresenter wpStatusPresenter = getPresenter(WpStatusPresenter.class);
        if(wpStatusPresenter == null) {
            Logger2.debug("deviceDetail", " create Class WpStatusPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isSensorFitting(displayType, fittingInfo)) {
            return;
        }

        if(!viewCreated) {
            wpStatusItem = findItemWithTitle(R.id.viewstub_wp_status, R.string.dev_manager_detail_dcStatus);
        }
        wpStatusPresenter.initWpStatus(fittingInfo, wpStatusItem);
    }

    /**
     * The row is added only when isNotSharedNonIhg passes. The presenter receives the device, the
     * channel and the display type.
     */
    protected void loadShare(DeviceInfo deviceInfo, ChannelInfo channelInfo) {
        SharePresenter sharePresenter = getPresenter(SharePresenter.class);
        if(sharePresenter == null) {
            Logger2.debug("deviceDetail", " create Class SharePresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isNotSharedNonIhg(deviceInfo, displayType)) {
            return;
        }

        if(!viewCreated) {
            shareItem = findItemWithTitle(R.id.viewstub_share, R.string.dev_manager_detail_share_device);
        }
        sharePresenter.initShare(deviceInfo, channelInfo, displayType, shareItem);
    }

    /**
     * Gated by isSharedFrom and inflated from viewstub_power. The row is stored in shareItem, the
     * same field loadShare writes, and that field is reused once viewCreated is true.
     */
    protected void loadPower(DeviceInfo deviceInfo, ChannelInfo channelInfo) {
        PowerPresenter powerPresenter = getPresenter(PowerPresenter.class);
        if(powerPresenter == null) {
            Logger2.debug("deviceDetail", " create Class PowerPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isSharedFrom(deviceInfo, displayType)) {
            return;
        }

        if(!viewCreated) {
            shareItem = findItemWithTitle(R.id.viewstub_power, R.string.dev_manager_detail_share_device);
        }
        powerPresenter.initPower(deviceInfo, channelInfo, displayType, shareItem);
    }

    /**
     * 加载提醒设置
     * @param deviceInfo
     */
    protected void loadRemindSetting(DeviceInfo deviceInfo, ChannelInfo channelInfo) {
        // Gated by isNonK5Visible, and only the channel reaches the presenter. The top line is set
        // on first inflation.
        RemindSettingPresenter remindSettingPresenter = getPresenter(RemindSettingPresenter.class);
        if(remindSettingPresenter == null) {
            Logger2.debug("deviceDetail", " create Class RemindSettingPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isNonK5Visible(deviceInfo, displayType)) {
            return;
        }

        if(!viewCreated) {
            remindSettingItem = findItemWithTitle(R.id.viewstub_remind_setting, R.string.device_remind_setting);
            remindSettingItem.setTopLineVisible(true);
        }
        remindSettingPresenter.initRemindSetting(channelInfo, remindSettingItem);
    }

    /**
     * 加载定时巡航
     * @param channelInfo
     * @param deviceinfo
     */
    protected void loadTimedCruise(final ChannelInfo channelInfo, final DeviceInfo deviceinfo) {
        // The visibility rule takes the device, the channel and the display type together, and the
        // presenter receives both the channel and the device.
        TimedCruisePresenter timePresenter = getPresenter(TimedCruisePresenter.class);
        if(timePresenter == null) {
            Logger2.debug("deviceDetail", " create Class TimedCruisePresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isTimedCruiseVisible(deviceinfo, channelInfo, displayType)) {
            return;
        }

        if(!viewCreated) {
            timedCruiseItem = findItemWithTitle(R.id.viewstub_timed_cruise, R.string.device_timed_cruise);
        }
        timePresenter.initTimedCruise(channelInfo, deviceinfo, timedCruiseItem);
    }

    /**
     * 加载报警中心  - IO
     * @param peripheralInfo
     */
    protected void loadDefenceSetting(AlarmPeripheralInfo peripheralInfo) {
        // Shown only for peripherals that pass isIoPeripheral for the current display type. The
        // top line is set on first inflation.
        DefenceSettingPresenter defenceSettingPresenter = getPresenter(DefenceSettingPresenter.class);
        if(defenceSettingPresenter == null) {
            Logger2.debug("deviceDetail", " create Class DefenceSettingPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isIoPeripheral(displayType, peripheralInfo)) {
            return;
        }

        if(!viewCreated) {
            defenceSettingItem = findItemWithTitle(R.id.viewstub_defence_setting, R.string.dev_manager_detail_defenceSetting);
            defenceSettingItem.setTopLineVisible(true);
        }
        defenceSettingPresenter.initDefenceSetting(peripheralInfo, defenceSettingItem);
    }

    /**
     * 加载报警联动 -- IO 和 WE1
     * @param peripheralInfo
     */
    protected void loadLinkage(AlarmPeripheralInfo peripheralInfo) {
        // Gated by isWe1OrIoPeripheral, a separate rule from the one loadDefenceSetting checks, so
        // the linkage row's presence is decided independently.
        LinkagePresenter linkagePresenter = getPresenter(LinkagePresenter.class);
        if(linkagePresenter == null) {
            Logger2.debug("deviceDetail", " create Class LinkagePresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isWe1OrIoPeripheral(displayType, peripheralInfo)) {
            return;
        }

        if(!viewCreated) {
            linkageItem = findItemWithTitle(R.id.viewstub_linkage, R.string.dev_manager_detail_linkage);
        }
        linkagePresenter.initLinkage(peripheralInfo, linkageItem);
    }

    /**
     * 加载wi-fi
     * @param deviceInfo
     */
    protected void loadWifi(DeviceInfo deviceInfo) {
        // hasWlan looks at the device alone, without the display type; the display type is passed
        // to the presenter instead.
        WifiPresenter wifiPresenter = getPresenter(WifiPresenter.class);
        if(wifiPresenter == null) {
            Logger2.debug("deviceDetail", " create Class WifiPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.hasWlan(deviceInfo)) {
            return;
        }

        if(!viewCreated) {
            wifiItem = findItemWithTitle(R.id.viewstub_wifi, R.string.dev_manager_detail_wifi);
        }
        wifiPresenter.initWifiInfo(deviceInfo, displayType, wifiItem);
    }

    /**
     * 加载镜头遮盖
     * @param deviceInfo
     */
    protected void loadCameraCover(DeviceInfo deviceInfo, ChannelInfo channelInfo) {
        // hasCloseCamera decides from the device and the channel, but the presenter receives only
        // the channel.
        CameraCoverPresenter cameraCoverPresenter = getPresenter(CameraCoverPresenter.class);
        if(cameraCoverPresenter == null) {
            Logger2.debug("deviceDetail", " create Class CameraCoverPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.hasCloseCamera(deviceInfo,channelInfo)) {
            return;
        }

        if(!viewCreated) {
            cameraCoverItem = findItemWithTitle(R.id.viewstub_cameraCover, R.string.dev_manager_detail_camera_cover);
        }
        cameraCoverPresenter.initCameraCoverPresenter(channelInfo, cameraCoverItem);
    }

    /**
     * 加载呼吸灯
     * @param deviceInfo
     */
    protected void loadBreathLight(DeviceInfo deviceInfo) {
        // hasBreathingLight decides from the device alone. The presenter also receives the display
        // type.
        BreathLightPresenter breathLightPresenter = getPresenter(BreathLightPresenter.class);
        if(breathLightPresenter == null) {
            Logger2.debug("deviceDetail", " create Class BreathLightPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.hasBreathingLight(deviceInfo)) {
            return;
        }

        if(!viewCreated) {
            breathLightItem = findItemWithTitle(R.id.viewstub_breathLight, R.string.dev_manager_camera_breath_light);
        }
        breathLightPresenter.initBreathLight(deviceInfo, displayType, breathLightItem);
    }

    /**
     * 外观编辑
     * @param deviceInfo
     */
    protected void loadSurface(DeviceInfo deviceInfo, ChannelInfo channelInfo) {
        // Gated by isSingleNonK5 with the display type and device. The presenter receives both the
        // device and the channel.
        DeviceSurfacePresenter deviceSurfacePresenter = getPresenter(DeviceSurfacePresenter.class);
        if(deviceSurfacePresenter == null) {
            Logger2.debug("deviceDetail", " create Class DeviceSurfacePresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isSingleNonK5(displayType, deviceInfo)) {
            return;
        }

        if(!viewCreated) {
            surfaceItem = findItemWithTitle(R.id.viewstub_surface, R.string.dev_manager_camera_surface);
        }
        deviceSurfacePresenter.initDeviceSurface(deviceInfo, channelInfo, surfaceItem);
    }

    /**
     * 查看sd卡状态
     * @param deviceInfo
     */
    protected void loadSdState(DeviceInfo deviceInfo, ChannelInfo channelInfo) {
        // Gated by isLocalStorageVisible. The presenter receives only the channel.
        SdStatePresenter sdStatePresenter = getPresenter(SdStatePresenter.class);
        if(sdStatePresenter == null) {
            Logger2.debug("deviceDetail", " create Class SdStatePresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isLocalStorageVisible(displayType, deviceInfo)) {
            return;
        }

        if(!viewCreated) {
            sdStateItem = findItemWithTitle(R.id.viewstub_sd_state, R.string.dev_manager_device_sd_state);
        }
        sdStatePresenter.initSdState(channelInfo, sdStateItem);
    }

    /**
     * 加载灯光设置
     * @param deviceInfo
     */
    protected void showWhiteLightSetting(DeviceInfo deviceInfo, final ChannelInfo channelInfo) {
        // No presenter is involved; the row is built here directly. The method works only during
        // the first pass, so the row's enabled or disabled state is fixed when the view is first
        // set up.
        if(!DetailVisibilityRules.hasWhiteLight(deviceInfo)) {
            return;
        }
		if(viewCreated) {
			return;
		}
        // Reveals the light and siren section that this row and the siren row share.
        lightSirenLayout.setVisibility(View.VISIBLE);
        CommonItem whiteLightSettingItem = findItemWithTitle(R.id.viewstub_light, R.string.device_manager_white_light_setting);
        // The literal is compared first, so a null state counts as not online and the row is
        // disabled.
        if ("online".equals(deviceInfo.getState())) {
            whiteLightSettingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the white light settings screen for this channel's uuid. channelInfo
                    // is captured by the listener, which is why the parameter is final.
                    WhiteLightSettingActivity.start(getActivity(), channelInfo.getUuid());
                }
            });
        } else {
            whiteLightSettingItem.disable();
        }
    }

    /**
     * 加载警笛设置
     * @param deviceInfo
     */
    protected void showSirenSetting(DeviceInfo deviceInfo, final ChannelInfo channelInfo) {
        // Mirrors showWhiteLightSetting. It uses the linkage siren rule and the viewstub_siren
        // stub, and opens the siren settings screen when the device is online.
        if(!DetailVisibilityRules.hasLinkageSiren(deviceInfo)) {
            return;
        }
		if(viewCreated) {
			return;
		}
        lightSirenLayout.setVisibility(View.VISIBLE);
        CommonItem sirenSettingItem = findItemWithTitle(R.id.viewstub_siren, R.string.device_manager_siren_setting);
        // Same null-tolerant online check as the white light row; any other state disables the row
        // instead of attaching a listener.
        if ("online".equals(deviceInfo.getState())) {
            sirenSettingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SirenSettingActivity.start(getActivity(), channelInfo.getUuid());
                }
            });
        } else {
            sirenSettingItem.disable();
        }
    }

    /**
     * 加载视频加密
     * @param deviceInfo
     */
    protected void loadVideoEncryption(DeviceInfo deviceInfo) {
        // Gated by isCkEnabled with the device and display type. Both also reach the presenter.
        VideoEncryptionPresenter videoEncryptionPresenter = getPresenter(VideoEncryptionPresenter.class);
        if(videoEncryptionPresenter == null) {
            Logger2.debug("deviceDetail", " create Class VideoEncryptionPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isCkEnabled(deviceInfo,displayType)) {
            return;
        }

        if (!viewCreated) {
            videoEncryptionItem = findItemWithTitle(R.id.viewstub_video_encryption, R.string.dev_manager_detail_user_video_encryption);
        }
        videoEncryptionPresenter.initVideoEncryptionPresenter(deviceInfo, displayType, videoEncryptionItem);
    }

    /**
     * 加载云存储
     * @param deviceInfo
     * @param channelInfo
     */
    protected void loadCloudStorage(DeviceInfo deviceInfo, ChannelInfo channelInfo) {
        // Gated by isCloudStorageVisible. The presenter receives only the channel.
        CloudStoragePresenter cloudStoragePresenter = getPresenter(CloudStoragePresenter.class);
        if(cloudStoragePresenter == null) {
            Logger2.debug("deviceDetail", " create Class CloudStoragePresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isCloudStorageVisible(displayType, deviceInfo)) {
            return;
        }

        if(!viewCreated) {
            cloudStorageItem = findItemWithTitle(R.id.viewstub_cloud_storage, R.string.dev_manager_storage_strategy);
        }
        cloudStoragePresenter.initCloudStorage(channelInfo, cloudStorageItem);
    }

    /**
     * 加载声光报警
     * @param deviceInfo
     */
    protected void loadAudibleVisualAlarm(DeviceInfo deviceInfo) {
        // Gated by hasWr1Peripheral for the device and display type.
        AudibleVisualAlarmPresenter audibleVisualAlarmPresenter = getPresenter(AudibleVisualAlarmPresenter.class);
        if(audibleVisualAlarmPresenter == null) {
            Logger2.debug("deviceDetail", " create Class AudibleVisualAlarmPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.hasWr1Peripheral(deviceInfo, displayType)) {
            return;
        }

        if(!viewCreated) {
            audibleVisualAlarmItem = findItemWithTitle(R.id.viewstub_audible_visual_alarm, R.string.dev_manager_audible_visual_alarm);
        }
        audibleVisualAlarmPresenter.initAudibleVisualAlarm(deviceInfo, audibleVisualAlarmItem);
    }

    /**
     * 加载报警铃声
     * @param deviceInfo
     */
    protected void loadAlarmSound(DeviceInfo deviceInfo) {
        // Two checks apply in turn: isArcVisible must pass, and the device must not be in the ED
        // catalog.
        AlarmSoundPresenter alarmSoundPresenter = getPresenter(AlarmSoundPresenter.class);
        if(alarmSoundPresenter == null) {
            Logger2.debug("deviceDetail", " create Class AlarmSoundPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isArcVisible(displayType, deviceInfo)) {
            return;
        }
        // loadAd2AlarmSetting accepts only ED devices. So an ED device never gets this alarm sound
        // row but can get the AD2 alarm settings row, and any other catalog can get at most this
        // one.
        if (deviceInfo.getCatalog() == DeviceInfo.DeviceCatalog.ED) {
            return;
        }
        if(!viewCreated) {
            alarmSoundItem = findItemWithTitle(R.id.viewstub_alarm_sound, R.string.dev_manager_alarm_sound);
        }
        alarmSoundPresenter.initAlarmSoundPresenter(deviceInfo, alarmSoundItem);
    }

    /**
     * 加载报警设置
     * @param deviceInfo
     */
    protected void loadAd2AlarmSetting(DeviceInfo deviceInfo) {
        AD2AlarmSettingPresenter ad2AlarmSettingPresenter = getPresenter(AD2AlarmSettingPresenter.class);
        if(ad2AlarmSettingPresenter == null) {
            Logger2.debug("deviceDetail", " create Class AD2AlarmSettingPresenter failed ");
            return;
        }
        // A null device returns here before getCatalog is called. Any catalog other than ED also
        // returns, so the row exists only for ED devices.
        if(deviceInfo == null || deviceInfo.getCatalog() != DeviceInfo.DeviceCatalog.ED) {
            return;
        }

        if(!viewCreated) {
            ad2AlarmSettingItem = findItemWithTitle(R.id.viewstub_ad2_alarm_settings, R.string.alarm_settings);
            ad2AlarmSettingItem.setTopLineVisible(true);
        }
        ad2AlarmSettingPresenter.initAD2AlarmSetting(deviceInfo, ad2AlarmSettingItem);
    }

    /**
     * 允许被开门
     */
    protected void loadBeOpenedDoor(DeviceInfo deviceInfo, ChannelInfo currentChannelInfo) {
        // hasBeOpenedDoor checks the device and the current channel. The presenter works from the
        // channel only.
        BeOpenedDoorPresenter beOpenedDoorPresenter = getPresenter(BeOpenedDoorPresenter.class);
        if(beOpenedDoorPresenter == null) {
            Logger2.debug("deviceDetail", " create Class BeOpenedDoorPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.hasBeOpenedDoor(deviceInfo, currentChannelInfo)) {
            return;
        }
        if(!viewCreated) {
            beOpenedDoorItem = findItemWithTitle(R.id.viewstub_be_opened_door, R.string.device_manager_be_opened_door_title);
        }
        beOpenedDoorPresenter.initBeOpenedDoorPresenter(currentChannelInfo, beOpenedDoorItem);
    }

    /**
     * 悬浮警报 （声/声光）
     */
    protected void loadHoveringAlarm(DeviceInfo deviceInfo, ChannelInfo currentChannelInfo) {
        // hasHoveringAlarm checks the device and the channel. The top line is set on first
        // inflation, and the presenter receives only the channel.
        HoveringAlarmPresenter hoveringAlarmPresenter = getPresenter(HoveringAlarmPresenter.class);
        if(hoveringAlarmPresenter == null) {
            Logger2.debug("deviceDetail", " create Class HoveringAlarmPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.hasHoveringAlarm(deviceInfo, currentChannelInfo)) {
            return;
        }
        if(!viewCreated) {
            hoveringAlarmItem = findItemWithTitle(R.id.viewstub_hovering_alarm, R.string.device_manager_hovering_alarm_title);
            hoveringAlarmItem.setTopLineVisible(true);
        }
        hoveringAlarmPresenter.initHoveringAlarmPresenter(currentChannelInfo, hoveringAlarmItem);
    }

    /**
     * 设备电量
     */
    protected void loadDeviceElectric(DeviceInfo deviceInfo, ChannelInfo currentChannelInfo) {
        // Gated by isK5Type on the device alone. The presenter receives only the current channel.
        DeviceElectricPresenter deviceElectricPresenter = getPresenter(DeviceElectricPresenter.class);
        if(deviceElectricPresenter == null) {
            Logger2.debug("deviceDetail", " create Class DeviceElectricPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isK5Type(deviceInfo)) {
            return;
        }
        if(!viewCreated) {
            deviceElectricItem = findItemWithTitle(R.id.viewstub_device_electric, R.string.device_manager_device_electric_title);
        }
        deviceElectricPresenter.initDeviceElectricPresenter(currentChannelInfo, deviceElectricItem);
    }

    /**
     * 钥匙
     */
    protected void loadDeviceKeys(DeviceInfo deviceInfo, ChannelInfo currentChannelInfo) {
        // Gated by isK5Model. It writes the keysItem field and the viewstub_keys stub that
        // loadKeys also uses, with its own title.
        DeviceKeysPresenter deviceKeysPresenter = getPresenter(DeviceKeysPresenter.class);
        if(deviceKeysPresenter == null) {
            Logger2.debug("deviceDetail", " create Class DeviceKeysPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isK5Model(deviceInfo)) {
            return;
        }
        if(!viewCreated) {
            keysItem = findItemWithTitle(R.id.viewstub_keys, R.string.device_manager_dev_keys);
        }
        deviceKeysPresenter.initDeviceKeysPresenter(currentChannelInfo, keysItem);
    }

    /**
     * 抓拍按键
     */
    protected void loadDeviceSnapKey(DeviceInfo deviceInfo, ChannelInfo currentChannelInfo) {
        // Gated by isK5Product. It uses the same stub and field as loadSnapKey, with the same
        // title and top line.
        DeviceSnapKeyPresenter deviceSnapKeyPresenter = getPresenter(DeviceSnapKeyPresenter.class);
        if(deviceSnapKeyPresenter == null) {
            Logger2.debug("deviceDetail", " create Class DeviceSnapKeyPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isK5Product(deviceInfo)) {
            return;
        }
        if(!viewCreated) {
            snapKeyItem = findItemWithTitle(R.id.viewstub_snap_key, R.string.dev_manager_detail_snap_key);
            snapKeyItem.setTopLineVisible(true);
        }
        deviceSnapKeyPresenter.initDeviceSnapKeyPresenter(currentChannelInfo, snapKeyItem);
    }

    /**
     * 开锁记录
     */
    protected void loadDeviceUnlock(DeviceInfo deviceInfo, ChannelInfo currentChannelInfo) {
        // Gated by isK5Variant. It uses the viewstub_unlock stub and unlockItem field shared with
        // loadUnlock, with a separate title.
        DeviceUnlockPresenter deviceUnlockPresenter = getPresenter(DeviceUnlockPresenter.class);
        if(deviceUnlockPresenter == null) {
            Logger2.debug("deviceDetail", " create Class DeviceUnlockPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isK5Variant(deviceInfo)) {
            return;
        }
        if(!viewCreated) {
            unlockItem = findItemWithTitle(R.id.viewstub_unlock, R.string.device_manager_unlock_record_title);
        }
        deviceUnlockPresenter.initDeviceUnlockPresenter(currentChannelInfo, unlockItem);
    }

    /**
     * 呼叫记录
     */
    protected void loadCallRecord(DeviceInfo deviceInfo, ChannelInfo currentChannelInfo) {
        // Uses the same isK5Variant rule as loadDeviceUnlock, so for a given device the call
        // record row and the unlock record row are either both added or both skipped.
        CallRecordPresenter callRecordPresenter = getPresenter(CallRecordPresenter.class);
        if(callRecordPresenter == null) {
            Logger2.debug("deviceDetail", " create Class DeviceUnlockPresenter failed ");
            return;
        }
        if(!DetailVisibilityRules.isK5Variant(deviceInfo)) {
            return;
        }
        if(!viewCreated) {
            callRecordItem = findItemWithTitle(R.id.viewstub_call_record, R.string.device_manager_call_record_title);
        }
        callRecordPresenter.initCallRecordPresenter(currentChannelInfo, callRecordItem);
    }

    /**
     * Removes any previously registered handler first. If onViewCreated runs again for a recreated
     * view, the engine therefore never holds two handlers from this fragment.
     */
    private void initEventListener() {
        unregisterEventListener();
        // The same named engine is fetched again in unregisterEventListener, so both sides always
        // refer to one "DATA_SYNC" engine.
        eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        eventHandler = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                // The fragment's own handling runs before the superclass handling of the same
                // event.
                handleSyncEvent(event);
                super.handleEventOnUiThread(event);
            }
        };

        eventEngine.register(eventHandler);
    }

    private void handleSyncEvent(Event event) {
        // Dispatches on event id, and ids not listed are ignored. Each row update null-checks its
        // row because it exists only if its loader inflated it.
        if(event.getEventId() == R.id.sync_dev_speech_interaction_state) {//语音交互
            String speechState = event.getString("speech_state");
            if(speechInteractionItem != null) {
                speechInteractionItem.setName(speechState);
            }
        } else if(event.getEventId() == R.id.sync_dev_local_record_state) {//本地录像
            // Example: SWITCH_STATE 1 shows the open text, 0 the closed text and -1 the failure
            // text. Any other value leaves the row's current name in place.
            int switchState = event.getInt("SWITCH_STATE");
            if(localRecordItem != null) {
                if(switchState == -1) {//失败
                    localRecordItem.setName(R.string.common_failed);
                } else if(switchState == 0) {//关闭状态
                    localRecordItem.setName(R.string.dev_item_function_close);
                } else if(switchState == 1){//开启状态
                    localRecordItem.setName(R.string.dev_item_function_open);
                }

            }
        } else if(event.getEventId() == R.id.sync_dev_toast_msg) {
            // The event's object is cast to String, so a sender using this id has to attach a
            // String payload.
            toast((String) event.getObject());
        } else if(event.getEventId() == R.id.sync_dev_show_progress_dialog) {
            // The event's arg1 is passed unchanged to showProgressDialog.
            showProgressDialog(event.getArg1());
        } else if(event.getEventId() == R.id.sync_dev_dismiss_progress_dialog) {
            dissmissProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        // The handler is unregistered first, so no later sync event touches rows of a destroyed
        // fragment. Any progress dialog a sync event left open is then dismissed.
        unregisterEventListener();
        dissmissProgressDialog();
        // The activity may already be detached, hence the null check before setting the result.
        if(resultOk && getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        // Clearing drops every cached presenter; any later getPresenter call would create and wire
        // fresh instances.
        presenters.clear();
        super.onDestroy();
    }

    private void unregisterEventListener() {
        // Looks the engine up by name instead of using the field, so it works on the very first
        // call, before initEventListener has assigned anything. The null check on eventHandler
        // covers that case.
        EventEngine eventEngine = EventEngine.getEventEngine("DATA_SYNC");
        if(eventEngine != null && eventHandler != null) {
            eventEngine.unregister(eventHandler);
        }
    }

    /**
     * Returns the cached copy of the peripheral looked up by uuid. On null input or a
     * BusinessException, the object passed in is returned unchanged.
     */
    protected AlarmPeripheralInfo refreshAlarmPeripheral(AlarmPeripheralInfo peripheralInfo) {
        AlarmPeripheralInfo apInfo = peripheralInfo;
        if(peripheralInfo != null) {
            try {
                apInfo = ProviderManager.getApCacheProvider().findAlarmPeripheral(peripheralInfo.getUuid());
            } catch(BusinessException e1) {
                e1.printStackTrace();
            }
        }
        return apInfo;
    }

    /**
     * Same pattern for devices: a fresh cache lookup by uuid, or the argument itself when it is
     * null or the lookup throws.
     */
    protected DeviceInfo refreshDevice(DeviceInfo deviceInfo) {
        DeviceInfo deviceApInfo = deviceInfo;
        if(deviceInfo != null) {
            try {
                deviceApInfo = ProviderManager.getDeviceCacheProvider().getDeviceByUuid(deviceInfo.getUuid());
            } catch(BusinessException e1) {
                e1.printStackTrace();
            }
        }
        return deviceApInfo;
    }

    /**
     * Same pattern for channels, via the channel cache provider.
     */
    protected ChannelInfo refreshChannel(ChannelInfo channelInfo) {
        ChannelInfo channelApInfo = channelInfo;
        if(channelInfo != null) {
            try {
                channelApInfo = ProviderManager.getChannelCacheProvider().getChannelByUuid(channelInfo.getUuid());
            } catch(BusinessException e1) {
                e1.printStackTrace();
            }
        }
        return channelApInfo;
    }

    /**
     * 加载通道号
     */
    protected void loadChannelNum(DeviceInfo deviceInfo) {
        // No presenter is involved. The row appears only for devices that isMultiDevice accepts,
        // and its name is the cached channel count.
        if(deviceInfo == null || !DetailVisibilityRules.isMultiDevice(deviceInfo)) {
            return;
        }
        if(!viewCreated) {
            channelNumItem = findItemWithTitle(R.id.viewstub_channel_num, R.string.dev_manager_detail_channel_num);
        }
        // Runs on every call, not only at first inflation, so the sub view is hidden again even on
        // reloads.
        channelNumItem.setSubVisible(false);
        try {
            // Example: a device with 4 cached channels shows "4". A null list leaves the previous
            // name, and a BusinessException is only printed.
            ArrayList<ChannelInfo> list = ProviderManager.getChannelCacheProvider().getChannelList(deviceInfo.getUuid());
            if(list != null) {
                channelNumItem.setName(String.valueOf(list.size()));
            }
        } catch(BusinessException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 根据id查找子项
     * @param id
     * @return
     */
    protected CommonItem findItem(int id) {
        // Finds the stub by id, inflates it, and returns the CommonItem with id R.id.item inside
        // the inflated layout. Each stub layout needs that id for the cast to find a row.
        ViewStub viewSub = (ViewStub) rootView.findViewById(id);
        View view = viewSub.inflate();
        CommonItem item = (CommonItem) view.findViewById(R.id.item);
        return item;
    }

    protected CommonItem findItemWithTitle(int id, int titleId) {
        CommonItem item = findItem(id);
        // The title is set only when a row was found, so a layout without R.id.item yields null
        // without failing here.
        if(item != null) {
            item.setTitle(titleId);
        }
        return item;
    }

    /**
     * Sets RESULT_OK only when resultOk is true, then finishes the activity. If the fragment is
     * detached, nothing happens.
     */
    protected void exitPage() {
        if(getActivity() != null) {
            if(resultOk) {
                getActivity().setResult(Activity.RESULT_OK);
            }

            getActivity().finish();
        }
    }

    private void initTitle() {
        // Installs the default back icon and title text, with no right icon, before the subclass's
        // setupTitle runs.
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int index) {
                switch(index) {
                // Only the left button is handled. It goes through exitPage so that the result
                // code rule applies; other indexes are ignored.
                case CommonTitle.ID_LEFT:// 左侧返回按钮
                    exitPage();
                    break;
                default:
                    break;
                }
            }
        });
        setupTitle(title);
    }

    @Override
    public boolean onBackPressed() {
    // Back press finishes the activity directly, without the RESULT_OK step that exitPage may
    // perform, and then defers to the superclass for the return value.
    if (getActivity()!=null){
        getActivity().finish();
    }
        return super.onBackPressed();
    }

// --------------- P r e s e n t e r ---------------
    protected <T extends BasePresenter> T getPresenter(Class<T> clazz) {
        // The cache key is the fully-qualified class name. On a miss, the class is loaded by that
        // name and created through its no-argument constructor.
        String className = clazz.getName();
        BasePresenter mPresenter;

        if(presenters.containsKey(className)) {
            mPresenter = presenters.get(className);
        } else {
            mPresenter = null;
            try {
                mPresenter = (BasePresenter) Class.forName(className).newInstance();
                // The fragment and rootView are handed over only at creation, so a cached
                // presenter keeps the rootView that existed when it was first requested.
                mPresenter.setFragment(this);
                mPresenter.setRootView(rootView);
                presenters.put(className, mPresenter);
            } catch(java.lang.InstantiationException e1) {
                // On any of the three caught failures nothing is cached and null is returned. The
                // next call tries again, and each loader logs and skips its row.
                e1.printStackTrace();
            } catch(IllegalAccessException e1) {
                e1.printStackTrace();
            } catch(ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        // The cast is unchecked; it matches T because the instance was created from T's own class
        // name.
        return (T) mPresenter;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // Only a DataMessageEvent carrying the device-status-changed message triggers refreshData.
        // Other event types and messages are ignored.
        if (event instanceof DataMessageEvent) {
            String message = event.getMessage();
            if ("event_message_device_status_changed".equals(message)) {
                refreshData();
            }
        }
    }
}
