/*
 * Bottom-anchored dialog that lets the user pick how many seconds the camera stays at each
 * collection point. The wheel shows a fixed list of second values and starts at the STAY_TIME
 * argument. It records the index of each position the wheel reports; confirming parses the option
 * at that index and hands the number to the registered listener. The dialog does not close itself
 * on confirm, so its owner decides when to dismiss it.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import android.app.Dialog;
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

/**
 *收藏点停留时间选择dialog
 *
 */
public class CollectionRemainSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    private final String timeFormat = "%02d";
    
    /**
     * Values in seconds, shown as wheel labels and parsed back to int on confirm; each entry must
     * stay a plain integer string or Integer.parseInt will throw.
     */
    private String[] stayTimeOptions = { "10", "15", "30", "45", "60", "90", "120", "150", "180", "210", "240", "270", "300" };

    public AbstractWheel stayTimeWheel;

    public TextView confirmBtn;

    public TextView cancelBtn;

    /**
     * Index into stayTimeOptions of the wheel's current item; stays 0 (the first option, 10) until
     * the wheel reports a change.
     */
    private int selectedIndex = 0;
    
    private OnStayTimeSelectListener stayTimeListener;

    public CollectionRemainSelectDialog() {
        // Required empty public constructor
    }

    /**
     * Receives the chosen stay time in seconds; TimedCruiseFragment implements it.
     */
    interface OnStayTimeSelectListener {
        void onStayTimeSelected(int stayTime);
    }
    
    /**
     * Must be set before the user confirms; with no listener the confirm button has no effect.
     */
    public void setStayTimeListener(OnStayTimeSelectListener stayTimeListener) {
        this.stayTimeListener = stayTimeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_collection_remain_select, container, false);
        // Views must be bound before setupWheel, which uses stayTimeWheel.
        bindViews(view);
        setupWheel();
        return view;
    }

    private void bindViews(View view) {
        confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });

        cancelBtn = (TextView) view.findViewById(R.id.cancal_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });

        stayTimeWheel = (AbstractWheel) view.findViewById(R.id.secornd_wheel);
    }

    private void setupWheel() {
        stayTimeWheel.setViewAdapter(new ArrayWheelAdapter<String>(AppContext.context, stayTimeOptions));
        // Cyclic, so scrolling past 300 wraps back to 10.
        stayTimeWheel.setCyclic(true);
        stayTimeWheel.setInterpolator(new AnticipateOvershootInterpolator());

        // Keeps selectedIndex in step with the wheel so confirm reads the value on display.
        stayTimeWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });
        
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields 10; with no arguments at all the wheel stays on its first item.
            int stayTime = args.getInt("STAY_TIME", 10);
            stayTimeWheel.setCurrentItem(indexOfOption(String.valueOf(stayTime)));
        }
    }

    /**
     * Returns the position of the matching label, or 0 when none matches: 45 gives index 3, while
     * 0 or 25 fall back to index 0 (10 seconds).
     */
    private int indexOfOption(String stayTime) {
        for (int i = 0; i < stayTimeOptions.length; i++) {
            if (TextUtils.equals(stayTimeOptions[i], stayTime)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Outside taps no longer cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Full width, content height, pinned to the bottom of the screen; this runs in
        // onViewCreated, after the dialog window exists.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    public void onConfirmClick(View view) {
        if (stayTimeListener != null) {
            // For example selectedIndex 6 gives "120", passed on as 120; the dialog remains open
            // after this call.
            stayTimeListener.onStayTimeSelected(Integer.parseInt(stayTimeOptions[selectedIndex]));
        }
    }

    public void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back key event dismisses, so repeats from a held key are ignored;
        // dismissAllowingStateLoss does not throw if state was already saved, and returning false
        // leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }
}
