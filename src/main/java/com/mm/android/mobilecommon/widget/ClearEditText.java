/*
 * Keeps a clear icon in the right compound-drawable slot only while the icon is enabled, the field
 * has focus and it holds text; text and focus changes re-check this, and at other times the slot
 * holds endDrawable(). A tap released on that slot while the icon shows empties the text, which
 * re-runs the check and hides the icon. Each text change goes to the TextChangeListener, with this
 * field, after the icon update. setCopyAble blocks long press, the selection toolbar and the copy,
 * cut and paste menu actions.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.mobilecommon.R;

/**
 * An EditText with a clear icon at its end, shown while it has focus and text; a tap on the icon
 * empties it. The icon can be switched off. Text changes are also reported to a TextChangeListener
 * with the field, and focus changes to a ClearTextFocusChangeListener. Copying can be forbidden.
 */
public class ClearEditText extends EditText {

    public interface TextChangeListener {
        void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after);

        void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);

        void afterTextChanged(EditText editText, Editable s);
    }

    public interface ClearTextFocusChangeListener {
        void onClearTextFocusChange(View view, boolean hasFocus);
    }

    private Drawable clearDrawable;
    private boolean clearIconEnabled = true;
    private boolean copyAble = true;
    private TextChangeListener textChangeListener;
    private ClearTextFocusChangeListener focusChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getCompoundDrawables orders the slots left, top, right, bottom, so index 2 takes any
        // right drawable set in the layout as the icon.
        Drawable[] drawables = getCompoundDrawables();
        clearDrawable = drawables[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.mobile_common_edit_clear);
        }
        // setCompoundDrawables uses the drawable's own bounds, so without these the icon would
        // have no size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) {
                    textChangeListener.beforeTextChanged(ClearEditText.this, s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs before the listener, so the icon already matches the new text when the
                // listener is called.
                updateClearIcon();
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(ClearEditText.this, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.afterTextChanged(ClearEditText.this, s);
                }
            }
        });
        // The field starts without focus, so this puts endDrawable() in the right slot, which is
        // null in this class.
        updateClearIcon();
    }

    /**
     * False hides the icon at once and keeps it hidden whatever the focus or text.
     */
    public void setVisiableClearIcon(boolean visible) {
        clearIconEnabled = visible;
        updateClearIcon();
    }

    public void setClearIconVisible(boolean visible) {
        setVisiableClearIcon(visible);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setClearTextFocusChange(ClearTextFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * Each call adds another watcher, and earlier ones stay registered.
     */
    public void setTextWathcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    /** With false, the text can't be selected, copied, cut or pasted by long press. */
    public void setCopyAble(boolean copyAble) {
        this.copyAble = copyAble;
        setLongClickable(copyAble);
        setTextIsSelectable(false);
        // A callback whose onCreateActionMode returns false stops the selection toolbar; null
        // restores the default one.
        setCustomSelectionActionModeCallback(copyAble ? null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning true marks these actions as handled, so the text and clipboard are left
        // untouched; other ids reach the framework.
        if (!copyAble && (id == android.R.id.copy || id == android.R.id.cut || id == android.R.id.paste)) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    protected void updateClearIcon() {
        // For example, with the icon enabled, focus and text "a", the icon shows; losing focus or
        // emptying the text hides it.
        boolean show = clearIconEnabled && hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the other three keep their drawables.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : endDrawable(), drawables[3]);
    }

    /** The drawable shown at the end when the clear icon is not; subclasses show theirs. */
    protected Drawable endDrawable() {
        return null;
    }

    /** Whether a touch at x falls on the end drawable. */
    protected boolean isOnEndDrawable(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        // The hit area lies between the right drawable's left edge and the inner padding. For
        // example, width 300, total right padding 60 and padding 12 accept 240 < x < 288.
        return end != null && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight();
    }

    protected boolean isClearIconShown() {
        // This is an identity check, so a subclass's endDrawable() in that slot never counts as
        // the clear icon.
        return getCompoundDrawables()[2] == clearDrawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release clears the text; returning true keeps super from handling that release,
        // while down and move events still reach super.
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconShown() && isOnEndDrawable(event)) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        // super runs first so that hasFocus() already reports the new state when updateClearIcon
        // reads it.
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        updateClearIcon();
        if (focusChangeListener != null) {
            focusChangeListener.onClearTextFocusChange(this, hasFocus);
        }
    }
}
