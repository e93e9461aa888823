/*
 * Shared code-entry screen: initWidget looks up the title, tip, code field, submit button and
 * error text, then hands control to the subclass's setupView. The other instance methods forward
 * to those views, and getStepClass picks the concrete screen class from a packed type code.
 */
package com.mm.android.usermodule.register;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.BaseView;
import com.mm.android.usermodule.verification.VerificationUtils;
import com.mm.android.usermodule.widget.ValidEditTextView;

public abstract class ValidCodeFragment extends BaseView {

    private TextView titleName;
    private TextView submitButton;
    private TextView validCodeTip;
    private ValidEditTextView validCodeInput;
    private TextView errorTip;

    @Override
    public int getLayoutResId() {
        return R.layout.user_module_user_verification_step_2_fragment;
    }

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public abstract UniAccountUniversalInfo.Usage getUsage();

    @Override
    public void initWidget() {
        super.initWidget();
        titleName = (TextView) findViewSafe(R.id.title_name);
        validCodeTip = (TextView) findViewSafe(R.id.valide_code_tip);
        validCodeInput = (ValidEditTextView) findViewSafe(R.id.et_valid_code);
        submitButton = (TextView) findViewSafe(R.id.submit_button);
        errorTip = (TextView) findViewSafe(R.id.error_tip);

        // setupView runs only after every view is looked up, so subclasses can call the setters
        // and requestValidCode from it.
        setupView();
    }

    public abstract void setupView();

    public void hideError(){
        // INVISIBLE rather than GONE keeps the error line's space, so showing or hiding an error
        // does not shift the layout.
        errorTip.setVisibility(View.INVISIBLE);
    }

    public void showError(String error){
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(error);
    }

    public void requestValidCode(){
        validCodeInput.requestValidCode();
    }

    public void setValidCodeClickListener(ValidEditTextView.OnValidCodeClickListener listener){
        validCodeInput.setValidCodeOnclickListener(listener);
    }

    public String getValidCode() {
        return validCodeInput.getValidCode();
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setValidCodeTip(String tip) {
        validCodeTip.setText(tip);
    }

    public void setTitle(int title) {
        titleName.setText(title);
    }

    public void addValidCodeWatcher(TextWatcher watcher) {
        validCodeInput.addTextWatcher(watcher);
    }

    /**
     * Uses the same split as getRegisterClass: flag 0 gives RegisterPhoneCodeFragment or
     * ResetPasswordCodeFragment for usage 0 or 1, flag 0x40000000 gives RegisterEmailCodeFragment
     * or ForgetPwdEmailCodePresenter, and anything else falls back to RegisterPhoneCodeFragment.
     */
    public static Class<? extends ValidCodeFragment> getStepClass(int type) {
        int accountType = VerificationUtils.extractFlags(type);
        int usage = VerificationUtils.extractType(type);

        if (accountType == 0) {
            if (usage == 0){
                return RegisterPhoneCodeFragment.class;
            } else if (usage == 1){
                return ResetPasswordCodeFragment.class;
            }
        } else if (accountType == 0x40000000){
            if (usage == 0){
                return RegisterEmailCodeFragment.class;
            } else if (usage == 1){
                return ForgetPwdEmailCodePresenter.class;
            }
        }

        return RegisterPhoneCodeFragment.class;
    }

}
