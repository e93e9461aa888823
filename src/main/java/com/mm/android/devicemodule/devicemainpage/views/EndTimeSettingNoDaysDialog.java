/*
 * Bottom-anchored dialog with an hour wheel and a two-choice minute wheel that turn the user's
 * pick into a duration in seconds. onCreateView binds the views, then fills the wheels with a
 * default of 00:30. Each wheel change re-checks the duration and enables the confirm button only
 * while it is valid. The confirm listener must be set before the view is created, because it is
 * attached only during binding.
 */
package com.mm.android.devicemodule.devicemainpage.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Locale;

public class EndTimeSettingNoDaysDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * Zero-pads to two digits, so hour 5 becomes "05"; the hour wheel labels use the same pattern.
     */
    private final String timeFormat = "%02d";
    private AbstractWheel minuteWheel;
    private AbstractWheel hourWheel;
    private String minuteText;
    private String hourText;
    private TextView confirmButton;
    private View.OnClickListener confirmClickListener;
    private DialogInterface.OnDismissListener dismissListener;
    private long selectedSeconds = -1L;

    @Override
    public Context getContext() {
        Context context = super.getContext();
        if (context == null) {
            context = ProviderFactory.getAppProvider().getAppContext();
        }
        return context;
    }


    public EndTimeSettingNoDaysDialog() {

    }

    private void initTimeValues() {
        // The default pick is 0 hours and 30 minutes, which getSelectedDuration turns into 1800
        // seconds.
        hourText = String.format(Locale.US, timeFormat, 0);
        minuteText = String.format(Locale.US, timeFormat, 30);
        setupWheels();
    }

    private int getMaxHours() {
        // App type 1 limits both the hour wheel and the duration check to 6 hours; every other
        // type allows 24.
        return ProviderFactory.getAppProvider().getAppType() == 1 ? 6 : 24;
    }

    private void setupWheels() {
        // The adapter range is inclusive, so the wheel lists 0 through the maximum: 25 entries for
        // a 24-hour limit.
        hourWheel.setViewAdapter(new NumericWheelAdapter(ProviderFactory.getAppProvider().getAppContext(), 0, getMaxHours(), timeFormat));
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.addChangingListener((wheel, oldValue, newValue) -> {
            hourText = String.format(Locale.US, timeFormat, newValue);
            long duration = getSelectedDuration();
            if (confirmButton != null) {
                // Both sentinel results disable the button and dim it to 30% opacity: -1 for a
                // zero duration and -2 for one that is too long.
                UiUtils.setEnabled((duration != -1 && duration != -2), confirmButton);
                confirmButton.setAlpha((duration != -1 && duration != -2) ? 1f : 0.3f);
            }
        });
        // The adapter starts at 0, so the item index equals the hour; "00" parses to index 0.
        hourWheel.setCurrentItem(Integer.valueOf(hourText));
        minuteWheel.setViewAdapter(new ArrayWheelAdapter<>(ProviderFactory.getAppProvider().getAppContext(),new String[]{"00","30"}));
        minuteWheel.setCyclic(false);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.addChangingListener((wheel, oldValue, newValue) -> {
            // The minute text is read back from the adapter label, so it is "00" or "30".
            ArrayWheelAdapter<String> adapter = (ArrayWheelAdapter<String>) wheel.getViewAdapter();
            minuteText = (String) adapter.getItemText(newValue);
            long duration = getSelectedDuration();
            if (confirmButton != null) {
                UiUtils.setEnabled((duration != -1 && duration != -2), confirmButton);
                confirmButton.setAlpha((duration != -1 && duration != -2) ? 1f : 0.3f);
            }
        });
        // Index 1 is "30", which matches the default minuteText.
        minuteWheel.setCurrentItem(1);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_Dialog_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_live_pop_date_edit_no_day_layout, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        if (dismissListener != null) {
            getDialog().setOnDismissListener(dismissListener);
        }
        if (getDialog().getWindow() != null) {
            // Stretches the window to full width, sizes it to its content and pins it to the
            // bottom edge.
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    private void bindViews(View view) {
        minuteWheel = (AbstractWheel) view.findViewById(R.id.minute_wheel);
        hourWheel = (AbstractWheel) view.findViewById(R.id.hour_wheel);
        confirmButton = view.findViewById(R.id.confirm_btn);
        view.<TextView>findViewById(R.id.cancal_btn).setOnClickListener(this);
        // A listener passed later through setConfirmClickListener is only stored and is not
        // attached to the button.
        if (confirmClickListener != null) {
            confirmButton.setOnClickListener(confirmClickListener);
        }
        // Must run after the wheels and the confirm button are found, because setupWheels uses
        // them.
        initTimeValues();
    }


    // Selected duration in seconds; -1 if nothing is selected, -2 if it exceeds the maximum hours
    public long getSelectedDuration() {
        // Example: "24" and "30" give 86400 + 1800 = 88200 seconds, which is above 24*3600, so the
        // result is -2 under a 24-hour limit. "00" and "00" give 0, which returns -1.
        long seconds = Long.valueOf(hourText) * 60 * 60 + Long.valueOf(minuteText) * 60;
        if(seconds<=0){
            seconds = -1;
        }else if(seconds>getMaxHours()*60*60){
            seconds = -2;
        }
        return seconds;

    }

    public void setConfirmClickListener(View.OnClickListener l) {
        confirmClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, so a click here just closes the
        // dialog.
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        // Repeat events from a held back key are ignored; returning false leaves the event
        // unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            this.dismissAllowingStateLoss();
        }
        return false;
    }
}
