/*
 * Bottom-sheet dialog for picking a start and an end time with four cyclic wheels. The caller puts
 * the starting hours and minutes in the arguments under the key constants and sets an
 * OnPeriodSelectedListener. onCreateView finds the views, reads the arguments into four int
 * fields, then sets up the wheels, whose change listeners keep those fields current. Confirm
 * passes the four values and the dialog itself to the listener without closing, so the listener
 * decides whether to dismiss; cancel always dismisses.
 */
package com.mm.android.devicemanagermodule.reminderperiod;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.android.business.AppContext;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public class ReminderPeriodSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * Argument keys for the starting times. readArguments reads the first one through the literal
     * "BEGIN_HOUR", which equals BEGIN_HOUR.
     */
    public static final String BEGIN_HOUR = "BEGIN_HOUR";
    public static final String BEGIN_MINUTE = "BEGIN_MINUTE";
    public static final String END_HOUR = "END_HOUR";
    public static final String END_MINUTE = "END_MINUTE";

    public interface OnPeriodSelectedListener {
        void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment fragment);
    }

    private ReminderPeriodSelectDialog.OnPeriodSelectedListener callback;
    /**
     * Two-digit zero-padded labels, so 7 displays as 07.
     */
    private final String timeFormat = "%02d";
    /**
     * Default for every time field and for any key missing from the arguments, giving 00:00.
     */
    private final int placeholder = 0;

    public AbstractWheel beginHourWheel, beginMinuteWheel, endHourWheel, endMinuteWheel;
    public TextView confirmBtn, cancelBtn;

    public ReminderPeriodSelectDialog() {
    }

    public void setOnPeriodSelectedListener(ReminderPeriodSelectDialog.OnPeriodSelectedListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views must be found before the wheels are set up, and arguments read
        // before setupWheels so the wheels open on the passed times.
        View view = inflater.inflate(R.layout.dialog_reminder_period_select, container, false);
        initViews(view);
        readArguments();
        setupWheels();
        return view;
    }

    private void initViews(View view) {
        confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
        cancelBtn = (TextView) view.findViewById(R.id.cancal_btn);
        cancelBtn.setOnClickListener(this);
        beginHourWheel = (AbstractWheel) view.findViewById(R.id.begin_hour_wheel);
        beginMinuteWheel = (AbstractWheel) view.findViewById(R.id.begin_minute_wheel);
        endHourWheel = (AbstractWheel) view.findViewById(R.id.end_hour_wheel);
        endMinuteWheel = (AbstractWheel) view.findViewById(R.id.end_minute_wheel);
    }

    private void readArguments() {
        // The arguments bundle is used without a null check, so the dialog must receive arguments
        // before it is shown.
        Bundle bundle = getArguments();
        beginHour = bundle.getInt("BEGIN_HOUR", placeholder);
        beginMinute = bundle.getInt(BEGIN_MINUTE, placeholder);
        endHour = bundle.getInt(END_HOUR, placeholder);
        endMinute = bundle.getInt(END_MINUTE, placeholder);
    }

    /**
     * The current selection, written by readArguments, then by the wheel listeners, and read by
     * onConfirm.
     */
    private int beginHour = placeholder, beginMinute = placeholder, endHour = placeholder, endMinute = placeholder;

    private void setupWheels() {
        // Hours run 0–23 and minutes 0–59. Because both ranges start at 0, a wheel's item index
        // equals its value, so setCurrentItem can take the hour or minute directly and the
        // listeners can store newValue as the time. Both hour wheels share one adapter, as do both
        // minute wheels.
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(AppContext.context, 0, 23, timeFormat);
        hoursAdapter.setTextSize(20);
        NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(AppContext.context, 0, 59, timeFormat);
        minutesAdapter.setTextSize(20);

        beginHourWheel.setViewAdapter(hoursAdapter);
        // A cyclic wheel wraps, so scrolling past 23 comes back to 00.
        beginHourWheel.setCyclic(true);
        beginHourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // Each listener copies the new index into its field, so onConfirm reads the last position
        // shown.
        beginHourWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                beginHour = newValue;
            }
        });
        beginHourWheel.setCurrentItem(beginHour);

        beginMinuteWheel.setViewAdapter(minutesAdapter);
        beginMinuteWheel.setCyclic(true);
        beginMinuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        beginMinuteWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                beginMinute = newValue;
            }
        });
        beginMinuteWheel.setCurrentItem(beginMinute);

        endHourWheel.setViewAdapter(hoursAdapter);
        endHourWheel.setCyclic(true);
        endHourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        endHourWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                endHour = newValue;
            }
        });
        endHourWheel.setCurrentItem(endHour);

        endMinuteWheel.setViewAdapter(minutesAdapter);
        endMinuteWheel.setCyclic(true);
        endMinuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        endMinuteWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                endMinute = newValue;
            }
        });
        endMinuteWheel.setCurrentItem(endMinute);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside taps do not close the dialog. The window is stretched to full width, sized to
        // its content and pinned to the bottom of the screen.
        getDialog().setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_btn) {
            onConfirm(view);
        }

        if (view.getId() == R.id.cancal_btn) {
            onCancel(view);
        }
    }

    /**
     * Without a listener, a confirm tap does nothing and the dialog stays open.
     */
    public void onConfirm(View view) {
        if (callback != null) {
            callback.onPeriodSelected(beginHour, beginMinute, endHour, endMinute, this);
        }
    }

    public void onCancel(View view) {
        this.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back-key event dismisses, so repeats from a held key are ignored.
        // dismissAllowingStateLoss does not fail if state was already saved, and returning false
        // leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }

}
