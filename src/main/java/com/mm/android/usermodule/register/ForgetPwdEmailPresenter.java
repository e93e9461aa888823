/*
 * Sets up the account input screen for resetting a password by email. The country tip and protocol
 * area are hidden, the switch to the phone method is shown only when the app type is not 1, and an
 * email hint and icon are set. One text watcher is bound to both inputs, so an edit in either
 * field re-checks whether submit may be enabled.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;

public class ForgetPwdEmailPresenter extends AccountInputFragment {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void setupView() {
        setTitle(R.string.user_forget_pwd_forget_pwd);
        setCountryTipVisible(false);
        boolean isOverseas = ProviderFactory.getAPPProvider().getAppType() == 1;
        setChangeMethodVisible(!isOverseas);
        setProtocolLayoutVisible(false);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_email);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_phone);
        setAccountIcon(R.drawable.user_module_icon_account_email);
        bindChineseInput(textWatcher);
        bindPasswordInput(textWatcher);
        // Submit starts disabled and only the watcher enables it, after an edit.
        setSubmitEnabled(false);
    }

    /**
     * Built by a field initializer, so it already exists when setupView binds it.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            setSubmitEnabled(hasAccount() && isPasswordValid());
        }
    };
}
