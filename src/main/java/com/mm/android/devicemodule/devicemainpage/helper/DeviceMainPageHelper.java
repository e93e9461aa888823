/*
 * Static helpers for the device main page that choose status icons and text for devices, channels
 * and AP children, test device capabilities, join ids, build bundles and open the settings,
 * device-add and playback screens. Capability checks take a ListMode that decides whether a
 * channel's or the device's own abilities count, and supportsWifi and supportsElectric first
 * short-circuit to true for base stations and doorbell models. Icon setters make the view visible,
 * disable it when the status string is "offline" (ignoring case) and return early on that, then
 * map mode or level strings to drawables; where a pagerType is taken, 0 picks the home set and any
 * other value the middle-page set. Navigation methods fill a Bundle and hand it to an ARouter
 * route or to the app provider. The class holds no instance state, only public static fields.
 */
package com.mm.android.devicemodule.devicemainpage.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildDeviceInfo;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class DeviceMainPageHelper {

    public static String DEV_MODE_KEY = "dev_list_mode";
    public static int MAX_COULUM = 8;
    public static int REFRESH_LIST_CYCLE = 1000;
    public static int FULL_ELECTRIC_VALUE = 100;
    /**
     * Limit used by isWithinItemLimit: a gateway or base station stays within it only while its
     * list holds fewer than this many entries.
     */
    public static int MAX_COUNT = 32;

    /**
     * Request code of the device sort screen, opened from the device list for a result.
     */
    public static final int REQUEST_CODE_DEVICE_SORT = 100;

    /**
     * Chooses whose abilities supportsWifi and supportsElectric test: CHANNEL looks at the given
     * channel, DEVICE at the device itself.
     */
    public enum ListMode{
        DEVICE, CHANNEL,
    }

    /**
     * Kind of child passed to openDeviceSettings, which maps it onto Constants.ChildType.
     */
    public enum ChildType{
        AP, CHANNEL
    }

    public enum ClickType {
        PREVIEW, //预览
        ADD_ARC, //添加arc
        ARC_MID_DETAIL, //carmers详情进入中间页
        DEV_MID_DETAIL, //设备详情进入中间页
        DEV_SETTINGS, //设备设置
        AP_SETTINGS, //ap设置
        ALARM_VIDEO, //报警视频
        MORE_OPTIONS, //更多设置
        CLOUD_STATE, //云链接状态
        POWER_STATE, //电源指示
        WIFI_STATE, //WiFi链接状态
        LOCK_STATE, //门锁链接状态
        PLAY_ALL, //全部播放
        HELP, //帮助
        CAMERA_ACTION,
    }

    public enum ListSortState {
        SORT_ENABLE, SORT_DISABLE, SORT_HIDE,
    }

    public enum DeviceBindType {
        bind, share, bindAndShare
    }


    /**
     * Returns the unbuilt Universal Image Loader builder so callers can add options before
     * build(); default_bg is shown while loading, on failure and for an empty URI, and images are
     * cached in memory and on disk in ARGB_8888.
     */
    public static DisplayImageOptions.Builder getDisplayImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.default_bg)
                .showImageOnLoading(R.drawable.default_bg)
                .considerExifParams(true)
                .resizeImage(false)
                .showImageForEmptyUri(R.drawable.default_bg);
        return builder;
    }

    /**
     * Matches the type name against each DHAp.ApType ignoring case, so "alarmbell" and "AlarmBell"
     * both give the alarm bell icon; a null or unknown type keeps the default icon.
     */
    public static int getAPIconId(String type){
        int apIcon = R.drawable.middlepage_icon_default;
        if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_alarmbell;
        }else if (DHAp.ApType.CurtainSensor.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_curtainsensor;
        }else if (DHAp.ApType.Defence.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_defence;
        }else if (DHAp.ApType.Magnetomer.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_magnetomer;
        }else if (DHAp.ApType.MobileSensor.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_mobilesensor;
        }else if (DHAp.ApType.GasSensor.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_gas;
        }else if (DHAp.ApType.RemoteControl.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_remote;
        }else if (DHAp.ApType.SmartLock.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_smartlock;
        }else if (DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_smokedetector;
        }else if (DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_urgencybutton;
        }else if (DHAp.ApType.WaterDetector.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_waterdetector;
        }else if (DHAp.ApType.WirelessRepeater.name().equalsIgnoreCase(type)){
            apIcon = R.drawable.middlepage_icon_repeater;
        }
        return apIcon;
    }

    /**
     * Checks run in priority order: an offline hub or AP wins, then the OnlyArmed and
     * NoAccessories abilities, then the IO type. For example an input AP with apEnable "off" on an
     * online hub gives disarmed, while an output AP or one with no IO type falls back to online.
     * The hub status is compared ignoring case but the AP status must match exactly; getDhDevice()
     * must return a device.
     */
    public static int getApStatusStringRes(DHAp dhAp) {
        int statusResId = R.string.mobile_common_online;
        if ("offline".equalsIgnoreCase(dhAp.getDhDevice().getStatus())
                || DHAp.ApStatus.offline.name().equals(dhAp.getApStatus())) {
            statusResId = R.string.mobile_common_offline;
        } else if (dhAp.hasAbility("OnlyArmed")) {
            statusResId = R.string.mobile_common_armed;
        } else if (dhAp.hasAbility("NoAccessories")){
            statusResId = R.string.mobile_common_online;
        } else if (DHAp.IoType.in.name().equalsIgnoreCase(dhAp.getIoType())) {
            if (DHAp.ApEnable.off.name().equalsIgnoreCase(dhAp.getApEnable())) {
                statusResId = R.string.mobile_common_disarmed;
            } else {
                statusResId = R.string.mobile_common_armed;
            }
        } else if (DHAp.IoType.out.name().equalsIgnoreCase(dhAp.getIoType())) {
            statusResId = R.string.mobile_common_online;
        }
        return statusResId;
    }

    /**
     * Base stations in channel mode and any model whose name contains "Doorbell" (case-sensitive)
     * count as Wi-Fi capable without checking abilities. Otherwise channel mode needs a non-null
     * channel with the WIFI ability and device mode reads the device's own ability; a null mode
     * gives false. dhDevice must not be null.
     */
    public static boolean supportsWifi(DHDevice dhDevice, DHChannel dhChannel, ListMode listMode){
        if ((listMode == ListMode.CHANNEL && DeviceChecks.isBaseStation(dhDevice))
                || (dhDevice.getDeviceModelName() != null && dhDevice.getDeviceModelName().contains("Doorbell"))){
            return true;
        }
        if (listMode == ListMode.CHANNEL){
            return (dhChannel != null && dhChannel.hasAbility("WIFI"));
        }else if (listMode == ListMode.DEVICE){
            return dhDevice.hasAbility("WIFI");
        }
        return false;
    }

    /**
     * Unlike supportsWifi this ignores abilities and list mode: it is true only when a child is
     * given and the parent is a base station or a model whose name contains "Doorbell".
     */
    public static boolean isWifiCapable(DHDevice dhDevice, ChildDeviceInfo childDeviceInfo) {
        return childDeviceInfo != null && (DeviceChecks.isBaseStation(dhDevice)
                || dhDevice.getDeviceModelName()!= null && dhDevice.getDeviceModelName().contains("Doorbell"));
    }

    /**
     * Same shape as supportsWifi with the Electric ability; doorbell and K5 models shortcut to
     * true only when the model name is set, while base stations do so only in channel mode.
     */
    public static boolean supportsElectric(DHDevice dhDevice, DHChannel dhChannel, ListMode listMode){
        if ((listMode == ListMode.CHANNEL && DeviceChecks.isBaseStation(dhDevice))
                || (dhDevice.getDeviceModelName() != null && (DeviceChecks.isDoorbellModel(dhDevice)
                || DeviceChecks.isK5Model(dhDevice)))){
            return true;
        }
        if (listMode == ListMode.CHANNEL){
            return (dhChannel != null && dhChannel.hasAbility("Electric"));
        }else if (listMode == ListMode.DEVICE){
            return dhDevice.hasAbility("Electric");
        }
        return false;
    }


    /**
     * By operator precedence this reads: base station, or K5 model, or (model name set and
     * (doorbell model or the child's AP has ElecInfo)). So a device with no model name that is
     * neither base station nor K5 gives false even when its AP reports ElecInfo; a null
     * childDeviceInfo or AP just gives false for that branch.
     */
    public static boolean isElectricCapable(DHDevice deviceInfo, ChildDeviceInfo childDeviceInfo) {
        return DeviceChecks.isBaseStation(deviceInfo)
                || DeviceChecks.isK5Model(deviceInfo)
                || deviceInfo.getDeviceModelName()!= null &&
                (DeviceChecks.isDoorbellModel(deviceInfo)
                        || childDeviceInfo != null
                        && childDeviceInfo.getAp() != null
                        && childDeviceInfo.getAp().hasAbility("ElecInfo"));
    }

    /**
     * A null device is treated as having no DLOCS ability.
     */
    public static boolean hasDlocsAbility(DHDevice dhDevice) {
        if (dhDevice!=null){
            return dhDevice.hasAbility("DLOCS");
        }
        return false;
    }

    /**
     * A device for which isArcOrAgwDevice holds fails once it has MAX_COUNT (32) or more APs, and
     * a base station once it has 32 or more channels; with 31 it still passes. A null list counts
     * as empty, and any other device passes.
     */
    public static boolean isWithinItemLimit(DHDevice deviceInfo) {

        if (DeviceCapabilities.isArcOrAgwDevice(deviceInfo)
                && !(deviceInfo.getAps() == null || deviceInfo.getAps().size() < MAX_COUNT)){
            return false;
        }
        if (DeviceChecks.isBaseStation(deviceInfo)){
            return deviceInfo.getChannels() == null || deviceInfo.getChannels().size() < MAX_COUNT;
        }
        return true;
    }

    /**
     * Offline devices get the disabled warning icon and nothing else is checked.
     */
    public static void setElectricIcon(ImageView imageview, String mode, int electric, String deviceStatus, int pagerType) {
        imageview.setVisibility(View.VISIBLE);

        boolean isOffline = "offline".equalsIgnoreCase(deviceStatus);
        imageview.setEnabled(!isOffline);
        if (isOffline) {
            imageview.setImageResource(pagerType == 0 ? R.drawable.home_icon_electric_warning_d : R.drawable.middlepage_btn_electric_warning_d);
            return;
        }

        // An empty or null mode is treated as battery. Levels map as 80..100 more, 20..79 normal,
        // 0..19 less, so 79 shows normal and 80 more; -1 and anything outside 0..100 show the
        // warning icon.
        if (TextUtils.isEmpty(mode) || "battery".equals(mode)) {
            if (electric == -1) {
                imageview.setImageResource(pagerType == 0 ? R.drawable.home_icon_electric_warning_n : R.drawable.middlepage_btn_electric_warning_n);
            } else if (80 <= electric && electric <= 100) {
                imageview.setImageResource(pagerType == 0 ? R.drawable.home_icon_electric_more : R.drawable.middlepage_btn_electric_more);
            } else if (20 <= electric && electric < 80) {
                imageview.setImageResource(pagerType == 0 ? R.drawable.home_icon_electric_normal : R.drawable.middlepage_btn_electric_normal);
            } else if (0 <= electric && electric < 20) {
                imageview.setImageResource(pagerType == 0 ? R.drawable.home_icon_electric_less : R.drawable.middlepage_btn_electric_less);
            } else {
                imageview.setImageResource(pagerType == 0 ? R.drawable.home_icon_electric_warning_n : R.drawable.middlepage_btn_electric_warning_n);
            }
        } else if ("adapter".equals(mode)) {
            imageview.setImageResource(pagerType == 0 ? R.drawable.home_icon_electric_adapter : R.drawable.middlepage_btn_electric_adapter);
        } else if ("batteryAdapter".equals(mode)) {
            // On battery plus adapter only exactly 100 shows the fully charged icon; 99 still
            // shows charging.
            if (electric == 100)
                imageview.setImageResource(pagerType == 0 ? R.drawable.home_icon_electric_already : R.drawable.middlepage_btn_electric_already);
            else
                imageview.setImageResource(pagerType == 0 ? R.drawable.home_icon_electric_charge : R.drawable.middlepage_btn_electric_charge);
        } else {
            // Any other mode string, including a case variant such as "Battery", shows the warning
            // icon.
            imageview.setImageResource(pagerType == 0 ? R.drawable.home_icon_electric_warning_n : R.drawable.middlepage_btn_electric_warning_n);
        }
    }

    /**
     * The offline check comes before linkEnable, so an offline device shows the disabled warning
     * icon at half alpha even without Wi-Fi; a linkEnable other than "exist", compared ignoring
     * case, shows the no-network icon.
     */
    public static void setWifiIcon(ImageView imageView, String linkEnable, String level, String deviceStatus, int pagerType) {
        imageView.setVisibility(View.VISIBLE);

        boolean isOffline = "offline".equalsIgnoreCase(deviceStatus);
        boolean hasWiFi = DHDevice.LinkEnable.exist.name().equalsIgnoreCase(linkEnable);
        imageView.setEnabled(!isOffline);
        imageView.setAlpha(isOffline ? 0.5f : 1.0f);
        if (isOffline) {
            imageView.setImageResource(pagerType == 0 ? R.drawable.home_icon_wifi_warning_d : R.drawable.middlepage_btn_wifi_warning_d);
            return;
        }

        if (!hasWiFi){
            imageView.setImageResource(pagerType == 0 ? R.drawable.home_icon_wifi_nonetwork : R.drawable.middlepage_btn_wifi_nonetwork);
            return;
        }

        int wifiLevel = -1;
        // Switching on a String throws NullPointerException when level is null, so callers must
        // pass a value. Levels are remapped before the icon is chosen: "0" and "1" become 5 and 4,
        // "2" and "3" become 1, "4" and "5" become 2 and 3, anything else -1.
        switch (level) {
            case "0":
                wifiLevel = 5;
                break;
            case "1":
                wifiLevel = 4;
                break;
            case "2":
            case "3":
                wifiLevel = 1;
                break;
            case "4":
                wifiLevel = 2;
                break;
            case "5":
                wifiLevel = 3;
                break;
            default:
                wifiLevel = -1;
                break;
        }
        // Traced through both switches, "0" and "1" show the less icon, "2" and "3" normal, "4"
        // and "5" more, and any other string the enabled warning icon.
        switch (wifiLevel) {
            case 0:
            case 1:
                imageView.setImageResource(pagerType == 0 ? R.drawable.home_icon_wifi_normal : R.drawable.middlepage_btn_wifi_normal);
                break;
            case 2:
            case 3:
                imageView.setImageResource(pagerType == 0 ? R.drawable.home_icon_wifi_more : R.drawable.middlepage_btn_wifi_more);
                break;
            case 4:
            case 5:
                imageView.setImageResource(pagerType == 0 ? R.drawable.home_icon_wifi_less : R.drawable.middlepage_btn_wifi_less);
                break;
            default:
                imageView.setImageResource(pagerType == 0 ? R.drawable.home_icon_wifi_warning_n : R.drawable.middlepage_btn_wifi_warning_n);
                break;
        }
    }

    /**
     * The SIM check runs before the offline check, so a missing SIM shows the no-SIM icon even
     * when the gateway is offline, though the view is still disabled and dimmed. Only middle-page
     * drawables are used here.
     */
    public static void setGatewayIcon(ImageView mIvSignal, boolean isExistSim, String level, String deviceSate) {
        mIvSignal.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(deviceSate);
        mIvSignal.setEnabled(!isOffline);
        mIvSignal.setAlpha(isOffline ? 0.5f : 1.0f);
        if (!isExistSim) {
            mIvSignal.setImageResource(R.drawable.middlepage_gatewaybtn_nosim);
            return;
        }

        if (isOffline) {
            mIvSignal.setImageResource(R.drawable.middlepage_gatewaybtn_warning);
            return;
        }

        int wifiLevel = -1;
        // Same null rule as setWifiIcon. "2" and "3" give the normal signal icon, "4" and "5"
        // more, and every other string, "0" and "1" included, falls to the less icon.
        switch (level) {
            case "2":
                wifiLevel = 0;
                break;
            case "3":
                wifiLevel = 1;
                break;
            case "4":
                wifiLevel = 2;
                break;
            case "5":
                wifiLevel = 3;
                break;
            default:
                wifiLevel = -1;
                break;
        }
        switch (wifiLevel) {
            case 0:
            case 1:
                mIvSignal.setImageResource(R.drawable.middlepage_gatewaybtn_signal_normal);
                break;
            case 2:
            case 3:
                mIvSignal.setImageResource(R.drawable.middlepage_gatewaybtn_signal_more);
                break;
            default:
                mIvSignal.setImageResource(R.drawable.middlepage_gatewaybtn_signal_less);
                break;
        }
    }

    /**
     * Offline wins and shows the disabled warning icon; a null or empty lock state shows the
     * enabled warning icon.
     */
    public static void setDoorLockIcon(ImageView imageView, String status, String lockState) {
        imageView.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        imageView.setEnabled(!isOffline);

        if (isOffline) {
            imageView.setImageResource(R.drawable.home_icon_door_warning_d);
            return;
        }

        if (TextUtils.isEmpty(lockState)) {
            imageView.setImageResource(R.drawable.home_icon_door_warning_n);
            return;
        }

        // Lock states must match the DHDevice.LockState names exactly, case included; unknown
        // values show the warning icon.
        if (DHDevice.LockState.beClosed.name().equals(lockState)) {
            imageView.setImageResource(R.drawable.home_icon_door_locked);
        } else if (DHDevice.LockState.notClosed.name().equals(lockState)) {
            imageView.setImageResource(R.drawable.home_icon_door_unlocked);
        } else if (DHDevice.LockState.falseLock.name().equals(lockState)) {
            imageView.setImageResource(R.drawable.home_icon_door_lock);
        } else if (DHDevice.LockState.antiLock.name().equals(lockState)) {
            imageView.setImageResource(R.drawable.home_icon_door_antilock);
        } else {
            imageView.setImageResource(R.drawable.home_icon_door_warning_n);
        }
    }

    /**
     * Moves the view from one of its own heights above its place down to its place over 300 ms;
     * the caller starts it.
     */
    public static TranslateAnimation createSlideDownAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        return animation;
    }

    /**
     * Reverse of createSlideDownAnimation: from its place up by its own height over 300 ms.
     */
    public static TranslateAnimation createSlideUpAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(300);
        return animation;
    }

    /**
     * Joins AP ids with commas and no trailing separator, so ids a, b, c give "a,b,c"; an empty
     * list gives an empty string and a null list throws.
     */
    public static String joinApIds(List<DHAp> apInfos) {
        StringBuilder idsString = new StringBuilder();
        int processedCount = 0;
        for (DHAp ap : apInfos) {
            processedCount++;
            idsString.append(ap.getApId());
            if (processedCount < apInfos.size()) {
                idsString.append(",");
            }
        }
        return idsString.toString();
    }

    /**
     * Same joining as joinApIds, over channel ids.
     */
    public static String joinChannelIds(List<DHChannel> channels) {
        StringBuilder idsString = new StringBuilder();
        int processedCount = 0;
        for (DHChannel channel : channels) {
            processedCount++;
            idsString.append(channel.getChannelId());
            if (processedCount < channels.size()) {
                idsString.append(",");
            }
        }
        return idsString.toString();
    }

    /**
     * Delegates to DeviceCapabilities so page code can check K5/K8 models through this helper.
     */
    public static boolean isK5OrK8Model(DHDevice deviceInfo) {
        return DeviceCapabilities.isK5OrK8Model(deviceInfo);
    }
    /**
     * Anything other than ChildType.AP, null included, is sent as a channel child; the bundle is
     * built with request code 0 and handed to the app provider, which opens settings from
     * srcActivity.
     */
    public static void openDeviceSettings(Activity srcActivity, String deviceId, String childId, ChildType childType, Constants.DeviceSettingType settingType) {
        Constants.ChildType type = Constants.ChildType.CHANNEL;
        if (childType == ChildType.AP) {
            type = Constants.ChildType.AP;
        }

        ProviderFactory.getAPPProvider().startDeviceSettings(srcActivity, buildSettingsBundle(type, deviceId, childId, settingType, 0));
    }

    /**
     * A null or empty QR string opens the device-add screen with no extras; otherwise the string
     * goes in device_param and hub_pair_param is set to false.
     */
    public static void openDeviceAdd(String qrCodeDataStr) {
        if (TextUtils.isEmpty(qrCodeDataStr)) {
            ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity").navigation();
        } else {
            ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                    .withString("device_param", qrCodeDataStr).withBoolean("hub_pair_param", false).navigation();
        }
    }

    /**
     * channelId -1 means the first channel when any exist; any other id is matched against channel
     * ids as text, ignoring case. When nothing matches, or -1 is given for a device with no
     * channels, no screen opens. getChannels() must not return null.
     */
    public static void openMediaPlayer(DHDevice dhDevice, int channelId, boolean isLiveShare) {
        Bundle bundle = new Bundle();
        List<DHChannel> allChannels = dhDevice.getChannels();
        DHChannel thisChannel = null;
        if (channelId == -1 && allChannels.size() > 0) {
            thisChannel = allChannels.get(0);
        } else {
            for (DHChannel channel : allChannels) {
                if (channel.getChannelId().equalsIgnoreCase(channelId + "")) {
                    thisChannel = channel;
                    break;
                }
            }
        }

        if (thisChannel != null) {
            // channel type passed to the key builder: 1 for shared channels, 4 otherwise
            int channelType = 4;
            if (thisChannel.isShared()) {
                channelType = 1;
            }
            // An explicit channel, or a device with a single channel, plays one stream via
            // CHANNEL_UUID; -1 on a multi-channel device sends every channel's key in
            // CHANNEL_UUID_ARRAY instead.
            if (allChannels.size() == 1 || channelId != -1) {
                String channelUuid = DeviceChecks.buildChannelKey(dhDevice.getDeviceId(), thisChannel.getChannelId(), channelType);
                bundle.putString("CHANNEL_UUID", channelUuid);
            } else {
                ArrayList<String> stringList = new ArrayList<>();
                for (DHChannel channel : allChannels) {
                    // channelType is reset on each pass so one shared channel does not mark the
                    // following ones as shared.
                    channelType = 4;
                    if (channel.isShared()) {
                        channelType = 1;
                    }
                    String channelUuid = DeviceChecks.buildChannelKey(dhDevice.getDeviceId(), channel.getChannelId(), channelType);
                    stringList.add(channelUuid);
                }
                bundle.putStringArrayList("CHANNEL_UUID_ARRAY", stringList);
            }
            bundle.putBoolean("IS_VIDEO_ONLINE", true);
            bundle.putBoolean("is_go_live_share", isLiveShare);

            // greenChannel() makes ARouter skip its interceptors for this navigation.
            ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).greenChannel().navigation();
        }
    }

    /**
     * Each key is built from the channel's own device id, so the list may mix channels of several
     * devices. An empty list still opens the player with an empty array, and unlike
     * openMediaPlayer no live-share flag is set.
     */
    public static void openMediaPlayerForChannels(List<DHChannel> channelInfos) {
        Bundle bundle = new Bundle();
        ArrayList<String> stringList = new ArrayList<>();
        int channelType = 4;
        for (DHChannel mChannel : channelInfos) {
            channelType = 4;
            if (mChannel.isShared()) {
                channelType = 1;
            }
            String channelUuid = DeviceChecks.buildChannelKey(mChannel.getDeviceId(), mChannel.getChannelId(), channelType);
            stringList.add(channelUuid);
        }
        bundle.putStringArrayList("CHANNEL_UUID_ARRAY", stringList);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).greenChannel().navigation();
    }

    /**
     * The child id is left out when empty, "-1" or when childType is null; otherwise AP children
     * go under ap_id and all others under channel_id. The setting type travels as its ordinal, so
     * reordering Constants.DeviceSettingType changes what the receiver reads; a null settingType
     * throws.
     */
    public static Bundle buildSettingsBundle(Constants.ChildType childType, String deviceId,
                                      String childId, Constants.DeviceSettingType settingType, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        if (!TextUtils.isEmpty(childId) && !"-1".equalsIgnoreCase(childId) && childType != null) {
            if (childType == Constants.ChildType.AP) {
                bundle.putString("ap_id", childId);
            } else {
                bundle.putString("channel_id", childId);
            }
        }
        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", settingType.ordinal());
        bundle.putInt("request_code", requestCode);
        return bundle;
    }

    /**
     * Does nothing below Android 5.0. The layout flags let content draw under the status bar, and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
     */
    public static void setTransparentStatusBar(Activity dstActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dstActivity.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
