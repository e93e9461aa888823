/*
 * Sets up the account input screen for registering with email: the protocol area is shown, and the
 * country tip and method switch are hidden. Submit is enabled only when the account, the password
 * and the agreement all pass. These are checked again after every edit and every agreement toggle.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;

public class RegisterEmailPresenter extends AccountInputFragment {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void setupView() {
        setTitle(R.string.user_register_register_account);
        setCountryTipVisible(false);
        setChangeMethodVisible(false);
        setProtocolLayoutVisible(true);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_email);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_phone);
        setAccountIcon(R.drawable.user_module_icon_account_email);
        bindAccountInput(textWatcher);
        bindPasswordInput(textWatcher);
        setSubmitEnabled(false);
    }

    /**
     * Tapping the agreement changes no text, so the watcher would not fire. This re-check keeps
     * the submit button in line with the agreement state.
     */
    @Override
    public void toggleProtocol() {
        // Runs the parent toggle before the check, so the check sees the state the toggle leaves.
        super.toggleProtocol();
        setSubmitEnabled(isAccountValid() && isPasswordValid() && isAgreementAccepted());
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            setSubmitEnabled(isAccountValid() && isPasswordValid() && isAgreementAccepted());
        }
    };
}
