/*
 * Runs the first verification step. It collects an account and password through the view class
 * that the verification type selects, then submits them so the account provider sends a valid
 * code. On success it pushes the second step with the account info, type and country code. On
 * failure it shows a notice dialog or a translated error. It can also swap itself for a fresh
 * instance with the type flag toggled, which moves between the input methods, and it sets up the
 * service and privacy links.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errorcode.ErrorUtils;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.verification.VerificationUtils;
import com.mm.android.usermodule.widget.LoginNoticeDialog;

public class UserVerificationStep1Fragment extends FragmentPresenter<AccountInputFragment> implements View.OnClickListener {

    public static Fragment newInstance() {
        return new UserVerificationStep1Fragment();
    }

    @Override
    public Class<? extends AccountInputFragment> getPresenterClass() {
        // The view class depends on the type in the arguments, so arguments must be set before the
        // view is created.
        return AccountInputFragment.getRegisterClass(getArguments().getInt("USER_VERIFICATION_TYPE", 0));
    }

    @Override
    protected void initViews() {
        super.initViews();
        view.setOnClickListeners(this, R.id.submit_button, R.id.protocol, R.id.change_method, R.id.title_back);
    }

    @Override
    protected void initData() {
        super.initData();
        boolean isOverseas = ProviderFactory.getAPPProvider().getAppType() == 1;
        String serviceUrl = getResources().getString(R.string.user_register_service_policy2);
        // Both link spans are passed in every case; for app type 1 only the privacy text is empty.
        String privacyUrl = isOverseas ? "" : getResources().getString(R.string.user_register_privacy_policy2);
        view.setProtocolLinks(serviceUrl, privacyUrl, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProviderFactory.getAccountCustomProvider().showUserAgreement(getActivity());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the underline and applies colour c32 on top of the default link styling.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.c32));
            }
        }, new ClickableSpan() {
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_button) {
            submit();
        } else if (id == R.id.protocol) {
            view.toggleProtocol();
        } else if (id == R.id.change_method) {
            changeMethod();
        } else if (id == R.id.title_back) {
            goBack();
        }
    }

    private void goBack() {
        ScreenUtils.hideSoftInput(getActivity());
        // A count above 1 means an earlier step sits behind this one; otherwise this is the first
        // entry and the whole activity closes.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }

    }

    private void submit() {
        ScreenUtils.hideSoftInput(getActivity());
        // The password must be non-empty and not judged too simple for this account. Both failures
        // show the same too-simple message.
        boolean isPwValid = StringUtils.isNotEmpty(view.getPassword()) && !StringUtils.isPasswordTooSimple(view.getAccount(), view.getPassword(), getContext().getApplicationContext());

        if ( !isPwValid) {
            toast(R.string.user_register_or_forget_pwd_pwd_setted_too_simple);
            return;
        }

        final UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(view.getAccountType());
        info.setUsage(view.getUsage());
        info.setAccount(view.getAccount());
        // The plain password and its fixed-key encrypted form both go into the info, which step 2
        // later returns as the activity result.
        info.setOriginalPassword(view.getPassword());
        info.setPassword(CryptoUtils.encryptWithFixedKey(view.getPassword()));
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().updateAccount(info, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is detached. This guard then keeps it
                // from touching the view or the activity, and the progress dialog is not
                // dismissed.
                if ( !isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // A what of 1 means success. A failure whose obj is not a BusinessException only
                // closes the progress dialog.
                if (msg.what == 1) {
                    goToStep2(info);
                } else {
                    Object object = msg.obj;
                    if (object instanceof BusinessException) {
                        BusinessException exception = (BusinessException) object;
                        // Error 2026 shows the login notice dialog, keyed by whether the account
                        // is a phone or an email, instead of a toast.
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

    /**
     * Pushes step 2 on top of this one with the type, the submitted info and the country code,
     * hiding this fragment so back returns to it.
     */
    public void goToStep2(UniAccountUniversalInfo info) {
        Fragment newFragment = UserVerificationStep2Fragment.newInstance();
        // The country code defaults to "". changeMethod passes it on, so it survives a method
        // switch.
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        String countryCode = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");

        Bundle extras = new Bundle();
        extras.putInt("USER_VERIFICATION_TYPE", type);
        extras.putSerializable("USER_VERIFICATION_PARAMETER", info);
        extras.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);
        newFragment.setArguments(extras);
        getFragmentManager()
            .beginTransaction()
            .setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
            .hide(this)
            .add(R.id.comment, newFragment)
            .addToBackStack(null)
            .commitAllowingStateLoss();
    }

    /**
     * Replaces this fragment with a new instance whose type has the flag toggled, so
     * getPresenterClass picks the other input view. The replacement is not added to the back
     * stack, so back does not return to the previous method.
     */
    public void changeMethod() {
        Fragment newFragment = newInstance();
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        Bundle extras = new Bundle();
        int changeType = VerificationUtils.toggleFlag(type);
        extras.putInt("USER_VERIFICATION_TYPE", changeType);
        extras.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", ""));
        newFragment.setArguments(extras);
        getFragmentManager()
            .beginTransaction()
            .replace(R.id.comment, newFragment)
            .commitAllowingStateLoss();
    }
}
