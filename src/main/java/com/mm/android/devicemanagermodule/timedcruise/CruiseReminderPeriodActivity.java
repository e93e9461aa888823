/*
 * Screen for editing the reminder period plans of timed cruise, driven through the
 * TimedCruisePresenter2 that TimedCruiseFragment registered in EventManager. On creation it looks
 * up that presenter, attaches listeners, then posts a request for the plans; the listener that
 * receives them puts them into a ReminderPeriodFragment. Saving posts the fragment's plans. The
 * save-result listener dismisses the progress and either reports the error or marks the fragment
 * unchanged, sets RESULT_OK and shows a success dialog whose OK finishes the screen. Leaving with
 * unsaved changes asks whether to save first.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.business.reminder.ReminderPeriodPlan;
import com.lorreno.controller.EventManager;
import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.EventBuilder;
import com.lorreno.controller.support.NullListener;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.reminderperiod.ReminderPeriodFragment;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.io.Serializable;
import java.util.List;

public class CruiseReminderPeriodActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    public CommonTitle titleBar;

    /**
     * Null until the plans arrive; before then save does nothing and back finishes without asking.
     */
    private ReminderPeriodFragment periodFragment;

    /**
     * Last plans received from the presenter, or taken from the fragment when saving.
     */
    public List<ReminderPeriodPlan> plans;

    public TimedCruisePresenter2 controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curise_reminder_peroid);
        initTitleBar();
        // Must run before requestRemindPlan because it assigns controller; posting first would hit
        // a null field.
        registerCallbacks();
        requestRemindPlan();
    }

    private void requestRemindPlan() {
        controller.post(new EventBuilder()
                                .setName("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_GET_REMIND_PLAN").build());
    }

    private void registerCallbacks() {
        // Expects the presenter that TimedCruiseFragment registers under this class name.
        controller = (TimedCruisePresenter2) EventManager.lookup(TimedCruisePresenter2.class.getName());

        controller.addListener(new NullListener() {
            @Override
            public boolean isListening(Event2 event) {
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_GET_REMIND_PLAN".equals(event.getName());
            }

            @Override
            public boolean onHandled(Event2 event) {
                // Returning false while finishing avoids building a fragment on a screen that is
                // going away.
                if (isFinishing()) {
                    return false;
                }
                // Unchecked cast: the payload of this event is expected to be the plan list.
                plans = (List<ReminderPeriodPlan>) event.getPayload();
                showPeriodFragment();
                return true;
            }
        });

        controller.addListener(new NullListener() {
            @Override
            public boolean isListening(Event2 event) {
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_PLAN".equals(event.getName());
            }

            @Override
            public boolean onWillHandle(Event2 event) {
                // Progress can only be shown once the plans fragment exists.
                if (periodFragment != null) {
                    periodFragment.showProgress();
                }
                return true;
            }

            @Override
            public boolean onHandled(Event2 event) {
                if (isFinishing()) {
                    return false;
                }
                if (periodFragment != null) {
                    periodFragment.dismissProgress();
                }
                if (event.hasError()) {
                    toast(ErrorMessages.getMessage(event.getErrorCode(), CruiseReminderPeriodActivity.this));
                    return true;
                } else {
                    // Clearing the changed flag stops back from prompting again; RESULT_OK makes
                    // TimedCruiseFragment redraw from the presenter's state.
                    periodFragment.setChanged(false);
                    setResult(RESULT_OK);
                    showSaveSuccess();
                    return true;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits prompt for saving; otherwise, including before the plans load, the screen
        // just closes.
        if (periodFragment != null && periodFragment.isChanged()) {
            confirmExit();
        } else {
            this.finish();
        }
    }

    private void initTitleBar() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.device_cruise_time_setting);
        titleBar.setOnTitleClickListener(this);
    }

    private void showPeriodFragment() {
        periodFragment = new ReminderPeriodFragment();
        Bundle bundle = new Bundle();
        // The list is stored as Serializable, so plans must hold a Serializable List
        // implementation at this point or the cast throws.
        bundle.putSerializable("DATA_LIST", (Serializable) plans);
        periodFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.comment, periodFragment);
        // Allows state loss because this runs from an event callback that may arrive after the
        // activity saved its state, where commit would throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
        // Same rule as the back key.
        case CommonTitle.ID_LEFT:
            if (periodFragment != null && periodFragment.isChanged()) {
                confirmExit();
            } else {
                this.finish();
            }
            break;
        case CommonTitle.ID_RIGHT:
            savePlan();
            break;
        default:
            break;
        }
    }

    private void confirmExit() {
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_save_tip)
                .setLeftButton(R.string.common_no, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean whichCheckBox) {
                        // No discards the edits and closes.
                        CruiseReminderPeriodActivity.this.finish();
                    }
                })
                .setRightButton(R.string.common_yes, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean whichCheckBox) {
                        // Yes saves; the screen closes later from the success dialog, and stays
                        // open if the save fails.
                        savePlan();
                    }
                }).build().show(getSupportFragmentManager(), null);
    }

    private void showSaveSuccess() {
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_save_success)
                .setLeftButton(R.string.common_tip_ok, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean whichCheckBox) {
                        // Closing only from here means the user sees the success message first.
                        CruiseReminderPeriodActivity.this.finish();
                    }
                }).build().show(getSupportFragmentManager(), null);
    }

    private void savePlan() {
        if (periodFragment == null) {
            return;
        }
        // Takes the plans currently held by the fragment, including unsaved edits, as the
        // arguments of the save click event.
        plans = periodFragment.copyPeriodPlans();
        controller.post(new EventBuilder()
                                .setName("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_REMIND_PLAN_CLICK")
                                .withArgs(plans).build());
    }
}
