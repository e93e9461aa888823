/*
 * A bottom-anchored dialog lets the user pick a key's valid time on a cyclic wheel. The options
 * run from "1" to "90" days, with a permanent option last. A changing listener tracks
 * selectedIndex. On confirm, the label at that index is converted back to a day count and passed
 * to OnTimeSelectedListener, then the dialog is dismissed. The starting position comes from the
 * "VALIDE_TIME" argument, where -1 or a missing value selects the permanent option.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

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

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * 有效期选择弹窗
 */

public class ValidTimeSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    public TextView confirmButton;
    public TextView cancelButton;
    public AbstractWheel wheel;
    private final String dayFormat="%02d";
    private  String[] dayOptions;

    private OnTimeSelectedListener listener;
    /**
     * This is an index into dayOptions, updated by the wheel's changing listener. It starts at 0,
     * which is the "1" day option.
     */
    private int selectedIndex = 0;

    public void setListener(OnTimeSelectedListener listener) {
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
        View rootView = inflater.inflate(R.layout.dialog_valid_time_select, container, false);

        buildDayOptions();
        initViews(rootView);
        setupWheel();

        return rootView;
    }

    private void buildDayOptions() {
        // There are 91 entries. Indices 0 to 89 hold "1" to "90", so index 29 is "30". Index 90 is
        // overwritten with the permanent label.
        dayOptions = new String[91];
        for (int i = 0; i < dayOptions.length; i++) {
            dayOptions[i] = String.valueOf(i + 1);
            if (i == dayOptions.length - 1) {
                dayOptions[i] = getResources().getString(R.string.device_manager_key_valid_time_permanent);
            }
        }
    }

    private void initViews(View rootView) {
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });

        cancelButton = (TextView) rootView.findViewById(R.id.cancal_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });

        wheel = (AbstractWheel) rootView.findViewById(R.id.secornd_wheel);

        TextView title = (TextView) rootView.findViewById(R.id.title_name);
        title.setText(R.string.device_manager_key_valid_time);
    }

    private void setupWheel() {
        // Each row's R.id.day view is hidden on the permanent row and shown on all others. If an
        // item layout lacks that view, the resulting exception is caught and only printed.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), dayOptions) {
            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                View v = super.getItem(index, cachedView, parent);

                if (v != null) {
                    try {
                        View view = v.findViewById(R.id.day);
                        if (index == dayOptions.length - 1) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return v;
            }
        };
        adapter.setItemResource(R.layout.item_valid_time_list);
        adapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(adapter);
        // The wheel is cyclic, so scrolling past the permanent option wraps back to "1".
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The argument is a day count, and the wheel index is days minus 1. For example, 30
            // selects index 29, the label "30". A value of -1 or a missing key becomes 91, which
            // selects index 90, the permanent option. With no arguments bundle, the wheel keeps
            // its initial item.
            int defaultValue =  arguments.getInt("VALIDE_TIME", dayOptions.length);
            if(defaultValue == -1) {
                defaultValue = dayOptions.length;
            }
            wheel.setCurrentItem(defaultValue-1);
        }
    }

    /**
     * This reverses buildDayOptions. The label "30" gives 30, the permanent label gives -1, and a
     * label that matches no option gives 0.
     */
    private int parseDays(String days) {
        int result = 0;
        if (!TextUtils.equals(days, getResources().getString(R.string.device_manager_key_valid_time_permanent))) {
            for (int i = 0; i < dayOptions.length; i++) {
                if (TextUtils.equals(dayOptions[i], days)) {
                    result = i + 1;
                    break;
                }
            }
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Touching outside does not close the dialog. The window is stretched to full width and
        // pinned to the bottom of the screen.
        getDialog().setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    public void onConfirmClick(View view) {
        // With no listener set, confirm does nothing and the dialog stays open. Only cancel or
        // back closes it.
        if (listener != null) {
            listener.onTimeSelected(parseDays(dayOptions[selectedIndex]), this);
            dismiss();
        }
    }

    public void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back event, with a repeat count of 0, dismisses the dialog, with state
        // loss allowed. Returning false leaves the key for default handling too.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }

    /**
     * Receives either 1 to 90 days or -1 for permanent, together with the dialog that produced the
     * value.
     */
    interface OnTimeSelectedListener {
        void onTimeSelected(int validDay, BaseDialogFragment dialogFragment);
    }
}
