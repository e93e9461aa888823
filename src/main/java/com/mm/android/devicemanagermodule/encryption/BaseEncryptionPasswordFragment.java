/*
 * Shared screen for entering a six-character device encryption password, with the title and save
 * handling left to subclasses. onCreateView inflates the layout, sets up the title bar with back
 * and save icons, sets up the password field, then reads the device SN and UUID from the fragment
 * arguments. Input passes through StringUtils.filterInput and is capped at six characters, and the
 * title element that starts disabled is re-enabled only while exactly six characters are present.
 * Subclasses supply the title, the back behavior and save, reading getPasswordText,
 * getDeviceSnCode and getDeviceUuid.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public abstract class BaseEncryptionPasswordFragment extends BaseFragment implements ClearEditText.TextChangeListener, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private ClearPasswordEditText passwordEditText;

    private String deviceSnCode, deviceUuid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_encryption_password, container, false);
        // The title bar must exist before the field gets its listener, because afterTextChanged
        // updates titleBar.
        initTitleBar(v);
        initPasswordEditText(v);
        readArguments();
        return v;
    }

    private void initTitleBar(View v) {
        titleBar = (CommonTitle) v.findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, getTitleResId());
        titleBar.setOnTitleClickListener(this);
        // Element 2 starts disabled; afterTextChanged later switches the same element on or off
        // from the password length.
        titleBar.setTitleEnabled(false, 2);
    }

    private void initPasswordEditText(View v) {
        passwordEditText = (ClearPasswordEditText) v.findViewById(R.id.acc_modify_new_password);
        passwordEditText.setCopyAble(false);
        passwordEditText.setTextChangeListener(this);
        // The filters run in order: the input is first replaced by StringUtils.filterInput's
        // result, then capped at six characters, so pasting eight characters into an empty field
        // keeps only the first six.
        passwordEditText.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(6)});
        passwordEditText.requestFocus();
    }

    /**
     * 启动时Fragment参数的读取
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        // The fields stay null when the arguments or either key are absent, and subclasses then
        // send a null SN or UUID.
        if (null != getArguments()) {
            if (arguments.containsKey("DEVICE_SNCODE")) {
                deviceSnCode = arguments.getString("DEVICE_SNCODE");
            }
            if (arguments.containsKey("DEVICE_UUID")) {
                deviceUuid = arguments.getString("DEVICE_UUID");
            }
        }
    }


    @Override
    public void onCommonTitleClick(int index) {
        switch (index) {
            case CommonTitle.ID_LEFT: {
                onBackClicked();
                break;
            }
            case CommonTitle.ID_RIGHT: {
                onSaveClicked();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(EditText editText, Editable s) {
        // Runs after every edit, so five characters disables the element and a sixth enables it
        // again.
        titleBar.setTitleEnabled(isPasswordComplete(), 2);
    }

    /**
     * 判断输入信息是否完整
     */
    private boolean isPasswordComplete() {
        return isPasswordLengthValid(passwordEditText);
    }


    private boolean isPasswordLengthValid(ClearPasswordEditText v) {
        // Requires exactly six characters, counting the untrimmed text.
        return v.getText().toString().length() == 6;
    }

    /**
     * 保存
     */
    private void onSaveClicked() {
        save();
    }

    public abstract void onBackClicked();

    /**
     * 由子类实现保存逻辑
     */
    public abstract void save();

    /**
     * 获取输入的密码
     */
    public String getPasswordText() {
        // Trimmed, unlike the text measured by isPasswordLengthValid.
        return passwordEditText.getText().toString().trim();
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public abstract int getTitleResId();

    /**
     * 过滤输入的字符
     */
    public class PasswordInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The returned text replaces the inserted text; start and end are ignored, so the
            // whole source string is filtered.
            return StringUtils.filterInput(source.toString());
        }
    }

}
