/*
 * Input field for a verification code, with a tappable tip view beside it that shows a countdown.
 * Taps on the tip go to the registered listener, which is a no-op by default. startCountDown
 * disables the tip and shows the remaining seconds every second until it shows the regain text and
 * becomes tappable again. setValidText stops the countdown early and shows custom text instead.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.utils.RegexInputFilter;

public class ValidEditTextView extends RelativeLayout implements View.OnClickListener {
    private EditText inputView;
    private TextView tipView;
    private OnValidCodeClickListener validCodeListener;
    private ValidCodeCountDownTimer countDownTimer;

    public interface OnValidCodeClickListener {
        void onValidCodeClick();
    }

    public void setValidCodeOnclickListener(OnValidCodeClickListener listener) {
        validCodeListener = listener;
    }

    /**
     * start the countdown
     */
    public void startCountDown() {
        countDownTimer.start();
    }

    public ValidEditTextView(Context context) {
        this(context, null);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValidEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.valid_code_view, this);
        bindViews();
        validCodeListener = new DefaultValidCodeListener();
        // Together with the 650 ms offset in onTick, the first tick near 60500 ms shows 59850 /
        // 1000 = 59 seconds.
        countDownTimer = new ValidCodeCountDownTimer(60500, 1000);//60.5s countdown, one tick per second
    }

    private void bindViews() {
        inputView = (EditText) findViewById(R.id.input_view);
        // Input is capped at 6 characters, after a RegexInputFilter built with the given pattern.
        inputView.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9A-Za-z]"), new InputFilter.LengthFilter(6)});

        tipView = (TextView) findViewById(R.id.valid_tip);
        tipView.setOnClickListener(this);
    }

    /**
     * get user input valid code
     */
    public String getValidCode() {
        return inputView.getText().toString().trim();
    }

    /**
     * stop the countdown and show the given text
     */
    public void setValidText(String txt) {
        // Cancelling first means no later tick or onFinish overwrites the text set here.
        countDownTimer.cancel();
        tipView.setText(txt);
        tipView.setEnabled(true);
        tipView.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        // The constructor installs a no-op listener, so a tap before any listener is set does
        // nothing.
        validCodeListener.onValidCodeClick();
    }

    /**
     * add text changed listener
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        inputView.addTextChangedListener(textWatcher);
    }

    /**
     * hint text to guide user's input action
     */
    public void setHintText(int resId) {
        inputView.setHint(resId);
    }

    /**
     * default listener
     */
    static class DefaultValidCodeListener implements OnValidCodeClickListener {
        @Override
        public void onValidCodeClick() {

        }
    }

    /**
     * count down timer
     */
    class ValidCodeCountDownTimer extends CountDownTimer {
        public ValidCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            tipView.setClickable(false);//倒计时过程中，不能点击
            tipView.setEnabled(false);
            // Subtracting 650 ms and then dividing by 1000 truncates: 59500 ms shows 58, and any
            // remaining time under 1650 ms shows 0.
            long time = l - 650;
            tipView.setText(getResources().getString(R.string.common_second_hint, time / 1000));

            // Once the shown count reaches 0, the tip switches to the regain text and becomes
            // tappable before onFinish runs.
            if ((time / 1000) == 0) {
                tipView.setText(getResources().getString(R.string.device_manager_regain));
                tipView.setEnabled(true);
                tipView.setClickable(true);
            }
        }

        @Override
        public void onFinish() {
            // Sets the same end state as the zero tick, which covers a countdown that finishes
            // without a tick reaching 0.
            tipView.setText(getResources().getString(R.string.device_manager_regain));
            tipView.setEnabled(true);
            tipView.setClickable(true);
        }
    }
}
