/*
 * Lists the defence reminder plans of one alarm peripheral and switches its reminders on or off,
 * overriding the hooks of AlarmPlanBaseFragment. onCreate reads the peripheral and its parent
 * device from the cache providers using the "ap_uuid" argument. initViews wires the switch only
 * when both are online. Switch changes, loads and deletions go to the AP provider asynchronously
 * with result handlers. Edits happen in AlarmPlanEditActivity, which is started for a result with
 * the whole plan list.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.alarm.AlarmPlanBaseFragment;
import com.mm.android.devicemanagermodule.alarm.AlarmPlanEditActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class APDefenceSettingFragment extends AlarmPlanBaseFragment {

    private AlarmPeripheralInfo alarmPeripheralInfo;
    private DeviceInfo deviceInfo;
    private String apUuid;
    /**
     * A primitive that defaults to false, so a missing peripheral counts as offline.
     */
    private boolean apOnline;
    private CheckBox enableSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the argument, apUuid stays null and the cache lookup runs with null.
        if (getArguments() != null && getArguments().containsKey("ap_uuid")) {
            apUuid = getArguments().getString("ap_uuid");
        }

        try {
            alarmPeripheralInfo = ProviderManager.getApCacheProvider().findAlarmPeripheral(apUuid);
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        if (alarmPeripheralInfo != null) {
            this.apOnline = (alarmPeripheralInfo.getApStatus() == AlarmPeripheralInfo.AlarmPeripheralStatus.online);
            try {
                deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(alarmPeripheralInfo.getDeviceUUID());
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().finish();
            }
        }
    }

    @Override
    public void initViews(View root) {
        TextView tipView = (TextView) root.findViewById(R.id.tv_remind_plan_tip);
        tipView.setVisibility(View.GONE);

        enableSwitch = (CheckBox) root.findViewById(R.id.ap_defence_setting_switch);
        // deviceInfo is null when the device lookup failed or no peripheral was found, and either
        // case disables the switch.
        if (apOnline && deviceInfo != null && deviceInfo.isOnline()) {
            enableSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alarmPeripheralInfo == null) {
                        return;
                    }
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    // The plan list is empty when its size is 0. Example: switching on with no
                    // plans passes true as the empty flag and gives the handler true; switching
                    // off gives the handler false.
                    ProviderManager.getApProvider().setRemindEnabled(apUuid, enableSwitch.isChecked(),
                            getPlanList().size() == 0,
                            new EnableResultHandler(enableSwitch.isChecked() && getPlanList().size() == 0));
                }
            });
        } else {
            enableSwitch.setEnabled(false);
            root.findViewById(R.id.ap_defence_setting_name).setEnabled(false);
        }

        // Set after the listener is attached. setChecked does not trigger the click listener, so
        // this sends nothing.
        enableSwitch.setChecked(alarmPeripheralInfo != null
                && alarmPeripheralInfo.getApEnable() == AlarmPeripheralInfo.AlarmPeripheralEnable.on);
    }

    class EnableResultHandler extends BusinessHandler {

        private boolean enableRequested;

        public EnableResultHandler(boolean b) {
            enableRequested = b;
        }

        @Override
        public void handleBusiness(Message msg) {
            // The result can arrive after the fragment is detached; it then returns without
            // dismissing the dialog or touching views.
            if (!isAdded() || getActivity() == null) {
                return;
            }

            dissmissProgressDialog();
            // Recorded for every result, whether it succeeded or failed.
            ProviderFactory.getStatisticsProvider().recordEvent("F07_device_ap_defence_enable"
                    , "F07_device_ap_defence_enable");
            if (msg.what == 1) {
                boolean ret = (Boolean) msg.obj;
                // Only an accepted enable request made while the list was empty shows the tip and
                // reloads the plans.
                if (enableRequested && ret) {
                    refreshEmptyState();
                    loadPlans();
                }
            } else {
                toast(R.string.storage_save_cfg_failed);
                // The checkbox had already toggled on click, so this returns it to its earlier
                // state.
                enableSwitch.setChecked(!enableSwitch.isChecked());
            }
        }
    }

    /**
     * Only shows an informational dialog whose single button has no action.
     */
    private void refreshEmptyState() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setMessage(R.string.ap_linkage_default_add_tip)
                .setTitle(R.string.alarm_set_defence_setting)
                .setPositiveButton(R.string.main_remind_dialog_ok, null)
                .create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void setupTitle(CommonTitle title) {
        title.setTitleCenter(R.string.alarm_set_defence_setting);

        // For an offline peripheral, passes 2 to setTitleEnabled and shows the disabled icon on
        // the right.
        if (alarmPeripheralInfo != null
                && alarmPeripheralInfo.getApStatus() == AlarmPeripheralInfo.AlarmPeripheralStatus.offline) {
            title.setTitleEnabled(false, 2);
            title.setTitleRight(R.drawable.home_icon_adddevice_disable);
        }
    }

    @Override
    public void loadPlans() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The online flag captured in onCreate is passed to the load handler.
        ProviderManager.getApProvider().getRemindPlans(apUuid, new LoadPlanHandler(apOnline));
    }

    @Override
    public void editPlan(int position) {
        ProviderFactory.getStatisticsProvider().recordEvent("F06_device_ap_defence_settings"
                , "F06_device_ap_defence_settings");
        Bundle resultBundle = new Bundle();
        Intent intent = new Intent(getActivity(), AlarmPlanEditActivity.class);
        // The whole current list goes to the editor. When position is -1 no position is added, so
        // the editor receives only the list.
        resultBundle.putSerializable("RESULT_OBJECT_4_LIST", getPlanList());
        resultBundle.putString("RESULT_OBJECT_UUID", apUuid);
        if (position != -1) {
            resultBundle.putInt("RESULT_OBJECT_POSITION", position);
        }
        resultBundle.putBoolean("RESULT_OBJECT_ISFROM_DEVICE", false);
        intent.putExtra("RESULT_OBJECT", resultBundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void deletePlan(int index) {
        if (getActivity() != null) {
            // Marks the host activity's result OK before the save request is sent or answered.
            getActivity().setResult(Activity.RESULT_OK);
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The entry is removed locally first and the remaining list is sent. The removed index and
        // entry go to the result handler.
        RemindPlanInfo info = getPlanList().get(index);
        getPlanList().remove(index);
        ProviderManager.getApProvider().setRemindPlans(apUuid, getPlanList(), new AddPlanHandler(index, info));
    }
}
