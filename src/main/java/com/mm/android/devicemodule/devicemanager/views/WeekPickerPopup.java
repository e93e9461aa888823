/*
 * Lets the user pick a month, a week of the month, a weekday, and an hour and minute on five
 * wheels in a popup at the bottom of the activity, and reports the choice as one text. The
 * constructor inflates the layout, sets up the wheels, loads the starting text into them and shows
 * the popup, so a listener set afterwards only hears later changes. getDisplayText builds the text
 * from the wheel positions. That text is sent on every wheel change and on confirm, while cancel
 * sends the starting text back.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.devicemodule.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * month + week of month + week day + time picker for a summer time rule, a popup window like
 * DateTimePickerPopup. The value reads "MMM nth EEE HH:mm", e.g. "Mar 2nd Sun 00:00".
 */
public class WeekPickerPopup implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    /**
     * The wheel positions index these arrays directly, so each wheel runs from 0 to its array's
     * length minus one, and these spellings are also what parseInitialValue matches.
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static final String[] WEEKS = {"1st", "2nd", "3rd", "4th", "Last"};
    private static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private View contentView;
    private PopupWindow popupWindow = null;
    private Activity activity;
    private TextView centerTextView;
    private NumberPicker monthPicker;
    private NumberPicker weekPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    /**
     * Kept as given, null included, since cancel hands exactly this back to the listener.
     */
    private String initialValue;
    private OnWeekSelectedListener listener;

    /**
     * The popup is shown right away. A value that does not parse starts the wheels at their first
     * entries.
     */
    public WeekPickerPopup(Activity activity, String initialValue) {
        this.activity = activity;
        this.initialValue = initialValue;
        initViews();
        showPopup();
    }

    public void setListener(OnWeekSelectedListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_week_period_select, null);
        contentView.findViewById(R.id.dialog_date_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_date_cancel).setOnClickListener(this);
        centerTextView = (TextView) contentView.findViewById(R.id.dialog_date_center_tv);
        monthPicker = initPicker(R.id.dialog_week_month_picker, MONTHS, MONTHS.length - 1);
        weekPicker = initPicker(R.id.dialog_week_week_picker, WEEKS, WEEKS.length - 1);
        dayPicker = initPicker(R.id.dialog_week_day_picker, DAYS, DAYS.length - 1);
        // These two wheels pass no names, so they show their plain numbers, 0 to 23 and 0 to 59.
        hourPicker = initPicker(R.id.dialog_week_hour_picker, null, 23);
        minutePicker = initPicker(R.id.dialog_week_minute_picker, null, 59);
        parseInitialValue(initialValue);
    }

    /**
     * Fixes the wheel's range at 0 to max and routes its changes to onValueChange; null names
     * leave the numbers showing.
     */
    private NumberPicker initPicker(int id, String[] names, int max) {
        NumberPicker picker = (NumberPicker) contentView.findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
        picker.setOnValueChangedListener(this);
        return picker;
    }

    private void parseInitialValue(String value) {
        // Only exactly four space-separated parts are read, so "Mar 2nd Sun 00:00" gives month 2,
        // week 1, day 0. Any other count leaves every wheel at 0.
        String[] parts = value == null ? new String[0] : value.trim().split(" ");
        if (parts.length != 4) {
            return;
        }
        String[] hourAndMinute = parts[3].split(":");
        // A name not in its array gives -1 from indexOf, which Math.max turns into the first
        // entry.
        monthPicker.setValue(Math.max(0, Arrays.asList(MONTHS).indexOf(parts[0])));
        weekPicker.setValue(Math.max(0, Arrays.asList(WEEKS).indexOf(parts[1])));
        dayPicker.setValue(Math.max(0, Arrays.asList(DAYS).indexOf(parts[2])));
        // A time without a colon or with non-digits throws in here and is only printed; an hour
        // already set stays.
        try {
            hourPicker.setValue(Integer.parseInt(hourAndMinute[0]));
            minutePicker.setValue(Integer.parseInt(hourAndMinute[1]));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void showPopup() {
        // The popup fills the width, is as tall as its content, is not focusable and is not closed
        // by touches outside it.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.device_base_pop_style);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        // Clears the field only when the popup was showing, so isShowing reports false afterwards.
        if ((null != popupWindow) && (popupWindow.isShowing())) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setTitleRes(int titleRes) {
        if (centerTextView != null) {
            centerTextView.setText(activity.getString(titleRes));
        }
    }

    private String getDisplayText() {
        // For example, wheels at 2, 1, 0, 0 and 5 give "Mar 2nd Sun 00:05". The US locale keeps
        // the hour and minute as two ASCII digits.
        return MONTHS[monthPicker.getValue()] + " " + WEEKS[weekPicker.getValue()] + " " + DAYS[dayPicker.getValue()] + " "
                + String.format(Locale.US, "%02d:%02d", hourPicker.getValue(), minutePicker.getValue());
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Like DateTimePickerPopup, every wheel change is sent at once.
        notifyListener(getDisplayText());
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        // The popup is closed before the listener runs, whichever button was tapped.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Confirm sends the current text; cancel sends the first value back.
        if (resId == R.id.dialog_date_confirm) {
            notifyListener(getDisplayText());
        } else if (resId == R.id.dialog_date_cancel) {
            notifyListener(initialValue);
        }
    }

    private void notifyListener(String newValue) {
        if (listener != null) {
            listener.onWeekSelected(newValue);
        }
    }

    public interface OnWeekSelectedListener {
        void onWeekSelected(String time);
    }
}
