/*
 * Asks the user for a new file name in an edit field prefilled with a default name, limiting the
 * input length while they type. newInstance packs the title, the default name and the button text
 * resource ids into the arguments; onCreateView builds the input and buttons, and onViewCreated
 * applies the texts from those arguments. Confirming a non-blank name posts a DataMessageEvent on
 * the default EventBus, sends the name to an optional Handler and closes the dialog. The back key
 * and outside touches cannot close it, so only its two buttons do.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class LocalFileRenameDialog extends BaseDialogFragment {

    private TextView titleView;
    private TextView messageView;
    private EditText inputView;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * Optional; when set, it receives a message with what 2 and the entered name as obj on
     * confirm.
     */
    private Handler  handler;
    /**
     * Passed to CryptoUtils.limitEditTextLength as the cap on the field's length.
     */
    private int      maxLength = 20;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            limitInputLength(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void limitInputLength(CharSequence s) {
        // The watcher is removed around the call so that any text the call writes into the field
        // does not re-enter onTextChanged and loop.
        inputView.removeTextChangedListener(textWatcher);
        CryptoUtils.limitEditTextLength(s.length(), StringUtils.filterInput(s.toString()), inputView, maxLength);
        inputView.addTextChangedListener(textWatcher);
    }

    public static LocalFileRenameDialog newInstance(String defaultName, @StringRes int title, @StringRes int cancelId,
            @StringRes int confirmId) {
        Bundle bundle = new Bundle();
        bundle.putInt("TITLE", title);
        bundle.putString("DEFAULT_NAME", defaultName);
        bundle.putInt("BOTTOM_TV_LEFT", cancelId);
        bundle.putInt("BOTTOM_TV_RIGHT", confirmId);

        LocalFileRenameDialog renameDialog = new LocalFileRenameDialog();
        renameDialog.setArguments(bundle);
        // Together with onCreateDialog and onViewCreated, this stops the back key and outside
        // touches from closing the dialog.
        renameDialog.setCancelable(false);

        return renameDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_rename_dialog, container, false);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.title1);
        messageView.setVisibility(View.GONE);
        inputView = (EditText) view.findViewById(R.id.et_user_input);
        inputView.setInputType(InputType.TYPE_CLASS_TEXT);
        inputView.setEms(10);
        inputView.setHint(R.string.mobile_common_file_video_rename_hint);
        inputView.setVisibility(View.VISIBLE);

        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != inputView) {
                    // Blank or whitespace-only input shows a toast and leaves the dialog open.
                    if (inputView.getText().toString().trim().isEmpty()) {
                        showToast(R.string.mobile_common_file_rename_invalid_null);
                        return;
                    }
                    // Both receivers get the untrimmed text, so leading and trailing spaces are
                    // kept in the name.
                    EventBus.getDefault().post(
                            new DataMessageEvent("event_message_rename_success", inputView.getText().toString()));

                    if (handler != null) {
                        handler.obtainMessage(2, inputView.getText().toString()).sendToTarget();
                    }
                }

                // Also reached when inputView is null, which closes the dialog without sending
                // anything.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Missing arguments give an empty field; the cursor is then placed after the default name.
        inputView.setText(getArguments() == null ? "" : getArguments().getString("DEFAULT_NAME"));
        inputView.setSelection(inputView.getText().length());
        // The watcher is added after the default name is set, so the prefilled text is not passed
        // through the length limit.
        inputView.addTextChangedListener(textWatcher);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        if (getArguments() != null) {
            if (getArguments().containsKey("TITLE")) {
                Object title = getArguments().get("TITLE");
                // newInstance stores TITLE as an int resource id, so that is the branch it takes;
                // a String title is accepted too.
                if (title instanceof Integer) {
                    titleView.setText((int) title);
                } else if (title instanceof String) {
                    titleView.setText((String) title);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }

            // newInstance never puts MESSAGE, so dialogs made there skip this block.
            if (getArguments().containsKey("MESSAGE")) {
                Object message = getArguments().get("MESSAGE");
                if (message instanceof Integer) {
                    messageView.setText((int) message);
                } else if (message instanceof String) {
                    messageView.setText((String) message);
                }
            }

            // A missing button key hides that button.
            if (getArguments().containsKey("BOTTOM_TV_LEFT")) {
                cancelButton.setText(getArguments().getInt("BOTTOM_TV_LEFT"));
            } else {
                cancelButton.setVisibility(View.GONE);
            }

            if (getArguments().containsKey("BOTTOM_TV_RIGHT")) {
                confirmButton.setText(getArguments().getInt("BOTTOM_TV_RIGHT"));
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        }
    }
}
