/*
 * Full-screen SOS alarm page. On start it hands the launching intent to SosAlarmPresenter, plays
 * the alert sound and sets LCConfiguration.sosPageShowing. The presenter drives the page through
 * the progress view methods: title, time and info text, the preview button state, and a delay
 * after which the timeout handler marks the alarm as timed out. An event-bus stop message marks
 * the alarm as dealt; once an alarm is dealt or timed out, ignore and disarm give way to an alert
 * that only closes the page. Closing goes through showProgressStart, which stops the sound, posts
 * a refresh event with the alarm id and finishes the activity.
 */
package com.mm.android.devicemodule.devicemanager.p_sos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ProgressContract;
import com.mm.android.devicemodule.devicemanager.presenter.SosAlarmPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SOSAlarmFragment<T extends ProgressContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, ProgressContract.View2, CommonTitle.OnTitleClickListener {
    protected CommonTitle titleBar;
    protected TextView timeText;
    protected TextView infoText;
    protected TextView goPreviewButton;
    protected Handler timeoutHandler;
    /**
     * Only the timeout message sets this, and nothing in this class clears it.
     */
    protected boolean timedOut;
    /**
     * Only a stop-alarm event sets this, and nothing in this class clears it.
     */
    protected boolean dealt;
    /**
     * The what code of the timeout message; onDestroyView also uses it to remove a pending
     * timeout.
     */
    private final int overtimeMessage = 291;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sos_alarm_layout, container, false);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DataMessageEvent) {
            // A stop-alarm message marks the alarm as handled. The page closes at once only when
            // the video is not online; otherwise it stays open, and ignore and disarm are refused.
            if (UniAlarmMessageType.sosStopAlarm.name().equalsIgnoreCase(event.getCode())) {
                dealt = true;
                if (!mPresenter.isVideoOnline()) {
                    toast(R.string.device_manager_sos_has_dealed_title);
                    showProgressStart();
                }
            } else if ("event_message_finish_sos_page".equalsIgnoreCase(event.getCode())) {
                showProgressStart();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown closes dialogs, stops the sound, clears the page flag and removes any pending
        // timeout, so handleMessage cannot run against a view that is gone.
        dismissDialogs();
        mPresenter.stopAlertSound();
        LCConfiguration.sosPageShowing = false;
        timeoutHandler.removeMessages(overtimeMessage);
    }

    @Override
    public void showProgressText(String text) {
        titleBar.setTitleTextCenter(text);
    }

    @Override
    public void showProgressTitle(String s) {
        timeText.setText(s);
    }

    @Override
    public void showProgressMessage(String text) {
        infoText.setText(text);
    }

    @Override
    public void showProgressValue(int value) {
        // The value is a delay in milliseconds, and a negative value is raised to 0. Each call
        // queues one more message; earlier ones are not removed.
        timeoutHandler.sendEmptyMessageDelayed(overtimeMessage, value < 0 ? 0L : value);
    }

    @Override
    public void showProgressState(boolean b) {
        goPreviewButton.setEnabled(b);
        // A disabled button is drawn at half opacity.
        goPreviewButton.setAlpha(b ? 1.0f : 0.5f);
    }

    @Override
    public void showProgressStart() {
        mPresenter.stopAlertSound();
        // Posted before finishing, so that subscribers to this event code receive this alarm's id.
        EventBus.getDefault().post(new DataMessageEvent("event_refresh_sub_message_page", mPresenter.getAlarmId()));
        // If the fragment is already detached, nothing is finished.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void initView(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        titleBar.init(R.drawable.mobile_common_title_back, 0, 0);
        titleBar.setOnTitleClickListener(this);

        timeText = (TextView) view.findViewById(R.id.sos_time_tv);
        infoText = (TextView) view.findViewById(R.id.sos_info_tv);
        goPreviewButton = (TextView) view.findViewById(R.id.sos_go_preview_btn);
        // The preview button starts disabled until the presenter enables it through
        // showProgressState.
        showProgressState(false);

        goPreviewButton.setOnClickListener(this);
        view.findViewById(R.id.sos_ignore_btn).setOnClickListener(this);
        view.findViewById(R.id.sos_disarm_btn).setOnClickListener(this);

        // When the timeout fires, the sound stops in every case, but the page closes only if the
        // video is offline. With the video online the page stays open, and ignore and disarm show
        // the overtime alert.
        timeoutHandler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what == overtimeMessage) {
                    timedOut = true;
                    mPresenter.stopAlertSound();
                    if (!mPresenter.isVideoOnline()) {
                        toast(R.string.device_manager_sos_overtime_title);
                        showProgressStart();
                    }
                }
            }
        };
    }

    @Override
    protected void initData() {
        // Reads the activity's current intent, which SOSAlarmActivity replaces when a new alarm
        // arrives.
        mPresenter.onNewIntent(getActivity().getIntent());
        mPresenter.playAlertSound();
        // onDestroyView clears this flag again.
        LCConfiguration.sosPageShowing = true;
    }

    @Override
    public void initPresenter() {
        mPresenter = (T) new SosAlarmPresenter<>(this);
    }

    @Override
    public void onCommonTitleClick(int requestCode) {
        if (requestCode == CommonTitle.ID_LEFT) {
            confirmExit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sos_go_preview_btn) {
            mPresenter.goPreview();
        } else if (id == R.id.sos_ignore_btn) {
            // dealt is checked before timedOut, so an alarm that is both handled and expired shows
            // the handled message.
            if (dealt) {
                showAlertDialog(R.string.device_manager_sos_has_dealed_title, R.string.device_manager_sos_has_dealed_tip);
            } else if (timedOut) {
                showAlertDialog(R.string.device_manager_sos_overtime_title, R.string.device_manager_sos_overtime_tip);
            } else {
                mPresenter.ignoreAlarm(true);
            }
        } else if (id == R.id.sos_disarm_btn) {
            if (dealt) {
                showAlertDialog(R.string.device_manager_sos_has_dealed_title, R.string.device_manager_sos_has_dealed_tip);
            } else if (timedOut) {
                showAlertDialog(R.string.device_manager_sos_overtime_title, R.string.device_manager_sos_overtime_tip);
            } else {
                mPresenter.disarm();
            }
        }
    }

    /**
     * Its only button closes the page; if the fragment is detached, no dialog is shown.
     */
    private void showAlertDialog(int title, int message) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(title).setMessage(message)
                .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        showProgressStart();
                    }
                }).build();
        if (getActivity() != null) {
            dialog.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    private void confirmExit() {
        // Only a live, unhandled alarm asks for confirmation, and exiting first calls
        // ignoreAlarm(false). Otherwise the page closes directly.
        if (!timedOut && !dealt) {
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setTitle(R.string.device_manager_sos_not_deal_title)
                    .setMessage(R.string.device_manager_sos_not_deal_tip)
                    .setRightButton(R.string.device_manager_exit, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
                            mPresenter.ignoreAlarm(false);
                            showProgressStart();
                        }
                    }).setLeftButton(R.string.common_cancel, null).build();
            if (getActivity() != null) {
                dialog.show(getActivity().getSupportFragmentManager(), "");
            }
        } else {
            showProgressStart();
        }
    }

    /**
     * Only visible dialogs are dismissed, and state loss is allowed because this runs during
     * teardown. The host must be a BaseFragmentActivity.
     */
    public void dismissDialogs() {
        if (getActivity() != null) {
            List<BaseDialogFragment> dialogFragments = ((BaseFragmentActivity) getActivity()).getDialogFragments();
            if (dialogFragments != null) {
                for (BaseDialogFragment dialogFragment : dialogFragments) {
                    if (dialogFragment.isVisible()) {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        confirmExit();
        return true;
    }
}
