/*
 * Sets up the account input screen for resetting a password by phone. The country tip is shown,
 * the method switch and protocol area are hidden, and a phone hint and icon are set. The shared
 * watcher re-checks the submit button after each edit in either field.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;

public class ForgetPwdPhonePresenter extends AccountInputFragment {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void setupView() {
        setTitle(R.string.user_forget_pwd_forget_pwd);
        setCountryTipVisible(true);
        setChangeMethodVisible(false);
        setProtocolLayoutVisible(false);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_phone);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_email);
        setAccountIcon(R.drawable.user_module_icon_account_phone);
        bindPhoneInput(textWatcher);
        bindPasswordInput(textWatcher);
        setSubmitEnabled(false);
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Unlike the email screens, this one judges the account with isAccountLengthValid.
            setSubmitEnabled(isAccountLengthValid() && isPasswordValid());
        }
    };
}
