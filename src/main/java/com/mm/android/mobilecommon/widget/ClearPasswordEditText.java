/*
 * Keeps a password field's text masked and lets a tap on the end icon switch it between masked and
 * plain. The constructor sets the password input type and mask. setPasswordShown and
 * setToggleEnabled change the state, then run the inherited updateClearIcon again. onTouchEvent
 * handles the taps.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mm.android.mobilecommon.R;

/**
 * A password field: a ClearEditText whose text is hidden, with an eye icon at its end (while the
 * clear icon is not shown) that shows or hides the text. The eye can be switched off.
 */
public class ClearPasswordEditText extends ClearEditText {

    /**
     * When false, endDrawable gives no icon and every touch goes to the parent class.
     */
    private boolean toggleEnabled = true;
    /**
     * True while the text is shown unmasked; it picks which of the two icons endDrawable returns.
     */
    private boolean passwordShown;
    private Drawable showDrawable;
    private Drawable hideDrawable;

    public ClearPasswordEditText(Context context) {
        this(context, null);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        updateClearIcon();
    }

    public void setToggleEnabled(boolean enabled) {
        toggleEnabled = enabled;
        if (!enabled) {
            // Turning the toggle off also masks the text again, so the field cannot be left
            // showing it.
            setPasswordShown(false);
        }
        updateClearIcon();
    }

    private void setPasswordShown(boolean shown) {
        passwordShown = shown;
        // Changing the transformation method can move the cursor, so the selection end is saved
        // and put back if it still lies within the text.
        int selection = getSelectionEnd();
        setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        if (selection >= 0 && selection <= length()) {
            setSelection(selection);
        }
        updateClearIcon();
    }

    @Override
    protected Drawable endDrawable() {
        if (!toggleEnabled) {
            return null;
        }
        // Both icons are loaded on first use and kept; each is bounded to its own intrinsic size.
        if (showDrawable == null) {
            showDrawable = bounded(getResources().getDrawable(R.drawable.mobile_common_password_show));
            hideDrawable = bounded(getResources().getDrawable(R.drawable.mobile_common_password_hide));
        }
        return passwordShown ? showDrawable : hideDrawable;
    }

    private static Drawable bounded(Drawable d) {
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The toggle fires once per tap, on release, and the event is consumed so the parent class
        // does not also handle it.
        if (event.getAction() == MotionEvent.ACTION_UP && toggleEnabled && !isClearIconShown() && isOnEndDrawable(event)) {
            setPasswordShown(!passwordShown);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
