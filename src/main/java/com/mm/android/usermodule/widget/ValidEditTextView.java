package com.mm.android.usermodule.widget;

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

import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.usermodule.R;

/**
 * Verification-code input with a "get code again" tip beside it. After a code has been sent the
 * tip counts down for about 60 seconds and cannot be tapped; afterwards a tap asks the listener
 * to send the code again.
 */
public class ValidEditTextView extends RelativeLayout implements View.OnClickListener {

    /**
     * Told when the user asks for the code to be sent again.
     */
    public interface OnValidCodeClickListener {
        void resendValidCode();
    }

    /**
     * The listener the verification steps implement.
     */
    public interface ResendListener extends OnValidCodeClickListener {
    }

    private EditText inputView;
    private TextView tipView;
    private OnValidCodeClickListener listener;
    private final CountDownTimer countDownTimer;

    public ValidEditTextView(Context context) {
        this(context, null);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValidEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.user_module_valid_edit_text_view, this);
        inputView = (EditText) findViewById(R.id.user_module_valid_code_input);
        inputView.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9A-Za-z]"), new InputFilter.LengthFilter(6)});
        tipView = (TextView) findViewById(R.id.user_module_valid_code_tip);
        tipView.setOnClickListener(this);
        // 60.5 s, one tick a second: the extra half second lets the first tick show 60.
        countDownTimer = new CountDownTimer(60500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tipView.setEnabled(false);
                tipView.setText(getResources().getString(R.string.user_module_valid_code_countdown, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                showResend();
            }
        };
    }

    public void setValidCodeOnclickListener(OnValidCodeClickListener listener) {
        this.listener = listener;
    }

    /**
     * A code has just been sent: starts the countdown before another may be asked for.
     */
    public void requestValidCode() {
        startCountDown();
    }

    public void startCountDown() {
        countDownTimer.cancel();
        countDownTimer.start();
    }

    public String getValidCode() {
        return inputView.getText().toString().trim();
    }

    public void addTextWatcher(TextWatcher watcher) {
        inputView.addTextChangedListener(watcher);
    }

    private void showResend() {
        tipView.setText(R.string.user_module_valid_code_resend);
        tipView.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.resendValidCode();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        countDownTimer.cancel();
        super.onDetachedFromWindow();
    }
}
