/*
 * Bottom-anchored dialog with a cyclic wheel for picking a whole number from 30 to 90, preselected
 * from the STAY_TIME argument. The wheel's change listener keeps selectedIndex current, and the
 * confirm button hands the parsed number to the registered OnStayLongSelectListener; cancel
 * dismisses without calling it. onCreateView builds the items before setting up the wheel because
 * both the adapter and the preselection read displayItems.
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

public class StayLongSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    private final String format = "%02d";
    private String[] displayItems;
    public AbstractWheel wheel;
    public TextView confirmButton;
    public TextView cancelButton;
    /**
     * An index into displayItems, not the value itself; 0 (the item "30") until the wheel reports
     * a change.
     */
    private int selectedIndex = 0;
    private OnStayLongSelectListener listener;

    interface OnStayLongSelectListener {
        void onSelected(int seconds);
    }

    public void setListener(OnStayLongSelectListener listener) {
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
     * 61 entries where index i holds 30 + i, so index 0 is "30" and index 60 is "90".
     */
    private void initItems() {
        displayItems = new String[61];
        // 从30开始
        for (int i = 0; i < displayItems.length; ++i) {
            displayItems[i] = (30 + i) + "";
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
    }

    private void setupWheel() {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(AppContext.context, displayItems);
        adapter.setItemResource(R.layout.item_stay_long_layout);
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
        // STAY_TIME defaults to 30 when absent, and with no arguments at all the wheel stays on
        // its first item. Example: 45 becomes "45", found at index 15.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int stayTime = bundle.getInt("STAY_TIME", 30);
            String timeString = String.valueOf(stayTime);
            wheel.setCurrentItem(findItemIndex(timeString));
        }
    }

    /**
     * Matches by text; a value outside 30..90, say 120, matches nothing and falls back to index 0,
     * the item "30".
     */
    private int findItemIndex(String item) {
        for (int i = 0; i < displayItems.length; ++i) {
            if (TextUtils.equals(displayItems[i], item)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window attributes are edited once the dialog exists, making it full width, content
        // height and pinned to the bottom; setAttributes applies the edited object.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(getDialog().getWindow().getAttributes());
    }

    /**
     * Parses the selected label back to an int, so index 15 gives 45. The dialog is not dismissed
     * here, so closing it is left to the listener or the cancel button.
     */
    public void onConfirmClick(View view) {
        if (listener != null) {
            listener.onSelected(Integer.parseInt(displayItems[selectedIndex]));

        }
    }

    public void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }
}
