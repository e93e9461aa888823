/*
 * Shows a popup at the bottom of the screen where the user picks a month, day, hour and minute. It
 * starts from an initial text such as "03-15 08:30" and reports each selection as text in the same
 * "MM-dd HH:mm" form. The constructor does all the setup in order: it inflates the views and
 * parses the initial value, configures the pickers, seeds them and a shared Date, then shows the
 * window. A listener set after construction therefore hears only later changes. Each picker change
 * rewrites displayText and notifies the listener at once; confirm sends the latest text again, and
 * cancel sends back the initial value.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.devicemodule.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * date + time picker , this is a popup window to use
 */
public class DateTimePickerPopup implements View.OnClickListener {
    private View contentView;
    private PopupWindow popupWindow = null;
    private Activity activity;

    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView centerTextView;
    /**
     * Month as written in the initial text, 1 to 12; DatePicker and Date count months from zero,
     * so one is subtracted before use.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Latest formatted selection, kept in step with both pickers and sent again on confirm.
     */
    private String displayText;
    /**
     * Text passed to the constructor; it must have the form parseInitialValue reads, and cancel
     * sends it back unchanged.
     */
    private String initialValue;
    private OnDateTimeSelectedListener listener;

    public DateTimePickerPopup(Activity activity, String initialValue) {
        this.activity = activity;
        this.initialValue = initialValue;
        // initViews must run before initPickers, because it finds the pickers and fills month,
        // day, hour and minute, which initPickers reads.
        initViews();
        initPickers();
        showPopup();
    }

    public void setListener(OnDateTimeSelectedListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_date_period_select, null);

        ((TextView) contentView.findViewById(R.id.dialog_date_confirm)).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.dialog_date_cancel)).setOnClickListener(this);
        centerTextView = (TextView) contentView.findViewById(R.id.dialog_date_center_tv);
        datePicker = (DatePicker) contentView.findViewById(R.id.dialog_date_picker);
        timePicker = (TimePicker) contentView.findViewById(R.id.dialog_time_picker);

        // Parsing happens here so the fields are set before initPickers seeds the pickers.
        parseInitialValue(initialValue);
        configurePickers();
    }

    private void configurePickers() {
        hideYearSpinner(datePicker);
        timePicker.setIs24HourView(true);
        // DatePicker is a FrameLayout subclass, so this cast only narrows the declared type to
        // suit adjustNumberPickers.
        adjustNumberPickers((FrameLayout) datePicker);
        adjustNumberPickers(timePicker);
    }

    private void showPopup() {
        //create the window
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);//user can touch
        popupWindow.setOutsideTouchable(false);//touches outside do not dismiss it
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.device_base_pop_style);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Anchored to the bottom edge of the activity's decor view with no offset, and full width
        // as set when the window was created.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * dismiss the showing popup window
     */
    public void dismiss() {
        // Clears the reference after dismissing so isShowing reports false; a window that is
        // already hidden is left alone and its reference is kept.
        if ((null != popupWindow) && (popupWindow.isShowing())) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * return whether the popup window is showing
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * On Lollipop and later, hides the view found under the framework id "year"; on older releases
     * it reads a private year field of DatePicker by reflection. If the id lookup finds nothing,
     * datePickerField stays null and nothing is hidden; reflection failures are only printed.
     */
    private void hideYearSpinner(DatePicker datePicker) {
        Field datePickerField = null;
        Class cls = datePicker.getClass();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int id = Resources.getSystem().getIdentifier("year", "id", "android");
                if (id != 0) {
                    View yearSpinner = datePicker.findViewById(id);
                    if (null != yearSpinner) {
                        yearSpinner.setVisibility(View.GONE);
                        return;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                datePickerField = cls.getDeclaredField("mYearSpinner");
            } else {
                datePickerField = cls.getDeclaredField("mYearPicker");
            }

            if (datePickerField != null) {
                datePickerField.setAccessible(true);
                View v = (View) datePickerField.get(datePicker);
                v.setVisibility(View.GONE);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private void adjustNumberPickers(FrameLayout viewGroup) {
        List<NumberPicker> pickers = findNumberPickers(viewGroup);
        for (NumberPicker pk : pickers) {
            setPickerLayout(pk);
        }
    }

    /**
     * Gives each spinner wrap-content size and 10-pixel left and right margins, which spaces the
     * spinners apart.
     */
    private void setPickerLayout(NumberPicker picker) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 0, 10, 0);
        picker.setLayoutParams(lp);
    }

    /**
     * get all children pickers
     */
    private List<NumberPicker> findNumberPickers(ViewGroup root) {
        // Walks the children in order and collects direct NumberPicker children. The first
        // LinearLayout child whose subtree holds any picker returns that subtree's list at once,
        // which drops pickers collected so far. Other view types are skipped, and a null root
        // gives an empty list.
        List<NumberPicker> lists = new ArrayList<NumberPicker>();
        if (root != null) {
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (child instanceof NumberPicker) {
                    lists.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return lists;
    }

    private void initPickers() {
        // The year comes from today's date and is never seen by the user, since the year spinner
        // is hidden; new Date() below also keeps the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        final Date date = new Date();
        // Day is set to 1 before the month so that lenient Date does not roll over: on the 31st,
        // setting month index 1 would otherwise land in March.
        date.setDate(1);
        date.setMonth(month - 1);
        date.setDate(day);
        date.setHours(hour);
        date.setMinutes(minute);

        // Same pattern that parseInitialValue reads, so a value like "03-15 08:30" round-trips
        // unchanged.
        final SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");

        displayText = formatter.format(date);

        // The date and formatter are shared by both change listeners; each listener updates only
        // its own fields of the date before reformatting.
        datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                // Resets the day to 1 first again, so a switch from the 31st to a shorter month
                // keeps the chosen month.
                date.setDate(1);
                date.setMonth(selectedMonth);
                date.setDate(selectedDay);
                displayText = formatter.format(date);
                notifyListener(displayText);
            }
        });

        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int selectedHour, int selectedMinute) {
                date.setHours(selectedHour);
                date.setMinutes(selectedMinute);
                displayText = formatter.format(date);
                notifyListener(displayText);
            }
        });
    }

    /**
     * Expects "MM-dd HH:mm" with a single space, e.g. "03-15 08:30" gives month 3, day 15, hour 8,
     * minute 30. A missing part throws ArrayIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    private void parseInitialValue(String initialValue) {
        String[] dates = initialValue.split(" ");
        String[] monthAndDay = dates[0].split("-");
        String[] hourAndMinute = dates[1].split(":");

        month = Integer.parseInt(monthAndDay[0]);
        day = Integer.parseInt(monthAndDay[1]);
        hour = Integer.parseInt(hourAndMinute[0]);
        minute = Integer.parseInt(hourAndMinute[1]);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        // Both buttons dismiss the window; only when a listener is set is any text sent.
        if (resId == R.id.dialog_date_confirm) {
            if (listener == null) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                notifyListener(displayText);
            }
        } else if (resId == R.id.dialog_date_cancel) {
            if (listener == null) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Picker changes have already been reported one by one, so cancel sends the
                // original text back to undo them.
                notifyListener(initialValue);
            }
        }
    }

    /**
     * centerTextView is set by initViews, which the constructor has already run.
     */
    public void setTitleRes(int titleRes) {
        if (centerTextView != null) {
            centerTextView.setText(activity.getString(titleRes));
        }
    }

    private void notifyListener(String newValue) {
        if (listener != null) {
            listener.onDateTimeSelected(newValue);
        }
    }

    public interface OnDateTimeSelectedListener {
        void onDateTimeSelected(String date);
    }
}
