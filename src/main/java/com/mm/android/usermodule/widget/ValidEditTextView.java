package com.mm.android.usermodule.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The device manager's verification-code input under the names the account screens use.
 */
public class ValidEditTextView extends com.mm.android.devicemodule.devicemanager.views.ValidEditTextView {

    /**
     * Told when the user asks for the code to be sent again.
     */
    public interface OnValidCodeClickListener
            extends com.mm.android.devicemodule.devicemanager.views.ValidEditTextView.OnValidCodeClickListener {
        void resendValidCode();

        @Override
        default void onValidCodeClick() {
            resendValidCode();
        }
    }

    /**
     * The listener the verification steps implement.
     */
    public interface ResendListener extends OnValidCodeClickListener {
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A code has just been sent: starts the countdown before another may be asked for.
     */
    public void requestValidCode() {
        startCountDown();
    }
}
