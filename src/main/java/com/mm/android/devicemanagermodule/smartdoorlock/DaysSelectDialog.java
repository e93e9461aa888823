/*
 * Bottom-anchored picker for a number of days. A cyclic wheel shows the strings "1" to "90" and
 * starts at the STAY_TIME argument. The wheel's changing listener tracks the selected index,
 * confirm passes the parsed day to the DaysSelectListener, and cancel or the back key dismisses.
 * Confirm does not dismiss the dialog itself.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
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
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;

public class DaysSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener{

    public AbstractWheel wheel;
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView titleView;

    private final String dayFormat = "%02d";
    private String[] dayValues;

    /**
     * Index into dayValues; it starts at 0 (day "1") and changes only through the wheel's changing
     * listener, so index 29 means "30".
     */
    private int selectedIndex = 0;

    private DaysSelectListener listener;

    public void setDaysListener(DaysSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_stay_long_select, container, false);
        // The order matters: initWheel builds its adapter from dayValues and uses the wheel found
        // in bindViews.
        fillDayValues();
        bindViews(contentView);
        initWheel();
        return contentView;
    }

    private void fillDayValues() {
        // Index i holds i + 1, with no zero padding, so the strings run "1" to "90" and never
        // include "0".
        dayValues = new String[90];
        for (int i = 0; i < dayValues.length; i++) {
            dayValues[i] = String.valueOf(i + 1);
        }
    }

    private void bindViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.title_name);
        titleView.setText(R.string.device_manager_effective_time_title);

        confirmButton = (TextView) contentView.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });

        cancelButton = (TextView) contentView.findViewById(R.id.cancal_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });

        wheel = (AbstractWheel) contentView.findViewById(R.id.secornd_wheel);
    }

    private void initWheel() {
        ArrayWheelAdapter<String> dayWheelAdapter = new ArrayWheelAdapter<>(AppContext.context, dayValues);
        dayWheelAdapter.setItemResource(R.layout.item_day_layout);
        dayWheelAdapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(dayWheelAdapter);

        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        // Attached before setCurrentItem below.
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 30, so the wheel lands on index 29. A value outside 1 to 90,
            // such as 0 or 120, has no match and falls back to index 0, day 1. Without any
            // arguments the wheel is left where it started.
            int stayTime = bundle.getInt("STAY_TIME", 30);
            wheel.setCurrentItem(findDayIndex(String.valueOf(stayTime)));
        }

    }

    /**
     * Linear search by exact string; the first match wins and no match returns 0.
     */
    private int findDayIndex(String day) {
        int dayIndex = 0;
        for (int i = 0; i < dayValues.length; i++) {
            if (TextUtils.equals(dayValues[i], day)) {
                dayIndex = i;
                break;
            }
        }
        return dayIndex;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touching outside does not close the dialog. The window spans the full width and sits at
        // the bottom, sized to its content.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    public void onConfirmClick(View view) {
        if (listener != null) {
            // The selected string is parsed back to a number; for example, selectedIndex 29 gives
            // 30. With no listener set, confirm does nothing.
            listener.onDaySelected(Integer.parseInt(dayValues[selectedIndex]));
        }
    }

    public void onCancelClick(View view) {
        this.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back event dismisses, because repeats are ignored.
        // dismissAllowingStateLoss also works after the state is saved. Returning false leaves the
        // event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.dismissAllowingStateLoss();
        }
        return false;
    }

    interface DaysSelectListener {
        void onDaySelected(int days);
    }
}
