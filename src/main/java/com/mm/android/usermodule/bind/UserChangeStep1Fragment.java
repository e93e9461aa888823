/*
 * First step of binding or changing an account: the user types a phone number or email, the entry
 * is checked locally, and the account provider is asked to update it, after which
 * UserChangeStep2Fragment is pushed with the new account info. onAttach decodes the launch code
 * from the arguments into an account type from the flag bits and a verification type from the low
 * bits, and initView and submit then branch on those two fields. The submit button stays disabled
 * until the input is valid and, when the protocol row is shown, the agreement is ticked. The text
 * watchers and the protocol click both recompute that same rule.
 */
package com.mm.android.usermodule.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.error.ErrorTips;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.verification.VerificationUtils;
import com.mm.android.usermodule.widget.LoginNoticeDialog;

public class UserChangeStep1Fragment extends FragmentPresenter<UserChangePresenter> implements View.OnClickListener, CommonTitle.CommonTitleListener {

    /**
     * Phone when the code has no flag bits and Email otherwise, set in onAttach before initView
     * runs.
     */
    private UniAccountUniversalInfo.AccountType accountType;

    /**
     * The low 30 bits of the launch code; types 2, 3, 5 and 7 change the texts, the protocol
     * visibility and the update usage.
     */
    private int verificationType;

    public static Fragment newInstance() {
        return new UserChangeStep1Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // For example, code 0x40000005 gives flags 0x40000000, so Email, and type 5; either high
        // bit on its own selects Email.
        int code = bundle.getInt("USER_VERIFICATION_TYPE", 0);
        if (VerificationUtils.extractFlags(code) == 0) {
            accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            accountType = UniAccountUniversalInfo.AccountType.Email;
        }
        verificationType = VerificationUtils.extractType(code);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        viewDelegate.setOnClickListeners(this, R.id.submit_button, R.id.protocol);
        viewDelegate.setCommonTitleListener(this);
    }

    @Override
    protected void initView() {
        // Starts disabled; only the watchers and the protocol click turn it on.
        viewDelegate.setSubmitEnabled(false);
        // The agreement row is shown only for types 2 and 3, and type 5 hides it again below.
        viewDelegate.setProtocolVisible(verificationType == 3 || verificationType == 2);
        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
            initPhoneMode();
        } else {
            initEmailMode();
        }

