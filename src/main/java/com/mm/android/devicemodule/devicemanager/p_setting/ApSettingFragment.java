/*
 * Builds the settings page for one accessory, held by an ApKeyPresenter2 filled from the fragment
 * arguments. setupLayout fills a fixed sequence of view stubs, each through a small item
 * presenter. Some rows are always added, and others only when the accessory is online and its
 * type, I/O direction, abilities and the app's PaaS mode allow it. Rows that open another screen
 * pass the accessory or its ids in a bundle, and several disable their switch when the accessory
 * is shared. The delete button picks, from the shared flag, between a remove dialog and a delete
 * dialog, both finished by showBottomMenu.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.ApContract;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApSnapKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApUnLockRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity;
import com.mm.android.devicemodule.devicemanager.p_protectionsetting.ApPeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.items.DeviceInfoPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.DoorDetectorSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ElectricPresenter2;
import com.mm.android.devicemodule.devicemanager.p_setting.items.EmptyItemPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ItemOptions;
import com.mm.android.devicemodule.devicemanager.p_setting.items.LidDetectorPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.ShareSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SignalStrengthPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.UpgradeSettingPresenter;
import com.mm.android.devicemodule.devicemanager.presenter.ApKeyPresenter2;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class ApSettingFragment<T extends ApContract.Presenter> extends BaseSettingFragment<T> implements ApContract.View2 {
    @Override
    public void initPresenter() {
        // When the arguments cannot be parsed, the host activity is finished if the fragment is
        // still attached; mPresenter remains assigned either way.
        mPresenter = (T) new ApKeyPresenter2<>(this);
        if (!mPresenter.parseKeyBaseBundle(getArguments())) {
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    @Override
    protected void setupLayout() {
        // Nothing is added when the view is inactive or no accessory is held, since every add
        // method below dereferences getAp. The order of these calls sets the order in which the
        // stubs are inflated.
        if (isViewActive() && mPresenter.getAp() != null) {
            addDeviceInfoView();
            addDeviceVersionView();
            addProtectionSettingView();
            addSignalStrengthView();
            addLidDetectorView();
            addDoorDetectorView();
            addElectricView();
            addProtectionStatusView();
            addKeysManageView();
            addUnlockRecordView();
            addSnapKeyView();
            addDeviceShareView();
            addLinkageSirenView();
            addLinkCameraView();
        }
    }

    @Override
    protected void isDivider(View view) {
        // Every divider passed here is hidden on this page.
        view.setVisibility(View.GONE);
    }

    @Override
    protected void bindDeleteButton(View button) {
        if (mPresenter.getAp() != null) {
            // Example: status share gives a visible, enabled Remove button, while auth or
            // shareAndAuth hide it but keep its space. Any other status leaves the button as it
            // already was.
            if (DHAp.ShareStatus.share.name().equalsIgnoreCase(mPresenter.getAp().getShareStatus())) {
                ((TextView) button).setText(R.string.device_manager_remove);
                UiUtils.setEnabled(true, button);
                button.setVisibility(View.VISIBLE);
            } else if (DHAp.ShareStatus.auth.name().equalsIgnoreCase(mPresenter.getAp().getShareStatus())
                    || DHAp.ShareStatus.shareAndAuth.name().equalsIgnoreCase(mPresenter.getAp().getShareStatus())) {
                button.setVisibility(View.INVISIBLE);
            }

            // This runs after the share-status checks, so an offline device hides the button
            // whatever its share status.
            if (mPresenter.getAp().getDhDevice() != null && "offline".equalsIgnoreCase(mPresenter.getAp().getDhDevice().getStatus()))
                button.setVisibility(View.INVISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent("E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                    // Shared accessories get the remove dialog and others the delete dialog. The
                    // choice uses isShared, not the share-status string checked above.
                    if (mPresenter.getAp().isShared()) {
                        //移除
                        showRemoveDeviceDialog();
                    } else {
                        showDeleteDeviceDialog();
                    }
                }
            });
        }

    }

    /**
     * Device info and version rows are added whenever the layout is set up; no visibility check is
     * made here.
     */
    public void addDeviceInfoView() {
        DeviceInfoPresenter deviceInfoPresenter = new DeviceInfoPresenter(this, mPresenter.getAp());
        inflateViewStub(R.id.viewstub_device_info, deviceInfoPresenter);
    }

    public void addDeviceVersionView() {
        UpgradeSettingPresenter upgradeSettingPresenter = new UpgradeSettingPresenter(this, mPresenter.getAp());
        inflateViewStub(R.id.viewstub_device_version, upgradeSettingPresenter);
    }

    public void addProtectionSettingView() {
        // Shown only for an online accessory with ioType in and without the NoAccessories or
        // OnlyArmed abilities. It must also not be a smart lock, alarm bell, water, smoke or gas
        // detector, or urgency button. Example: an online accessory of any other type with ioType
        // in and neither ability shows the row.
        boolean visible = !DeviceChecks.isApOffline(mPresenter.getAp())
                && !mPresenter.getAp().hasAbility("NoAccessories")
                && !mPresenter.getAp().hasAbility("OnlyArmed")
                && !DHAp.ApType.SmartLock.name().equalsIgnoreCase(mPresenter.getAp().getApType())
                && !DHAp.ApType.AlarmBell.name().equalsIgnoreCase(mPresenter.getAp().getApType())
                && !DHAp.ApType.WaterDetector.name().equalsIgnoreCase(mPresenter.getAp().getApType())
                && !DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(mPresenter.getAp().getApType())
                && DHAp.IoType.in.name().equalsIgnoreCase(mPresenter.getAp().getIoType())
                && !DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(mPresenter.getAp().getApType())
                && !DHAp.ApType.GasSensor.name().equalsIgnoreCase(mPresenter.getAp().getApType());
        // In PaaS mode the row is also hidden when the parent device has SceneMode. That is one of
        // the conditions under which addProtectionStatusView shows its read-only status row.
        if (DeviceCapabilities.isPaasMode()) {
            visible = visible && !(mPresenter.getAp().getDhDevice() != null
                    && mPresenter.getAp().getDhDevice().hasAbility("SceneMode"));
        }
        if (visible) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", mPresenter.getAp().getDeviceId());
            bundle.putString("ap_id", mPresenter.getAp().getApId());
            // ApPeriodListActivity reads this to grey out its guard button, so a shared accessory
            // can still open the list but cannot toggle guarding there.
            bundle.putBoolean("IS_DISABLE_PERIOD_SETTING", mPresenter.getAp().isShared());
            ItemOptions options = new ItemOptions();
            options.setTitle(getString(R.string.device_manager_protection_setting)).setTargetClass(ApPeriodListActivity.class).setExtras(bundle);
            EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, options);
            inflateViewStub(R.id.viewstub_protection_setting, emptyItemPresenter);
        }
    }

    /**
     * Share and electric rows are also inflated here with no visibility check.
     */
    public void addDeviceShareView() {
        ShareSettingPresenter shareSettingPresenter = new ShareSettingPresenter(this, mPresenter.getAp());
        inflateViewStub(R.id.viewstub_device_share, shareSettingPresenter);
    }

    public void addElectricView() {
        ElectricPresenter2 electricPresenter = new ElectricPresenter2(this, mPresenter.getAp());
        inflateViewStub(R.id.viewstub_electric, electricPresenter);
    }

    public void addKeysManageView() {
        // Key management is offered only for an online smart lock; for a shared lock the row's
        // switch is disabled.
        boolean visible = !DeviceChecks.isApOffline(mPresenter.getAp()) &&
                DHAp.ApType.SmartLock.name().equalsIgnoreCase(mPresenter.getAp().getApType());
        if (visible) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", mPresenter.getAp());
            ItemOptions options = new ItemOptions();
            options.setTitle(getContextInfo().getString(R.string.device_manager_keys_manager)).setTargetClass(ApKeyListActivity.class).setExtras(bundle).setExtras(bundle);
            options.setDisableSwitch(mPresenter.getAp().isShared());
            EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, options);
            inflateViewStub(R.id.viewstub_keys_manage, emptyItemPresenter);
        }
    }

    public void addUnlockRecordView() {
        // Uses the same lock check as key management, but the row never appears in PaaS mode, and
        // its switch is not disabled for shared locks.
        boolean visible = !DeviceChecks.isApOffline(mPresenter.getAp()) &&
                DHAp.ApType.SmartLock.name().equalsIgnoreCase(mPresenter.getAp().getApType())
                && !DeviceCapabilities.isPaasMode();
        if (visible) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", mPresenter.getAp());
            ItemOptions options = new ItemOptions();
            options.setTitle(getContextInfo().getString(R.string.device_manager_unlock_record)).setTargetClass(ApUnLockRecordActivity.class).setExtras(bundle);
            EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, options);
            inflateViewStub(R.id.viewstub_unlock_record, emptyItemPresenter);
        }
    }

    public void addSnapKeyView() {
        // Snap keys use the same visibility rule and shared-lock switch setting as key management.
        boolean visible = !DeviceChecks.isApOffline(mPresenter.getAp()) &&
                DHAp.ApType.SmartLock.name().equalsIgnoreCase(mPresenter.getAp().getApType());
        if (visible) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", mPresenter.getAp());
            ItemOptions options = new ItemOptions();
            options.setTitle(getContextInfo().getString(R.string.device_manager_snap_key)).setTargetClass(ApSnapKeyListActivity.class).setExtras(bundle);
            options.setDisableSwitch(mPresenter.getAp().isShared());

            EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, options);
            inflateViewStub(R.id.viewstub_snap_key, emptyItemPresenter);
        }
    }

    public void addLinkCameraView() {
        // Camera linkage needs an online accessory with ioType in that is not an alarm bell. The
        // next screen receives only the device and accessory ids, not the accessory object.
        boolean visible = !DeviceChecks.isApOffline(mPresenter.getAp()) &&
                !DHAp.ApType.AlarmBell.name().equalsIgnoreCase(mPresenter.getAp().getApType()) &&
                DHAp.IoType.in.name().equalsIgnoreCase(mPresenter.getAp().getIoType());
        if (visible) {
            boolean disableSwitch = this.mPresenter.getAp().isShared();
            Bundle bundle = new Bundle();
            bundle.putString("device_id", this.mPresenter.getAp().getDeviceId());
            bundle.putString("ap_id", this.mPresenter.getAp().getApId());

            ItemOptions options = new ItemOptions();
            options.setTitle(getString(R.string.device_manager_link_camera)).setDisableSwitch(disableSwitch).setTargetClass(LinkageListActivity.class).setExtras(bundle);
            EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, options);
            inflateViewStub(R.id.viewstub_link_camera, emptyItemPresenter);
        }
    }

    public void addSignalStrengthView() {
        // Signal strength, lid and door detector rows are inflated with no check here; each
        // receives the accessory as is.
        SignalStrengthPresenter strengthPresenter = new SignalStrengthPresenter(this, mPresenter.getAp());
        inflateViewStub(R.id.viewstub_signal_strength, strengthPresenter);
    }

    public void addLidDetectorView() {
        LidDetectorPresenter lidPresenter = new LidDetectorPresenter(this, mPresenter.getAp());
        inflateViewStub(R.id.viewstub_lid_detector, lidPresenter);
    }


    public void addDoorDetectorView() {
        DoorDetectorSettingPresenter settingPresenter = new DoorDetectorSettingPresenter(this, mPresenter.getAp());
        inflateViewStub(R.id.viewstub_door_detector, settingPresenter);
    }
    public void addProtectionStatusView() {
        // All seven conditions must hold, including PaaS mode and a parent device with SceneMode,
        // so this row appears only in a case where addProtectionSettingView hides its row. The
        // null check on the parent device comes before its hasAbility call.
        boolean visible = !DeviceChecks.isApOffline(mPresenter.getAp()) &&
                !DHAp.ApType.AlarmBell.name().equalsIgnoreCase(mPresenter.getAp().getApType())
                && !DHAp.ApType.RemoteControl.name().equalsIgnoreCase(mPresenter.getAp().getApType())
                && DHAp.IoType.in.name().equalsIgnoreCase(mPresenter.getAp().getIoType())
                && mPresenter.getAp().getDhDevice() != null
                && mPresenter.getAp().getDhDevice().hasAbility("SceneMode")
                && DeviceCapabilities.isPaasMode();
        if (visible) {
            // OnlyArmed wins over the enable flag. Otherwise only an apEnable of off, in any case,
            // shows the off text, and any other value, null included, shows on.
            String defenceStatus = mPresenter.getAp().hasAbility("OnlyArmed") ? getString(R.string.mobile_common_armed) :
                    DHAp.ApEnable.off.name().equalsIgnoreCase(mPresenter.getAp().getApEnable()) ? getString(R.string.device_list_ap_child_defend_off) :
                            getString(R.string.device_list_ap_child_defend_on);
            boolean disableSwitch = this.mPresenter.getAp().isShared();
            ItemOptions options = new ItemOptions();
            // The row is not clickable and has no target class, so it only displays the status.
            options.setTitle(getString(R.string.device_manager_protection_status)).setDisableSwitch(disableSwitch).setClickable(false).setSubtitle(defenceStatus);
            EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, options);
            inflateViewStub(R.id.viewstub_ap_protection_status, emptyItemPresenter);
        }
    }

    public void addLinkageSirenView() {
        // Needs an online accessory with the LinkageSiren ability and ioType in. The sub-page type
        // string and the accessory are passed to CommonSubPageActivity.
        boolean visible = !DeviceChecks.isApOffline(mPresenter.getAp())
                && mPresenter.getAp().hasAbility("LinkageSiren")
                && DHAp.IoType.in.name().equalsIgnoreCase(mPresenter.getAp().getIoType());
        if (visible) {
            boolean disableSwitch = this.mPresenter.getAp().isShared();
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", this.mPresenter.getAp());
            bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LINKAGE_SCOUT_SIREN");
            ItemOptions options = new ItemOptions();
            options.setTitle(getString(R.string.device_manager_linkage_scout_siren)).setDisableSwitch(disableSwitch).setTargetClass(CommonSubPageActivity.class).setExtras(bundle);
            EmptyItemPresenter emptyItemPresenter = new EmptyItemPresenter(this, options);
            inflateViewStub(R.id.viewstub_linkage_scout_siren, emptyItemPresenter);
        }

    }

    private void showDeleteDeviceDialog() {
        int topContentId = R.string.device_manager_is_delete_device;
        int bottomContentId = R.string.device_manager_delete_device_no_use;
        ArrayList<CommonMenu4Lc> arrayList = new ArrayList<>();
        CommonMenu4Lc item = new CommonMenu4Lc();
        item.setStringId(R.string.device_manager_delete_device);
        item.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        item.setDrawId(R.drawable.device_manager_grey_line_btn);
        arrayList.add(item);
        BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc menuItem) {
                // Matching on the string id tells the delete item apart from the cancel item that
                // showBottomMenu appends; only the delete item leads to saveAp.
                if (menuItem.getStringId() == R.string.device_manager_delete_device) {
                    mPresenter.saveAp();
                }
            }
        });

        showBottomMenu(topContentId, bottomContentId, arrayList, menuDialog);
    }

    /**
     * Appends a cancel item, so it always sits last in the list the caller built. Passing -1 for
     * either id leaves out the title or message, though both callers here pass real ids. The
     * dialog is shown through the child fragment manager, tagged with its class name.
     */
    private void showBottomMenu(int topContentId, int bottomContentId, ArrayList<CommonMenu4Lc> arrayList, BottomMenuDialog menuDialog) {
        CommonMenu4Lc cancelItem = new CommonMenu4Lc();
        cancelItem.setStringId(R.string.common_cancel);
        cancelItem.setTextSize(UiUtils.dp2px(getActivity(), 16));
        cancelItem.setColorId(R.color.c40);
        cancelItem.setDrawId(R.drawable.device_manager_grey_line_btn);
        cancelItem.setMargins(0, UiUtils.dp2px(getActivity(), 10), 0, 0);
        arrayList.add(cancelItem);

        Bundle bundle = new Bundle();
        if (topContentId != -1) {
            bundle.putInt("TITLE", topContentId);
        }
        if (bottomContentId != -1) {
            bundle.putInt("MESSAGE", bottomContentId);
        }
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", arrayList);
        menuDialog.setArguments(bundle);
        menuDialog.setCancelOnTouchOutside(true);
        menuDialog.show(getChildFragmentManager(), menuDialog.getClass().getSimpleName());
    }

    /**
     * Has the same layout as the delete dialog, with the remove texts in place of the delete
     * texts.
     */
    private void showRemoveDeviceDialog() {
        int topContentId = R.string.device_manager_is_remove_device;
        int bottomContentId = R.string.device_manager_remove_device_no_use;
        ArrayList<CommonMenu4Lc> arrayList = new ArrayList<>();
        CommonMenu4Lc item = new CommonMenu4Lc();
        item.setStringId(R.string.device_manager_remove_device);
        item.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        item.setDrawId(R.drawable.device_manager_grey_line_btn);
        arrayList.add(item);
        BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc menuItem) {
                // Confirming removal calls refreshAp; the cancel item matches neither id and does
                // nothing in this listener.
                if (menuItem.getStringId() == R.string.device_manager_remove_device) {
                    mPresenter.refreshAp();
                }
            }
        });

        showBottomMenu(topContentId, bottomContentId, arrayList, menuDialog);
    }
}
