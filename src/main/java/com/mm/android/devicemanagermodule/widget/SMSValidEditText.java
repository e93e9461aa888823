package com.mm.android.devicemanagermodule.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;

/**
 * A verification-code field with its send button: the button asks the listener for a code and,
 * once a code is sent (startCountdown), stays disabled for a minute showing the seconds left.
 */
public class SMSValidEditText extends LinearLayout {

    public interface SmsValidListener {
        void requestValidCode();
    }

    private static final long COUNTDOWN_MILLIS = 60 * 1000;

    private final EditText codeEdit;
    private final TextView sendButton;
    private SmsValidListener listener;
    private CountDownTimer timer;
    private CharSequence validText;

    public SMSValidEditText(Context context) {
        this(context, null);
    }

    public SMSValidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setHint(R.string.dev_send_valid_code);
        addView(codeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setPadding(24, 16, 24, 16);
        validText = context.getString(R.string.dev_send_valid_code);
        sendButton.setText(validText);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.requestValidCode();
                }
            }
        });
    }

    public void setSMSValidOnclick(SmsValidListener listener) {
        this.listener = listener;
    }

    public void addTextWatcher(TextWatcher watcher) {
        codeEdit.addTextChangedListener(watcher);
    }

    public String getValidCode() {
        return codeEdit.getText().toString().trim();
    }

    public void setValidText(int resId) {
        validText = getContext().getString(resId);
        if (timer == null) {
            sendButton.setText(validText);
        }
    }

    public void startCountdown() {
        release();
        sendButton.setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(getContext().getString(R.string.device_manager_sms_countdown, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                timer = null;
                sendButton.setEnabled(true);
                sendButton.setText(validText);
            }
        }.start();
    }

    /** Stops the countdown and frees the send button. */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        sendButton.setEnabled(true);
        sendButton.setText(validText);
    }
}
