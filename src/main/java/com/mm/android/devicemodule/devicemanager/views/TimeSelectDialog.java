/*
 * Dialog fragment at the bottom of the screen with two cyclic wheels for hour and minute, seeded
 * from its arguments. onCreateView binds the views, then reads the arguments, then builds the
 * wheels. The wheels must be built last, because setupWheels positions them from the loaded hour
 * and minute. Wheel changes update the hour and minute fields, and confirm passes them, with the
 * dialog itself, to the listener, which is left to dismiss it; cancel only dismisses.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public class TimeSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * Pads to two digits, so 7 is shown as "07".
     */
    private final String timeFormat = "%02d";
    public AbstractWheel hourWheel;
    public AbstractWheel minuteWheel;
    public TextView confirmButton;
    public TextView cancelButton;
    private TextView titleView;
    private OnTimeSelectListener selectListener;
    /**
     * Selected values; both wheel ranges start at 0, so a wheel's item index equals its value.
     */
    private int hour = 0;
    private int minute = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_time_select, container, false);
        bindViews(view);
        loadArguments();
        setupWheels();
        return view;
    }

    /**
     * get passed arguments
     */
    private void loadArguments() {
        // Arguments must be set before the dialog creates its view; a missing key falls back to 0
        // or an empty title.
        Bundle arguments = getArguments();
        hour = arguments.getInt("time_dialog_hour", 0);
        minute = arguments.getInt("time_dialog_minute", 0);
        titleView.setText(arguments.getString("time_dialog_title", ""));
    }

    private void bindViews(View view) {
        confirmButton = (TextView) view.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });
        cancelButton = (TextView) view.findViewById(R.id.cancal_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
        hourWheel = (AbstractWheel) view.findViewById(R.id.begin_hour_wheel);
        minuteWheel = (AbstractWheel) view.findViewById(R.id.begin_minute_wheel);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
    }

    /**
     * init wheel adapter
     */
    private void setupWheels() {
        // Hours 0 to 23 and minutes 0 to 59, each item formatted with timeFormat.
        NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(getActivity(), 0, 23, timeFormat);
        hourWheelAdapter.setTextSize(20);
        hourWheelAdapter.setItemResource(R.layout.dialog_time_select_hour_item);
        hourWheelAdapter.setItemTextResource(R.id.text);
        NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(getActivity(), 0, 59, timeFormat);
        minuteWheelAdapter.setTextSize(20);
        minuteWheelAdapter.setItemResource(R.layout.dialog_time_select_minute_item);
        minuteWheelAdapter.setItemTextResource(R.id.text);
        hourWheel.setViewAdapter(hourWheelAdapter);
        // Cyclic, so scrolling past 23 wraps around to 0.
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // newValue is the item index, which equals the hour because the adapter starts at
                // 0.
                hour = newValue;
            }
        });
        hourWheel.setCurrentItem(hour);
        minuteWheel.setViewAdapter(minuteWheelAdapter);
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                minute = newValue;
            }
        });
        minuteWheel.setCurrentItem(minute);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside do not close the dialog; its window gets a transparent background, full
        // width and wrapped height, and sits at the bottom.
        this.getDialog().setCanceledOnTouchOutside(false);
        Window w = this.getDialog().getWindow();
        w.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        this.getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_btn) {
            onConfirmClick(view);
        }

        if (view.getId() == R.id.cancal_btn) {
            onCancelClick(view);
        }
    }

    /**
     * confirm click to notify listener
     */
    public void onConfirmClick(View view) {
        // Does not dismiss; the dialog is passed so the listener can close it once it has used the
        // time.
        if (selectListener != null) {
            selectListener.onTimeSelected(hour, minute, this);
        }
    }

    public void onCancelClick(View view) {
        this.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Only the first back-key event dismisses, not auto-repeats; returning false leaves the
        // event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(int hour, int minute, BaseDialogFragment dialog);
    }
}
