/*
 * Sets up the valid-code screen for resetting a password by email, reporting the Email account
 * type and ResetPassword usage; setup sets the title and requests a code at once, without waiting
 * for user input.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;

public class ForgetPwdEmailCodePresenter extends ValidCodeFragment {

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
        requestValidCode();
    }
}
