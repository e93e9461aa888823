/*
 * Lets the user pick a duration on an hour wheel and a half-hour minute wheel, shown as a
 * full-width dialog at the bottom of the screen and starting at 00:30. Each wheel's change
 * listener stores the picked value as a two-digit string in hour or minute, then calls getDuration
 * to enable or dim the confirm button. The views and wheels are bound in onCreateView, so the
 * confirm listener has to be set before the view is built.
 */
package com.mm.android.playmodule.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Locale;

public class EndTimeSettingNoDaysDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

    private AbstractWheel minuteWheel;
    private AbstractWheel hourWheel;

    /**
     * The zero-padded pattern is used for the hour adapter and for the stored strings, so 5 is
     * kept as "05". Locale.US keeps the digits ASCII so that Long.valueOf can parse them.
     */
    private final String timeFormat = "%02d";
    private String hour;
    private String minute;

    private long duration = -1;

    private DialogInterface.OnDismissListener dismissListener;
    private View.OnClickListener confirmClickListener;
    private TextView confirmButton;

    @Override
    public Context getContext() {
        Context context = super.getContext();
        // Falls back to the application context when the fragment has no context, for example
        // while it is detached.
        return context == null ? ProviderFactory.getAPPProvider().getAppContext() : context;
    }

    private void setDefaultTime() {
        // The default of 00:30 is 1800 seconds, the smallest non-zero value the wheels allow. The
        // minute wheel's index 1 in setupWheels shows the same "30".
        hour = String.format(Locale.US, timeFormat, 0);
        minute = String.format(Locale.US, timeFormat, 30);
        setupWheels();
    }

    /**
     * App type 1 caps the duration at 6 hours and any other type at 24. The cap sets both the hour
     * wheel's range and the limit in getDuration.
     */
    private int getMaxHours() {
        return ProviderFactory.getAPPProvider().getAppType() == 1 ? 6 : 24;
    }

    private void setupWheels() {
        // hour
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(ProviderFactory.getAPPProvider().getAppContext(), 0,
                getMaxHours(), timeFormat);
        // Hour items run from 0 to getMaxHours() inclusive, so the listener's newValue index
        // equals the hour. The cyclic wheel wraps from the top value back to 0.
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                hour = String.format(Locale.US, timeFormat, newValue);
                long duration = getDuration();
                if (confirmButton != null) {
                    // The button is enabled and fully opaque only for a positive duration within
                    // the cap. Both -1 (zero) and -2 (over the cap) disable it at 30% alpha; with
                    // a 6-hour cap, 06:30 gives -2.
                    UiUtils.setEnabled(duration != -1 && duration != -2, confirmButton);
                    confirmButton.setAlpha(duration != -1 && duration != -2 ? 1.0f : 0.3f);
                }

            }
        });
        hourWheel.setCurrentItem(Integer.valueOf(hour));

        // min
        String[] suffix = new String[]{"00", "30"};
        ArrayWheelAdapter minAdapter = new ArrayWheelAdapter<>(ProviderFactory.getAPPProvider().getAppContext(), suffix);
        minuteWheel.setViewAdapter(minAdapter);
        // The wheel has only "00" and "30", so minutes step by half an hour and do not wrap.
        minuteWheel.setCyclic(false);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                ArrayWheelAdapter adapter = (ArrayWheelAdapter) wheel.getViewAdapter();
                // Stores the item text rather than the index, so getDuration reads 0 or 30 minutes
                // from it.
                minute = (String) adapter.getItemText(newValue);
                long duration = getDuration();
                if (confirmButton != null) {
                    UiUtils.setEnabled(duration != -1 && duration != -2, confirmButton);
                    confirmButton.setAlpha(duration != -1 && duration != -2 ? 1.0f : 0.3f);
                }

            }
        });
        minuteWheel.setCurrentItem(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_Dialog_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_module_pop_date_edit_no_day_layout, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // setOnDismissListener only takes effect if it is called before onViewCreated.
        if (dismissListener != null) getDialog().setOnDismissListener(dismissListener);
        if (getDialog().getWindow() == null) return;
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Full width, content height, anchored to the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    private void bindViews(View rootView) {
        minuteWheel = (AbstractWheel) rootView.findViewById(R.id.minute_wheel);
        hourWheel = (AbstractWheel) rootView.findViewById(R.id.hour_wheel);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_btn);
        rootView.findViewById(R.id.cancal_btn).setOnClickListener(this);
        // The confirm listener is attached only here, so a call to setOnConfirmClickListener after
        // the view exists does not reach this button.
        if (confirmClickListener != null) confirmButton.setOnClickListener(confirmClickListener);
        setDefaultTime();
    }


    // 返回时长（秒），-1 表示时长为零，-2 表示超过上限
    public long getDuration() {

        long hh = Long.valueOf(hour);

        long mm = Long.valueOf(minute);

        // For example, 02:30 gives 3600*2 + 60*30 = 9000. With the 24-hour cap, 24:00 is exactly
        // 86400 and is accepted, while 24:30 (88200) returns -2, and 00:00 returns -1.
        long durationS = 60 * 60 * hh + 60 * mm;

        if (durationS <= 0) {
            durationS = -1;
        } else if (durationS > getMaxHours() * 60 * 60) {
            durationS = -2;
        }
        return durationS;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first event of a held Back key dismisses; repeats are ignored. Returning false
        // leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                dismissAllowingStateLoss();
            }
        }
        return false;
    }
}
