package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.DevAddView;
import com.mm.android.deviceaddmodule.p_inputsn.model.InputSnResult;

/** Entering a device's serial number and its code (and a password where one is set). */
public interface PasswordInputContract {

    interface PasswordInputView extends DevAddView {
        /** An input is wrong: the text that says which. */
        void showInputError(int msgRes);

        /** The input is valid. */
        void onInputChecked(InputSnResult result);
    }

    interface PasswordInputPresenterContract {
        boolean isConfirmRequired();

        boolean isInvalidPassword(String password);

        boolean isInvalidCode(String code);

        InputSnResult createInputResult(String deviceSn, String code);

        void checkInput(String deviceSn, String code);
    }
}
