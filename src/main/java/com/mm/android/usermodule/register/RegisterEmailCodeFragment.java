package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;

/**
 * Code-entry view for registering by email.
 */
public class RegisterEmailCodeFragment extends ValidCodeFragment {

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
        // Step 1 moves here only after the code has been sent.
        requestValidCode();
    }
}
