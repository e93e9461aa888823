/*
 * Verification-code step of the forgotten-password flow; it reuses BaseValidCodeFragment and
 * changes only the title and the next step.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.AlarmModeContract;
import com.mm.android.devicemodule.devicemanager.base.BaseValidCodeFragment;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;

public class EncryptionValidCodeFragment<T extends AlarmModeContract.Presenter> extends BaseValidCodeFragment<T> {

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTitle(R.string.device_manager_forgot_password);
    }

    @Override
    public void showAlarmModeTitle(String token) {
        // Given a token, it pushes the password entry screen with the device id from the activity
        // intent, that token and the ForgetPassword type.
        DeviceNavigator.addEncryptionSettingPwdFragment(this, getActivity().getIntent().getStringExtra("device_id"), token, DeviceConstant.PasswordType.ForgetPassword.name());
    }
}
