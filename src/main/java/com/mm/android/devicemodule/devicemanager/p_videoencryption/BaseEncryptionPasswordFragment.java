/*
 * Shared password entry screen: subclasses supply the title, the back action and the save action.
 * The input field gets a character filter and a 32-character limit, and every edit re-checks the
 * minimum length to enable or disable the title's save control. Pressing save hides the keyboard
 * and runs validatePassword, and savePassword in the subclass is called only when validation
 * passes. The device id, password type and access token are read from the fragment arguments in
 * initData and exposed through getters, so those getters return null until initData has run.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public abstract class BaseEncryptionPasswordFragment<T extends PresenterLifecycle> extends BaseManagerFragment<T> implements ClearEditText.TextChangeListener, CommonTitle.OnTitleClickListener {
    private ClearPasswordEditText passwordInput;
    private CommonTitle commonTitle;
    private String deviceId;
    private String passwordType;
    private String accessToken;
    private String deviceUuid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_encryption_password, container, false);
    }

    @Override
    protected View initTitle(View rootView) {
        commonTitle = (CommonTitle) rootView.findViewById(R.id.title);
        commonTitle.init(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, getTitleResId());
        commonTitle.setOnTitleClickListener(this);
        // Save starts disabled; afterTextChanged switches it with the same index 2 once the text
        // reaches the minimum length.
        commonTitle.setTitleEnabled(false, 2);
        return commonTitle;
    }

    @Override
    protected void initView(View rootView) {
        passwordInput = (ClearPasswordEditText) rootView.findViewById(R.id.input_psw_et);
        passwordInput.setCopyAble(false);
        passwordInput.setTextChangeListener(this);
        // Two filters run on every input change: RegexInputFilter with the allowed-character
        // pattern, then a hard cap of 32 characters.
        passwordInput.setFilters(new InputFilter[]{
            new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
            new InputFilter.LengthFilter(32)
        });
        passwordInput.requestFocus();
    }

    @Override
    protected void initData(){
        // Each key is read only if present, so a missing key leaves its field null; a null bundle
        // leaves all four fields null.
        Bundle bundle = getArguments();
        if (bundle != null){
            if (bundle.containsKey("device_id")){
                deviceId = bundle.getString("device_id");
            }
            if (bundle.containsKey("password_type")){
                passwordType = bundle.getString("password_type");
            }
            if (bundle.containsKey("COMMON_ACCESSTOKEN")){
                accessToken = bundle.getString("COMMON_ACCESSTOKEN");
            }
            if (bundle.containsKey("DEVICE_UUID")){
                deviceUuid = bundle.getString("DEVICE_UUID");
            }
        }
    }

    /**
     * Subclass hooks: the title string resource, what the back button does, and what happens once
     * validation passes.
     */
    public abstract int getTitleResId();
    public abstract void goBack();
    public abstract void savePassword();

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left (back) and right (save) title buttons are handled; any other id is
        // ignored.
        switch (id){
        case CommonTitle.ID_LEFT:
            goBack();
            break;
        case CommonTitle.ID_RIGHT:
            hideSoftKeyboard();
            onSaveClicked();
            break;
        default:
            break;
        }
    }

    private boolean isInputLengthValid(){
        return isPasswordLengthValid(passwordInput);
    }
    private boolean isPasswordLengthValid(ClearPasswordEditText editText) {
        // 至少长度输入是否符合要求
        int minPasswordLength = ProviderFactory.getAPPProvider().getAppType() == 1 ? 8 : 6;
        String password = editText.getText().toString();
        if (password.length() >= minPasswordLength) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void beforeTextChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(EditText editText, Editable editable) {
        // This runs after every edit so the save button tracks the length rule live;
        // validatePassword still checks again on save.
        commonTitle.setTitleEnabled(isInputLengthValid(), 2);
    }
    private void onSaveClicked() {
        if (validatePassword()) {
            savePassword();
        }
    }

    public String getInputPassword(){
        // Leading and trailing spaces are removed, so validation and saving both see the trimmed
        // text.
        return passwordInput.getText().toString().trim();
    }

    private boolean validatePassword(){
        boolean ret = true;
        // App type 1 uses the full PasswordUtils.checkPassword check, which needs the activity;
        // other app types only get the length check.
        boolean complexPwd = ProviderFactory.getAPPProvider().getAppType() == 1;
        String password = getInputPassword();
        switch (complexPwd ? PasswordUtils.checkPassword(getActivity(), password) : PasswordUtils.checkPasswordLength(password)) {
        // Any of these four result codes rejects the password as too simple; any other code passes
        // this step.
        case 60005:
        case 59999:
        case 60002:
        case 60003:
            toast(R.string.device_manager_password_too_simple);
            ret = false;
            break;
        }

        // This check runs even after a too-simple failure, so both toasts can appear together; a
        // null deviceId never matches.
        if (password.equals(deviceId)){
            toast(R.string.device_manager_password_rule_no_sn);
            ret = false;
        }
        return ret;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPasswordType() {
        return passwordType;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
