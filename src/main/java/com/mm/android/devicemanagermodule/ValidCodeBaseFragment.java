/*
 * Abstract base for fragments that take an SMS validation code, acting as the listener for clicks,
 * code input and title clicks. On destroy it closes the image validation code dialog on the host
 * activity and releases the code edit field when one is set.
 */
package com.mm.android.devicemanagermodule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.mm.android.devicemanagermodule.widget.SMSValidEditText;
import com.mm.android.mobilecommon.base.BaseCommonTitleFragment;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public abstract class ValidCodeBaseFragment extends BaseCommonTitleFragment implements
        View.OnClickListener,
        SMSValidEditText.SmsValidListener ,
        CommonTitle.OnTitleClickListener {

    private boolean smsEnabled = true;
    private SMSValidEditText validCodeEdit;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the superclass teardown, and the edit field is released
        // after it.
        DialogUtils.dismissImageValidCodeDialog(getActivity());
        super.onDestroy();
        if (validCodeEdit != null) {
            validCodeEdit.release();
        }
    }
}
