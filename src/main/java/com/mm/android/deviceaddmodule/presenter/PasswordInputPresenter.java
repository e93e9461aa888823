/*
 * Supplies the password-input rules on top of BaseInputPresenter: confirmation is required, the
 * password needs at least eight characters, and the code needs at least six unless the app's code
 * type is 1.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.text.TextUtils;

import com.mm.android.deviceaddmodule.contract.PasswordInputContract;
import com.mm.android.deviceaddmodule.p_inputsn.model.InputSnResult;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 密码输入控制器
 */
public class PasswordInputPresenter extends BaseInputPresenter {


    public PasswordInputPresenter(PasswordInputContract.PasswordInputView view) {
        super(view);
    }

    @Override
    public boolean isConfirmRequired() {
        return true;
    }

    @Override
    public boolean isInvalidPassword(String password) {
        // For example "abc12345" (8 characters) is valid, while "abc1234" or an empty string is
        // invalid.
        return TextUtils.isEmpty(password) || password.length() < 8;
    }

    @Override
    public boolean isInvalidCode(String code) {
        // With getCodeType() == 1 any code, even an empty one, is accepted; otherwise "12345" is
        // rejected and "123456" passes.
        return !(ProviderFactory.getAPPProvider().getCodeType() == 1) && (TextUtils.isEmpty(code) || code.length() < 6);
    }

    @Override
    public InputSnResult createInputResult(String deviceSn, String code) {
        return super.createInputResult(deviceSn, code);
    }
}
