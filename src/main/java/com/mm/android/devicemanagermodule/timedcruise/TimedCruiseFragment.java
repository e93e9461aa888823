/*
 * Main timed-cruise settings screen for one channel. It creates a TimedCruisePresenter2 from the
 * CHANNEL_UUID argument and registers it in EventManager so CruiseReminderPeriodActivity finds the
 * same instance. It then posts click events to it and redraws from the TimedCruiseState payload of
 * each handled event. Mode -1 selects neither icon, 0 the panorama icon and any other value the
 * collection icon; after a change the settings are checked and a tip dialog names the first
 * missing requirement. Controls start disabled and are enabled only from a received state, and the
 * presenter is unregistered in onDestroy.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.EventManager;
import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.EventBuilder;
import com.lorreno.controller.support.NullListener;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class TimedCruiseFragment extends BaseFragment implements View.OnClickListener,
        CollectionRemainSelectDialog.OnStayTimeSelectListener, CommonTitle.OnTitleClickListener {
    private static final String LOG_TAG = "29295-" + TimedCruiseFragment.class.getSimpleName();

    /**
     * Created in onCreate only when CHANNEL_UUID is present; later code reads the latest settings
     * through getCruiseState.
     */
    private TimedCruisePresenter2 controller;

    /**
     * Kept so the stay time result handler can dismiss the dialog once a new state comes back.
     */
    private CollectionRemainSelectDialog stayTimeDialog;

    private final int requestCode = 1000;
    private CommonTitle titleBar;
    private TextView timedCruiseText;
    private TextView timedCruiseSwitch;
    private ImageView panoramaIcon;
    private ImageView collectionIcon;
    private RelativeLayout panoramaLayout;
    private RelativeLayout collectionLayout;
    private TextView collectionEditText;
    private TextView panoramaEditText;

    /**
     * Added to EventManager in onCreate and removed in onDestroy.
     */
    private TimedCruiseModule cruiseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
    }

    private void initController() {
        Bundle bundle = getArguments();
        // getArguments() must be non-null; without CHANNEL_UUID no presenter or listeners are set
        // up.
        if (bundle.containsKey("CHANNEL_UUID")) {
            String channelUuid = bundle.getString("CHANNEL_UUID");
            controller = new TimedCruisePresenter2(getActivity(), channelUuid);
            // Registered under the class name, the same key CruiseReminderPeriodActivity looks up.
            EventManager.register(TimedCruisePresenter2.class.getName(), controller);

            cruiseListener = new TimedCruiseModule();
            EventManager.addListener(cruiseListener);

            controller.addListener(new NullListener() {
                @Override
                public boolean isListening(Event2 event) {
                    return "lc.devicemanager.timedcruise.ACTION_GET_DATA".equals(event.getName());
                }

                // Progress shows while the request runs and is dismissed in onHandled.
                @Override
                public boolean onWillHandle(Event2 event) {
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    return true;
                }

                @Override
                public boolean onHandled(Event2 event) {
                    // Returning false when detached avoids touching views of a fragment that is no
                    // longer on screen.
                    if (!isAdded() || getActivity() == null) {
                        return false;
                    }
                    dissmissProgressDialog();
                    if (event.hasError()) {
                        toast(ErrorMessages.getMessage(event.getErrorCode(), getActivity()));
                        // A failed load leaves every control disabled.
                        disableViews();
                    } else {
                        TimedCruiseState state = (TimedCruiseState) event.getPayload();
                        updateViews(state);
                        // Checks run only when cruise is on and a mode is chosen; the && chain
                        // stops at the first failing check, so at most one tip appears, for
                        // example a collection count of 1 shows only the collection tip.
                        if (state.isEnabled() && state.getMode() != -1) {
                            if (state.getMode() == 0) {
                                checkPlanSet();
                            } else {
                                if (checkCollectionCount() && checkPlanSet() && checkStayTime()) {
                                    // 检查成功
                                }
                            }
                        }
                    }
                    return true;
                }
            });

            controller.addListener(new NullListener() {
                @Override
                public boolean isListening(Event2 event) {
                    // Enable, mode and stay time results share this handler and are told apart by
                    // name below.
                    return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE".equals(event.getName())
                            || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_MODE".equals(event.getName())
                            || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME".equals(event.getName());
                }

                @Override
                public boolean onWillHandle(Event2 event) {
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    return true;
                }

                @Override
                public boolean onHandled(Event2 event) {
                    if (!isAdded() || getActivity() == null) {
                        return false;
                    }
                    dissmissProgressDialog();
                    // On error the stay time dialog is left open, so the user can pick again.
                    if (event.hasError()) {
                        toast(ErrorMessages.getMessage(event.getErrorCode(), getActivity()));
                        return true;
                    }
                    dissmissProgressDialog();
                    TimedCruiseState state = (TimedCruiseState) event.getPayload();
                    // No state comes back when the provider refused the change; the views stay.
                    if (state == null) {
                        return true;
                    }
                    updateViews(state);
                    if ("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME".equals(event.getName())) {
                        // Dismissed only here, after a state came back, because the dialog does
                        // not close itself on confirm.
                        if (stayTimeDialog != null) {
                            stayTimeDialog.dismiss();
                        }
                        validateSettings(state);
                    } else if ("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE".equals(event.getName())) {
                        // Turning cruise off, or on with no mode chosen, shows no tips.
                        if (state.isEnabled() && state.getMode() != -1) {
                            validateSettings(state);
                        }
                    } else if ("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_MODE".equals(event.getName())) {
                        validateSettings(state);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Mode 0 needs only a plan; other modes need at least two collection points, a plan and a stay
     * time, checked in that order and stopping at the first failure, which shows its tip and
     * returns false.
     */
    public boolean validateSettings(TimedCruiseState state) {
        if (state.getMode() == 0) {
            return checkPlanSet();
        }
        return checkCollectionCount() && checkPlanSet() && checkStayTime();
    }

    /**
     * Used before the first state arrives and after a failed load; the title bar is left usable so
     * the screen can still be left.
     */
    private void disableViews() {
        timedCruiseText.setEnabled(false);
        timedCruiseSwitch.setEnabled(false);

        panoramaIcon.setEnabled(false);
        panoramaLayout.setEnabled(false);

        collectionIcon.setEnabled(false);
        collectionLayout.setEnabled(false);
    }

    /**
     * Each control's enabled and selected flags are recomputed from the state, so calling it again
     * with the same state gives the same result.
     */
    private void updateViews(TimedCruiseState state) {
        timedCruiseText.setEnabled(true);
        timedCruiseSwitch.setEnabled(true);
        boolean enabled = state.isEnabled();
        // When on, the collection icon follows isCollectionEnabled and the panorama controls are
        // enabled; when off, all four are disabled.
        if (enabled) {
            if (state.isCollectionEnabled()) {
                collectionIcon.setEnabled(true);
                collectionLayout.setEnabled(true);
            } else {
                collectionIcon.setEnabled(false);
                collectionLayout.setEnabled(false);
            }
            timedCruiseSwitch.setSelected(true);
            panoramaIcon.setEnabled(true);
            panoramaLayout.setEnabled(true);
        } else {
            timedCruiseSwitch.setSelected(false);
            panoramaIcon.setEnabled(false);
            panoramaLayout.setEnabled(false);
            collectionIcon.setEnabled(false);
            collectionLayout.setEnabled(false);
        }

        // The mode then overrides the two layouts but not the icons: enabled with mode 1 enables
        // the collection layout even if isCollectionEnabled is false.
        int mode = state.getMode();
        if (mode == -1) {
            panoramaIcon.setSelected(false);
            collectionIcon.setSelected(false);
            if (enabled) {
                panoramaLayout.setEnabled(false);
                collectionLayout.setEnabled(false);
            }
        } else if (mode == 0) {
            panoramaIcon.setSelected(true);
            collectionIcon.setSelected(false);
            if (enabled) {
                panoramaLayout.setEnabled(true);
                collectionLayout.setEnabled(false);
            }
        } else {
            panoramaIcon.setSelected(false);
            collectionIcon.setSelected(true);
            if (enabled) {
                panoramaLayout.setEnabled(true);
                collectionLayout.setEnabled(true);
            } else {
                collectionLayout.setEnabled(false);
            }
        }
        // A set plan shows blank text; an unset plan shows the none-done string.
        if (state.isPlanSet()) {
            panoramaEditText.setText("");
        } else {
            panoramaEditText.setText(R.string.common_none_done);
        }
        int stayTime = state.getStayTime();
        // Values below 10, including 0, show as none; otherwise 30, for example, shows as 30s.
        if (stayTime >= 10) {
            collectionEditText.setText(String.valueOf(stayTime) + "s");
        } else {
            collectionEditText.setText(R.string.common_none);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timed_cruise, container, false);
        initViews(view);
        setupTitleBar();
        prepareData();
        // Controls stay disabled until the first data event supplies a state.
        disableViews();
        if (controller != null) {
            controller.reset();
        }
        return view;
    }

    private void initViews(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        timedCruiseText = (TextView) view.findViewById(R.id.timed_cruise);
        timedCruiseSwitch = (TextView) view.findViewById(R.id.timed_cruise_switch);
        collectionIcon = (ImageView) view.findViewById(R.id.collection_cruise);
        panoramaIcon = (ImageView) view.findViewById(R.id.panorama_cruise);

        panoramaLayout = (RelativeLayout) view.findViewById(R.id.cam_panorama_cruise_layout);
        collectionLayout = (RelativeLayout) view.findViewById(R.id.cam_collection_cruise_layout);

        collectionEditText = (TextView) view.findViewById(R.id.cam_collection_cruise_edit);
        panoramaEditText = (TextView) view.findViewById(R.id.cam_panorama_cruise_edit);

        timedCruiseSwitch.setOnClickListener(this);
        panoramaIcon.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        panoramaLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.timed_cruise_switch) {
            toggleTimedCruise();
        } else if (id == R.id.panorama_cruise) {
            onPanoramaClick();
        } else if (id == R.id.collection_cruise) {
            onCollectionClick();
        } else if (id == R.id.cam_panorama_cruise_layout) {
            openReminderPeriod();
        } else if (id == R.id.cam_collection_cruise_layout) {
            onCollectionEditClick();
        }
    }

    private void setupTitleBar() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.device_timed_cruise);
        titleBar.setOnTitleClickListener(this);
    }

    private void prepareData() {
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
        case CommonTitle.ID_LEFT:
            // Finishing the hosting activity; onDestroy then unregisters the presenter.
            TimedCruiseFragment.this.getActivity().finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        if (controller != null) {
            // Undoes the register and addListener calls made in initController.
            EventManager.unregister(TimedCruisePresenter2.class.getName(), controller);
        }
        EventManager.removeListener(cruiseListener);
        super.onDestroy();
    }

    public void toggleTimedCruise() {
        // Asks for the opposite of what the switch shows; the switch itself changes only when the
        // enable result is drawn.
        boolean enabled = !timedCruiseSwitch.isSelected();
        controller.post(new EventBuilder()
                                .setName("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE_CLICK")
                                .withArgs(enabled).build());
    }

    public void onPanoramaClick() {
        // Posting is skipped when panorama is already selected; the argument 0 is the mode being
        // requested.
        if (!panoramaIcon.isSelected()) {
            controller.post(new EventBuilder()
                                    .setName("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_PANORAMA_CLICK")
                                    .withArgs(0).build());
        }
    }

    public void onCollectionClick() {
        // Skipped when collection is already selected; otherwise fewer than two collection points
        // shows a tip instead of posting mode 1.
        if (!collectionIcon.isSelected() && checkCollectionCount()) {
            controller.post(new EventBuilder()
                                    .setName("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_COLLECTION_CLICK")
                                    .withArgs(1).build());
        }
    }

    public void openReminderPeriod() {
        // In collection mode (1) at least two collection points are required; any other mode opens
        // the plan screen directly.
        if (controller.getCruiseState().getMode() != 1 || (checkCollectionCount())) {
            Intent intent = new Intent(getActivity(), CruiseReminderPeriodActivity.class);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request ending in RESULT_OK, which CruiseReminderPeriodActivity sets after a
        // successful save, redraws from the presenter's current state.
        if (resultCode == Activity.RESULT_OK) {
            updateViews(controller.getCruiseState());
        }
    }

    public void onCollectionEditClick() {
        // Fewer than two collection points shows the tip instead of the picker.
        if (checkCollectionCount()) {
            showStayTimeDialog();
        }
    }

    private void showStayTimeDialog() {
        stayTimeDialog = new CollectionRemainSelectDialog();
        stayTimeDialog.setStayTimeListener(this);
        Bundle args = new Bundle();
        // The current stay time preselects the wheel; a value not in its list starts at 10.
        args.putInt("STAY_TIME", controller.getCruiseState().getStayTime());
        stayTimeDialog.setArguments(args);
        stayTimeDialog.show(getFragmentManager(), "CollectionRemainSelectDialog");
    }

    @Override
    public void onStayTimeSelected(int stayTime) {
        controller.post(new EventBuilder()
                                .setName("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME_CLICK")
                                .withArgs(stayTime).build());
    }

    public boolean checkCollectionCount() {
        // Counts of 0 or 1 fail; 2 or more pass.
        if (controller.getCruiseState().getCollectionCount() < 2) {
            showCollectionCountTip();
            return false;
        }
        return true;
    }

    public boolean checkPlanSet() {
        if (!controller.getCruiseState().isPlanSet()) {
            showSetPlanTip();
            return false;
        }
        return true;
    }

    public boolean checkStayTime() {
        // Zero or negative counts as no stay time set.
        if (controller.getCruiseState().getStayTime() <= 0) {
            controller.getCruiseState().getCollectionCount();
            showSetTimeTip();
            return false;
        }
        return true;
    }

    /**
     * Each tip dialog has one OK button with no listener and is shown on the activity's fragment
     * manager, so getActivity() must be non-null.
     */
    private void showCollectionCountTip() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.device_remind_period_dialog_title)
                .setMessage(R.string.device_remind_period_collection_count_tip)
                .setLeftButton(R.string.common_tip_ok, null)
                .build().show(getActivity().getSupportFragmentManager(), null);
    }

    private void showSetPlanTip() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.device_remind_period_dialog_title)
                .setMessage(R.string.device_remind_period_set_plan_tip)
                .setLeftButton(R.string.common_tip_ok, null)
                .build().show(getActivity().getSupportFragmentManager(), null);
    }

    private void showSetTimeTip() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.device_remind_period_dialog_title)
                .setMessage(R.string.device_remind_period_set_time_tip)
                .setLeftButton(R.string.common_tip_ok, null)
                .build().show(getActivity().getSupportFragmentManager(), null);
    }
}
