/*
 * Lets the user rename one door key. The KeyInfo and ap_uuid arrive as arguments, and the edit
 * field is prefilled with the current name. A TextWatcher strips invalid characters, caps the
 * length, and enables the save button only while the text differs from the starting name. Saving
 * writes the new name into the KeyInfo, sends it through the door key provider, and on reported
 * success returns the KeyInfo to the caller with RESULT_OK and closes the page.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.business.doorkey.KeyInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class RenameKeysFragment1 extends BaseFragment implements CommonTitle.CommonTitleListener {



    private static final String TAG = "28140-" + RenameKeysFragment1.class.getSimpleName();

    private String apUuid;
    private KeyInfo keyInfo;
    EditText nameEdit;
    /**
     * The name the key had when the page opened, or an empty string; the watcher compares against
     * it to decide whether saving is enabled.
     */
    private String originalName;
    public CommonTitle titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
        setupEmpty();
    }

    private void setupEmpty() {
    }

    private void loadArguments() {
        Bundle bd = getArguments();
        if (bd.containsKey("ap_uuid")){
            apUuid = bd.getString("ap_uuid");
        }
        if (bd.containsKey("KEYS_KEY_INFO")) {
            keyInfo = (KeyInfo)bd.getSerializable("KEYS_KEY_INFO");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_rename_keys, container, false);
        bindViews(rootView);
        setupTitle();
        setupEditText();

        return rootView;
    }

    private void bindViews(View rootView) {
        titleBar = (CommonTitle)rootView.findViewById(R.id.title);
        nameEdit = (EditText)rootView.findViewById(R.id.key_rename_text);
    }

    private void setupEditText() {
        // originalName must be set before fillName runs, because fillName's setText already fires
        // the watcher attached on the next line, and the watcher reads originalName. With the
        // prefilled text equal to it, save stays disabled.
        originalName = (keyInfo != null && keyInfo.getName() != null) ? keyInfo.getName() : "";
        nameEdit.addTextChangedListener(nameWatcher);

        fillName();
        // Puts the cursor after the prefilled name.
        nameEdit.setSelection(nameEdit.getText().length());
    }

    private void setupTitle() {
        titleBar.setTitleConfig(R.drawable.common_title_back,R.drawable.common_title_save_selector, R.string.dev_manager_keys_rename);
        // Save starts disabled; the watcher enables this same button index 2 once the text differs
        // from originalName.
        titleBar.setButtonEnabled(false, 2);
        titleBar.setOnTitleClickListener(this);
    }

    private void fillName() {
        String name = (keyInfo != null && keyInfo.getName() != null) ? keyInfo.getName() : "";
        nameEdit.setText(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCommonTitleClick(int type) {
        switch (type) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
            case CommonTitle.ID_RIGHT:
                // An empty name is refused before anything is sent.
                if (nameEdit.getText().toString().isEmpty()) {
                    toast(R.string.dev_manager_key_rename_null);
                    return;
                }

                // The name is written into keyInfo before the request, so the same object is the
                // one sent and, on success, returned to the caller.
                keyInfo.setName(nameEdit.getText().toString());
                saveName();
                break;
            default:
                break;
        }
    }

    private void saveName() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDoorKeyProvider().updateKeyInfo(apUuid,keyInfo, new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // Ignores replies that arrive after the page is gone.
                if (!isAdded() || getActivity() == null){
                    return;
                }

                dissmissProgressDialog();
                if (msg.what == 1) {
                    // The page closes with RESULT_OK only when the server reports success. A
                    // reported failure or a failed call keeps it open with an error toast.
                    boolean success = (Boolean)msg.obj;
                    if (!success) {
                        toast(R.string.dev_manager_key_rename_failed);
                        return;
                    }
                    toast(R.string.dev_manager_key_rename_success);
                    Intent i = new Intent();
                    i.putExtra("KEYS_KEY_INFO", keyInfo);
                    getActivity().setResult(Activity.RESULT_OK, i);
                    getActivity().finish();
                    return;
                }
                // The call failed outright, and arg1 carries the error code.
                toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
            }
        });
    }

    private TextWatcher nameWatcher = new TextWatcher() {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The listener is removed while the text is rewritten, because each setText would
            // otherwise call back into this method recursively; it is added back further down.
            nameEdit.removeTextChangedListener(nameWatcher);
            String str = StringUtils.removeInvalidChars(s.toString());
            // dif is the number of characters removed. Typing one invalid character into a
            // five-character name gives s length 6 and str length 5, so dif is 1, and a cursor at
            // 6 moves back to 5.
            int dif = s.length() - str.length();
            int selection = nameEdit.getSelectionStart();
            if (dif > 0) {
                //含有特殊符号
                if (!str.equals(nameEdit.getText().toString())) {
                    nameEdit.setText(str);
                    if ((selection - dif >= 0) && (selection - dif <= str.length())) {
                        nameEdit.setSelection(selection - dif);
                        selection = selection - dif;
                    }
                }
            }
            boolean isChanged = false;
            // Deletes one character at a time, the one just before the cursor, until
            // StringUtils.getCharLength no longer exceeds 10. For example, if it counts 11 for
            // abcdefghijk with the cursor at 11, the loop removes k, leaves abcdefghij and moves
            // the cursor to 10. When the cursor is at 0 or out of range, characters are cut from
            // the end instead.
            while (StringUtils.getCharLength(str) > 10 && str.length() > 0) {
                if (!isChanged) {
                    isChanged = true;
                }
                if (selection > 0 && selection <= str.length()) {
                    str = str.substring(0, selection - 1) +
                            str.substring(selection, str.length());
                } else {
                    str = str.substring(0, str.length() - 1);
                }
                selection = selection - 1;
            }
            // setText runs only when the loop trimmed something, so ordinary typing does not reset
            // the text or the cursor.
            if (isChanged) {
                nameEdit.setText(str);
                if ((selection >= 0) && (selection <= str.length())) {
                    nameEdit.setSelection(selection);
                }
            }
            nameEdit.addTextChangedListener(nameWatcher);

            Logger2.log("TAG","onTextChanged");
            // Compares the field's final text, after any cleanup, with originalName.
            if (originalName.equals(nameEdit.getText().toString())){
                titleBar.setButtonEnabled(false, 2);
            }else{
                titleBar.setButtonEnabled(true, 2);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger2.log("TAG","afterTextChanged");
        }
    };
}
