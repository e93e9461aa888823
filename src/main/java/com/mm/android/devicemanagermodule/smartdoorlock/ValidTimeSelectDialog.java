/*
 * Bottom-anchored dialog with a cyclic wheel for choosing a validity of 1 to 90 days or a
 * never-expires entry. The wheel shows 91 labels, the last being the localized never-expires text,
 * and a custom adapter hides the day unit on that entry. The VALIDE_TIME argument preselects an
 * item, the change listener tracks the selected index, and confirm turns it back into a day count,
 * -1 for never, for the OnValidTimeSelectListener before dismissing.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class ValidTimeSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    private final String format = "%02d";
    private String[] displayItems;
    public AbstractWheel wheel;
    public TextView confirmButton;
    public TextView cancelButton;
    /**
     * A wheel index: the day count is index + 1, and index 90 is never-expires.
     */
    private int selectedIndex = 0;
    private OnValidTimeSelectListener listener;

    interface OnValidTimeSelectListener {
        void onSelected(int days, BaseDialogFragment dialogFragment);
    }

    public void setListener(OnValidTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_stay_long_select, container, false);
        initItems();
        bindViews(rootView);
        setupWheel();
        return rootView;
    }

    /**
     * getResources() needs the fragment attached, which holds during onCreateView. Index i gets i
     * + 1, so index 0 is "1" and index 89 is "90"; index 90's number is overwritten with the
     * never-expires text.
     */
    private void initItems() {
        displayItems = new String[91];
        // 从1开始，最大值90天
        for (int i = 0; i < displayItems.length; ++i) {
            displayItems[i] = (i + 1) + "";
            if (i == displayItems.length - 1) {
                displayItems[i] = getResources().getString(R.string.device_manager_valide_time_never_expires);
            }
        }
    }

    private void bindViews(View rootView) {
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick(view);
            }
        });
        cancelButton = (TextView) rootView.findViewById(R.id.cancal_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClick(view);
            }
        });
        wheel = (AbstractWheel) rootView.findViewById(R.id.secornd_wheel);
        TextView titleName = (TextView) rootView.findViewById(R.id.title_name);
        titleName.setText(R.string.device_manager_effective_time_title);
    }

    private void setupWheel() {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(AppContext.context, displayItems) {
            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                View view = super.getItem(index, cachedView, parent);
                try {
                    View dayView = view.findViewById(R.id.day);
                    int never = displayItems.length - 1;
                    if (index == never) {
                        dayView.setVisibility(View.GONE);
                    } else {
                        dayView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }
                return view;
            }
        };
        adapter.setItemResource(R.layout.item_valid_time_layout);
        adapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(adapter);
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument is a day count mapped to index validTime - 1, so 7 selects index 6, the
            // item "7". Both a missing key (default 91) and -1 map to index 90, never-expires.
            int validTime = bundle.getInt("VALIDE_TIME", displayItems.length);
            if (validTime == -1) {
                validTime = displayItems.length;
            }
            wheel.setCurrentItem(validTime - 1);
        }
    }

    /**
     * Reverses initItems: the never-expires text gives -1, a number label gives its index + 1 (the
     * "30" at index 29 gives 30), and a label found nowhere gives 0.
     */
    private int parseValidDays(String timeString) {
        int index = 0;
        if (!TextUtils.equals(timeString, getResources().getString(R.string.device_manager_valide_time_never_expires))) {
            for (int i = 0; i < displayItems.length; ++i) {
                if (TextUtils.equals(displayItems[i], timeString)) {
                    index = i + 1;
                    break;
                }
            }
        } else {
            index = -1;
        }
        return index;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(getDialog().getWindow().getAttributes());
    }

    /**
     * Dismisses only when a listener is set; without one the confirm button does nothing. The
     * listener also receives this dialog.
     */
    public void onConfirmClick(View view) {
        if (listener != null) {
            listener.onSelected(parseValidDays(displayItems[selectedIndex]), this);
            dismiss();
        }
    }

    public void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Only the first back event (repeat count 0) dismisses, with state loss allowed; returning
        // false leaves the event unconsumed.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }
}
