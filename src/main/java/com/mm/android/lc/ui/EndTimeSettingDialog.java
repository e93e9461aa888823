/*
 * Lets the user pick an end time, between now and one year ahead, with year, month, day and hour
 * wheels in a full-width dialog pinned to the bottom of the screen. When the view is created,
 * bindViews finds the wheels and reads an optional "time" argument. setEndTime then fills the four
 * zero-padded strings, either from that time after clamping it or from now plus one hour, and
 * builds the wheels from those strings. Each wheel's listener rewrites its own string, and a
 * change of year or month rebuilds the day wheel to fit the month's length. getEndTime parses the
 * four strings back into milliseconds.
 */
package com.mm.android.lc.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EndTimeSettingDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * 365 days of 86,400,000 ms each; this is the upper edge of the pickable window.
     */
    private static final long ONE_YEAR = 31536000000L;
    private static final long HOUR_IN_MILLIS = 3600000L;

    private AbstractWheel yearWheel;
    private AbstractWheel monthWheel;
    private AbstractWheel dayWheel;
    private AbstractWheel hourWheel;
    /**
     * Zero-padded parts in the yyyy, MM, dd and HH formats. The wheel listeners write them and
     * getEndTime reads them; initWheels and updateDays parse them, so they must be set before
     * either runs.
     */
    private String year, month, day, hour;
    /**
     * Year shown at year-wheel index 0; index 1 is baseYear + 1.
     */
    private int baseYear;
    private TextView confirmButton;
    /**
     * Stays -1 until initFromTime or initDefault runs; updateDays falls back to this time's month
     * when year + month does not parse.
     */
    private long currentTime = -1;
    private View.OnClickListener confirmListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * The wheel fields must already be bound, as bindViews does before it calls this; a zero or
     * negative time selects the default.
     */
    public void setEndTime(long timeInMillis) {
        if (timeInMillis > 0) {
            initFromTime(timeInMillis);
        } else {
            initDefault();
        }
        initWheels();
    }

    /**
     * Must be called before the view is created; the listener reads the pick with getEndTime.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    /**
     * The picked year, month, day and hour in milliseconds, or -1 if they do not parse.
     */
    public long getEndTime() {
        try {
            // Concatenates the parts into ten digits in the same yyyyMMddHH pattern, so minutes
            // and seconds come out as zero, in the default time zone.
            return new SimpleDateFormat("yyyyMMddHH").parse(year + month + day + hour).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private void initWheels() {
        // Items run from 0 to 23, so each index equals its hour, and being cyclic the wheel wraps
        // from 23 back to 0.
        hourWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 0, 23, "%02d"));
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                hour = String.format("%02d", newValue);
            }

        });

        hourWheel.setCurrentItem(Integer.valueOf(hour));

        // Offers only baseYear and the next year, which covers the clamped one-year window; the
        // wheel does not wrap.
        yearWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), baseYear, baseYear + 1, "%04d"));
        yearWheel.setCyclic(false);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
        yearWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Adds the index back to baseYear, so index 1 gives baseYear + 1; the day wheel is
                // rebuilt because February's length depends on the year.
                year = String.format("%04d", baseYear + newValue);
                updateDays();
            }

        });

        yearWheel.setCurrentItem(Integer.valueOf(year) - baseYear);

        int tempMonth = Integer.valueOf(month);
        monthWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 1, 12, "%02d"));
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
        monthWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // The index is one less than the month, so item 0 gives "01".
                month = String.format("%02d", newValue + 1);
                updateDays();
            }

        });
        // A stored month of "01" selects item 0.
        monthWheel.setCurrentItem(tempMonth - 1);
        // Builds the day wheel for the starting year and month; the year and month listeners
        // rebuild it on later changes.
        updateDays();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.checks_dialog_fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews also loads the starting time, so the wheels are filled before the view is
        // returned.
        View view = inflater.inflate(R.layout.pop_date_edit_layout, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog can then be closed only from its own buttons or the back key.
        getDialog().setCanceledOnTouchOutside(false);
        if (null != dismissListener) {
            getDialog().setOnDismissListener(dismissListener);
        }
        // Full width, content height and bottom gravity make the window sit along the bottom edge.
        if (null != getDialog().getWindow()) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(params);
        }
    }

    private void updateDays() {
        int tempDay = Integer.valueOf(day);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
        Calendar calendar = Calendar.getInstance();
        Date dateTime = null;
        try {
            // Parsing with only year and month gives the first day of that month.
            dateTime = dateFormat.parse(year + month);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("lorreno", "dateFormat.parse daile  -> " + year + month);
        }
        if (dateTime != null) {
            calendar.setTime(dateTime);
        } else {
            calendar.setTime(new Date(currentTime));
        }
        // Yields 28 to 31 for the chosen month, including 29 for February in a leap year.
        int maxDay = calendar.getActualMaximum(Calendar.DATE);
        dayWheel.setViewAdapter(new NumericWheelAdapter(App.getAppContext(), 1, maxDay, "%02d"));
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
        dayWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Item 0 is day "01".
                day = String.format("%02d", newValue + 1);
            }

        });
        // A day past the new month's end is clamped: day 31 in a 30-day month selects index 29,
        // which shows day 30.
        if (tempDay > maxDay) {
            dayWheel.setCurrentItem(maxDay - 1);
        } else {
            dayWheel.setCurrentItem(tempDay - 1);
        }
    }

    private void bindViews(View view) {
        yearWheel = (AbstractWheel) view.findViewById(R.id.year_wheel);
        monthWheel = (AbstractWheel) view.findViewById(R.id.month_wheel);
        dayWheel = (AbstractWheel) view.findViewById(R.id.day_wheel);
        hourWheel = (AbstractWheel) view.findViewById(R.id.hour_wheel);
        confirmButton = (TextView) view.findViewById(R.id.confirm_btn);
        TextView cancelButton = (TextView) view.findViewById(R.id.cancal_btn);
        cancelButton.setOnClickListener(this);
        long tempTime = 0;
        // With no arguments or no "time" key, tempTime stays 0, and setEndTime treats 0 as no time
        // and uses the default.
        if (getArguments() != null && getArguments().containsKey("time")) {
            tempTime = getArguments().getLong("time");
        }
        // The confirm button gets a listener only if one was set before the view was created.
        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
        // Runs last because setEndTime builds the wheels just bound above.
        setEndTime(tempTime);
    }

    private void initFromTime(long timeInMillis) {
        currentTime = System.currentTimeMillis();
        long maxTime = currentTime + ONE_YEAR;
        // A time in the past becomes now plus one hour, and a time more than ONE_YEAR ahead
        // becomes now + ONE_YEAR minus one hour.
        if (timeInMillis < currentTime) {
            timeInMillis = currentTime + HOUR_IN_MILLIS;
        } else if (timeInMillis > maxTime) {
            timeInMillis = maxTime - HOUR_IN_MILLIS;
        }
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHH");
        String endTimeString = dataFormat.format(new Date(timeInMillis));
        // Slices the ten-digit yyyyMMddHH string at offsets 0, 4, 6, 8 and 10.
        year = endTimeString.substring(0, 4);
        month = endTimeString.substring(4, 6);
        day = endTimeString.substring(6, 8);
        hour = endTimeString.substring(8, 10);
        // Starts the year wheel at the year of now plus one hour, the same instant initDefault
        // uses.
        baseYear = Integer.valueOf(dataFormat.format(new Date(currentTime + HOUR_IN_MILLIS)).substring(0, 4));
    }

    private void initDefault() {
        currentTime = System.currentTimeMillis();
        // With no usable time, the pick starts one hour from now.
        long defaultTime = currentTime + HOUR_IN_MILLIS;
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHH");
        String defaultDate = dataFormat.format(new Date(defaultTime));
        year = defaultDate.substring(0, 4);
        month = defaultDate.substring(4, 6);
        day = defaultDate.substring(6, 8);
        hour = defaultDate.substring(8, 10);
        baseYear = Integer.valueOf(year);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button registers this listener, so every click here closes the dialog.
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Checking for a repeat count of zero makes a held back key dismiss only once; returning
        // false lets other handlers still see the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }
}
