/*
 * Dialog fragment that edits a family name and hands the typed text to a RenameListener.
 * newInstance stores the listener and the starting name. onCreateView builds the input, buttons
 * and filters, and a text watcher enables the confirm button only while the input is non-empty.
 * Confirm passes the text and this dialog to the listener without closing it, while cancel
 * dismisses. Back presses and outside touches can't close it, since both the fragment and its
 * Dialog are made non-cancelable.
 */
package com.velvara.family;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velvara.timeline.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.ByteLengthFilter2;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

public class RenameFamilyDialog extends BaseDialogFragment
{
    private EditText nameInput;
    private TextView confirmButton;
    private TextView cancelButton;

    private RenameListener listener;
    private String initialName;

    private final int maxLength = 20;

    public static RenameFamilyDialog newInstance(String name, RenameListener listener)
    {
        RenameFamilyDialog newFragment = new RenameFamilyDialog();
        newFragment.setListener(listener);
        newFragment.setInitialName(name);
        newFragment.setCancelable(false);
        return newFragment;
    }

    public void setListener(RenameListener listener)
    {
        this.listener = listener;
    }

    public void setInitialName(String initialName)
    {
        this.initialName = initialName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_line_rename_dialog, container, false);

        nameInput = (EditText) view.findViewById(R.id.et_user_input);
        nameInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        nameInput.setHint(R.string.mobile_common_file_video_rename_hint);
        // The regex matches any character other than ASCII letters, digits, '-', '_', '@' and the
        // CJK range U+4E00 to U+9FA5; the second filter gets maxLength, which is 20.
        nameInput.setFilters(new InputFilter[]{
                new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"),
                new ByteLengthFilter2(maxLength)
        });

        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after confirm; the listener gets this fragment so it can
                // check the name and dismiss the dialog itself.
                if (listener != null) {
                    listener.onRename(RenameFamilyDialog.this, nameInput.getText().toString());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The watcher is added before the setText below so that it also runs for the starting
        // name: an empty initial name leaves confirm disabled, and a non-empty one enables it.
        nameInput.addTextChangedListener(textWatcher);

        nameInput.setText(initialName);
        // Puts the caret after the last character; initialName must be non-null here, so
        // setInitialName (or newInstance) has to run before the view is built.
        nameInput.setSelection(initialName.length());

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        return dialog;
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            confirmButton.setEnabled(nameInput.getText().toString().length() > 0);
        }
    };

    interface RenameListener {
        void onRename(DialogFragment dialog, String newName);
    }
}
