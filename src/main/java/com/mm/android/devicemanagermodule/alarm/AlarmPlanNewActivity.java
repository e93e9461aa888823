/*
 * Hosts a ReminderPeriodFragment for a channel's reminder periods, and loads and saves them
 * through the channel provider. onCreate sets up the title and places a new fragment. loadPlans
 * then reads the ids from the intent and requests the periods, and LoadPlanHandler gives them to
 * the fragment or shows it empty. Saving copies the plans out of the fragment and sends them with
 * setChannelPlans, and SaveHandler reports the outcome. Leaving while the fragment reports changes
 * first asks whether to save.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.android.business.reminder.ReminderPeriodPlan;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.reminderperiod.ReminderPeriodFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class AlarmPlanNewActivity extends BaseFragmentActivity implements ReminderPeriodFragment.OnRefreshListener, CommonTitle.OnTitleClickListener {

    private String deviceId;
    private String channelId;
    private ReminderPeriodFragment periodFragment;
    private boolean remindEnabled = true;
    public CommonTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmplan_new_layout);
        titleBar = (CommonTitle)findViewById(R.id.title);
        initTitle();
        // The fragment must exist before loadPlans, which registers this activity as its refresh
        // listener.
        initPeriodFragment();
        loadPlans();
    }

    private void loadPlans() {
        if (getIntent().getStringExtra("CHANNEL_UUID") != null) {
            deviceId = getIntent().getStringExtra("CHANNEL_UUID");// 设置deviceId
        }
        Bundle bundle = getIntent().getExtras();
        // The activity finishes when either id is missing; the return keeps it from sending a
        // request.
        if (getIntent() == null || bundle == null || !bundle.containsKey("channel_id")
                || !bundle.containsKey("device_id")) {
            finish();
            return;
        }
        deviceId = bundle.getString("device_id");
        channelId = bundle.getString("channel_id");
        // Reminders count as enabled unless the intent says otherwise.
        remindEnabled = getIntent().getBooleanExtra("REMIND_EANBLE", true);
        periodFragment.setOnRefreshListener(this);
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.
                getChannelProvider().
                getReminderPeriods(deviceId, channelId, new AlarmPlanNewActivity.LoadPlanHandler(remindEnabled));
    }

    @Override
    public void onRefresh() {
        periodFragment.setOnRefreshListener(this);
        showProgressDialog(R.layout.common_progressdialog_layout);
        initTitle();
        initPeriodFragment();
        loadPlans();
    }

    @Override
    public void onBackPressed() {
        if (periodFragment.isChanged()) {
            confirmSaveDialog();
        } else {
            finish();
        }
    }


    private void initPeriodFragment() {
        // The new fragment receives the activity's own extras and replaces any earlier one in the
        // container. commitAllowingStateLoss avoids an exception if the state has already been
        // saved.
        periodFragment = new ReminderPeriodFragment();
        periodFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.commennt, periodFragment);
        ft.commitAllowingStateLoss();
    }

    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.device_remind_period_title);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                if (periodFragment.isChanged()) {
                    confirmSaveDialog();
                } else {
                    finish();
                }
                break;
            case CommonTitle.ID_RIGHT:
                // plans stays null when the fragment is not attached, and null is passed on as is.
                showProgressDialog(R.layout.common_progressdialog_layout);
                List<ReminderPeriodPlan> plans = null;
                if (periodFragment.isAdded()) {
                    plans = periodFragment.copyPeriodPlans();
                }
                ProviderManager.
                        getChannelProvider().
                        setChannelPlans(deviceId, channelId, plans, new SaveHandler());
                break;
            default:
                break;
        }
    }


    private void confirmSaveDialog() {
        // "No" discards the edits and finishes. "Yes" saves, and SaveHandler then handles the
        // result.
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_save_tip)
                .setLeftButton(R.string.common_no, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                        finish();
                    }
                })
                .setRightButton(R.string.common_yes, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                        List<ReminderPeriodPlan> plans = null;
                        if (periodFragment.isAdded()) {
                            plans = periodFragment.copyPeriodPlans();
                        }
                        ProviderManager.
                                getChannelProvider().
                                setChannelPlans(deviceId, channelId, plans, new SaveHandler());
                    }
                })
                .build().show(getSupportFragmentManager(), null);
    }

    class SaveHandler extends BusinessHandler {
        @Override
        public void handleBusiness(Message msg) {
            // Results that arrive while the activity is finishing are ignored. On success,
            // RESULT_OK is set and a dialog appears whose OK button finishes the activity. On
            // failure, a toast shows and the screen stays so the user can retry.
            if (AlarmPlanNewActivity.this.isFinishing()) {
                return;
            }
            dissmissProgressDialog();
            if (msg.what == 1) {
                showSaveSuccess();
                setResult(RESULT_OK);
            } else {
                toast(ErrorMessages.getMessage(msg.arg1, AlarmPlanNewActivity.this));
            }
        }
    }

    private void showSaveSuccess() {
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_save_success)
                .setLeftButton(R.string.common_tip_ok, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                        finish();
                    }
                })
                .build().show(getSupportFragmentManager(), null);
    }

    public class LoadPlanHandler extends BusinessHandler {

        private boolean loadRemindEnabled;

        public LoadPlanHandler(boolean loadRemindEnabled) {
            this.loadRemindEnabled = loadRemindEnabled;
        }


        @Override
        public void handleBusiness(Message msg) {
            // On success msg.obj holds an ArrayList of periods. They reach the fragment only while
            // it is attached, and a failure shows an error toast and an empty fragment.
            if (AlarmPlanNewActivity.this.isFinishing()) {
                return;
            }
            dissmissProgressDialog();
            if (msg.what == 1) {
                ArrayList<ReminderPeriodPlan> plans = (ArrayList<ReminderPeriodPlan>) msg.obj;
                if (periodFragment.isAdded()) {
                    periodFragment.showPeriodPlans(plans);
                }
            } else {
                toast(ErrorMessages.getMessage(msg.arg1, AlarmPlanNewActivity.this));
                if (periodFragment.isAdded()) {
                    periodFragment.showEmpty();
                }
            }
        }
    }
}
