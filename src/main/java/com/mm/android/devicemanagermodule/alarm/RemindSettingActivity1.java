/*
 * Shows and edits the alarm-reminder settings of one device channel: motion detection, alarm
 * message reminders, plan, region, sensitivity, and the header-detect, smart-track, zoom-focus and
 * smart-locate switches. The device and channel ids come from the launching intent's extras. A
 * RemindSettingPresenter is built with this activity as its view and started. The presenter calls
 * back into the refresh methods, the loading and toast methods, and the navigation methods. Each
 * refresh method turns the presenter's load status (Loading, Success, Offline, Failed, forbidden)
 * and switch state into CommonItem appearance. Taps flip the current switch state and pass the new
 * value to the presenter, and turning some switches off first needs a confirm dialog.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.AppContext;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path. The
 * caller must put "device_id" and "channel_id" extras, or the screen closes at once.
 */
@Route(path = "/DeviceManagerModule/activity/RemindSettingActivity1")
public class RemindSettingActivity1 extends BaseFragmentActivity implements View.OnClickListener, RemindSettingContract.RemindSettingView, CommonItem.OnSwitchClickListener, CommonTitle.CommonTitleListener {
    private CommonTitle title;
    private CommonItem remindSettingItem;
    private CommonItem alarmMsgRemindItem;
    private CommonItem remindPlanItem;
    private CommonItem remindSensibilityItem;
    private CommonItem remindRegionItem;

    /**
     * Created in initData only after both id extras are found. When they are missing it stays null
     * and the activity finishes.
     */
    private RemindSettingPresenter presenter;
    /**
     * Explanation text under the main switch; initData picks its wording by device kind.
     */
    private TextView remindSettingTip;

    //带徘人
    private CommonItem headerDetectItem;
    private TextView headerDetectTip;

    //智能跟踪
    private CommonItem smartTrackItem;
    private TextView smartTrackTip;

    //变倍聚焦
    private CommonItem zoomFocusItem;

    //智能定位
    private CommonItem smartLocateItem;
    private TextView smartLocateTip;

