/*
 * A dialog fragment for entering a name: the text is filtered and capped as the user types, and on
 * confirm it is handed to a caller-supplied click listener. onCreateView builds the views, seeds
 * the text from the "DEFAULT_NAME" argument and only then attaches the watcher. onViewCreated may
 * replace that text with the "NAME" argument and fetches the input method service. Cancel
 * dismisses the dialog, but confirm does not, so the caller decides when to close it. onDismiss,
 * onDetach and onDestroy drop the keyboard, listeners and view references.
 */
package com.mm.android.playmodule.liveplaybackmix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.playmodule.R;

public class CollectionPointNameDialog extends BaseDialogFragment {
    private TextView cancelView;
    private TextView confirmView;
    private ClearEditText nameInput;
    private View.OnClickListener confirmListener;

    private InputMethodManager inputMethodManager;

    /**
     * Every edit goes through limitNameLength, including setText calls made while the watcher is
     * attached.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            limitNameLength(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    // Filters the typed text and trims it to at most 20 length units, keeping the cursor in place.
    private void limitNameLength(CharSequence newText) {
        // The watcher is detached so the setText calls below do not re-enter this method, and it
        // is reattached at the end.
        nameInput.removeTextChangedListener(textWatcher);
        String input = StringUtils.filterInvalidChars(newText.toString());
        // This is the number of characters filtering removed. For example, if filtering drops one
        // character from a 4-character text with the cursor at 4, charSize is 1 and the cursor
        // moves to 3.
        int charSize = newText.length() - input.length();
        int lastSelect = nameInput.getSelectionStart();
        // The field is rewritten only when filtering removed something and the result differs from
        // what the field already shows.
        if (charSize > 0 && !input.equals(nameInput.getText().toString())) {
            nameInput.setText(input);
            if (lastSelect - charSize >= 0 && lastSelect - charSize <= input.length()) {
                nameInput.setSelection(lastSelect - charSize);
                lastSelect = lastSelect - charSize;
            }
        }
        // Recorded before trimming so that the text is written back only if trimming actually
        // happened.
        boolean overTips = StringUtils.getTextLength((CharSequence)input) > 20;
        // Each pass deletes the character just before the cursor, or the last character when the
        // cursor is at 0 or past the end, and then moves the cursor back by one. For example, with
        // the cursor at 5, index 4 is removed and the cursor becomes 4.
        while (StringUtils.getTextLength((CharSequence)input) > 20 && input.length() > 0) {
            if (lastSelect > 0 && lastSelect <= input.length()) {
                input = input.substring(0, lastSelect - 1) + input.substring(lastSelect,
                        input.length());
            } else {
                input = input.substring(0, input.length() - 1);
            }
            lastSelect--;
        }
        if (overTips) {
            nameInput.setText(input);
            // The cursor can drop below 0 in the loop, so the selection is only applied when it is
            // within the text.
            if (lastSelect >= 0 && lastSelect <= input.length()) {
                nameInput.setSelection(lastSelect);
            }
        }
        nameInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.play_module_dialog_collection_name_layout, container, false);
        nameInput = (ClearEditText)contentView.findViewById(R.id.et_user_input);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setEms(10);
        nameInput.setVisibility(View.VISIBLE);
        confirmView = (TextView)contentView.findViewById(R.id.tv_confirm);
        cancelView = (TextView)contentView.findViewById(R.id.tv_cancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The listener receives the current text through the clicked view's tag and
                    // should read it with getTag().
                    v.setTag(nameInput.getText().toString());
                    confirmListener.onClick(v);
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (getArguments() != null) {
            nameInput.setText(getArguments().getString("DEFAULT_NAME"));
        }
        // Places the cursor at the end of the seeded text.
        nameInput.setSelection(nameInput.getText().length());
        nameInput.addTextChangedListener(textWatcher);
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The back key does not close this dialog, so only the buttons or the caller can close it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // This runs after the watcher is attached, so a "NAME" value is filtered and trimmed, and
        // it overrides "DEFAULT_NAME".
        if (getArguments() != null && getArguments().containsKey("NAME")) {
            nameInput.setText(getArguments().getString("NAME"));
        }
        if (getActivity() != null) {
            // Stays null when there is no activity, in which case hideKeyboard does nothing.
            inputMethodManager =
                    (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden before super.onDismiss, while nameInput still has a window token.
        hideKeyboard();
        if (getDialog() != null) {
            getDialog().setCancelMessage(null);
            getDialog().setDismissMessage(null);
        }
        super.onDismiss(dialog);
        // Cleared so that later hideKeyboard calls do nothing.
        inputMethodManager = null;
    }

    @Override
    public void onDetach() {
        if (getDialog() != null) {
            getDialog().setCancelMessage(null);
            getDialog().setDismissMessage(null);
        }

        if (cancelView != null) {
            cancelView.setOnClickListener(null);
            cancelView = null;
        }

        if (confirmView != null) {
            confirmView.setOnClickListener(null);
            confirmView = null;
        }

        if (nameInput != null) {
            nameInput.removeTextChangedListener(textWatcher);
            nameInput = null;
        }
        this.confirmListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (getDialog() != null) {
            getDialog().setCancelMessage(null);
            getDialog().setDismissMessage(null);
        }
        super.onDestroy();
        setConfirmListener(null);
    }

    private void hideKeyboard() {
        if (inputMethodManager != null && nameInput != null) {
            inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        }
    }
}
