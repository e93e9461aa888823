package com.mm.android.devicemanagermodule.smartdoorlock;

import com.mm.android.devicemanagermodule.reminderperiod.ReminderPeriodSelectDialog;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * The begin and end time picker of a key's or snap key's effective time: the reminder period
 * dialog's four wheels (BEGIN_HOUR, BEGIN_MINUTE, END_HOUR, END_MINUTE arguments), its answer
 * handed to the door lock screens' listeners, which dismiss it once they accept the range.
 */
public class EffectiveTimeSelectDialog extends ReminderPeriodSelectDialog {

    public interface OnEffectiveTimeSelectListener {
        void onSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment fragment);
    }

    public interface TimeSelectListener {
        void onTimeSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog);
    }

    public void setOnEffectiveTimeSelectListener(final OnEffectiveTimeSelectListener listener) {
        setOnPeriodSelectedListener(new OnPeriodSelectedListener() {
            @Override
            public void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment fragment) {
                listener.onSelected(beginHour, beginMinute, endHour, endMinute, fragment);
            }
        });
    }

    public void setTimeSelectListener(final TimeSelectListener listener) {
        setOnPeriodSelectedListener(new OnPeriodSelectedListener() {
            @Override
            public void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment fragment) {
                listener.onTimeSelected(beginHour, beginMinute, endHour, endMinute, fragment);
            }
        });
    }
}