    /**
     * Container for the region and sensitivity rows; refreshRemindRegionView hides it when neither
     * row is shown.
     */
    private LinearLayout motionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_setting);

        // initViews must run first, because initData retitles the items it looks up and then
        // starts the presenter, which may refresh them.
        initViews();
        initData();
        initTitle();
    }

    /**
     * Looks up every row and gives it a default title. Switch rows get their loading spinner on
     * and their sub view hidden until the presenter reports a status. Navigation rows get this
     * activity as their click listener instead.
     */
    private void initViews() {
        title = (CommonTitle) findViewById(R.id.title);
        remindSettingItem = (CommonItem) findViewById(R.id.remind_setting_item);
        remindSettingItem.setTitle(R.string.device_motion_detect);
        remindSettingItem.setSubVisible(false);
        remindSettingItem.setLoadingVisible(true);
        // The id passed here is the view id that onCommonTitleClick(View) later matches to pick
        // the handler.
        remindSettingItem.setSwitchClickListener(this, R.id.device_manager_remind_setting_switch);

        alarmMsgRemindItem = (CommonItem) findViewById(R.id.alarm_msg_remind_item);
        alarmMsgRemindItem.setTitle(R.string.device_alarm_msg_remind);
        alarmMsgRemindItem.setSubVisible(false);
        alarmMsgRemindItem.setLoadingVisible(true);
        alarmMsgRemindItem.setSwitchClickListener(this, R.id.device_manager_alarm_msg_remind_switch);

        remindPlanItem = (CommonItem) findViewById(R.id.remind_plan_item);
        remindPlanItem.setTitle(R.string.device_remind_plan_setting);
        remindPlanItem.setOnClickListener(this);

        remindSensibilityItem = (CommonItem) findViewById(R.id.remind_setting_sensibility_item);
        remindSensibilityItem.setTitle(R.string.device_remind_setting_sensibility);
        remindSensibilityItem.setLoadingVisible(true);
        remindSensibilityItem.setOnClickListener(this);

        remindRegionItem = (CommonItem) findViewById(R.id.remind_region_item);
        remindRegionItem.setTitle(R.string.device_remind_region);
        remindRegionItem.setOnClickListener(this);

        headerDetectItem = (CommonItem) findViewById(R.id.header_detect_item);
        headerDetectItem.setTitle(R.string.device_header_detect_name);
        headerDetectItem.setSubVisible(false);
        headerDetectItem.setLoadingVisible(true);
        headerDetectItem.setSwitchClickListener(this, R.id.device_header_detect_switch);
        headerDetectTip = (TextView) findViewById(R.id.device_header_detect_tip);

        smartTrackItem = (CommonItem) findViewById(R.id.smart_track_item);
        smartTrackItem.setTitle(R.string.device_smart_track);
        smartTrackItem.setSubVisible(false);
        smartTrackItem.setLoadingVisible(true);
        smartTrackItem.setSwitchClickListener(this, R.id.device_smart_track_switch);
        smartTrackTip = (TextView) findViewById(R.id.device_smart_track_tip);

        zoomFocusItem = (CommonItem) findViewById(R.id.zoom_focus_item);
        zoomFocusItem.setTitle(R.string.device_zoom_focus);
        zoomFocusItem.setSubVisible(false);
        zoomFocusItem.setLoadingVisible(true);
        zoomFocusItem.setSwitchClickListener(this, R.id.device_zoom_focus_switch);

        smartLocateItem = (CommonItem) findViewById(R.id.smart_locate_item);
        smartLocateItem.setTitle(R.string.device_smart_locate);
        smartLocateItem.setSubVisible(false);
        smartLocateItem.setLoadingVisible(true);
        smartLocateItem.setSwitchClickListener(this, R.id.device_smart_locate_switch);
        smartLocateTip = (TextView) findViewById(R.id.device_smart_locate_tip);

        motionLayout = findViewById(R.id.motion_layout);
        remindSettingTip = findViewById(R.id.device_remind_setting_tip);
    }

    /**
     * Routes switch taps by view id to the per-feature handlers; the ids are the ones registered
     * with setSwitchClickListener in initViews. An id that matches none of the six is ignored.
     */
    @Override
    public void onCommonTitleClick(View view) {
        int id = view.getId();
        if (id == R.id.device_manager_remind_setting_switch) {
            onRemindSettingSwitchClick();
        } else if (id == R.id.device_header_detect_switch) {
            onHeaderDetectSwitchClick();
        } else if (id == R.id.device_smart_track_switch) {
            onSmartTrackSwitchClick();
        } else if (id == R.id.device_zoom_focus_switch) {
            onZoomFocusSwitchClick();
        } else if (id == R.id.device_smart_locate_switch) {
            onSmartLocateSwitchClick();
        } else if (id == R.id.device_manager_alarm_msg_remind_switch) {
            onAlarmMsgRemindSwitchClick();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles taps on the navigation rows (plan, sensitivity, region), which were given this
     * activity as their click listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.remind_plan_item) {
            goRemindPlan();
        } else if (id == R.id.remind_setting_sensibility_item) {
            goRemindSensibility();
        } else if (id == R.id.remind_region_item) {
            goRemindRegion();
        }
    }

    /**
     * Requires both "channel_id" and "device_id" keys, checked only for presence, so a present but
     * null value still reaches the presenter. The PaaS branch chooses between mobile-detect and
     * motion-detect wording for the main switch from the presenter's ability check. The other
     * branch uses the generic remind wording. start() comes last so the titles are set before any
     * data arrives.
     */
    private void initData() {
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        if (bundle == null || !bundle.containsKey("channel_id") || !bundle.containsKey("device_id")) {
            // Closes the screen when the ids are missing; initTitle still runs afterwards but only
            // touches the title view.
            finish();
            return;
        }
        String deviceId = bundle.getString("device_id");
        String channelId = bundle.getString("channel_id");
        presenter = new RemindSettingPresenter(deviceId, channelId, this);
        if (presenter.isPaasDevice()) {
            remindSettingItem.setTitle(presenter.hasMobileDetectAbility() ? R.string.device_mobile_detect : R.string.device_motion_detect);
            remindSettingTip.setText(R.string.device_motion_detect_tip);
            remindPlanItem.setTitle(R.string.device_remind_plan_setting);
            remindRegionItem.setTitle(R.string.paas_device_remind_region);
            remindSensibilityItem.setTitle(R.string.paas_device_remind_setting_sensibility);
        } else {
            remindSettingItem.setTitle(R.string.device_remind_setting_name);
            remindSettingTip.setText(R.string.device_remind_setting_tip);
            remindPlanItem.setTitle(R.string.device_remind_plan);
            remindRegionItem.setTitle(R.string.paas_device_remind_region);
            remindSensibilityItem.setTitle(R.string.paas_device_remind_setting_sensibility);
        }
        presenter.start();
    }

    /**
     * Back icon on the left, no right icon (0), so onCommonTitleClick(int) only ever has the left
     * button to handle.
     */
    private void initTitle() {
        title.initView(R.drawable.common_title_back, 0, R.string.device_remind_setting);
        title.setOnTitleClickListener(this);
    }

    /**
     * Holds the last confirm dialog so a new one can replace it rather than stack on top.
     */
    private LCAlertDialog dialog;

    /**
     * Does nothing once the activity is finishing. Any visible earlier dialog is dismissed first,
     * so at most one confirm dialog is tracked. The cancel listener is empty, so declining sends
     * nothing to the presenter. Only the confirm button runs rightBtnClick.
     */
    private void showConfirmDialog(int resId, LCAlertDialog.ButtonClickListener rightBtnClick) {
        if (isViewActive()) {
            dismissDialog();
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this);
            builder.setTitle(resId);
            builder.setLeftButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                }
            });

            builder.setRightButton(R.string.common_confirm, rightBtnClick);
            dialog = builder.build();
            dialog.show(getSupportFragmentManager(), "LCAlertDialog");
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isVisible()) {
            // The state-loss variant lets the dialog be dismissed even after the activity state
            // has been saved. The field is cleared only when the dialog was visible.
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }


    /**
     * Logs a statistics event on every tap, whatever happens next. The new value is the inverse of
     * the switch's current state, taken before any dialog so the confirm applies what was tapped.
     * On a PaaS device, turning off goes through a confirm dialog while turning on is sent
     * directly. On other devices both directions are sent directly.
     */
    public void onRemindSettingSwitchClick() {
        ProviderFactory.getStatisticsProvider().onEvent(
                "E10_device_DeviceDetail_remindSwitch",
                "E10_device_DeviceDetail_remindSwitch");
        boolean enable = !remindSettingItem.isSwitchSelected();
        if (presenter.isPaasDevice()) {
            if (!enable) {
                showConfirmDialog(R.string.device_motion_detect_dialog_title, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        presenter.setRemaindSettingStatus(enable);
                    }
                });
            } else {
                presenter.setRemaindSettingStatus(enable);
            }
        } else {
            presenter.setRemaindSettingStatus(enable);
        }

    }

    /**
     * Same toggle rule as the main switch, for every device kind: enabling is sent at once, and
     * disabling waits for the user to confirm.
     */
    public void onAlarmMsgRemindSwitchClick() {
        boolean enable = !alarmMsgRemindItem.isSwitchSelected();
        if (enable) {
            presenter.setAlarmMsgRemind(enable);
        } else {
            showConfirmDialog(R.string.device_alarm_msg_remind_dialog_title, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                    presenter.setAlarmMsgRemind(enable);
                }
            });
        }
    }

    public void goRemindPlan() {
        presenter.goRemaindPlan();
    }

    public void goRemindSensibility() {
        presenter.goRemaindSettingSensibility();
    }

    /**
     * Opens the region screen only when the presenter reports the feature enabled. The plan and
     * sensitivity rows navigate without this check.
     */
    public void goRemindRegion() {
        if (presenter.isEnable()) {
            presenter.goRemaindRegion();
        }
    }

    /**
     * A tap counts only when the feature is enabled and the header-detect status is Success. Taps
     * while loading, offline, failed or forbidden are dropped, so the switch never toggles from an
     * unknown state. The new value is the inverse of the switch's current state.
     */
    public void onHeaderDetectSwitchClick() {
        if (presenter.isEnable()) {
            if (presenter.getHeaderDetectStatus() == IRemindSettingViewData.Status.Success) {
                final boolean enable = !headerDetectItem.isSwitchSelected();
                presenter.setHeaderDetectStatus(enable);
            }
        }
    }

    /**
     * Same guard as header detect: enabled and Success, then the inverse of the current switch
     * state is sent.
     */
    public void onSmartTrackSwitchClick() {
        if (presenter.isEnable()) {
            if (presenter.getSmartTrackStatus() == IRemindSettingViewData.Status.Success) {
                final boolean enable = !smartTrackItem.isSwitchSelected();
                presenter.setSmartTrackStatus(enable);
            }
        }
    }

    /**
     * Same enabled-and-Success guard, applied to the zoom-focus status.
     */
    public void onZoomFocusSwitchClick() {
        if (presenter.isEnable()) {
            if (presenter.getZoomFocusStatus() == IRemindSettingViewData.Status.Success) {
                final boolean enable = !zoomFocusItem.isSwitchSelected();
                presenter.setZoomFocusStatus(enable);
            }
        }
    }

    /**
     * Same enabled-and-Success guard, applied to the smart-locate status.
     */
    public void onSmartLocateSwitchClick() {
        if (presenter.isEnable()) {
            if (presenter.getSmartLocateStatus() == IRemindSettingViewData.Status.Success) {
                final boolean enable = !smartLocateItem.isSwitchSelected();
                presenter.setSmartLocateStatus(enable);
            }
        }
    }

    /**
     * Skipped while finishing so the presenter cannot redraw a closing screen. It otherwise
     * redraws every section in turn from the presenter's current data.
     */
    @Override
    public void refreshAllViews() {
        if (!isFinishing()) {
            refreshRemindPlanView();
            refreshMotionDetectView();
            refreshSensibilityView();
            refreshRemindRegionView();
            refreshHeaderDetectView();
            refreshSmartTrackView();
            refreshZoomFocusView();
            refreshSmartLocateView();
            refreshAlarmMsgRemindView();
        }
    }


    @Override
    public boolean isViewActive() {
        // Lets the presenter check before touching views; true until finish() has been called.
        return !isFinishing();
    }

    @Override
    public void showErrorTip(int retCode) {
        // Turns a return code into a readable message via ErrorMessages before showing it.
        toast(ErrorMessages.getMessage(retCode, RemindSettingActivity1.this));
    }

    @Override
    public void showToast(int retCode) {
        toast(retCode);
    }

    @Override
    public void showLoading() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void hideLoading() {
        dissmissProgressDialog();
    }


    /**
     * Sets the target class on the presenter-built intent and starts it for a result, which comes
     * back through onActivityResult.
     */
    @Override
    public void goToActivityForResult(Intent intent, Class t, int requestCode) {
        intent.setClass(this, t);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void goToMediaPlay(Bundle bundle) {
        ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    /**
     * Applies only to PaaS devices. Offline: the plan row shows offline and the region's sub view
     * is hidden. Online but not enabled: the plan row is forbidden. Online and enabled: plan is
     * enabled, and the region sub view is shown, only while motion detection is On.
     */
    @Override
    public void refreshRemindPlanView() {
        if (presenter.isPaasDevice()) {
            if (presenter.isDeviceOnLine()) {
                if (presenter.isEnable()) {
                    remindPlanItem.setItemEnable(presenter.getMotionDetect() == IRemindSettingViewData.SwitchState.On);
                    remindRegionItem.setSubVisible(presenter.getMotionDetect() == IRemindSettingViewData.SwitchState.On);
                } else {
                    remindPlanItem.setItemForbidden();
                    remindRegionItem.setSubVisible(false);
                }
            } else {
                remindRegionItem.setSubVisible(false);
                remindPlanItem.setItemOffline();
            }
        }
    }

    /**
     * Shows the row only when the presenter says so. Loading turns the spinner on. Success,
     * Offline, Failed and forbidden all replace the name with the presenter's state text and stop
     * the spinner. Any other status leaves the name and spinner as they were. Enabled state and
     * sub view always follow isEnable.
     */
    @Override
    public void refreshSensibilityView() {
        if (presenter.isRemindSensibilityVisible()) {
            remindSensibilityItem.setVisibility(View.VISIBLE);
        } else {
            remindSensibilityItem.setVisibility(View.GONE);
        }
        if (presenter.getRemindSensibilityStatus() == IRemindSettingViewData.Status.Loading) {
            remindSensibilityItem.setLoadingVisible(true);
        } else if (presenter.getRemindSensibilityStatus() == IRemindSettingViewData.Status.Success ||
                presenter.getRemindSensibilityStatus() == IRemindSettingViewData.Status.Offline ||
                presenter.getRemindSensibilityStatus() == IRemindSettingViewData.Status.Failed ||
                presenter.getRemindSensibilityStatus() == IRemindSettingViewData.Status.forbidden) {
            remindSensibilityItem.setName(presenter.getRemindSensibilityStateText());
            remindSensibilityItem.setLoadingVisible(false);
        }
        remindSensibilityItem.setItemEnable(presenter.isEnable());
        remindSensibilityItem.setSubVisible(presenter.isEnable());
    }

    //设置主开关状态
    @Override
    public void refreshMotionDetectView() {
        // PaaS: the row is enabled when either the remind-setting flag or the enable flag is true.
        // The row body itself takes no clicks, so changes come only through the switch listener.
        // Any status other than the four named ones just stops the spinner.
        if (presenter.isPaasDevice()) {
            remindSettingItem.setItemEnable(presenter.isRemindSettingEnable() || presenter.isEnable());
            remindSettingItem.setClickable(false);

            if (presenter.getMotionDetectState() == IRemindSettingViewData.Status.Loading) {
                remindSettingItem.setLoadingVisible(true);
                remindSettingItem.setSubVisible(false);
            } else if (presenter.getMotionDetectState() == IRemindSettingViewData.Status.Success) {
                remindSettingItem.setLoadingVisible(false);
                remindSettingItem.setSwitchSelected(presenter.getMotionDetect() == IRemindSettingViewData.SwitchState.On);
            } else if (presenter.getMotionDetectState() == IRemindSettingViewData.Status.Offline) {
                remindSettingItem.setItemOffline();
            } else if (presenter.getMotionDetectState() == IRemindSettingViewData.Status.Failed) {
                // Failure replaces the row's name with the common failed text and hides its sub
                // view.
                remindSettingItem.setName(AppContext.context.getResources().getString(R.string.common_failed));
                remindSettingItem.setSubVisible(false);
            } else {
                remindSettingItem.setLoadingVisible(false);
            }
        } else {
            // Non-PaaS devices have no load status here: the spinner is stopped and the switch
            // mirrors getRemindStatus directly.
            remindSettingItem.setLoadingVisible(false);
            remindSettingItem.setItemEnable(presenter.isRemindSettingEnable());
            remindSettingItem.setSwitchSelected(presenter.getRemindStatus());
        }
    }

    //移动侦测跟敏感度
    public void refreshRemindRegionView() {
        // The container is shown when either the region or the sensitivity row is visible. The
        // region row's top divider is shown only when the sensitivity row is also visible.
        if (presenter.isRemindRegionVisible() || presenter.isRemindSensibilityVisible()) {
            motionLayout.setVisibility(View.VISIBLE);
            remindRegionItem.setVisibility(presenter.isRemindRegionVisible() ? View.VISIBLE : View.GONE);
            if (presenter.isRemindSensibilityVisible() == true)
                remindRegionItem.setTopLineVisible(true);
            else
                remindRegionItem.setTopLineVisible(false);

            // Enabled: region is active with its sub view. Not enabled: sub view hidden, and the
            // row is forbidden if the device is online, offline otherwise.
            if (presenter.isEnable()) {
                remindRegionItem.setItemEnable(true);
                remindRegionItem.setSubVisible(true);
            } else {
                remindRegionItem.setSubVisible(false);
                if (presenter.isDeviceOnLine()) {
                    remindRegionItem.setItemForbidden();
                } else {
                    remindRegionItem.setItemOffline();
                }
            }
        } else {
            motionLayout.setVisibility(View.GONE);
        }
    }

    //设置带徘人子项状态
    @Override
    public void refreshHeaderDetectView() {
        // Visibility of the row and its tip are switched together.
        if (presenter.isHeaderDetectVisible()) {
            headerDetectItem.setVisibility(View.VISIBLE);
            headerDetectTip.setVisibility(View.VISIBLE);
        } else {
            headerDetectItem.setVisibility(View.GONE);
            headerDetectTip.setVisibility(View.GONE);
        }

        // The row body is disabled for clicks; taps go through the switch listener to
        // onHeaderDetectSwitchClick.
        headerDetectItem.setItemEnable(presenter.isEnable());
        headerDetectItem.setClickable(false);

        if (presenter.getHeaderDetectStatus() == IRemindSettingViewData.Status.Loading) {
            headerDetectItem.setLoadingVisible(true);
            headerDetectItem.setSubVisible(false);
        } else if (presenter.getHeaderDetectStatus() == IRemindSettingViewData.Status.Success
                || presenter.getHeaderDetectStatus() == IRemindSettingViewData.Status.Offline
                || presenter.getHeaderDetectStatus() == IRemindSettingViewData.Status.Failed
                || presenter.getHeaderDetectStatus() == IRemindSettingViewData.Status.forbidden) {
            // Every settled status stops the spinner, then one more step depends on the status.
            // Success sets the switch from whether the value is On; Offline and forbidden use the
            // item's own styling. Failed shows the failed text and hides the switch area. Any
            // other status is left untouched.
            headerDetectItem.setLoadingVisible(false);
            if (presenter.getHeaderDetectStatus() == IRemindSettingViewData.Status.Success) {
                headerDetectItem.setSwitchSelected(presenter.getHeaderDetect() == IRemindSettingViewData.SwitchState.On);
            } else if (presenter.getHeaderDetectStatus() == IRemindSettingViewData.Status.Offline) {
                headerDetectItem.setItemOffline();
            } else if (presenter.getHeaderDetectStatus() == IRemindSettingViewData.Status.Failed) {
                headerDetectItem.setName(R.string.common_failed);
                headerDetectItem.setSubVisible(false);
            } else if (presenter.getHeaderDetectStatus() == IRemindSettingViewData.Status.forbidden) {
                headerDetectItem.setItemForbidden();
            }
        }
    }

    @Override
    public void refreshSmartTrackView() {
        // Same visibility, enabled and status handling as header detect, applied to smart track
        // and its tip.
        if (presenter.isSmartTrackVisible()) {
            smartTrackItem.setVisibility(View.VISIBLE);
            smartTrackTip.setVisibility(View.VISIBLE);
        } else {
            smartTrackItem.setVisibility(View.GONE);
            smartTrackTip.setVisibility(View.GONE);
        }

        smartTrackItem.setItemEnable(presenter.isEnable());
        smartTrackItem.setClickable(false);

        if (presenter.getSmartTrackStatus() == IRemindSettingViewData.Status.Loading) {
            smartTrackItem.setLoadingVisible(true);
            smartTrackItem.setSubVisible(false);
        } else if (presenter.getSmartTrackStatus() == IRemindSettingViewData.Status.Success
                || presenter.getSmartTrackStatus() == IRemindSettingViewData.Status.Offline
                || presenter.getSmartTrackStatus() == IRemindSettingViewData.Status.Failed
                || presenter.getSmartTrackStatus() == IRemindSettingViewData.Status.forbidden) {
            smartTrackItem.setLoadingVisible(false);
            if (presenter.getSmartTrackStatus() == IRemindSettingViewData.Status.Success) {
                smartTrackItem.setSwitchSelected(presenter.getSmartTrack() == IRemindSettingViewData.SwitchState.On);
            } else if (presenter.getSmartTrackStatus() == IRemindSettingViewData.Status.Offline) {
                smartTrackItem.setItemOffline();
            } else if (presenter.getSmartTrackStatus() == IRemindSettingViewData.Status.Failed) {
                smartTrackItem.setName(R.string.common_failed);
                smartTrackItem.setSubVisible(false);
            } else if (presenter.getSmartTrackStatus() == IRemindSettingViewData.Status.forbidden) {
                smartTrackItem.setItemForbidden();
            }
        }
    }


    @Override
    public void refreshZoomFocusView() {
        // Same pattern as the other switch rows, but zoom focus has no tip text to toggle.
        if (presenter.isZoomFocusVisible()) {
            zoomFocusItem.setVisibility(View.VISIBLE);
        } else {
            zoomFocusItem.setVisibility(View.GONE);
        }

        zoomFocusItem.setItemEnable(presenter.isEnable());
        zoomFocusItem.setClickable(false);

        if (presenter.getZoomFocusStatus() == IRemindSettingViewData.Status.Loading) {
            zoomFocusItem.setLoadingVisible(true);
            zoomFocusItem.setSubVisible(false);
        } else if (presenter.getZoomFocusStatus() == IRemindSettingViewData.Status.Success
                || presenter.getZoomFocusStatus() == IRemindSettingViewData.Status.Offline
                || presenter.getZoomFocusStatus() == IRemindSettingViewData.Status.Failed
                || presenter.getZoomFocusStatus() == IRemindSettingViewData.Status.forbidden) {
            zoomFocusItem.setLoadingVisible(false);
            if (presenter.getZoomFocusStatus() == IRemindSettingViewData.Status.Success) {
                zoomFocusItem.setSwitchSelected(presenter.getZoomFocus() == IRemindSettingViewData.SwitchState.On);
            } else if (presenter.getZoomFocusStatus() == IRemindSettingViewData.Status.Offline) {
                zoomFocusItem.setItemOffline();
            } else if (presenter.getZoomFocusStatus() == IRemindSettingViewData.Status.Failed) {
                zoomFocusItem.setName(R.string.common_failed);
                zoomFocusItem.setSubVisible(false);
            } else if (presenter.getZoomFocusStatus() == IRemindSettingViewData.Status.forbidden) {
                zoomFocusItem.setItemForbidden();
            }
        }

    }

    @Override
    public void refreshSmartLocateView() {
        // Same visibility, enabled and status handling as header detect, applied to smart locate
        // and its tip.
        if (presenter.isSmartLocateVisible()) {
            smartLocateItem.setVisibility(View.VISIBLE);
            smartLocateTip.setVisibility(View.VISIBLE);
        } else {
            smartLocateItem.setVisibility(View.GONE);
            smartLocateTip.setVisibility(View.GONE);
        }

        smartLocateItem.setItemEnable(presenter.isEnable());
        smartLocateItem.setClickable(false);

        if (presenter.getSmartLocateStatus() == IRemindSettingViewData.Status.Loading) {
            smartLocateItem.setLoadingVisible(true);
            smartLocateItem.setSubVisible(false);
        } else if (presenter.getSmartLocateStatus() == IRemindSettingViewData.Status.Success
                || presenter.getSmartLocateStatus() == IRemindSettingViewData.Status.Offline
                || presenter.getSmartLocateStatus() == IRemindSettingViewData.Status.Failed
                || presenter.getSmartLocateStatus() == IRemindSettingViewData.Status.forbidden) {
            smartLocateItem.setLoadingVisible(false);
            if (presenter.getSmartLocateStatus() == IRemindSettingViewData.Status.Success) {
                smartLocateItem.setSwitchSelected(presenter.getSmartLocate() == IRemindSettingViewData.SwitchState.On);
            } else if (presenter.getSmartLocateStatus() == IRemindSettingViewData.Status.Offline) {
                smartLocateItem.setItemOffline();
            } else if (presenter.getSmartLocateStatus() == IRemindSettingViewData.Status.Failed) {
                smartLocateItem.setName(R.string.common_failed);
                smartLocateItem.setSubVisible(false);
            } else if (presenter.getSmartLocateStatus() == IRemindSettingViewData.Status.forbidden) {
                smartLocateItem.setItemForbidden();
            }
        }

    }

    @Override
    public void refreshAlarmMsgRemindView() {
        // Same status handling as the other switch rows. Visibility comes from the presenter
        // alone, since this row has no tip.
        alarmMsgRemindItem.setVisibility(presenter.isAlarmMsgRemindVisible() ? View.VISIBLE : View.GONE);
        alarmMsgRemindItem.setItemEnable(presenter.isEnable());
        alarmMsgRemindItem.setClickable(false);

        if (presenter.getAlarmMsgRemindStatus() == IRemindSettingViewData.Status.Loading) {
            alarmMsgRemindItem.setLoadingVisible(true);
            alarmMsgRemindItem.setSubVisible(false);
        } else if (presenter.getAlarmMsgRemindStatus() == IRemindSettingViewData.Status.Success
                || presenter.getAlarmMsgRemindStatus() == IRemindSettingViewData.Status.Offline
                || presenter.getAlarmMsgRemindStatus() == IRemindSettingViewData.Status.Failed
                || presenter.getAlarmMsgRemindStatus() == IRemindSettingViewData.Status.forbidden) {
            alarmMsgRemindItem.setLoadingVisible(false);
            if (presenter.getAlarmMsgRemindStatus() == IRemindSettingViewData.Status.Success) {
                alarmMsgRemindItem.setSwitchSelected(presenter.getAlarmMsgRemind() == IRemindSettingViewData.SwitchState.On);
            } else if (presenter.getAlarmMsgRemindStatus() == IRemindSettingViewData.Status.Offline) {
                alarmMsgRemindItem.setItemOffline();
            } else if (presenter.getAlarmMsgRemindStatus() == IRemindSettingViewData.Status.Failed) {
                alarmMsgRemindItem.setName(R.string.common_failed);
                alarmMsgRemindItem.setSubVisible(false);
            } else if (presenter.getAlarmMsgRemindStatus() == IRemindSettingViewData.Status.forbidden) {
                alarmMsgRemindItem.setItemForbidden();
            }
        }

    }

    @Override
    public void showRemindDialog() {
        // Informational dialog with only a confirm button and no listener; it is tagged with the
        // dialog's class name.
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setMessage(R.string.main_remind_dialog_msg)
                .setTitle(R.string.common_title)
                .setRightButton(R.string.main_remind_dialog_ok, null)
                .build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left (back) button acts; any other id is ignored.
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is handled as the sensitivity picker's result. A missing position
        // defaults to -1. With three stall entries, position 2 shows the third entry, while -1 or
        // 3 falls outside and shows the failed text. The position is stored in the presenter
        // before the range check, so even an invalid one is passed on.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("REMIND_SENSIBILITY_POSITION", -1);
            presenter.setPosition(position);
            if (position >= 0 && position < presenter.getStallData().size()) {
                remindSensibilityItem.setName(presenter.getStallData().get(position));
            } else {
                remindSensibilityItem.setName(R.string.common_failed);
            }
        }
        // Runs for every returned result, whatever its code, so the data is reloaded and the main
        // switch and plan rows are redrawn after any screen this one opened.
        presenter.initData();
        refreshMotionDetectView();
        refreshRemindPlanView();
    }

}
