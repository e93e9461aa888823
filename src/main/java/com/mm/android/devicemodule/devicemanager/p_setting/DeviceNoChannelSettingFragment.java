/*
 * Builds a device settings page in which each row is inflated into its own viewstub, and handles
 * the transfer, delete and remove menus for that device. initPresenter creates a
 * CloudStoragePresenter2 and parses the fragment arguments; it closes the host activity when
 * parsing fails. setupLayout then runs a fixed chain of setup methods, and every one of them reads
 * the device held by the presenter. Simple rows use EmptyItemPresenter with ItemOptions that carry
 * a title, a target activity, extras and an enabled flag. That flag is derived from online status,
 * sharing, PaaS mode, model checks and ability strings. isDivider and bindDeleteButton connect
 * their buttons to bottom-menu dialogs assembled by showMenuDialog, whose listeners act on the
 * string id of the tapped item.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.DeviceStatusContract;
import com.mm.android.devicemodule.devicemanager.presenter.CloudStoragePresenter2;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateDoorbellActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.items.CarrierPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.DeviceInfoPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ElectricPresenter2;
import com.mm.android.devicemodule.devicemanager.p_setting.items.EmptyItemPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.InstantDisAlarmSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ItemOptions;
import com.mm.android.devicemodule.devicemanager.p_setting.items.LocalStoragePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.MoreSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.NetworkConfigPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SettingOption;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ShareSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.UpgradeSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.VideoEncryptionOption;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.AlarmDurationConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.VolumeConfigActivity;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

/**
 * Builds the settings page for the device returned by getDevice(). Each item is inflated into
 * its own fixed viewstub through addItemView.
 */
public class DeviceNoChannelSettingFragment<T extends DeviceStatusContract.Presenter> extends BaseSettingFragment<T> implements DeviceStatusContract.View2 {
    @Override
    public void initPresenter(){
        // Whatever T a caller declares, the instance created here is a CloudStoragePresenter2, and
        // every later getDevice(), isFavorite() or removeDevice() call goes through it.
        mPresenter = (T) new CloudStoragePresenter2<>(this);
        // If the arguments cannot be parsed into a device, the page has nothing to show, so the
        // host activity is finished. When the fragment is detached and getActivity() is null,
        // nothing is finished and the presenter is kept.
        if (!mPresenter.parseKeyBaseBundle(getArguments()) && getActivity()!= null) {
            getActivity().finish();
        }
    }

    /**
     * 设备信息(公共)
     */
    public void setupDeviceInfo(){
        // Each item presenter receives the device object that the presenter holds at the moment
        // setup runs.
        DeviceInfoPresenter item_device_info = new DeviceInfoPresenter<>(this, mPresenter.getDevice());
        // addItemView pairs a viewstub id with an item presenter. Each setup method uses its own
        // stub id, so two rows never share a stub.
        addItemView(R.id.viewstub_device_info,item_device_info);
    }

    /**
     * 设备版本(公共)
     */
    public void setupDeviceVersion(){
        UpgradeSettingPresenter item_version = new UpgradeSettingPresenter<>(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_device_version,item_version);
    }

    /**
     * 本地存储
     */
    public void setupLocalStorage() {
        LocalStoragePresenter item_localstorage = new LocalStoragePresenter<>(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_local_storage,item_localstorage);
    }

    @Override
    protected void setupLayout() {
        // Every setup call below reads getDevice() without a null check of its own, so they
        // rely on this early return. They also rely on the view still being active.
        if(!isViewActive() || mPresenter.getDevice()==null) return;
        // The setup calls run in this order, and each one only fills its own viewstub. A new row
        // needs a setup method, its own stub id, and a call added here after the guard above.
        setupDeviceInfo();
        setupDeviceVersion();
        setupNotifications();
        setupInstantDisarmAlarm();
        setupSceneMode();
        setupLocalStorage();
        setupLocalAlarm();
        setupPowerSource();
        setupElectric();
        setupVolume();
        setupAlarmDuration();
        setupCarrier();
        setupNetworkType();
        setupWifiSignal();
        setupRelateDoorbell();
        setupVideoEncryption();
        setupDeviceShare();
        setupNetworkConfig();
        setupMoreSetting();
    }