        // Runs after the mode setup so these titles replace the bind-phone or bind-email title.
        if (verificationType == 5) {
            viewDelegate.setTitleText(R.string.user_account_info_change_account);
            viewDelegate.setProtocolVisible(false);
        }else if (verificationType == 7) {
            viewDelegate.setTitleText(R.string.user_account_apply_export);
            viewDelegate.setSubmitText(R.string.common_button_next_step);
        }
        // App type 1 gets an empty second protocol text, leaving only the service policy label.
        boolean isAppBuiltIn = ProviderFactory.getAPPProvider().getAppType() == 1;
        viewDelegate.setProtocolText(getResources().getString(R.string.user_register_service_policy2),
                isAppBuiltIn ? "" : getResources().getString(R.string.user_register_privacy_policy2),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderFactory.getAccountCustomProvider().showServicePolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.c32));
                    }
                },
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderFactory.getAccountCustomProvider().showPrivacyPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.c32));
                    }
                });
    }

    private void initPhoneMode() {
        viewDelegate.setTitleText(R.string.user_account_info_bind_phone_number);
        viewDelegate.setPhoneInputMode(true);
        viewDelegate.setInputHint(R.string.user_register_or_forget_pwd_please_input_phone);
        viewDelegate.setPhoneTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isPhoneNumberValid = isPhoneValid();
                boolean isProtocolChecked =
                        viewDelegate.isProtocolVisible() ? isPhoneNumberValid && isAgreementChecked()
                                : isPhoneNumberValid;
                viewDelegate.setSubmitEnabled(isProtocolChecked);
            }
        });
        viewDelegate.setInputIcon(R.drawable.user_module_icon_account_phone);
    }

    private void initEmailMode() {
        viewDelegate.setTitleText(R.string.user_account_info_bind_email_address);
        viewDelegate.setPhoneInputMode(false);
        viewDelegate.setInputHint(R.string.user_register_or_forget_pwd_please_input_email);
        viewDelegate.setEmailTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmailValid = isEmailValid();
                boolean isProtocolChecked =
                        viewDelegate.isProtocolVisible() ? isEmailValid && isAgreementChecked()
                                : isEmailValid;
                viewDelegate.setSubmitEnabled(isProtocolChecked);
            }
        });
        viewDelegate.setInputIcon(R.drawable.user_module_icon_account_email);

    }

    public boolean isEmailValid() {
        return StringUtils.isEmail(viewDelegate.getInputText());
    }

    public boolean isPhoneValid() {
        // Only the length is checked: 10 characters fail, and 11 or more pass whatever they
        // contain.
        return viewDelegate.getInputText().length() >= 11;
    }

    public boolean isAgreementChecked() {
        return viewDelegate.isProtocolChecked();
    }

    @Override
    protected Class<UserChangePresenter> getPresenterClass() {
        return UserChangePresenter.class;
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // The back arrow behaves like the activity's back: it pops when more than the root
            // entry is stacked, and otherwise closes the activity.
            case CommonTitle.ID_LEFT:
                ScreenUtils.hideSoftInput(getActivity());
                if (this.getFragmentManager().getBackStackEntryCount() > 1) {
                    this.getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.submit_button) {
            submit();
        } else if (i == R.id.protocol) {
            // Toggling does not change the input text, so the watcher will not fire; the submit
            // state is recomputed here with the same rule.
            viewDelegate.toggleProtocolChecked();
            if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
                boolean isPhoneNumberValid = isPhoneValid();
                boolean isProtocolChecked =
                        viewDelegate.isProtocolVisible() ? isPhoneNumberValid && isAgreementChecked()
                                : isPhoneNumberValid;
                viewDelegate.setSubmitEnabled(isProtocolChecked);
            } else {
                boolean isEmailValid = isEmailValid();
                boolean isProtocolChecked =
                        viewDelegate.isProtocolVisible() ? isEmailValid && isAgreementChecked()
                                : isEmailValid;
                viewDelegate.setSubmitEnabled(isProtocolChecked);
            }
        }
    }

    private void showStep2(UniAccountUniversalInfo info) {
        ScreenUtils.hideSoftInput(getActivity());
        // Copies the incoming arguments so the launch code and any existing account info travel on
        // to step 2.
        Bundle bundle = new Bundle(getArguments());
        // For a change (type 5) the new account goes under a separate key, so the current account
        // under USER_VERIFICATION_PARAMETER is kept; other types store it under that key.
        if (verificationType == 5) {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER_NEW", info);
        } else {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
        }

        Fragment fragment = UserChangeStep2Fragment.newInstance();
        fragment.setArguments(bundle);
        // This fragment is hidden, not removed, so popping the back stack shows it again with its
        // input intact. The four animations cover enter, exit and the reverse on pop.
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction().setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out).hide(UserChangeStep1Fragment.this);
        transaction.add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private boolean checkSameAccount(){
        // Only a change (type 5) compares accounts; for other types nothing is compared and submit
        // goes on.
        if (verificationType == 5) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                return false;
            }
            // The current account arrives here through startForResultWithInfo. An input equal to
            // it gets a toast and returns true, so submit stops before any request is made.
            UniAccountUniversalInfo info = (UniAccountUniversalInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER");
            if (info.getAccount().equals(viewDelegate.getInputText())) {
                if(accountType == UniAccountUniversalInfo.AccountType.Phone){
                    toast(R.string.user_account_info_the_same_phone_number);
                }else if(accountType == UniAccountUniversalInfo.AccountType.Email){
                    toast(R.string.user_account_info_the_same_email_address);
                }
                return true;
            }
        }
        return false;
    }

    public void submit() {

        if(checkSameAccount()){
            return;
        }

        final UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(accountType);
        // Bind by default, ChangeAccount for type 5 and ExportAccountInfo for type 7.
        UniAccountUniversalInfo.Usage usage = UniAccountUniversalInfo.Usage.BindAccount;
        if(verificationType == 5){
            usage = UniAccountUniversalInfo.Usage.ChangeAccount;
        } else if(verificationType == 7){
            usage = UniAccountUniversalInfo.Usage.ExportAccountInfo;
        }
        info.setUsage(usage);
        info.setAccount(viewDelegate.getInputText());

        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        // The result comes back through the handler: msg.what 1 means success, and otherwise
        // msg.obj may carry a BusinessException.
        ProviderFactory.getAccountProvider().updateAccount(info, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The response can arrive after the fragment is detached; in that case it returns
                // without touching views or the dialog.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dissmissProgressDialog();
                if (msg.what == 1) {
                    // The same info object sent in the request is handed to step 2.
                    showStep2(info);
                } else {
                    // Failures without a BusinessException end here with no message once the
                    // dialog is closed.
                    if(!(msg.obj instanceof BusinessException)){
                        return;
                    }
                    BusinessException exception = (BusinessException) msg.obj;
                    // 2026: 验证码获取次数受限
                    if (exception.errorCode == 2026) {
                        // Error 2026 opens the notice dialog, keyed by account type, instead of a
                        // toast.
                        LoginNoticeDialog.show(getActivity(), accountType == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        toast(ErrorTips.getErrorTip(exception, getActivity()));
                    }
                }
            }
        });
    }
}
