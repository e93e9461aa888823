/*
 * Collects a verification code for one of several account operations and submits it. onAttach
 * decodes a packed integer argument into a phone-or-email flag (verifyType) and an operation code
 * (verificationType), and loads the matching account object from the arguments. initView then uses
 * both values to pick the title, description and button text, and starts the resend countdown. On
 * submit, the typed code is written into the shared accountInfo, and submit dispatches on the
 * operation code to one account-provider call. That call's callback finishes the activity with
 * RESULT_OK, opens a follow-up fragment, or reports the error inline, as a toast or in a dialog.
 */
package com.mm.android.usermodule.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.View;

import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.error.BusinessErrorTip;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.CancelDevicesEvent;
import com.mm.android.mobilecommon.eventbus.event.common.AccountBindEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.account.CancelDevicesResultFragment;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.verification.VerificationUtils;
import com.mm.android.usermodule.widget.LoginNoticeDialog;
import com.mm.android.usermodule.widget.ValidEditTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click, title-bar and resend listener. bindEventListener registers it with the
 * view delegate, so the delegate forwards submit taps, back taps and resend requests here.
 */
public class UserChangeStep2Fragment extends FragmentPresenter<UserChangeStep2ViewDelegate> implements View.OnClickListener,
        CommonTitle.CommonTitleListener, ValidEditTextView.ResendListener {
    /**
     * Phone when the flag part of the packed argument is 0, Email for any other flag value. It
     * selects the hint texts, the resend notice key and, in goToNextStep, whether the flag is
     * toggled.
     */
    private UniAccountUniversalInfo.AccountType accountType;
    /**
     * Account object shared by every request. submit stores the typed code into it before
     * dispatch, and verifyValidCode replaces that code with the value returned on success before
     * passing the object on.
     */
    private UniAccountUniversalInfo accountInfo;

    /**
     * Operation code taken from the packed argument. Values 2 to 9 each select a title, button
     * text and submit branch; any other value gets the default titles and makes submit do nothing.
     */
    private int verificationType;
    /**
     * Flag part of the packed argument, kept so goToNextStep can build a new packed value for the
     * next screen.
     */
    private int verifyType;
    /**
     * Computed once in onAttach from the app type. When true, a successful email bind posts extra
     * events, and goToNextStep leaves the email flag untoggled.
     */
    private boolean isExperiencePlanUser;

    /**
     * Creates the fragment without arguments. The caller must call setArguments before the
     * fragment is attached, because onAttach reads USER_VERIFICATION_TYPE and the account object
     * from them without a null check.
     */
    public static Fragment newInstance() {
        Fragment fragment = new UserChangeStep2Fragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.isExperiencePlanUser = ProviderFactory.getAPPProvider().getAppType() == 1;
        // the passed value packs both the account kind and the verification step
        final int intParam = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        verifyType = VerificationUtils.extractFlags(intParam);
        // Only a flag of exactly 0 means phone; a flag of 1, or any other nonzero value, is
        // treated as email.
        if (verifyType == 0) {
            accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            accountType = UniAccountUniversalInfo.AccountType.Email;
        }
        verificationType = VerificationUtils.extractType(intParam);
        // For operation 5 the new account comes from the _NEW key. changeAccount later reads the
        // old account from USER_VERIFICATION_PARAMETER and passes both to linkAccounts.
        if (verificationType == 5) {
            accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER_NEW");
        } else {
            accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        }
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // Only submit_button is routed to onClick, which checks the same id before calling submit.
        viewDelegate.setOnClickListener(this, R.id.submit_button);
        viewDelegate.setTitleListener((CommonTitle.CommonTitleListener) this);
        viewDelegate.setResendListener((ValidEditTextView.ResendListener) this);
        viewDelegate.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the trimmed input is non-empty, so input made only
                // of spaces cannot be sent through the button.
                viewDelegate.setSubmitEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // The tip is hidden by default. Only showPhoneHint turns it back on, and only for
        // operation 6; the email path never shows it.
        viewDelegate.setTipVisible(false);
        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
            this.showPhoneHint();
        } else {
            showEmailHint();
        }

        // Operation 6 continues to a further screen through goToNextStep, so it gets the next-step
        // label. Operation 8 gets the cancellation confirm label, and every other code gets the
        // plain confirm label.
        if (verificationType == 6) {
            viewDelegate.setSubmitText(R.string.common_button_next_step);
        } else if (verificationType == 8) {
            viewDelegate.setSubmitText(R.string.user_account_cancellation_confirm);
        } else {
            viewDelegate.setSubmitText(R.string.common_button_confirm);
        }

        // The countdown starts as soon as the view is set up. resendValidCode restarts it only
        // after a successful resend.
        viewDelegate.startCountDown();
    }

    private void showPhoneHint() {
        viewDelegate.setTitle(getPhoneTitleRes());
        // The account is masked by StringUtils.hidePhoneNumber before it is placed into the
        // sent-to text.
        viewDelegate.setDescription(getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number
                , StringUtils.hidePhoneNumber(accountInfo.getAccount())));
        if (verificationType == 6) {
            viewDelegate.setTipVisible(true);
        }
    }

    /**
     * Maps the operation code to a phone title: 4 and 6 give the verify title, 5 gives the change
     * title, and 2, 3 and every other value give the bind title. Codes 7 to 9 have no case here,
     * so on the phone path they show the bind title.
     */
    private int getPhoneTitleRes() {
        int title;
        switch (verificationType) {
            case 2:
                title = R.string.user_account_info_bind_phone_number;
                break;
            case 3:
                title = R.string.user_account_info_bind_phone_number;
                break;
            case 4:
                title = R.string.user_account_info_verify_phone_number;
                break;
            case 5:
                title = R.string.user_account_info_change_account;
                break;
            case 6:
                title = R.string.user_account_info_verify_phone_number;
                break;
            default:
                title = R.string.user_account_info_bind_phone_number;
                break;
        }
        return title;
    }

    private void showEmailHint() {
        viewDelegate.setTitle(getEmailTitleRes());
        viewDelegate.setDescription(getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address
                , StringUtils.hideEmailAddress(accountInfo.getAccount())));
    }

    /**
     * Email counterpart of getPhoneTitleRes. It also maps 7 to the export title, 8 to the
     * cancellation title and 9 to the cancel-devices title; unmatched codes fall back to the bind
     * title.
     */
    private int getEmailTitleRes() {
        int title;
        switch (verificationType) {
            case 2:
                title = R.string.user_account_info_bind_email_address;
                break;
            case 3:
                title = R.string.user_account_info_bind_email_address;
                break;
            case 4:
                title = R.string.user_account_info_verify_email_address;
                break;
            case 5:
                title = R.string.user_account_info_change_account;
                break;
            case 6:
                title = R.string.user_account_info_verify_email_address;
                break;
            case 7:
                title = R.string.user_account_apply_export;
                break;
            case 8:
                title = R.string.user_account_cancellation;
                break;
            case 9:
                title = R.string.user_account_cancel_devices;
                break;
            default:
                title = R.string.user_account_info_bind_email_address;
                break;
        }
        return title;
    }

    @Override
    protected Class<? extends UserChangeStep2ViewDelegate> getDelegateClass() {
        return UserChangeStep2ViewDelegate.class;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            submit();
        }
    }

    /**
     * The typed code is stored into accountInfo first, because every branch below either sends
     * that object or, in the device-cancel branch, reads the code back from it. A code outside 2
     * to 9 matches no branch, so the press shows no progress dialog and sends nothing.
     */
    private void submit() {
        accountInfo.setValideCode(viewDelegate.getValidCode());
        if (verificationType == 2) {
            bindPhone();
        } else if (verificationType == 3) {
            bindEmail();
        } else if (verificationType == 4) {
            unbindAccount();
        } else if (verificationType == 6) {
            verifyValidCode();
        } else if (verificationType == 5) {
            changeAccount();
        } else if (verificationType == 8) {
            cancelAccount();
        } else if (verificationType == 7) {
            exportAccountInfo();
        } else if (verificationType == 9) {
            confirmCancelDevices();
        }
    }

    /**
     * Operation 2. Sends accountInfo to verifyAccount. On success (msg.what equal to 1) it toasts,
     * returns RESULT_OK to the caller and closes the activity.
     */
    private void bindPhone() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().verifyAccount(accountInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply may arrive after the fragment has been removed, when getActivity()
                // would return null. The check returns before any UI call is made.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // Dismissed before the outcome is examined, so the success and error branches both
                // run with the dialog already closed.
                dissmissProgressDialog();
                // Only a what of 1 counts as success. A failure whose obj is not a
                // BusinessException matches neither branch, so only the progress dialog is
                // dismissed.
                if (msg.what == 1) {
                    toast(R.string.user_account_info_bind_account_success);
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                    getActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    // valid code errors are shown in the input view, others as a toast
                    switch (exception.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            viewDelegate.showError(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                        default:
                            toast(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Operation 3. Uses the same request and error handling as bindPhone; the only difference is
     * the extra events on success.
     */
    private void bindEmail() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().verifyAccount(accountInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.user_account_info_bind_account_success);
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                    // When the flag is set, three events are posted before finishing: a
                    // userExperiencePlan BaseEvent, the reset-photo key, and an AccountBindEvent
                    // carrying an empty string.
                    if (isExperiencePlanUser) {
                        EventBus.getDefault().post(new BaseEvent("userExperiencePlan"));
                        EventBus.getDefault().post(LCConfiguration.resetPhotoKey);
                        EventBus.getDefault().post(new AccountBindEvent(""));
                    }
                    getActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    switch (exception.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            viewDelegate.showError(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                        default:
                            toast(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Operation 4. Sends accountInfo through submitAccountInfo. On success the provider's
     * clearSession runs before the result is returned and the activity closes.
     */
    private void unbindAccount() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().submitAccountInfo(accountInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.user_account_info_unbind_account_success);
                    ProviderFactory.getAccountProvider().clearSession();
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                    getActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    switch (exception.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            viewDelegate.showError(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                        default:
                            toast(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Operation 6. Calls enableAccount and, on success, does not finish. It stores the String
     * returned in msg.obj as the code in accountInfo and hands the object to goToNextStep.
     */
    private void verifyValidCode() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().enableAccount(accountInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    // The success reply's obj is cast to String, so it must be a String or null
                    // here. The returned value replaces the code the user typed.
                    accountInfo.setValideCode((String) msg.obj);
                    goToNextStep();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    switch (exception.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            viewDelegate.showError(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                        default:
                            toast(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Operation 5. The old account is read from the arguments at submit time, and accountInfo,
     * loaded from the _NEW key in onAttach, is the new one; both go to linkAccounts.
     */
    private void changeAccount() {
        UniAccountUniversalInfo oldInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().linkAccounts(oldInfo, accountInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.user_account_info_change_account_success);
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                    getActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    switch (exception.errorCode) {
                        case 23020:
                        case 23022:
                            viewDelegate.showError(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                        // Only in this operation does 23021 show the inline error and then the
                        // dialog from showTimeOutDialog, whose button closes the activity.
                        case 23021:
                            viewDelegate.showError(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            showTimeOutDialog();
                            break;
                        default:
                            toast(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Operation 7. Sends accountInfo through unfreezeAccount. On success it posts an
     * accountInfoExport BaseEvent after setting RESULT_OK and before closing.
     */
    private void exportAccountInfo() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().unfreezeAccount(accountInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.mobile_common_bec_operate_success);
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                    EventBus.getDefault().post(new BaseEvent("accountInfoExport"));
                    getActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    switch (exception.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            viewDelegate.showError(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                        default:
                            toast(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Operation 8. Hides the keyboard first, then sends accountInfo through freezeAccount. The
     * success reply must carry an AccountCancellationInfo in obj.
     */
    private void cancelAccount() {
        ScreenUtils.hideSoftInput(this.getActivity());
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().freezeAccount(accountInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    AccountCancellationInfo info = (AccountCancellationInfo) msg.obj;
                    // When either flag in the reply is set, the callback returns right after the
                    // progress dialog is dismissed. No toast is shown, no result is set, the
                    // activity stays open and no cache-clear event is posted.
                    if (info.isOpenPlatformUser() || info.isHasBindDev()) {
                        return;
                    }
                    toast(getActivity().getResources().getString(R.string.mobile_common_bec_operate_success));
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                    getActivity().finish();
                    // The clearAllUserCache string event is posted only on this full-success path,
                    // after finish() has been requested.
                    EventBus.getDefault().post("clearAllUserCache");
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    switch (exception.errorCode) {
                        case 23020:
                        case 23022:
                        case 23021:
                            viewDelegate.showError(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                        // 23031 is handled only in this operation; it opens the check-failed
                        // dialog instead of showing an inline error or a toast.
                        case 23031:
                            showCancelCheckFailedDialog();
                            break;
                        default:
                            toast(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Title-only dialog whose confirm button posts an accountCancelFailAndRestart BaseEvent and
     * closes the activity. It is shown through the activity's support fragment manager with no
     * tag.
     */
    private void showCancelCheckFailedDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.user_account_cancellation_check_failed))
                .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean hasChecked) {
                        EventBus.getDefault().post(new BaseEvent("accountCancelFailAndRestart"));
                        getActivity().finish();
                    }
                })
                .build().show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Hint dialog with the operation-time-out message. Its only button closes the activity rather
     * than returning to the code input.
     */
    private void showTimeOutDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.common_alert_hint)
                .setMessage(R.string.user_verify_valid_code_operation_time_out)
                .setRightButton(R.string.common_button_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean hasChecked) {
                        getActivity().finish();
                    }
                })
                .build().show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Called through the resend listener registered in bindEventListener. It first notifies the
     * app provider, then asks updateAccount to send a new code for accountInfo; only a success
     * restarts the countdown.
     */
    @Override
    public void resendValidCode() {
        ProviderFactory.getAPPProvider().onRequestValidCode();
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().updateAccount(accountInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    viewDelegate.startCountDown();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    // Error 2026 opens the notice dialog with a key chosen by account kind:
                    // GetValidCodeToPhone for phone and GetValidCodeToEmail for email. Any other
                    // BusinessException is shown as a toast.
                    if (exception.errorCode == 2026) {
                        LoginNoticeDialog.show(getActivity(),
                                accountType == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        toast(BusinessErrorTip.getErrorTip(exception, getActivity()));
                    }
                }
            }
        });
    }

    /**
     * Builds the arguments for the next step and adds that fragment on top of this one. The new
     * packed value combines the kept flag with operation 5 through VerificationUtils.addValues.
     * For an email account the flag is then toggled, unless isExperiencePlanUser is set.
     * accountInfo, now holding the code returned by the server, is passed under
     * USER_VERIFICATION_PARAMETER.
     */
    public void goToNextStep() {
        ScreenUtils.hideSoftInput(getActivity());
        Bundle bundle = new Bundle();
        int tempValue1 = VerificationUtils.addValues(verifyType, 5);
        bundle.putInt("USER_VERIFICATION_TYPE", (accountType == UniAccountUniversalInfo.AccountType.Email && !isExperiencePlanUser) ? VerificationUtils.toggleFlag(tempValue1) : tempValue1);
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        Fragment fragment = UserChangeStep1Fragment.newInstance();
        fragment.setArguments(bundle);
        // Hide plus add keeps this fragment alive underneath, and addToBackStack lets a back press
        // reveal it again with the reverse animations. commitAllowingStateLoss lets the commit go
        // through from this async callback even after the activity has saved its state.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.user_module_slide_in_right,
                        R.anim.user_module_slide_out_left,
                        R.anim.user_module_slide_left_back_in,
                        R.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(R.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();

    }

    /**
     * Operation 9. Hides the keyboard and passes the stored code and the device serial from
     * accountInfo, together with two empty strings, to the provider. The outcome is shown by
     * CancelDevicesResultFragment rather than by a toast.
     */
    private void confirmCancelDevices() {
        ScreenUtils.hideSoftInput(this.getActivity());
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().changePassword(accountInfo.getValideCode(), accountInfo.getCancelDeviceSn(), "", "", new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    showCancelDevicesResult(true);
                    // The CancelDevicesEvent carrying the serial is posted only on success, after
                    // the result fragment transaction is committed.
                    EventBus.getDefault().post(new CancelDevicesEvent(accountInfo.getCancelDeviceSn()));
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    switch (exception.errorCode) {
                        case 23020:
                        case 23022:
                        case 23021:
                            viewDelegate.showError(BusinessErrorTip.getErrorTip(exception, getActivity()));
                            break;
                        // Any other BusinessException shows the failure result screen. Failures
                        // whose obj is not a BusinessException show nothing beyond dismissing the
                        // progress dialog.
                        default:
                            showCancelDevicesResult(false);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Replaces the fragment in the container with the result fragment and records the change on
     * the back stack, so popping it brings this code screen back.
     */
    private void showCancelDevicesResult(boolean success) {
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.comment, CancelDevicesResultFragment.newInstance(success));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Handles only the left title button; other title buttons are ignored. With more than one
     * back-stack entry the top entry is popped, otherwise the whole activity is closed.
     */
    @Override
    public void onCommonTitleClick(int which) {
        switch (which) {
            case CommonTitle.ID_LEFT:
                ScreenUtils.hideSoftInput(getActivity());
                // For example, with exactly one entry getBackStackEntryCount returns 1, the test
                // fails, and the activity is finished instead of popping that entry.
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }
}
