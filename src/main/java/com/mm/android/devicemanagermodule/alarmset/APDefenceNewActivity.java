/*
 * Shows the defence reminder periods of one alarm peripheral, which the "ap_uuid" extra
 * identifies, lets the user edit and save them, and switches its reminders on or off. onResume
 * reads the peripheral and its parent device from the cache providers. It then sets up the title
 * and switch, rebuilds the ReminderPeriodFragment and asks the AP provider for the plans, which
 * PlanLoadHandler puts into the fragment. Switch clicks, saves and loads all go to the same
 * provider asynchronously, with handlers nested here that share reminderFragment, reminderPlans,
 * plansLoaded and the switch state.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.android.business.reminder.ReminderPeriodPlan;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.reminderperiod.ReminderPeriodFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives refresh requests from the period fragment and clicks on the back and save buttons of
 * the title bar.
 */
public class APDefenceNewActivity extends BaseFragmentActivity implements ReminderPeriodFragment.OnRefreshListener, CommonTitle.OnTitleClickListener {
    public CommonTitle title;
    private ReminderPeriodFragment reminderFragment;
    private CheckBox apEnableSwitch;

    private List<ReminderPeriodPlan> reminderPlans;
    private AlarmPeripheralInfo alarmPeripheralInfo;
    private DeviceInfo deviceInfo;
    /**
     * A Boolean object, so it stays null when no peripheral is found; Boolean.TRUE.equals then
     * treats null as offline.
     */
    private Boolean apOnline;
    private String apUuid; 
    private String channelUuid; 
    private boolean remindEnabled = true;
    /**
     * Set only by a successful plan load and never cleared here; switch clicks are ignored until
     * it is true.
     */
    boolean plansLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apdefence_new_layout);
        title = (CommonTitle) findViewById(R.id.title);
        apEnableSwitch = (CheckBox) findViewById(R.id.cb_df_setting_switch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the extra is absent, apUuid keeps whatever value it already had.
        if (getIntent().getStringExtra("ap_uuid") != null){
            apUuid = getIntent().getStringExtra("ap_uuid");
        }

        // finish() only asks for the activity to close, so the rest of onResume still runs after a
        // failed lookup.
        try {
            alarmPeripheralInfo = ProviderManager.getApCacheProvider().findAlarmPeripheral(apUuid);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        if (alarmPeripheralInfo != null) {
            // Compared against the online status only; any other status counts as offline.
            apOnline = (alarmPeripheralInfo.getApStatus() == AlarmPeripheralInfo.AlarmPeripheralStatus.online);
            try {
                deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(alarmPeripheralInfo.getDeviceUUID());
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        // This order matters: initReminderFragment replaces reminderFragment before requestPlans
        // sets its listener, and the load handler writes to that new fragment.
        updateTitleAndSwitch();
        initReminderFragment();
        requestPlans();
    }

    /**
     * Shows the progress dialog and starts an asynchronous load keyed by apUuid; PlanLoadHandler
     * dismisses the dialog when the result arrives.
     */
    private void requestPlans() {
        if (getIntent().getStringExtra("CHANNEL_UUID") != null){
            channelUuid = getIntent().getStringExtra("CHANNEL_UUID");
        }
        
        // Every rebuild creates a new fragment, so the listener must be attached again each time.
        reminderFragment.setOnRefreshListener(this);
        remindEnabled = getIntent().getBooleanExtra("REMIND_EANBLE", true);
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getApProvider().getReminderPlans(apUuid, new PlanLoadHandler());
    }

    /**
     * Rebuilds the title, switch and fragment from scratch and reloads the plans, so any unsaved
     * edits in the old fragment are dropped.
     */
    @Override
    public void onRefresh() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        reminderFragment.setOnRefreshListener(this);
        updateTitleAndSwitch();
        initReminderFragment();
        requestPlans();
    }

    @Override
    public void onBackPressed() {
        // Unsaved period edits trigger the save prompt instead of closing at once.
        if (reminderFragment.isChanged()) {
            showSaveConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * Each call passes all intent extras to a new fragment, and replace drops the previous one.
     * The commit runs later and is allowed after state has been saved, so a handler may fire
     * before the fragment is added; every handler checks isAdded first.
     */
    private void initReminderFragment() {
        reminderFragment = new ReminderPeriodFragment();
        reminderFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.comiennt, reminderFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * A click listener is attached only when the peripheral and its parent device are both online;
     * otherwise both controls are disabled.
     */
    private void updateTitleAndSwitch() {
    	title.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.alarm_set_defence_setting);
    	title.setOnTitleClickListener(this);


        // deviceInfo may still be null if the device lookup failed or the peripheral was never
        // found.
        if (Boolean.TRUE.equals(apOnline) && deviceInfo != null && deviceInfo.isOnline()) {
            apEnableSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // By the time onClick runs, the checkbox has already toggled. Returning here
                    // restores the previous state without sending anything.
                    if (alarmPeripheralInfo == null || !plansLoaded || reminderPlans == null) {
                        // This click runs before any plans have loaded, so the toggle is undone
                        // and nothing is sent.
                        apEnableSwitch.setChecked(!apEnableSwitch.isChecked());
                        return;
                    }

                    // the plan counts as empty when none of the seven days has a period
                    boolean planEmpty = true;
                    // Expects at least seven plans, one per day. A shorter list makes get throw
                    // IndexOutOfBoundsException.
                    for (int i = 0; i < 7; i++) {
                        if (reminderPlans.get(i).getPeriodInfos().size() != 0) {
                            planEmpty = false;
                            break;
                        }
                    }

                    showProgressDialog(R.layout.common_progressdialog_layout);
                    // Example: turning the switch on while all seven days have no periods sends
                    // planEmpty true and gives the handler true, so it later shows the tip and
                    // reloads. Turning the switch off always gives the handler false.
                    ProviderManager.getApProvider().setRemindSwitch(apUuid, apEnableSwitch.isChecked(), planEmpty, new EnableSwitchHandler(apEnableSwitch.isChecked() && planEmpty));
                }
            });

            if (alarmPeripheralInfo != null){
            	// Sets the switch from the cached enable state. setChecked does not call the click
            	// listener, so no request is sent.
            	apEnableSwitch.setChecked(alarmPeripheralInfo.getApEnable() == AlarmPeripheralInfo.AlarmPeripheralEnable.on);
            }
        } else {
            // The switch gets no listener here, so it can never send a request.
            apEnableSwitch.setEnabled(false);
            findViewById(R.id.ap_defence_new_setting_name).setEnabled(false);
        }
    }

    private void showDefenceTipDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setMessage(R.string.ap_linkage_default_defence_guard_tip)
                .setTitle(R.string.common_title)
                .setPositiveButton(R.string.main_remind_dialog_ok, null)
                .create();
        // Shown through the fragment's manager rather than the activity's.
        dialog.show(reminderFragment.getFragmentManager(), dialog.getClass().getName());
    }
    
	@Override
	public void onCommonTitleClick(int id) {
		// The left button behaves like onBackPressed. The right button saves the fragment's
		// current plans.
		switch (id) {
		case CommonTitle.ID_LEFT:
			if (reminderFragment.isChanged()) {
				showSaveConfirmDialog();
			} else {
				finish();
			}
			break;

		case CommonTitle.ID_RIGHT:
			showProgressDialog(R.layout.common_progressdialog_layout);
			List<ReminderPeriodPlan> plans = null;
			// If the fragment is not added yet, null is passed as the plan list.
			if (reminderFragment.isAdded()) {
				plans = reminderFragment.copyPeriodPlans();
			}
			ProviderManager.getApProvider().saveReminderPlans(apUuid, plans, new SaveResultHandler());
			break;

		default:
			break;
		}
	}
    
    /**
     * "No" closes the screen without saving. "Yes" saves, and on success SaveResultHandler shows a
     * dialog whose button closes the screen.
     */
    private void showSaveConfirmDialog() {
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_save_tip)
                .setNegativeButton(R.string.common_no, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean popToRoot) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.common_yes, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean popToRoot) {
                        List<ReminderPeriodPlan> plans = null;
                        if (reminderFragment.isAdded()) {
                            plans = reminderFragment.copyPeriodPlans();
                        }
                        ProviderManager.getApProvider().saveReminderPlans(apUuid, plans, new SaveResultHandler());
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    private void showSaveSuccessDialog() {
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_save_success)
                .setNegativeButton(R.string.common_tip_ok, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean popToRoot) {
                        finish();
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }
	
    /**
     * what == 1 means success. Otherwise arg1 holds an error code that ErrorMessages turns into a
     * toast.
     */
    class SaveResultHandler extends BusinessHandler {
        @Override
        public void handleBusiness(Message msg) {
            dissmissProgressDialog();
            if (msg.what == 1) {
                showSaveSuccessDialog();
            } else {
                toast(ErrorMessages.getErrorMessage(msg.arg1, APDefenceNewActivity.this));
            }
        }
    }

    /**
     * enableRequested is true only when the user switched reminders on while no period was set.
     */
    class EnableSwitchHandler extends BusinessHandler {

        private boolean enableRequested;
        public EnableSwitchHandler(boolean b) {
            enableRequested = b;
        }

        @Override
        public void handleBusiness(Message msg) {
            dissmissProgressDialog();
            if (msg.what == 1) {
                // msg.obj must be a non-null Boolean on success, or the unboxing throws.
                boolean ret = (Boolean) msg.obj;
                if (ret && reminderFragment.isAdded()) {
                    // After a confirmed change, the fragment is editable only while the switch is
                    // on.
                    reminderFragment.setEditMode(apEnableSwitch.isChecked());
                    if (enableRequested) {
                        showDefenceTipDialog();
                        // requestPlans opens a new progress dialog and reloads the plans into the
                        // current fragment.
                        requestPlans();
                    }

                }
            } else {
                toast(R.string.storage_save_cfg_failed);
                // The checkbox had already toggled when it was clicked, so flipping it back
                // restores its state before the failed request.
                apEnableSwitch.setChecked(!apEnableSwitch.isChecked());
            }
        }
    }

    /**
     * Loads the plan list and keeps it for the empty-plan check in the switch listener.
     */
    public class PlanLoadHandler extends BusinessHandler {

        public PlanLoadHandler() {

        }

        @Override
        public void handleBusiness(Message msg) {
            dissmissProgressDialog();
            if (msg.what == 1) {
                plansLoaded = true;
                // Unchecked cast; a successful result must carry an ArrayList of plans.
                reminderPlans = (ArrayList<ReminderPeriodPlan>) msg.obj;
                if (reminderFragment.isAdded()) {
                    reminderFragment.showPeriodPlans(reminderPlans);
                }
            } else {
                toast(ErrorMessages.getErrorMessage(msg.arg1, APDefenceNewActivity.this));
                if (reminderFragment.isAdded()) {
                    reminderFragment.showEmpty();
                }
            }
            // Runs after success and after failure, so the edit mode always matches the switch
            // once a load finishes.
            if (reminderFragment.isAdded()) {
                reminderFragment.setEditMode(apEnableSwitch.isChecked());
            }
        }
    }
}
