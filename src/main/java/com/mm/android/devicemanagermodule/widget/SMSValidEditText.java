/*
 * Adapts ValidEditTextView to the names the device manager's pages call: a listener for code
 * requests, a send text set by resource id and remembered, and a countdown that can be started and
 * reset.
 */
package com.mm.android.devicemanagermodule.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.devicemodule.devicemanager.views.ValidEditTextView;

/**
 * The device manager's verification-code field: ValidEditTextView under the names its pages use.
 */
public class SMSValidEditText extends ValidEditTextView {

    /**
     * The page implements this; it is called on every tap of the send-code button.
     */
    public interface SmsValidListener {
        void requestValidCode();
    }

    /**
     * Last text set through setValidText(int); release shows it again.
     */
    private String validText;

    public SMSValidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSMSValidOnclick(final SmsValidListener listener) {
        setValidCodeOnclickListener(new OnValidCodeClickListener() {
            @Override
            public void onValidCodeClick() {
                // The listener is called without a null check, so it must not be null.
                listener.requestValidCode();
            }
        });
    }

    public void setValidText(int resId) {
        validText = getContext().getString(resId);
        setValidText(validText);
    }

    public void startCountdown() {
        startCountDown();
    }

    /** Stops the countdown and shows the send text again. */
    public void release() {
        setValidText(validText);
    }
}
