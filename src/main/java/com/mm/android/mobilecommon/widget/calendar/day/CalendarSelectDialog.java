/*
 * Bottom-anchored dialog hosting a DayPickerView for choosing report days or weeks. The fragment
 * arguments choose the mode: a list under "KEY_REPORT_DAY" preselects days in day mode, otherwise
 * a list under "KEY_REPORT_WEEK" preselects weeks in week mode. Tapping the close button passes
 * the picker, with its current selection, to the listener and dismisses the dialog.
 */
package com.mm.android.mobilecommon.widget.calendar.day;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

import java.util.ArrayList;

public class CalendarSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    public ImageView closeButton;
    public DayPickerView dayPicker;
    /**
     * Set through setListener. Without it the close button neither reports nor dismisses.
     */
    private OnDaySelectedListener listener;

    public CalendarSelectDialog() {
    }

    public void setListener(OnDaySelectedListener onDaySelectedListener) {
        listener = onDaySelectedListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The bottom_dialog theme is set here, while the window size and gravity are set in
        // onViewCreated.
        setStyle(STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_calendar_select, container, false);
        // initViews must run first because setupDayPicker uses the dayPicker it assigns.
        initViews(v);
        setupDayPicker();
        return v;
    }

    private void initViews(View v) {
        closeButton = (ImageView) v.findViewById(R.id.close_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        });

        dayPicker = (DayPickerView) v.findViewById(R.id.daypicker);
    }

    private void setupDayPicker() {
        // init runs before the saved selection is applied. A day list wins if both keys are
        // present, and with no arguments the picker stays as init left it.
        dayPicker.init();

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("KEY_REPORT_DAY")) {
                ArrayList<CalendarDay> daysList = (ArrayList<CalendarDay>) bundle
                        .getSerializable("KEY_REPORT_DAY");
                dayPicker.setSelectedDayList(daysList);
                dayPicker.setModeOfDay(true);
            } else if (bundle.containsKey("KEY_REPORT_WEEK")) {
                final ArrayList<SelectedDays> daysList = (ArrayList<SelectedDays>) bundle
                        .getSerializable("KEY_REPORT_WEEK");
                dayPicker.setSelectedWeekList(daysList);
                dayPicker.setModeOfDay(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog's window is adjusted here to span the full width at the bottom of the screen.
        // Touches outside it do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    public void onCloseClick(View v) {
        if (listener != null) {
            listener.onDaySelected(dayPicker);
            dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent keyEvent) {
        // Only the first press of back dismisses, and key repeats are ignored. Returning false
        // leaves the event to the dialog's own handling.
        if (keycode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }

    /**
     * Receives the day picker with the current selection when the dialog is closed.
     */
    public interface OnDaySelectedListener {
        void onDaySelected(DayPickerView dayPickerView);
    }
}
