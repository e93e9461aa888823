/*
 * Shows a channel's detection switches (motion detect, PIR alarm, human detect, smart track, auto
 * zoom) and entry rows for the defence period, sensitivity, detection area and PIR area. A
 * DetectSettingPresenter created in initPresenter reads the hosting activity's intent in initData
 * and updates this view through the ChannelSettingContract2.View2 setters. Clicks go back to the
 * presenter as set...Enabled calls carrying the negation of the switch's current selection, or as
 * open... calls for the rows. Visibility is nested: human detect and smart track follow the motion
 * switch, and auto zoom appears only while smart track is selected.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.contract.ChannelSettingContract2;
import com.mm.android.devicemodule.devicemanager.presenter.DetectSettingPresenter;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DefenceSettingFragment<T extends ChannelSettingContract2.Presenter> extends BaseManagerFragment<T> implements View.OnClickListener,
        ChannelSettingContract2.View2, CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {
    protected CommonTitle title;

    protected CommonItem motionDetectItem;
    protected CommonItem alarmPirItem;
    protected CommonItem periodSettingItem;
    protected CommonItem sensitivityItem;
    protected CommonItem detectionAreaItem;
    protected CommonItem humanDetectItem;
    protected CommonItem pirAreaItem;
    protected CommonItem smartTrackItem;
    protected CommonItem autoZoomItem;

    /**
     * Each of these containers wraps the matching switch item, and visibility is toggled on the
     * container rather than on the item.
     */
    protected LinearLayout motionDetectLayout;
    protected LinearLayout alarmPirLayout;
    protected LinearLayout humanDetectLayout;
    protected LinearLayout smartTrackLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_defence_setting, container, false);
    }

    @Override
    protected View initTitle(View v) {
        title = (CommonTitle) v.findViewById(R.id.title);
        title.init(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_defence_setting);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initView(View v) {
        motionDetectLayout = (LinearLayout) v.findViewById(R.id.defence_motion_detect_layout);
        motionDetectItem = (CommonItem) v.findViewById(R.id.defence_motion_detect_switch);
        motionDetectItem.setTitle(R.string.device_manager_motion_detect);
        motionDetectItem.setSubVisible(false);
        // Switches start in the loading state. showAbilityLoading, setMotionAndPirLoading,
        // setHumanAndTrackLoading and setAutoZoomLoading turn it off per item.
        motionDetectItem.setLoadingVisible(true);
        motionDetectItem.setOnSwitchClickListener(this);

        alarmPirLayout = (LinearLayout) v.findViewById(R.id.defence_alarm_pir_layout);
        alarmPirItem = (CommonItem) v.findViewById(R.id.defence_alarm_pir_switch);
        alarmPirItem.setTitle(R.string.device_manager_alarm_pir);
        alarmPirItem.setSubVisible(false);
        alarmPirItem.setLoadingVisible(true);
        alarmPirItem.setOnSwitchClickListener(this);

        humanDetectLayout = (LinearLayout) v.findViewById(R.id.defence_human_detect_layout);
        humanDetectItem = (CommonItem) v.findViewById(R.id.defence_human_detect_switch);
        humanDetectItem.setTitle(R.string.device_manager_human_detect);
        humanDetectItem.setSubVisible(false);
        humanDetectItem.setLoadingVisible(true);
        humanDetectItem.setOnSwitchClickListener(this);

        smartTrackLayout = (LinearLayout) v.findViewById(R.id.defence_smart_track_layout);
        smartTrackItem = (CommonItem) v.findViewById(R.id.defence_smart_track_switch);
        smartTrackItem.setTitle(R.string.device_manager_smart_track);
        smartTrackItem.setSubVisible(false);
        smartTrackItem.setLoadingVisible(true);
        smartTrackItem.setOnSwitchClickListener(this);

        // Auto zoom has no layout of its own. setSmartTrackVisible and setAutoZoomVisible show or
        // hide the item directly.
        autoZoomItem = (CommonItem) v.findViewById(R.id.defence_auto_zoom_switch);
        autoZoomItem.setTitle(R.string.device_manager_auto_zoom);
        autoZoomItem.setSubVisible(false);
        autoZoomItem.setLoadingVisible(true);
        autoZoomItem.setOnSwitchClickListener(this);

        periodSettingItem = (CommonItem) v.findViewById(R.id.defence_period_setting_item);
        periodSettingItem.setTitle(R.string.device_manager_defence_time_set);
        periodSettingItem.setOnClickListener(this);

        sensitivityItem = (CommonItem) v.findViewById(R.id.defence_detection_sensitivity_item);
        sensitivityItem.setTitle(R.string.device_manager_sensitive_detect);
        // Unlike the period and area rows, the sensitivity row also starts out showing its loading
        // indicator.
        sensitivityItem.setLoadingVisible(true);
        sensitivityItem.setOnClickListener(this);

        detectionAreaItem = (CommonItem) v.findViewById(R.id.defence_detection_area_setting_item);
        detectionAreaItem.setTitle(R.string.device_manager_motion_zone_set);
        detectionAreaItem.setOnClickListener(this);

        pirAreaItem = (CommonItem) v.findViewById(R.id.defence_pir_area_setting_item);
        pirAreaItem.setTitle(R.string.device_manager_pir_zone_set);
        pirAreaItem.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        // The cast to T is unchecked because of erasure. A subclass that declares a T which
        // DetectSettingPresenter does not implement fails only where that type is used.
        mPresenter = (T) new DetectSettingPresenter<>(this);
    }

    @Override
    protected void initData() {
        // The presenter reads the hosting activity's intent, not the fragment arguments.
        // DefenceSettingActivity fills both from the same extras.
        mPresenter.onNewIntent(getActivity().getIntent());
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left (back) button is handled. Other title IDs are ignored.
        switch (id) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCommonSwitchClick(View v) {
        int id = v.getId();
        // The statistics event is reported on every motion-switch click, before any confirmation
        // dialog and whichever way the switch is going.
        if (id == R.id.defence_motion_detect_switch) {
            ProviderFactory.getStatisticsProvider().reportEvent("E10_device_DeviceDetail_remindSwitch","E10_device_DeviceDetail_remindSwitch");
            toggleMotionDetect();
        } else if (id == R.id.defence_alarm_pir_switch) {
            mPresenter.setPirEnabled(!alarmPirItem.isSwitchSelected());
        } else if (id == R.id.defence_human_detect_switch) {
            mPresenter.setHumanDetectEnabled(!humanDetectItem.isSwitchSelected());
        } else if (id == R.id.defence_smart_track_switch) {
            mPresenter.setSmartTrackEnabled(!smartTrackItem.isSwitchSelected());
        } else if (id == R.id.defence_auto_zoom_switch) {
            mPresenter.setAutoZoomEnabled(!autoZoomItem.isSwitchSelected());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.defence_period_setting_item) {
            mPresenter.openPeriodList();
        } else if (id == R.id.defence_detection_sensitivity_item) {
            mPresenter.openSensitivity();
        } else if (id == R.id.defence_detection_area_setting_item) {
            mPresenter.openDetectionArea();
        } else if (id == R.id.defence_pir_area_setting_item) {
            mPresenter.openPirArea();
        }
    }

    /**
     * Turning the switch on is sent at once. Turning it off goes through the confirmation, which
     * may be skipped by a saved preference.
     */
    private void toggleMotionDetect() {
        if (motionDetectItem.isSwitchSelected()) {
            confirmMotionDetectClose();
        } else {
            mPresenter.setMotionDetectEnabled(true);
        }
    }

    @Override
    public void setSettingsEnabled(boolean visible) {
        motionDetectItem.setSwitchEnable(visible);
        alarmPirItem.setSwitchEnable(visible);
        humanDetectItem.setSwitchEnable(visible);

        sensitivityItem.setItemEnable(visible);
        sensitivityItem.setTitleEnable(true);
        detectionAreaItem.setItemClickable(visible);
        pirAreaItem.setItemClickable(visible);

        smartTrackItem.setSwitchEnable(visible);
        autoZoomItem.setSwitchEnable(visible);

        if (!visible) {
            detectionAreaItem.showDisabledState();
            pirAreaItem.showDisabledState();
        }
    }

    @Override
    public void setMotionDetectChecked(boolean visible) {
        // The switch state must be set first, because setSmartTrackVisible reads it through
        // isMotionDetectOn.
        motionDetectItem.setSwitchSelected(visible);
        // Example: setMotionDetectChecked(false) hides the human detect row. Because
        // isMotionDetectOn is then false, it also hides the smart track row and the auto zoom
        // item.
        setHumanDetectVisible(visible);
        setSmartTrackVisible(visible);
    }

    @Override
    public void setMotionDetectVisible(boolean visible) {
        motionDetectLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isMotionDetectVisible() {
        // Only View.VISIBLE counts; GONE and INVISIBLE both return false.
        return motionDetectLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isMotionDetectOn() {
        // A hidden motion row counts as off even if its switch is still selected.
        return isMotionDetectVisible() && motionDetectItem.isSwitchSelected();
    }

    @Override
    public void setPirVisible(boolean visible) {
        alarmPirLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHumanDetectVisible(boolean visible) {
        // The human detect row shows only if the presenter's hasHumanDetect check passes. Otherwise
        // it stays hidden whatever visible says.
        if (mPresenter.hasHumanDetect()) {
            humanDetectLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            humanDetectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPeriodVisible(boolean visible) {
        periodSettingItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSensitivityVisible(boolean visible) {
        sensitivityItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDetectionAreaVisible(boolean visible) {
        detectionAreaItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPirAreaVisible(boolean visible) {
        pirAreaItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHumanDetectChecked(boolean selected) {
        humanDetectItem.setSwitchSelected(selected);
    }

    @Override
    public void setPirChecked(boolean selected) {
        alarmPirItem.setSwitchSelected(selected);
    }

    @Override
    public void showSensitivity(int index) {
        // The index is shown as plain digits.
        sensitivityItem.setName(String.valueOf(index));
    }

    @Override
    public void setMotionAndPirLoading(boolean visible) {
        motionDetectItem.setLoadingVisible(visible);
        alarmPirItem.setLoadingVisible(visible);
    }

    @Override
    public void setHumanAndTrackLoading(boolean visible) {
        humanDetectItem.setLoadingVisible(visible);
        smartTrackItem.setLoadingVisible(visible);
    }

    @Override
    public void setAutoZoomLoading(boolean visible) {
        autoZoomItem.setLoadingVisible(visible);
    }

    @Override
    public void setMotionAndPirText(int count) {
        motionDetectItem.setNoArrowName(count);
        alarmPirItem.setNoArrowName(count);
    }

    @Override
    public void setHumanAndTrackText(int icon) {
        humanDetectItem.setNoArrowName(icon);
        smartTrackItem.setNoArrowName(icon);
    }

    @Override
    public void showAbilityLoading(String key, boolean visible) {
        // The motion, mobile, smart track and auto zoom keys match ignoring case. The header,
        // human detect and alarmPIR keys must match exactly. Unknown keys change nothing.
        if (DHDevice.AbilitysSwitch.motionDetect.name().equalsIgnoreCase(key)
                || DHDevice.AbilitysSwitch.mobileDetect.name().equalsIgnoreCase(key)) {
            // On doorbells, motion-detect progress is shown on the PIR row instead of the motion
            // row.
            if (DeviceChecks.isDoorbell(mPresenter.getChannel().getDhDevice())) {
                alarmPirItem.setLoadingVisible(visible);
            } else {
                motionDetectItem.setLoadingVisible(visible);
            }
        } else if (DHDevice.AbilitysSwitch.headerDetect.name().equals(key)
                || DHDevice.AbilitysSwitch.humanDetect.name().equals(key)) {
            humanDetectItem.setLoadingVisible(visible);
        } else if (DHDevice.AbilitysSwitch.alarmPIR.name().equals(key)) {
            alarmPirItem.setLoadingVisible(visible);
        } else if (DHDevice.AbilitysSwitch.smartTrack.name().equalsIgnoreCase(key)) {
            smartTrackItem.setLoadingVisible(visible);
        } else if (DHDevice.AbilitysSwitch.autoZoomFocus.name().equalsIgnoreCase(key)) {
            autoZoomItem.setLoadingVisible(visible);
        }
    }

    @Override
    public void setMotionDetectTitle(int status) {
        motionDetectItem.setTitle(status);
    }

    @Override
    public void setSensitivityText(int position) {
        sensitivityItem.setNoArrowName(position);
    }

    @Override
    public void setAutoZoomText(int flag) {
        autoZoomItem.setNoArrowName(flag);
    }

    @Override
    public void showDefaultPeriodTip() {
        // Information-only dialog: its single button has no listener.
        LCAlertDialog dialog = new LCAlertDialog.Builder(getContext())
                .setMessage(R.string.device_manager_default_defence_period_tip)
                .setTitle(R.string.device_manager_common_remind).setPositiveButton(R.string.device_manager_common_know, null).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }


    private void confirmMotionDetectClose() {
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity());
        // The preference key carries the user ID, so a "don't remind" choice under one account
        // does not silence the dialog for another. The default of false means the dialog shows
        // until the user opts out.
        long userId = ProviderFactory.getUserProvider().getUserId();
        if (!preferenceHelper.getBoolean("MOTION_DETECT_CLOSE_NO_MESSAGE_" + userId, false)) {
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setNeverRemind(true)
                    .setNeverRemindText(R.string.device_disturb_not_remind_tip)
                    .setTitle(R.string.device_manager_no_alarm_video_message_tip)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog alertDialog, int which, boolean checked) {
                            // Confirming always disables motion detect. The opt-out is saved only
                            // when the checkbox was ticked. Cancelling sends nothing to the
                            // presenter.
                            mPresenter.setMotionDetectEnabled(false);
                            if (checked) {
                                preferenceHelper.putBoolean("MOTION_DETECT_CLOSE_NO_MESSAGE_" + userId, true);
                            }
                        }
                    })
                    .create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        }
        else {
            mPresenter.setMotionDetectEnabled(false);
        }
    }

    @Override
    public void setSmartTrackVisible(boolean visible) {
        // The smart track row can appear only while isMotionDetectOn is true. Otherwise both it
        // and auto zoom are hidden. Showing smart track never shows auto zoom on its own, but
        // hiding it also hides auto zoom.
        if (isMotionDetectOn()) {
            smartTrackLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!visible) {
                setAutoZoomVisible(false);
            }
        }
        else {
            smartTrackLayout.setVisibility(View.GONE);
            autoZoomItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAutoZoomVisible(boolean visible) {
        // Example: with smart track unselected, setAutoZoomVisible(true) still leaves auto zoom
        // GONE.
        if (smartTrackItem.isSwitchSelected()) {
            autoZoomItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        else {
            autoZoomItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSmartTrackChecked(boolean selected) {
        smartTrackItem.setSwitchSelected(selected);
        // Clearing smart track also clears auto zoom's switch. Auto zoom's visibility is left to
        // setAutoZoomVisible and setSmartTrackVisible.
        if (!selected) {
            setAutoZoomChecked(false);
        }
    }

    @Override
    public void setAutoZoomChecked(boolean selected) {
        autoZoomItem.setSwitchSelected(selected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DetectionSensitivityActivity returns its level under DETECTION_SENSITIVITY_LEVEL. The -1
        // default makes a missing extra a no-op. Example: a returned level of 4 calls
        // setSensitivity(4) and the row then reads "4".
        if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    int level = data.getIntExtra("DETECTION_SENSITIVITY_LEVEL", -1);
                    if (level >= 0) {
                        mPresenter.setSensitivity(level);
                        sensitivityItem.setName(String.valueOf(level));
                    }
                }
            }
        }
    }
}
