/*
 * Runs the second verification step: it shows where the code was sent, takes the valid code and
 * completes the flow through the account provider. The account info arrives in the arguments from
 * step 1. Submit writes the code into it, then calls bindAccount with the country code for
 * registration or disableAccount for a password reset. Success returns the info to the caller and
 * closes the activity. Errors appear inline, as a toast or as an existing-account dialog, and a
 * resend repeats step 1's updateAccount call.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;

import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errorcode.ErrorUtils;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.widget.LoginNoticeDialog;
import com.mm.android.usermodule.widget.ValidEditTextView;

public class UserVerificationStep2Fragment extends FragmentPresenter<ValidCodeFragment> implements View.OnClickListener, ValidEditTextView.ResendListener {

    public static Fragment newInstance() {
        return new UserVerificationStep2Fragment();
    }

    /**
     * Set from the arguments in initData and given the valid code on submit; it is also the result
     * handed back to the caller.
     */
    public UniAccountUniversalInfo accountInfo;

    @Override
    protected Class<? extends ValidCodeFragment> getPresenterClass() {
        // The type in the arguments picks the view class, and with it the usage and account type
        // that submit reads.
        return ValidCodeFragment.getStepClass(getArguments().getInt("USER_VERIFICATION_TYPE", 0));
    }

    @Override
    protected void initViews() {
        view.setOnClickListeners(this, R.id.submit_button, R.id.title_back);
        view.setValidCodeClickListener(this);
        view.addValidCodeWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled whenever the code field holds any non-blank text; its length
                // is not checked.
                view.setSubmitEnabled(s.toString().trim().length() != 0);
            }
        });
    }

    @Override
    protected void initData() {
        accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        if (accountInfo != null) {
            String account = accountInfo.getAccount();
            String validCodeTip;
            // Phone numbers are formatted and emails masked before they go into the tip; any other
            // type shows the raw account.
            if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                String phoneNumber = StringUtils.formatPhoneNumber(account);
                validCodeTip = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number, phoneNumber);
            } else if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Email) {
                String email = StringUtils.maskEmail(account);
                validCodeTip = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address, email);
            } else {
                validCodeTip = account;
            }
            view.setValidCodeTip(validCodeTip);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_button) {
            onSubmit();
        } else if (id == R.id.title_back) {
            goBack();
        }
    }

    /**
     * Copies the entered code into the info, then branches on the view's usage. A usage other than
     * Register or ResetPassword does nothing.
     */
    public void onSubmit() {
        accountInfo.setValideCode(view.getValidCode());
        if (view.getUsage() == UniAccountUniversalInfo.Usage.Register) {
            registerAccount();
        } else if (view.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
            resetPassword();
        }
    }

    private void registerAccount() {
        accountInfo.setValideCode(view.getValidCode());
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        // Only registration passes step 1's country code to the provider.
        String countryCode = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        ProviderFactory.getAccountProvider().bindAccount(accountInfo, countryCode, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after the fragment is detached is ignored, so the view and
                // the activity are left untouched.
                if ( !isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // A what of 1 means success. A failure whose obj is not a BusinessException only
                // closes the progress dialog.
                if (msg.what == 1) {
                    toast(R.string.user_register_register_success);
                    finishWithResult();
                } else {
                    Object object = msg.obj;
                    if (object instanceof BusinessException) {
                        handleError((BusinessException) object);
                    }
                }
            }
        });
    }

    private void resetPassword() {
        accountInfo.setValideCode(view.getValidCode());
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        // A password reset goes through disableAccount with the same info and no country code.
        ProviderFactory.getAccountProvider().disableAccount(accountInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if ( !isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.user_forget_pwd_forget_pwd_success);
                    finishWithResult();
                } else {
                    Object object = msg.obj;
                    if (object instanceof BusinessException) {
                        handleError((BusinessException) object);
                    }
                }
            }
        });
    }


    /**
     * Hands the updated info, including the valid code, back to the activity's caller under
     * USER_VERIFICATION_PARAMETER with RESULT_OK, then closes the activity.
     */
    private void finishWithResult() {
        view.hideError();
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        intent.putExtras(data);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Codes 23020, 23021 and 23022 show as an error on the view. Code 23002 always offers the
     * existing-account dialog, 23003 offers it only when registering, and any other code becomes a
     * toast.
     */
    private void handleError(BusinessException exception) {
        switch (exception.errorCode) {
            case 23020:
            case 23021:
            case 23022:
                view.showError(ErrorUtils.transErrorCode(exception, getActivity()));
                break;
            case 23002:
                showExistingAccountDialog();
                break;
            case 23003:
                if (view.getUsage() == UniAccountUniversalInfo.Usage.Register) {
                    showExistingAccountDialog();
                } else {
                    toast(ErrorUtils.transErrorCode(exception, getActivity()));
                }

                break;
            default:
                toast(ErrorUtils.transErrorCode(exception, getActivity()));
                break;
        }
    }

    /**
     * The title depends on the account type. The right button closes the activity without setting
     * a result.
     */
    private void showExistingAccountDialog() {
        int titleRes = view.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
            R.string.user_register_register_failed_for_exist_phone : R.string.user_register_register_failed_for_exist_email;
        new LCAlertDialog.Builder(getActivity())
            .setTitle(titleRes)
            .setLeftButton(R.string.common_button_cancel, null)
            .setRightButton(R.string.user_register_register_failed_and_login_now, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog alertDialog, int buttonType, boolean isChecked) {
                    getActivity().finish();
                }
            })
            .build().show(getActivity().getSupportFragmentManager(), null);
    }


    private void goBack() {
        ScreenUtils.hideSoftInput(getActivity());
        // Returns to the previous step when an earlier entry exists, otherwise closes the
        // activity.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Called through the code field's resend listener. It repeats step 1's updateAccount request
     * with the stored info and, on success, calls the view's requestValidCode.
     */
    @Override
    public void resendValidCode() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().updateAccount(accountInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if ( !isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    view.requestValidCode();
                } else {
                    Object object = msg.obj;
                    if (object instanceof BusinessException) {
                        BusinessException exception = (BusinessException) object;
                        // Same 2026 handling as step 1: a login notice dialog keyed by phone or
                        // email.
                        if (exception.errorCode == 2026) {
                            LoginNoticeDialog.show(getActivity(), view.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        } else {
                            toast(ErrorUtils.transErrorCode(exception, getActivity()));
                        }
                    }
                }
            }
        });
    }
}
