/*
 * Phone password-reset variant of the code-entry screen: it sets the forgot-password title and
 * asks the code widget for a code as soon as the view is set up.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;

public class ResetPasswordCodeFragment extends ValidCodeFragment {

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
        requestValidCode();
    }

}
