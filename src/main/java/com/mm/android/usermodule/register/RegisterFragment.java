/*
 * Phone-number registration form: it sets up the shared form for phone entry and enables submit
 * only while the account has 11 characters, the password has at least 8 and the agreement is
 * ticked. This check runs after every edit of either field and after each agreement toggle.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;

public class RegisterFragment extends AccountInputFragment {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void setupView() {
        setTitle(R.string.user_register_register_account);
        setCountryTipVisible(true);
        setChangeMethodVisible(false);
        setProtocolLayoutVisible(true);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_phone);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_email);
        setAccountIcon(R.drawable.user_module_icon_account_phone);
        bindPhoneInput(accountWatcher);
        bindPasswordInput(accountWatcher);
        setSubmitEnabled(false);
    }

    /**
     * Initialized during construction, before initWidget calls setupView, so the watcher is
     * non-null when it is bound.
     */
    private SimpleTextWatcher accountWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            setSubmitEnabled(isAccountLengthValid() && isPasswordValid() && isAgreementAccepted());
        }
    };

    @Override
    public void toggleProtocol(){
        super.toggleProtocol();
        setSubmitEnabled(isAccountLengthValid() && isPasswordValid() && isAgreementAccepted());
    }
}
