/*
 * Wraps an EditText with a search hint and a leading search icon in a horizontal layout and
 * forwards its text and focus changes to two optional listeners, passing this view instead of the
 * field. The listeners are read at each event, so either can be set or replaced at any time; null
 * turns that report off.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.R;

/**
 * A search box: a search icon and a one-line field. Each change of its text and of its focus is
 * reported to the listeners.
 */
public class CustomSearchView extends LinearLayout {

    public interface OnTextChangedListener {
        void onTextChanged(View v, CharSequence text);
    }

    public interface OnSearchFocusChangeListener {
        void onSearchFocusChange(View v, boolean hasFocus);
    }

    /**
     * The only input; the text and focus listeners below are attached to it, not to this layout.
     */
    private final EditText input;
    private OnTextChangedListener textListener;
    private OnSearchFocusChangeListener focusListener;

    public CustomSearchView(Context context) {
        this(context, null);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setId(R.id.mobile_common_search_input);
        input.setSingleLine(true);
        input.setHint(R.string.mobile_common_search);
        input.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobile_common_icon_search, 0, 0, 0);
        // Width 0 with weight 1 lets the field fill the row's remaining width.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textListener != null) {
                    textListener.onTextChanged(CustomSearchView.this, s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onSearchFocusChange(CustomSearchView.this, hasFocus);
                }
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        textListener = listener;
    }

    public void setOnSearchFocusChangeListener(OnSearchFocusChangeListener listener) {
        focusListener = listener;
    }

    @Override
    public android.os.IBinder getWindowToken() {
        return input.getWindowToken();
    }
}
