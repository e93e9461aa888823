/*
 * Bottom-anchored dialog with two cyclic wheels for picking an hour (0–23) and a minute (0–59). A
 * caller can set time as "HH:mm" to preselect the wheels and can register an OnTimeSetListener.
 * Whenever the dialog is dismissed, the listener receives the current wheel positions. The wheels
 * are released when the fragment is destroyed.
 */
package com.mm.android.lc.fittingmanager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;

import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.helper.DateUtils;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Date;

public class TimePlanSetDialog<T> extends BaseDialogFragment {
    private AbstractWheel hourWheel;
    private AbstractWheel minuteWheel;
    private OnTimeSetListener listener;

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in onActivityCreated, so it must be set before the dialog is shown. For example,
     * "07:45" puts the wheels on 07 and 45; an empty value leaves them at their defaults.
     */
    public String time = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_time_plan_set, container, false);
        hourWheel = (AbstractWheel) view.findViewById(R.id.hour_wheel);
        minuteWheel = (AbstractWheel) view.findViewById(R.id.minute_wheel);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both wheels start at 0, so each item index equals the number it shows. setCurrentItem
        // below and getCurrentItem in onDismiss rely on this.
        hourWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 0, 23, "%02d"));
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

        minuteWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 0, 59, "%02d"));
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());

        if (!TextUtils.isEmpty(time)) {
            // If parsing yields null, the wheels keep their default items.
            Date date = DateUtils.parse(time, "HH:mm");
            if (date != null) {
                Calendar mCal = Calendar.getInstance();
                mCal.setTime(date);
                hourWheel.setCurrentItem(mCal.get(mCal.HOUR_OF_DAY));
                minuteWheel.setCurrentItem(mCal.get(mCal.MINUTE));
            }
        }

    }

    /**
     * Fires on every dismissal, however it was triggered. It reports the current positions as
     * unpadded numbers, so 07:05 on screen gives "7" and "5".
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            String hourStr = String.valueOf(hourWheel.getCurrentItem());
            String minuteStr = String.valueOf(minuteWheel.getCurrentItem());
            listener.onTimeSet(hourStr, minuteStr);
        }
    }

    public interface OnTimeSetListener {
        public void onTimeSet(String hour, String minute);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release is skipped when the views were never created.
        if (hourWheel != null) {
            hourWheel.release();
        }
        if (minuteWheel != null) {
            minuteWheel.release();
        }
    }
}
