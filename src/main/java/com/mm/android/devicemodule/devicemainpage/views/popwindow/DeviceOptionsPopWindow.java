/*
 * Builds and handles the bottom options sheet for one device channel. show() takes the buttons
 * from the inflated layout and works out each button's visibility, text and icon from the device
 * and channel state, sharing, online status and mode checks. onClick() sends each tap to a
 * settings page, an EventBus post or a router route, then dismisses the window. The time album
 * entry is decided asynchronously: show() asks the time line provider, and businessHandler updates
 * the stored timeAlbumLayout when the answer arrives. show() must run before any click or handler
 * message, because it sets the activity and timeAlbumLayout fields those paths read.
 */
package com.mm.android.devicemodule.devicemainpage.views.popwindow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.base.views.BasePopupWindow;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.devicehelper.DeviceInfoConverter;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.JJEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

import org.greenrobot.eventbus.EventBus;

public class DeviceOptionsPopWindow extends BasePopupWindow implements View.OnClickListener{
    /**
     * Pixel width applied to the four status buttons' layout params in show(). The factory
     * replaces it with a quarter of the display width before show() runs.
     */
    int buttonWidth = 300;
    /**
     * device and channel are set once by the constructor and read without null checks by show,
     * onClick and openRecordManager, so both must be non-null.
     */
    DHDevice device;
    DHChannel channel;
    /**
     * Set by show() and used by onClick for navigation; it stays null until show() runs.
     */
    private Activity activity;
    /**
     * Kept as a field so businessHandler can change its visibility after the asynchronous time
     * line answer.
     */
    private RelativeLayout timeAlbumLayout;
    /**
     * Package-private, so only code in this package, such as the factory, creates the window. The
     * constructor only stores the models; nothing is filled in until show().
     */
    DeviceOptionsPopWindow(View contentView, int width, int height, DHDevice deviceInfo, DHChannel channelInfo) {
        super(contentView, width, height);
        device = deviceInfo;
        channel = channelInfo;
    }

    /**
     * Must be called before show(), which reads the value once. For example, a 1080 px display
     * gives 270 px per button, so four buttons fill one row.
     */
    public void setButtonWidth(int buttonWidth) {
        this.buttonWidth = buttonWidth;
    }