    @Override
    protected void isDivider(View view) {
        // The transfer entry is hidden when the device is shared, when it is offline (status
        // compared to "offline" ignoring case), or whenever PaaS mode is on. Otherwise it is
        // shown. The null check only guards the status read; isSharedDevice receives the device as
        // it is.
        if (DeviceChecks.isSharedDevice(mPresenter.getDevice()) || (mPresenter.getDevice() != null
                    && "offline".equalsIgnoreCase(mPresenter.getDevice().getStatus())) || DeviceCapabilities.isPaasMode()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the view is hidden. A GONE view takes no taps, so it
        // only acts while the entry is visible.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTransferMenu();
            }
        });
    }

    @Override
    protected void bindDeleteButton(View view) {
        // With no device, the button's text, visibility and listener are all left untouched.
        if (mPresenter.getDevice() != null) {
            // Only when the share status matches the share enum name (ignoring case) is the label
            // changed to the remove text and the button made visible. Otherwise visibility stays
            // as it was before this call.
            if (DHDevice.ShareStatus.share.name().equalsIgnoreCase(mPresenter.getDevice().getShareStatus())) {
                ((TextView) view).setText(R.string.device_manager_remove);
                view.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除设备埋点
                    ProviderFactory.getStatisticsProvider().logEvent("E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                    // The device is read again at tap time. A shared device gets the single-action
                    // remove menu, and an owned device gets the delete menu.
                    if (mPresenter.getDevice().isShare()) {
                        showRemoveMenu();
                    } else {
                        showDeleteMenu();
                    }
                }
            });
        }
    }

    /**
     * 显示转移设备菜单
     */
    private void showTransferMenu() {
        int titleid;
        int messageid;
        ArrayList<CommonMenu4Lc> transferlist = new ArrayList<>();
        // isFavorite() picks the variant. If it is false, there is one plain transfer button. If
        // it is true, there are two buttons: transfer with data clearing, and transfer only.
        // showMenuDialog later appends a cancel button to either list.
        if(!mPresenter.isFavorite()){
            titleid = R.string.device_manager_is_transfer_device;
            messageid = R.string.device_manager_transfer_device_no_use;
            CommonMenu4Lc button1 = new CommonMenu4Lc();
            button1.setStringId(R.string.device_manager_transfer_device);

            // The 16dp text size is converted to pixels with the activity's display metrics. The
            // same conversion is repeated for each menu button.
            button1.setTextSize(UiUtils.dp2px(getActivity(), 16.0F));
            button1.setColorId(R.color.c32);
            button1.setDrawId(R.drawable.device_manager_grey_line_btn);
            transferlist.add(button1);
        }else{//配置云存储的设备,显示可以传输云存储的选项
            titleid =  R.string.device_manager_is_transfer_storage_device;
            messageid = R.string.device_manager_transfer_device_and_service_close;
            CommonMenu4Lc button1 = new CommonMenu4Lc();
            button1.setStringId(R.string.device_manager_transfer_device_and_clear_data);

            button1.setTextSize(UiUtils.dp2px(getActivity(), 16.0F));
            button1.setColorId(R.color.c32);
            button1.setDrawId(R.drawable.device_manager_grey_line_btn);
            transferlist.add(button1);

            CommonMenu4Lc button2 = new CommonMenu4Lc();
            button2.setStringId(R.string.device_manager_transfer_device_only);

            button2.setTextSize(UiUtils.dp2px(getActivity(), 16.0F));
            button2.setColorId(R.color.c32);
            button2.setDrawId(R.drawable.device_manager_grey_line_btn);
            transferlist.add(button2);
        }

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc commonMenu) {
                // The listener matches the tapped item by string resource id. The clear-data item
                // leads to startTransfer(true), and either plain transfer item leads to
                // startTransfer(false). The cancel item matches neither branch, so tapping it does
                // nothing here.
                if (commonMenu.getStringId() == R.string.device_manager_transfer_device_and_clear_data) {
                    startTransfer(true);
                } else if(commonMenu.getStringId() == R.string.device_manager_transfer_device_only || commonMenu.getStringId() == R.string.device_manager_transfer_device) {
                    startTransfer(false);
                }
            }

        });
        // The same listener is installed for both variants. It only has to recognise whichever ids
        // this list actually holds.
        showMenuDialog(titleid, messageid, transferlist, dialog);

    }

    /**
     * 显示删除菜单
     */
    private void showDeleteMenu(){
        int titleid;
        int messageid;
        ArrayList<CommonMenu4Lc> deletelist = new ArrayList<>();
        // If isFavorite() is true, there are two delete options: delete with cloud video, and
        // delete only. If it is false, there is a single delete option.
        if(mPresenter.isFavorite()){
            titleid = R.string.device_manager_is_delete_cloud_device;
            // The message depends on the device type. Arc or Agw devices get the gateway warning
            // instead of the cloud hint, and the same choice is made in the other branch.
            messageid = DeviceCapabilities.isArcOrAgwDevice(mPresenter.getDevice()) ? R.string.device_manager_delete_gateway_warn : R.string.device_manager_is_delete_cloud_device_hint;

            CommonMenu4Lc button1 = new CommonMenu4Lc();
            button1.setStringId(R.string.device_manager_delete_device_and_cloud_video);

            button1.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            button1.setDrawId(R.drawable.device_manager_grey_line_btn);
            deletelist.add(button1);

            CommonMenu4Lc button2 = new CommonMenu4Lc();
            button2.setStringId(R.string.device_manager_only_delete_device);

            button2.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            button2.setDrawId(R.drawable.device_manager_grey_line_btn);
            deletelist.add(button2);
        }else{
            titleid = R.string.device_manager_is_delete_device;
            messageid = DeviceCapabilities.isArcOrAgwDevice(mPresenter.getDevice()) ? R.string.device_manager_delete_gateway_warn : R.string.device_manager_delete_device_no_use;

            CommonMenu4Lc button1 = new CommonMenu4Lc();
            button1.setStringId(R.string.device_manager_delete_device);
            button1.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            button1.setDrawId(R.drawable.device_manager_grey_line_btn);
            deletelist.add(button1);

        }


        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc commonMenu) {
                // The delete-with-cloud-video item calls setFavorite(true). Either plain delete
                // item calls setFavorite(false). The cancel item matches neither and does nothing.
                if(commonMenu.getStringId() == R.string.device_manager_delete_device_and_cloud_video || commonMenu.getStringId() == R.string.device_manager_delete_device_and_cloud_video){
                    mPresenter.setFavorite(true);
                } else if(commonMenu.getStringId() == R.string.device_manager_delete_device || commonMenu.getStringId() == R.string.device_manager_only_delete_device){
                    mPresenter.setFavorite(false);
                }

            }

        });
        showMenuDialog(titleid, messageid, deletelist, dialog);
    }

    /**
     * 弹出菜单"移除分享设备"
     */
    private void showRemoveMenu() {
        // The title and message are fixed, so the menu shows one remove item plus the cancel
        // button added by showMenuDialog.
        int titleid = R.string.device_manager_is_remove_device;
        int messageid = R.string.device_manager_remove_device_no_use;

        ArrayList<CommonMenu4Lc> removelist = new ArrayList<>();
        CommonMenu4Lc button1 = new CommonMenu4Lc();
        button1.setStringId(R.string.device_manager_remove_device);
        button1.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        button1.setDrawId(R.drawable.device_manager_grey_line_btn);
        removelist.add(button1);

        BottomMenuDialog dialog = new BottomMenuDialog();
        dialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc commonMenu) {
                if(commonMenu.getStringId() == R.string.device_manager_remove_device){
                    // Only the remove item calls removeDevice(); cancel does nothing.
                    mPresenter.removeDevice();
                }
            }

        });
        showMenuDialog(titleid, messageid, removelist, dialog);
    }
    /**
     * 视频加密
     */
    public void setupVideoEncryption() {
        VideoEncryptionOption item_encry = new VideoEncryptionOption<>(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_video_encryption, item_encry);
    }


    /**
     * 通知设置选项
     */
    public void setupNotifications(){
        // The row is disabled if any one of these holds: the device is offline, it is shared while
        // in PaaS mode, PaaS mode is off, it is a non-PaaS device, it is a K5 or K8 model, or it
        // is an Ihg device. Because PaaS mode being off alone disables it, the row can only be
        // enabled in PaaS mode. Example: PaaS mode on, device online and owned, none of the model
        // checks true, so isNotSupport is false and the row is enabled.
        boolean isNotSupport = DeviceChecks.isDeviceOffline(mPresenter.getDevice())
                || (DeviceCapabilities.isPaasMode() && mPresenter.getDevice().isShare())
                || !DeviceCapabilities.isPaasMode()
                || mPresenter.getDevice().isNonPaasDevice()
                || DeviceCapabilities.isK5OrK8Model(mPresenter.getDevice())
                || DeviceChecks.isIhgDevice(mPresenter.getDevice());
        Bundle extras = new Bundle();
        extras.putString("device_id", mPresenter.getDevice().getDeviceId());
        // channel_id is put as an empty string rather than left out, because the target activity
        // receives both keys.
        extras.putString("channel_id","");

        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_notifications))
                .setTargetClass(NotificationsSettingActivity.class)
                .setEnabled(!isNotSupport)
                .setExtras(extras);

        EmptyItemPresenter e = new EmptyItemPresenter<>(this, itemOptions);
        addItemView(R.id.viewstub_notification, e);
    }

    /**
     * 网络配置
     */
    public void setupNetworkConfig(){
        NetworkConfigPresenter item_networkconfig = new NetworkConfigPresenter<>(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_network_config, item_networkconfig);
    }


    /**
     * 音量调节
     */

    public void setupVolume(){
        // A device counts as supported if it is a chime, has no channels, or has any of the three
        // alarm-sound abilities. Example: a device with no channels that is online and not shared
        // is enabled even with none of those abilities. The same device when shared or offline is
        // disabled.
        boolean isChimeOrNvr = DeviceChecks.isChime(mPresenter.getDevice()) || DeviceCapabilities.hasNoChannels(mPresenter.getDevice());
        boolean hasAlarmAbility =  mPresenter.getDevice().hasAbility("AccessoryAlarmSound")
                || mPresenter.getDevice().hasAbility("DeviceAlarmSound")
                || mPresenter.getDevice().hasAbility("RingAlarmSound");
        boolean isNotSupport = !isChimeOrNvr && !hasAlarmAbility;

        boolean isEnabled = !isNotSupport && !"offline".equalsIgnoreCase(mPresenter.getDevice().getStatus())
                && !DeviceChecks.isSharedDevice(mPresenter.getDevice());
        Bundle extras = new Bundle();
        extras.putString("device_id", mPresenter.getDevice().getDeviceId());

        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.mobile_common_volume))
                .setTargetClass(VolumeConfigActivity.class)
                .setExtras(extras)
                .setEnabled(isEnabled);

        SettingOption e = new EmptyItemPresenter<>(this, itemOptions);
        // Only the volume and alarm-duration rows turn on this transition animation; the other
        // EmptyItemPresenter rows leave it off.
        e.openTransitionAnimation();// 启动vp的转场动画，效果更佳
        addItemView(R.id.viewstub_volume_setting, e);
    }

    /**
     * 关联门铃
     */
    public void setupRelateDoorbell(){
        // isEnabled starts as false, so a null device leaves the row disabled. Otherwise it is
        // enabled only for an online, unshared chime in PaaS mode.
        boolean isEnabled = false;
        if(mPresenter.getDevice() != null){
            // The doorbell link is enabled only for a chime that is online, in PaaS mode and not
            // shared. If getDevice() is null, it stays false.
            isEnabled = DeviceChecks.isChime(mPresenter.getDevice()) && !"offline".equalsIgnoreCase(mPresenter.getDevice().getStatus()) && DeviceCapabilities.isPaasMode()
                    && !DeviceChecks.isSharedDevice(mPresenter.getDevice());
        }
        Bundle extras = new Bundle();
        extras.putString("device_id", mPresenter.getDevice().getDeviceId());

        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_relate_doorbell))
                .setTargetClass(RelateDoorbellActivity.class)
                .setExtras(extras)
                .setEnabled(isEnabled);

        EmptyItemPresenter e = new EmptyItemPresenter<>(this, itemOptions);
        addItemView(R.id.viewstub_relate_doorbell, e);
    }

    /**
     * 分享给朋友
     */
    public void setupDeviceShare(){
        ShareSettingPresenter item_share = new ShareSettingPresenter<>(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_device_share, item_share);
    }

    /**
     * 即时布撤防报警音
     */
    public void setupInstantDisarmAlarm() {
        InstantDisAlarmSettingPresenter item_instantdis = new InstantDisAlarmSettingPresenter<>(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_instant_dis_alarm_setting, item_instantdis);
    }

    /**
     * 场景模式
     */
    public void setupSceneMode() {
        // Scene mode is enabled only when the device is online and has the "SceneMode" ability.
        // The whole device is put into the extras as a Serializable.
        boolean isSupport = !DeviceChecks.isDeviceOffline(mPresenter.getDevice()) && mPresenter.getDevice().hasAbility("SceneMode");
        Bundle extras = new Bundle();
        extras.putSerializable("DHDEVICE_INFO", mPresenter.getDevice());
        // The scene-mode and local-alarm rows both open CommonSubPageActivity. They differ only in
        // the DEVICE_SETTING_SUB_PAGE_TYPE extra.
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SCENE_MODE_SETTING");

        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_scenemode_setting))
                .setTargetClass(CommonSubPageActivity.class)
                .setEnabled(isSupport)
                .setExtras(extras);

        EmptyItemPresenter e = new EmptyItemPresenter<>(this, itemOptions);
        // The scene-mode row is placed in the stub whose id is viewstub_gateway_mode_setting.
        addItemView(R.id.viewstub_gateway_mode_setting, e);
    }


    /**
     * 供电方式
     */
    public void setupPowerSource(){
        // The row is enabled only when the device is online and has the "Electric" ability. It is
        // never clickable and only displays a subtitle.
        boolean isSupport = !DeviceChecks.isDeviceOffline(mPresenter.getDevice()) && mPresenter.getDevice().hasAbility("Electric");

        ItemOptions itemOptions = new ItemOptions();
        // The subtitle shows the adapter text only for the exact, case-sensitive values
        // "batteryAdapter" or "adapter". Any other value, including null, shows the battery text.
        itemOptions.setTitle(getString(R.string.device_manager_power_source))
                .setSubtitle(("batteryAdapter".equals(mPresenter.getDevice().getElectricType()) || "adapter".equals(mPresenter.getDevice().getElectricType())) ? getString(R.string.device_manager_power_type_adapter) : getString(R.string.mobile_common_battery))
                .setEnabled(isSupport)
                .setClickable(false);
        EmptyItemPresenter e = new EmptyItemPresenter<>(this, itemOptions);
        addItemView(R.id.viewstub_power_source, e);
    }

    /**
     * 设备电池信息
     */
    public void setupElectric(){
        ElectricPresenter2 electric = new ElectricPresenter2<>(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_electric, electric);
    }

    /**
     * 报警时长
     */
    public void setupAlarmDuration(){
        // The row is enabled only when the device is online and has the "ACT" ability.
        boolean isSupport = !DeviceChecks.isDeviceOffline(mPresenter.getDevice()) && mPresenter.getDevice().hasAbility("ACT");

        Bundle extras = new Bundle();
        // The id here comes from the presenter's getDeviceId(), while the other rows take it from
        // the device object.
        extras.putString("device_id", mPresenter.getDeviceId());

        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_alarm_sound_duration))
                .setTargetClass(AlarmDurationConfigActivity.class)
                .setExtras(extras)
                .setEnabled(isSupport);

        SettingOption e = new EmptyItemPresenter<>(this, itemOptions);
        e.openTransitionAnimation();// 启动vp的转场动画，效果更佳
        addItemView(R.id.viewstub_alarm_duration, e);
    }

    /**
     *  运营商
     */
    public void setupCarrier(){
        CarrierPresenter carrier = new CarrierPresenter<>(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_carrier, carrier);
    }

    /**
     *  网络类型
     */
    public void setupNetworkType(){
        // The row is enabled only when the device is online and has the "SIMCA" ability. The
        // subtitle is still computed when the row is disabled.
        boolean isSupport = !DeviceChecks.isDeviceOffline(mPresenter.getDevice())
                && mPresenter.getDevice().hasAbility("SIMCA");
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_network_type))
                .setSubtitle(getNetworkTypeText())
                .setEnabled(isSupport)
                .setClickable(false);
        EmptyItemPresenter e = new EmptyItemPresenter<>(this, itemOptions);
        addItemView(R.id.viewstub_network_type, e);
    }

    /**
     *  Wifi信号
     */
    public void setupWifiSignal(){
        // The row needs three things: the device is online, it has the "WIFI" ability, and its
        // access type equals the Wifi enum name ignoring case. A device that has the ability but
        // is wired stays disabled.
        boolean isSupport = !DeviceChecks.isDeviceOffline(mPresenter.getDevice())
                && mPresenter.getDevice().hasAbility("WIFI")
                && DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(mPresenter.getDevice().getNetworkAccessType());
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_wifi_signal))
                .setSubtitle(getWifiSignalText())
                .setEnabled(isSupport)
                .setClickable(false);
        EmptyItemPresenter e = new EmptyItemPresenter<>(this, itemOptions);
        addItemView(R.id.viewstub_wifi_signal, e);
    }

    /**
     * 本地告警
     */
    public void setupLocalAlarm() {
        // The row is enabled only in PaaS mode for an online, unshared device with at least one
        // alarm-in channel. A count of zero or less disables it.
        boolean isEnabled = DeviceCapabilities.isPaasMode()
                && !DeviceChecks.isDeviceOffline(mPresenter.getDevice())
                && !mPresenter.getDevice().isShare()
                && mPresenter.getDevice().getAlarmInChannels() > 0;
        Bundle extras = new Bundle();
        extras.putSerializable("DHDEVICE_INFO", mPresenter.getDevice());
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LOCAL_ALARM");

        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setTitle(getString(R.string.device_manager_local_alarm))
                .setTargetClass(CommonSubPageActivity.class)
                .setEnabled(isEnabled)
                .setExtras(extras);

        EmptyItemPresenter e = new EmptyItemPresenter<>(this, itemOptions);
        addItemView(R.id.viewstub_local_alarm, e);
    }

    /**
     * 更多设置
     */
    public void setupMoreSetting(){
        MoreSettingPresenter moreSettingPresenter = new MoreSettingPresenter<>(this, mPresenter.getDevice());
        addItemView(R.id.viewstub_device_more_setting, moreSettingPresenter);
    }

    protected String getNetworkTypeText() {
        // Each comparison ignores case against the enum name, so "lan" gives the wired text. A
        // null or unknown value falls through to the no-network text.
        String netType = mPresenter.getDevice().getNetworkAccessType();
        String netTypeStr;
        if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(netType)) {
            netTypeStr = getString(R.string.mobile_common_cellular);
        } else if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(netType)) {
            netTypeStr = getString(R.string.mobile_common_wired);
        } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(netType)) {
            netTypeStr = getString(R.string.mobile_common_wifi);
        } else {
            netTypeStr = getString(R.string.mobile_common_no_network);
        }
        return netTypeStr;
    }

    protected String getWifiSignalText() {
        // A null or empty intensity counts as 0. Any other text goes to Integer.parseInt, which
        // throws NumberFormatException if the text is not an integer.
        int signal = TextUtils.isEmpty(mPresenter.getDevice().getWifiIntensity())
                ? 0
                : Integer.parseInt(mPresenter.getDevice().getWifiIntensity());
        String signalStr;
        // Levels 0 to 1 show weak, 2 to 3 show normal, and 4 to 5 show strong. Every other number,
        // negative or above 5, also shows normal. Example: "3" gives normal, "5" gives strong, and
        // "7" gives normal.
        switch (signal) {
            case 0:
            case 1:
                signalStr = getString(R.string.device_wifi_weak);
                break;
            case 2:
            case 3:
                signalStr = getString(R.string.device_wifi_normal);
                break;
            case 4:
            case 5:
                signalStr = getString(R.string.device_wifi_strong);
                break;
            default:
                signalStr = getString(R.string.device_wifi_normal);
                break;
        }

        return signalStr;
    }

    /**
     * The cancel button is appended to the caller's list itself, so it is always the last item. A
     * title or message of -1 is left out of the bundle; the current callers always pass real
     * resource ids.
     */
    private void showMenuDialog(int titleid, int messageid, ArrayList<CommonMenu4Lc> menuList, BottomMenuDialog dialog) {
        //设置取消按钮
        CommonMenu4Lc button4 = new CommonMenu4Lc();
        button4.setStringId(R.string.common_cancel);

        button4.setTextSize(UiUtils.dp2px(getActivity(), 16.0F));
        button4.setColorId(R.color.c40);
        button4.setDrawId(R.drawable.device_manager_grey_line_btn);
        // The 10dp top margin is applied only to the cancel button, which sets it apart from the
        // action items above it.
        button4.setMargins(0, UiUtils.dp2px(getActivity(), 10.0F), 0, 0);
        menuList.add(button4);
        Bundle bundle = new Bundle();
        if(titleid != -1) bundle.putInt("TITLE", titleid);
        if(messageid != -1)bundle.putInt("MESSAGE", messageid);
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", menuList);
        dialog.setArguments(bundle);
        // A tap outside the dialog cancels it without calling the menu listener.
        dialog.setCancelOnTouchOutside(true);
        // The dialog is shown through the child fragment manager and tagged with its simple class
        // name.
        dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * 开始传输
     *
     * @param clearData 是否清除数据
     */
    private void startTransfer(boolean clearData) {
        // When the fragment is detached, nothing is started.
        if (getActivity() != null) {
            // type defaults to 4 and becomes 1 for a shared device. It is passed with the device
            // id into buildDeviceKey. clearData is passed on unchanged from the menu choice.
            int type = 4;
            if (DeviceChecks.isSharedDevice(mPresenter.getDevice())) {
                type = 1;
            }
            ProviderFactory.getDHDeviceCustomProvider().startTransferDevice(getActivity(),
                    212,
                    DeviceChecks.buildDeviceKey(mPresenter.getDevice().getDeviceId(), type),
                    mPresenter.getDevice().getCatalog(),
                    clearData);
        }
    }
}
