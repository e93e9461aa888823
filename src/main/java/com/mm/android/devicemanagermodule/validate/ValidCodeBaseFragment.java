/*
 * Abstract screen that gets a verification code for device transfer, sent to the account's bound
 * phone or email. On setup it reads which channels the account provider has bound and picks phone
 * first. When both are bound, the "other ways" button can switch between them. requestValidCode
 * asks updateAccount to send a code to the current channel, and each switch resets the input's
 * send label. Subclasses supply the content views, the send button's id and what a send click
 * does. They read the input back through getValidCode and getAccount.
 */
package com.mm.android.devicemanagermodule.validate;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.widget.ImageValidCodeDialogLauncher;
import com.mm.android.devicemanagermodule.widget.SMSValidEditText;
import com.mm.android.mobilecommon.base.BaseCommonTitleFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 获取验证码
 */
public abstract class ValidCodeBaseFragment extends BaseCommonTitleFragment implements
        View.OnClickListener, SMSValidEditText.SmsValidListener, CommonTitle.OnTitleClickListener {

    /**
     * Set in initViews and released in onDestroy.
     */
    private SMSValidEditText validCodeEdit;
    /** 获取验证码按钮 **/
    private TextView sendCodeButton;
    /** 验证方式文字提示 **/
    private TextView accountTipText;
    /** 使用其他方式按钮文字 **/
    private TextView otherWaysButton;
    /** 是否是电话验证 **/
    private boolean phoneMode = true;
    /** 电话账号 **/
    private String phoneAccount;
    /** Email账号 **/
    private String emailAccount;

    @Override
    protected void initViews(View view) {

        // The button id comes from the subclass. onClick compares against the same getSendButtonId
        // value, so it must return the same id every time.
        sendCodeButton = (TextView) view.findViewById(getSendButtonId());
        sendCodeButton.setOnClickListener(this);

        validCodeEdit = (SMSValidEditText) view.findViewById(R.id.et_valid_code);
        validCodeEdit.setSMSValidOnclick(this);
        validCodeEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                sendCodeButton.setEnabled(s.toString().length() != 0);
            }
        });
        // Starts disabled if the field is empty. Afterwards the watcher above keeps it enabled
        // only while text is present.
        sendCodeButton.setEnabled(validCodeEdit.getValidCode().length() != 0);

        accountTipText = (TextView) view.findViewById(R.id.tv_valid_account_tip);
        otherWaysButton = (TextView) view.findViewById(R.id.other_ways);
        otherWaysButton.setOnClickListener(this);

        initContentViews(view);
        // Runs after the subclass's content views exist and after otherWaysButton is found,
        // because it sets that button's text and visibility.
        initAccountInfo();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initAccountInfo() {

        boolean hasPhone = ProviderFactory
                .getAccountProvider().hasBoundPhone();
        boolean hasEmail = ProviderFactory
                .getAccountProvider().hasBoundEmail();
        phoneAccount = ProviderFactory
                .getAccountProvider().getPhoneNumber();
        emailAccount = ProviderFactory
                .getAccountProvider().getEmail();

        // Hidden in every branch below. The text and enabled state set next take effect once
        // something makes it visible; it is enabled only when both phone and email are bound.
        otherWaysButton.setVisibility(View.GONE);
        if (hasPhone && hasEmail) {
            accountTipText.setText(getResources().getString(
                    R.string.common_phone_valid_code_send, phoneAccount));
            otherWaysButton.setText(getEmailTipResId());
            otherWaysButton.setEnabled(true);
            phoneMode = true;
        } else if (hasPhone) {
            accountTipText.setText(getResources().getString(
                    R.string.common_phone_valid_code_send, phoneAccount));
            otherWaysButton.setText(getEmailTipResId());
            otherWaysButton.setEnabled(false);
            phoneMode = true;
        } else if (hasEmail) {
            accountTipText.setText(getResources().getString(
                    R.string.common_email_valid_code_send, emailAccount));
            otherWaysButton.setText(getPhoneTipResId());
            otherWaysButton.setEnabled(false);
            phoneMode = false;
        } else {
            // With no phone and no email bound, the activity is finished. The method still goes on
            // to set the send label.
            getActivity().finish();
        }

        validCodeEdit.setValidText(R.string.dev_send_valid_code);
    }

    /**
     * Overridable labels for the switch button; only initAccountInfo uses these getters.
     */
    protected int getPhoneTipResId() {
        return R.string.common_forget_phone_tip;
    }

    protected int getEmailTipResId() {
        return R.string.common_forget_email_tip;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == getSendButtonId()) {
            onSendCodeClick();
        } else if (id == R.id.other_ways) {
            switchAccountWay();
        }
    }

    /**
     * 选择其他验证方式。
     */
    private void switchAccountWay() {

        // The texts describe the mode being switched to, and phoneMode is flipped only afterwards.
        // Example: in phone mode, the tip becomes the email message, the button offers phone, and
        // phoneMode becomes false. These fixed strings ignore overrides of getPhoneTipResId and
        // getEmailTipResId.
        if (phoneMode) {
            accountTipText.setText(getResources().getString(
                    R.string.common_email_valid_code_send, emailAccount));
            otherWaysButton.setText(R.string.common_forget_phone_tip);
        } else {
            accountTipText.setText(getResources().getString(
                    R.string.common_phone_valid_code_send, phoneAccount));
            otherWaysButton.setText(R.string.common_forget_email_tip);
        }
        phoneMode = !phoneMode;

        // Resets the input's send label, so the new channel starts from the initial send state.
        validCodeEdit.setValidText(R.string.dev_send_valid_code);
    }

    @Override
    protected boolean needsCommonTitle() {
        return true;
    }

    /**
     * The base class's lifecycle hooks are left empty; all setup happens in initViews.
     */
    @Override
    protected void onInitView() {

    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    protected void onResumeView() {

    }

    @Override
    protected void onPauseView() {

    }

    @Override
    protected void onStartLoad() {

    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onReleaseResources() {

    }

    @Override
    public void requestValidCode() {
        showProgressDialog(R.layout.common_progressdialog_layout);

        // The current mode picks a change-phone or change-email request, both with
        // Usage.TransferDevices. The account comes from getAccount, which reads the provider again
        // at call time.
        final UniAccountUniversalInfo accountInfo = phoneMode ? UniAccountUniversalInfo
                .createChangePhoneInfo(getAccount(),
                        UniAccountUniversalInfo.Usage.TransferDevices) :
                UniAccountUniversalInfo.createChangeEmailInfo(
                        getAccount(), UniAccountUniversalInfo.Usage.TransferDevices);
        ProviderFactory.getAccountProvider().updateAccount(accountInfo,
                new BusinessHandler() {

                    @Override
                    public void handleBusiness(Message msg) {

                        // The reply is ignored if the fragment has been detached or its activity
                        // is finishing.
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                            dissmissProgressDialog();

                            if (msg.what
                                    == 1) {

                                validCodeEdit.startCountdown();

                            } else {

                                // Error 2026 opens the image code dialog, tagged by phoneMode as
                                // it stands when the reply arrives; other errors are shown as
                                // toasts.
                                if (msg.arg1 == 2026) {
                                    ImageValidCodeDialogLauncher.show(getActivity(),
                                            phoneMode ?
                                                    "GetValidCodeToPhone" : "GetValidCodeToEmail");
                                } else {
                                    toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Closes any image code dialog first, then runs the base teardown, and only after that
        // releases the code input.
        DialogUtils.dismissImageValidCodeDialog(getActivity());
        super.onDestroy();
        validCodeEdit.release();
    }

    /**
     * 获取验证码
     *
     * @return 验证码
     */
    public String getValidCode() {

        return validCodeEdit.getValidCode();
    }

    /**
     * Returns the phone number or email for the current mode, read fresh from the account
     * provider, not from the fields cached in initAccountInfo.
     */
    public String getAccount() {

        return phoneMode ? ProviderFactory
                .getAccountProvider().getPhoneNumber() :
                ProviderFactory.getAccountProvider().getEmail();
    }

    /**
     * Called from initViews before the account info is loaded, with the same root view.
     */
    protected abstract void initContentViews(View view);

    /**
     * 获取点击按钮ID
     *
     * @return 按钮ID
     */
    protected abstract int getSendButtonId();

    /**
     * Invoked from onClick when the send button is tapped; getValidCode and getAccount give the
     * entered code and the current account.
     */
    protected abstract void onSendCodeClick();


}