    @Override
    public void show(final Activity activity) {
        this.activity = activity;
        View contentView = getContentView();
        LinearLayout deviceStateContainer = contentView.findViewById(R.id.device_state_container);
        TextView shareStateBtn = contentView.findViewById(R.id.share_state_btn);
        TextView upgradeStateBtn = contentView.findViewById(R.id.upgrade_state_btn);
        TextView sdcardStateBtn = contentView.findViewById(R.id.sdcard_state_btn);
        TextView alarmStateBtn = contentView.findViewById(R.id.alarm_state_btn);
        shareStateBtn.getLayoutParams().width = buttonWidth;
        upgradeStateBtn.getLayoutParams().width = buttonWidth;
        sdcardStateBtn.getLayoutParams().width = buttonWidth;
        alarmStateBtn.getLayoutParams().width = buttonWidth;


        RelativeLayout ringBtn = contentView.findViewById(R.id.ring_container);
        RelativeLayout arcDetailBtn = contentView.findViewById(R.id.arc_detail_container);
        RelativeLayout devDetailBtn = contentView.findViewById(R.id.dev_detail_container);
        RelativeLayout alarmVideoBtn = contentView.findViewById(R.id.alarm_video_container);
        RelativeLayout liveShareBtn = contentView.findViewById(R.id.live_share_container);
        timeAlbumLayout = contentView.findViewById(R.id.time_album_container);

        TextView liveTxt = contentView.findViewById(R.id.live_txt);
        TextView devDetailTxt = contentView.findViewById(R.id.dev_detail_txt);
        TextView cancelBtn = contentView.findViewById(R.id.cancel_btn);

        // The ring and live share entries get their listener only when they are made visible
        // below, so a hidden one never reaches onClick.
        shareStateBtn.setOnClickListener(this);
        upgradeStateBtn.setOnClickListener(this);
        sdcardStateBtn.setOnClickListener(this);
        alarmStateBtn.setOnClickListener(this);
        devDetailBtn.setOnClickListener(this);
        alarmVideoBtn.setOnClickListener(this);
        arcDetailBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        timeAlbumLayout.setOnClickListener(this);

        // The ring entry needs a doorbell-catalog device, "offline" status on neither the device
        // nor the channel, and no sharing in either model. Failing any one of these conditions
        // hides it.
        if ( !DeviceChecks.isDoorbellCatalog(device) || "offline".equalsIgnoreCase(device.getStatus()) ||
                "offline".equalsIgnoreCase(channel.getStatus())
                || channel.isShared() || device.isShare()) {
            ringBtn.setVisibility(View.GONE);
        } else {
            ringBtn.setVisibility(View.VISIBLE);
            ringBtn.setOnClickListener(this);
        }

        // Live share needs non-PaaS mode, a device matched by neither isK5OrK8Model nor
        // isIhgDevice, and the provider's live share switch. Later shared or offline checks may
        // still disable it.
        if (!DeviceCapabilities.isPaasMode() && !DeviceCapabilities.isK5OrK8Model(device) && ! DeviceChecks.isIhgDevice(device)
                && ProviderFactory.getFunctionConfigProvider().isLiveShareEnabled() ) {
            liveShareBtn.setVisibility(View.VISIBLE);
            liveShareBtn.setOnClickListener(this);
        } else {
            liveShareBtn.setVisibility(View.GONE);
        }

        // Arc detail is shown only for devices matched by isArcOrAgwDevice that are not shared.
        arcDetailBtn.setVisibility(!DeviceCapabilities.isArcOrAgwDevice(device) || DeviceChecks.isSharedDevice(device) ? View.GONE : View.VISIBLE);
        // Upgrade shows when either the device or the channel can be upgraded, the channel is
        // unshared, and the device is not a recorder or multi-channel device. The shared and
        // offline blocks below can hide it again.
        upgradeStateBtn.setVisibility(((device.isCanBeUpgrade() || channel.isCanBeUpgrade()) && !channel.isShared() && !DeviceChecks.isRecorderOrMultiChannel(device)) ? View.VISIBLE : View.GONE);
        devDetailTxt.setText(DeviceChecks.isMultiChannelDevice(device) ? R.string.device_option_channel_detail : R.string.device_option_dev_detail);
        // The SD card entry needs the LocalStorage ability, a card status other than "empty", a
        // single-channel device, no K5/K8 match and a catalog other than IHG. Any status except
        // "abnormal" gets the normal card icon.
        if(device.hasAbility("LocalStorage") && !DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(device.getSdcardStatus())
                && !DeviceChecks.isMultiChannelDevice(device) && !DeviceCapabilities.isK5OrK8Model(device) && !DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
            sdcardStateBtn.setVisibility(View.VISIBLE);
            Drawable drawable = !DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(device.getSdcardStatus()) ? activity.getResources().getDrawable(
                    R.drawable.home_btn_memorycard) : activity.getResources().getDrawable(
                    R.drawable.home_btn_memorycardabnormal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sdcardStateBtn.setCompoundDrawables(null, drawable, null, null);
        } else {
            sdcardStateBtn.setVisibility(View.GONE);
        }
        // The label switches to motion detection only for a non-PaaS device outside PaaS mode. The
        // icon below is the same in both cases.
        alarmStateBtn.setText(!DeviceCapabilities.isPaasMode() && device.isNonPaasDevice() ? R.string.device_option_motion_detect : R.string.device_option_alarm);
        Drawable drawable = activity.getResources().getDrawable(
                R.drawable.home_btn_openinspectopn);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        alarmStateBtn.setCompoundDrawables(null, drawable, null, null);

        // Sharing in either direction shows the share button. If this channel or device was
        // received from someone else, the SD card and upgrade entries are hidden and live share is
        // greyed out outside PaaS mode. If it is only shared to others, just the label and icon
        // change.
        if (channel.isShared() || channel.hasSharedToOthers() || device.isShare() || device.hasSharedToOthers()) {
            shareStateBtn.setVisibility(View.VISIBLE);
            if (channel.isShared() || device.isShare()) {
                sdcardStateBtn.setVisibility(View.GONE);
                upgradeStateBtn.setVisibility(View.GONE);
                shareStateBtn.setText(R.string.device_option_others_share);
                Drawable drawable1 = activity.getResources().getDrawable(
                        R.drawable.home_btn_share_in);
                if (!DeviceCapabilities.isPaasMode()) {
                    // A disabled view does not perform clicks, so the greyed live share entry
                    // never reaches onClick.
                    liveShareBtn.setEnabled(false);
                    liveShareBtn.setAlpha(0.5f);
                    liveTxt.setText(R.string.device_option_live_no_right);
                }
                // A received device with no channels also loses the detail entry.
                if (DeviceCapabilities.hasNoChannels(device)) {
                    devDetailBtn.setVisibility(View.GONE);
                }
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                shareStateBtn.setCompoundDrawables(null, drawable1, null, null);
            }
            else {
                shareStateBtn.setText(R.string.device_option_share_to_others);
                Drawable drawable1 = activity.getResources().getDrawable(
                        R.drawable.home_btn_share);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                shareStateBtn.setCompoundDrawables(null, drawable1, null, null);

            }
        } else {
            shareStateBtn.setVisibility(View.GONE);
        }
        // This runs after the earlier decisions, so an offline device or channel hides SD card,
        // upgrade and alarm whatever was set above. The share button survives only for a shared
        // channel.
        if("offline".equalsIgnoreCase(device.getStatus()) || "offline".equalsIgnoreCase(channel.getStatus()) ){
            sdcardStateBtn.setVisibility(View.GONE);
            upgradeStateBtn.setVisibility(View.GONE);
            alarmStateBtn.setVisibility(View.GONE);
            if(!channel.isShared()) {
                shareStateBtn.setVisibility(View.GONE);
            }
            if (!DeviceCapabilities.isPaasMode()) {
                liveShareBtn.setEnabled(false);
                liveShareBtn.setAlpha(0.5f);
            }
        } else {
            // When online, the alarm entry is hidden for a shared channel, a K5/K8 match or an IHG
            // device.
            alarmStateBtn.setVisibility(channel.isShared() || DeviceCapabilities.isK5OrK8Model(device) || DeviceChecks.isIhgDevice(device)  ? View.GONE : View.VISIBLE);
        }

        // The alarm video entry is hidden only for IHG devices.
        alarmVideoBtn.setVisibility(DeviceChecks.isIhgDevice(device) ? View.GONE : View.VISIBLE);
        // For shared devices, PaaS mode or a disabled unified feature, the album is hidden at
        // once. Otherwise it keeps its layout-declared visibility until the handler replies.
        if (DeviceChecks.isSharedDevice(device) || DeviceCapabilities.isPaasMode() || !DeviceCapabilities.isUnifiedFeatureEnabled()) {
            timeAlbumLayout.setVisibility(View.GONE);
        } else {
            // the handler shows or hides the time album entry once the state is known
            ProviderFactory.getTimeLineProvider().queryTimeLineState(channel.getDeviceId(), channel.getChannelId(), businessHandler);
        }
        // This must run last, after every visibility change. For example, an offline, unshared
        // device leaves alarm, share, SD card and upgrade all gone, so the whole status row is
        // hidden.
        if(alarmStateBtn.getVisibility() == View.GONE && shareStateBtn.getVisibility() == View.GONE && sdcardStateBtn.getVisibility() == View.GONE && upgradeStateBtn.getVisibility() == View.GONE) {
            deviceStateContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only messages with what == 1 are used, and their obj is unboxed to the time line flag. The
     * isShowing() check keeps a reply that arrives after dismissal from touching the view.
     */
    private BusinessHandler businessHandler = new BusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (1 == msg.what) {
                boolean isTimeLineOpened = (boolean) msg.obj;
                if (isShowing()) {
                    timeAlbumLayout.setVisibility(isTimeLineOpened ? View.VISIBLE : View.GONE);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Every branch falls through to dismiss() at the end. The cancel button has no branch of
        // its own, so a tap on it only dismisses.
        int i = view.getId();
        if (i == R.id.share_state_btn) {
            // A shared channel opens the share-rights page outside PaaS mode; in PaaS mode the tap
            // only dismisses. An unshared channel opens the share page, even when the device
            // itself is shared.
            if (channel.isShared()) {
                if (!DeviceCapabilities.isPaasMode()) {
                    DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SHARE_RIGHT);
                }
            } else {
                DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SHARE);
            }
        } else if (i == R.id.upgrade_state_btn) {
            DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_CLOUD_UPGRADE);
        } else if (i == R.id.sdcard_state_btn) {
            JJEvent.reportEvent(EventBean.EventType.sd_card1.type);
            DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SDCARD);
        } else if (i == R.id.alarm_state_btn) {
            // The access type is compared case-insensitively with the PaaS enum name. PaaS devices
            // open notification settings; all others open alarm subscription.
            if (DHDevice.AccessType.PaaS.name().equalsIgnoreCase(device.getAccessType())) {
                DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_NOTIFICATION);
            } else {
                DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_ALARM_SUBSCRIBE);
            }
        } else if (i == R.id.ring_container) {
            DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_RELATE_BELL);
        } else if (i == R.id.live_share_container) {
            // Live share is not opened here. An event carrying the encryption flag and the
            // serialized channel is posted to the default EventBus for its subscribers to handle.
            DeviceActionEvent event = new DeviceActionEvent(DeviceActionEvent.liveShareAction);
            Bundle bundle = new Bundle();
            bundle.putBoolean("deviceEncryptParam", DeviceChecks.isCustomEncrypted(device));
            bundle.putSerializable("DATA_CHANNEL", channel);
            event.setExtras(bundle);
            EventBus.getDefault().post(event);
        } else if (i == R.id.arc_detail_container) {
            // The whole device is serialized into the router extras under DEVICE_INFO.
            ARouter.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity").withSerializable("DEVICE_INFO", device).navigation();
        } else if (i == R.id.dev_detail_container) {
            DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
        } else if (i == R.id.alarm_video_container) {
            openRecordManager();
        } else if (i == R.id.time_album_container) {
            // The time album entry hands the device and channel ids to the app provider's
            // showMessage.
            ProviderFactory.getAPPProvider().showMessage(activity, device.getDeviceId(), channel.getChannelId());
        }
        dismiss();
    }
    /**
     * Converts both models to the unified info types, packs the channel identity and permission
     * flags into a bundle, and routes to the record manager. Cloud storage counts as not open when
     * the device has the CloudStorage ability and the channel state is NoneOpen or Fail.
     */
    private void openRecordManager() {
        UniChannelInfo channelInfo = DeviceInfoConverter.toUniChannelInfo(channel);
        UniDeviceInfo deviceInfo = DeviceInfoConverter.toUniDeviceInfo(device);
        boolean isCloudStorageNotOpen = deviceInfo.hasAbility("CloudStorage")  && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen ||
                channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail);
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE",channelInfo.getDeviceSnCode());
        // The numeric index travels as a string; index 0 becomes "0".
        bundle.putString("CHANNEL_INDEX", String.valueOf(channelInfo.getIndex()));
        // Local recording authority is granted in PaaS mode regardless of channel functions.
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", DeviceCapabilities.isPaasMode() || DeviceChecks.hasChannelFunction(channel, DHDevice.Function.localVideoRecord.name()));
        // P2P devices are checked first, so they get both record authorities false even in PaaS
        // mode.
        if(device.isP2PDevice()){
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY",false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY",false);
        }else if (DeviceCapabilities.isPaasMode()) {

            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
            // In PaaS mode, cloud record management is denied only for shared devices.
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", !DeviceChecks.isSharedDevice(device));
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", DeviceChecks.hasChannelFunction(channel, DHDevice.Function.videoRecord.name()));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", DeviceChecks.hasChannelFunction(channel, DHDevice.Function.cloudRecordManage.name()));
        }
        bundle.putString("CHANNEL_UUID",channelInfo.getUuid());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD",deviceInfo.hasAbility("HeaderDetect"));
        bundle.putBoolean("issharefrom", channelInfo.isShare());
        bundle.putBoolean("cloud_storage_not_open", isCloudStorageNotOpen);
        // The record manager is opened on the cloud view.
        bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", true);
        ARouter.getInstance()
                .build("/playModule/activity/RecordManagerActivity")
                .with(bundle)
                .navigation();
    }
}
