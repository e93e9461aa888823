package com.mm.android.deviceaddmodule.presenter;

import android.text.TextUtils;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.PasswordInputContract;
import com.mm.android.deviceaddmodule.p_inputsn.model.InputSnResult;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Checks what the user typed for a device: a serial number (letters and digits) and, where the
 * subclass requires one, the device's code. A valid input goes to the view as an InputSnResult.
 */
public abstract class BaseInputPresenter implements PasswordInputContract.PasswordInputPresenterContract {
    /** A serial number: 6 to 32 letters and digits. */
    private static final String SN_PATTERN = "[A-Za-z0-9]{6,32}";

    WeakReference<PasswordInputContract.PasswordInputView> viewRef;

    public BaseInputPresenter(PasswordInputContract.PasswordInputView view) {
        viewRef = new WeakReference<>(view);
    }

    public boolean isInvalidSn(String deviceSn) {
        return TextUtils.isEmpty(deviceSn) || !deviceSn.matches(SN_PATTERN);
    }

    @Override
    public InputSnResult createInputResult(String deviceSn, String code) {
        // Serial numbers are printed in capitals; what was typed in lower case means the same.
        return new InputSnResult(deviceSn.trim().toUpperCase(Locale.US), code == null ? "" : code.trim());
    }

    @Override
    public void checkInput(String deviceSn, String code) {
        PasswordInputContract.PasswordInputView view = viewRef.get();
        if (view == null) {
            return;
        }
        String sn = deviceSn == null ? "" : deviceSn.trim();
        if (isInvalidSn(sn)) {
            view.showInputError(R.string.add_device_input_sn_invalid);
        } else if (isConfirmRequired() && isInvalidCode(code == null ? "" : code.trim())) {
            view.showInputError(R.string.add_device_input_code_invalid);
        } else {
            view.onInputChecked(createInputResult(sn, code));
        }
    }
}
