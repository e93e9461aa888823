/*
 * Shows a dialog anchored to the bottom of the screen with one cyclic wheel of stay times from 30
 * to 90, and reports the chosen value to a TimeSelectListener. onCreateView first builds the value
 * array, then finds the buttons and the wheel, then builds the adapter from the array and
 * preselects the value passed under the "STAY_TIME" argument. The wheel's change listener keeps
 * selectedIndex in step with the wheel. The confirm button parses timeValues[selectedIndex] back
 * into an int for the listener, while cancel and onKey on back only dismiss.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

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

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class StayTimeSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    public TextView confirmButton;
    public TextView cancelButton;
    public AbstractWheel secondWheel;

    /**
     * Holds the 61 wheel labels "30" to "90"; index i stands for stay time 30 + i.
     */
    private String[] timeValues;
    /**
     * Index into timeValues of the current wheel item; it starts at 0, which is "30", and only the
     * wheel's change listener updates it.
     */
    private int selectedIndex = 0;

    /**
     * May stay null, in which case confirming does nothing.
     */
    private TimeSelectListener listener;

    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_valid_time_select, container, false);

        // Order matters: initWheel needs both the value array and the wheel view that initViews
        // finds.
        initTimeValues();

        initViews(view);

        initWheel();
        return view;
    }

    // Stay times from 30 to 90
    private void initTimeValues() {
        // 61 entries, so the last label is 30 + 60 = 90.
        timeValues = new String[61];
        for (int i = 0; i < timeValues.length; i++) {
            timeValues[i] = String.valueOf(30 + i);
        }
    }

    private void initViews(View view) {
        confirmButton = (TextView) view.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick(view);
            }
        });
        cancelButton = (TextView) view.findViewById(R.id.cancal_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClick(view);
            }
        });
        secondWheel = (AbstractWheel) view.findViewById(R.id.secornd_wheel);
    }

    private void initWheel() {
        ArrayWheelAdapter secondAdapter = new ArrayWheelAdapter<>(getActivity(), timeValues);
        secondAdapter.setItemResource(R.layout.item_stay_time);
        secondAdapter.setItemTextResource(R.id.text);
        secondWheel.setViewAdapter(secondAdapter);
        // Cyclic, so scrolling past "90" wraps round to "30".
        secondWheel.setCyclic(true);
        secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
        secondWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to 30; with no arguments at all the wheel keeps its initial
            // item.
            int stayTime = bundle.getInt("STAY_TIME", 30);
            secondWheel.setCurrentItem(findIndex(String.valueOf(stayTime)));
        }
    }

    /**
     * Linear search over the labels; a time outside 30..90, such as 95, matches nothing and yields
     * index 0, which is "30".
     */
    private int findIndex(String stayTime) {
        int position = 0;
        for (int i = 0; i < timeValues.length; i++) {
            if (TextUtils.equals(timeValues[i], stayTime)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        //设置dialog的显示位置和窗口大小
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    public void onConfirmClick(View view) {
        if (listener != null) {
            // Converts the label back to an int, so index 15 gives "45" and then 45; the dialog is
            // not dismissed here.
            listener.onTimeSelected(Integer.parseInt(timeValues[selectedIndex]));
        }
    }

    public void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Requiring repeat count 0 acts only on the first event of a press, not on auto-repeats
        // while the key is held; returning false leaves the event to default handling.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }

    public interface TimeSelectListener {

        void onTimeSelected(int time);
    }
}
