/*
 * Notification settings page with three switches, for alarm messages, doorbell calls and device
 * offline, driven by a ChannelSettingPresenterImpl that this fragment creates with itself as the
 * view. The presenter reads the host activity's intent and then pushes back switch states, row
 * visibility, load failures and loading spinners through the View2 callbacks. Those callbacks are
 * named for other features, so the mapping must be kept: motion drives the doorbell switch, sound
 * drives the offline switch, light, push and email set the visibility of the alarm, doorbell and
 * offline rows, and record sets the alarm switch's enabled state. Type codes 0, 1 and 2 stand for
 * alarm, doorbell and offline.
 */
package com.mm.android.devicemodule.devicemanager.p_notifications;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.contract.AlarmSwitchContract;
import com.mm.android.devicemodule.devicemanager.presenter.ChannelSettingPresenterImpl;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.jjevent.JJEvent;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class NotificationsSettingFragment<T extends AlarmSwitchContract.Presenter> extends BaseManagerFragment<T>
        implements AlarmSwitchContract.View2, CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {


    protected CommonTitle titleBar;
    protected LinearLayout doorbellLayout;
    protected LinearLayout offlineLayout;
    protected CommonItem alarmItem;
    protected CommonItem doorbellItem;
    protected CommonItem offlineItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications_setting, container, false);
    }

    @Override
    protected View initTitle(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_notifications);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initView(View rootView) {

        // Each row starts with its spinner showing and its subtitle hidden; showTypeState with
        // show false is what hides the spinner once that row has loaded.
        alarmItem = (CommonItem) rootView.findViewById(R.id.alarm_notification_switch);
        alarmItem.setTitle(R.string.device_manager_alarm_message_warn);
        alarmItem.setSubVisible(false);
        alarmItem.setLoadingVisible(true);
        alarmItem.setOnSwitchClickListener(this);
        // doorbellLayout and offlineLayout wrap their rows, so showPushSwitch and showEmailSwitch
        // can hide a whole section.
        doorbellLayout = (LinearLayout) rootView.findViewById(R.id.doorbell_call_notification_layout);
        doorbellItem = (CommonItem)rootView.findViewById(R.id.doorbell_call_notification_switch);
        doorbellItem.setTitle(R.string.device_manager_doorbell_call);
        doorbellItem.setSubVisible(false);
        doorbellItem.setLoadingVisible(true);
        doorbellItem.setOnSwitchClickListener(this);
        offlineLayout = (LinearLayout) rootView.findViewById(R.id.device_offline_notification_layout);
        offlineItem = (CommonItem) rootView.findViewById(R.id.device_offline_notification_switch);
        offlineItem.setTitle(R.string.common_device_offline);
        offlineItem.setSubVisible(false);
        offlineItem.setLoadingVisible(true);
        offlineItem.setOnSwitchClickListener(this);
    }

    @Override
    public void initPresenter() {
        this.mPresenter = (T) new ChannelSettingPresenterImpl<>(this);
    }

    @Override
    protected void initData() {
        // The presenter reads the host activity's intent, not this fragment's arguments, so it
        // relies on the same device_id the activity checked; with no activity attached, nothing is
        // loaded.
        if (getActivity() != null)
            this.mPresenter.onNewIntent(getActivity().getIntent());
    }

    @Override
    public void onCommonTitleClick(int paramInt) {
        switch (paramInt) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null)
                    getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommonSwitchClick(View paramView) {
        int id = paramView.getId();
        // Each tap asks the presenter for the opposite of the switch's current state; this method
        // never sets the switch itself, and in this class the switch is updated through the
        // show*Switch callbacks.
        if (id == R.id.alarm_notification_switch) {
            mPresenter.setAlarmEnabled(!alarmItem.isSwitchSelected());
        } else if (id == R.id.doorbell_call_notification_switch) {
            mPresenter.setMotionEnabled(!doorbellItem.isSwitchSelected());
        } else if (id == R.id.device_offline_notification_switch) {
            // For example, a switch that is currently off gives b true, so offline_switch_on is
            // reported and setSoundEnabled(true) is sent.
            boolean b = !offlineItem.isSwitchSelected();
            JJEvent.reportEvent(b ? EventBean.EventType.offline_switch_on.type: EventBean.EventType.offline_switch_off.type);
            mPresenter.setSoundEnabled(b);
        }
    }

    @Override
    public void showAlarmType(int alarmType) {
        // A load failure writes a failure label onto the matching row; codes outside 0 to 2 are
        // ignored.
        switch (alarmType) {
            case 0:
                alarmItem.setNoArrowName(R.string.device_manager_load_failed);
                break;
            case 1:
                doorbellItem.setNoArrowName(R.string.device_manager_load_failed);
                break;
            case 2:
                offlineItem.setNoArrowName(R.string.device_manager_load_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void showAlarmSwitch(boolean b) {
        alarmItem.setSwitchSelected(b);
    }

    @Override
    public void showMotionSwitch(boolean b) {
        doorbellItem.setSwitchSelected(b);
    }

    @Override
    public void showSoundSwitch(boolean b) {
        offlineItem.setSwitchSelected(b);
    }

    @Override
    public void showLightSwitch(boolean b) {
        // Unlike the other two visibility callbacks, this one hides the alarm item itself rather
        // than a wrapping layout.
        alarmItem.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPushSwitch(boolean b) {
        doorbellLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmailSwitch(boolean b) {
        offlineLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRecordSwitch(boolean b) {
        // This is the only callback that checks alarmItem for null, so it does not fail if it runs
        // before initView.
        if (alarmItem != null)
            alarmItem.setSwitchEnable(b);
    }

    @Override
    public void showTypeState(int type, boolean show) {
        // This uses the same 0, 1 and 2 codes as showAlarmType; any other type leaves every
        // spinner as it is.
        if (type == 0) {
            alarmItem.setLoadingVisible(show);
        } else if (1 == type) {
            doorbellItem.setLoadingVisible(show);
        } else if (2 == type) {
            offlineItem.setLoadingVisible(show);
        }
    }
}
