/*
 * Holds the widgets of the code-entry step, and the presenter drives them through thin setters.
 * initWidget finds every view once and disables submit, so the presenter has to enable it, for
 * example from a text watcher on the code. The code field sends resend taps, its countdown and the
 * entered code through ValidEditTextView.
 */
package com.mm.android.usermodule.bind;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.BaseView;
import com.mm.android.usermodule.widget.ValidEditTextView;

/**
 * View of UserChangeStep2Fragment: where the code went, the code input with its resend tip, an
 * error line and the submit button.
 */
public class UserChangeStep2ViewDelegate extends BaseView {

    private CommonTitle title;
    private TextView description;
    private TextView tip;
    private ValidEditTextView validCodeInput;
    private TextView errorTip;
    private TextView submitButton;

    @Override
    public int getLayoutResId() {
        return R.layout.user_module_user_change_step_2_fragment;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title = findView(R.id.title);
        title.initView(R.drawable.user_module_title_back, 0, 0);
        description = findView(R.id.valide_code_tip);
        tip = findView(R.id.user_module_change_tip);
        validCodeInput = findView(R.id.et_valid_code);
        errorTip = findView(R.id.error_tip);
        submitButton = findView(R.id.submit_button);
        // Submit stays disabled until the presenter calls setSubmitEnabled(true).
        submitButton.setEnabled(false);
    }

    public void setOnClickListener(View.OnClickListener listener, int... viewIds) {
        // Hands one listener to every view id listed, through BaseView.
        setOnClickListeners(listener, viewIds);
    }

    public void setTitleListener(CommonTitle.CommonTitleListener listener) {
        title.setOnTitleClickListener(listener);
    }

    public void setResendListener(ValidEditTextView.ResendListener listener) {
        // Taps on the resend tip reach this listener.
        validCodeInput.setValidCodeOnclickListener(listener);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // The watcher goes to the code field inside ValidEditTextView, not to the whole layout.
        validCodeInput.addTextWatcher(watcher);
    }

    public void setTitle(int textId) {
        title.setTitleTextCenter(textId);
    }

    public void setDescription(String text) {
        description.setText(text);
    }

    public void setTipVisible(boolean visible) {
        tip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setSubmitText(int textId) {
        submitButton.setText(textId);
    }

    public void startCountDown() {
        validCodeInput.startCountDown();
    }

    public String getValidCode() {
        // The code is read from ValidEditTextView as it returns it.
        return validCodeInput.getValidCode();
    }

    public void showError(String error) {
        // Nothing in this class hides the error line again. Once shown, it stays visible and only
        // its text changes.
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(error);
    }
}
