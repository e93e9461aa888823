/*
 * Presenter for a screen that sends a captcha to an account and then checks it. onNewIntent reads
 * the protocol flag and account object from the intent. For the forget-password type it also picks
 * phone or email from the signed-in user's info and writes the choice into that account.
 * sendCaptcha hands the account to the model's bindUniAccount, and verifyCaptcha stores the
 * entered code on it and hands it to unbindUniAccount. Each result comes back through a
 * BusinessCallback that wraps the call in a progress dialog and routes the outcome to the view.
 * switchAccountMode rewrites the same shared account, so onNewIntent must run before any of these.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.AlarmModeContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.error.ErrorMessageHelper;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class AccountRecoveryPresenter<T extends AlarmModeContract.View2,
        F extends DeviceManagerModel> extends BasePresenter2<T> implements AlarmModeContract.Presenter {

    protected F model;
    protected UniAccountUniversalInfo account;
    /**
     * Read from the intent and passed unchanged to both model calls.
     */
    protected boolean isOldProtocol;

    /**
     * Starts from whether the app type is 0. The forget-password path overwrites it when a phone
     * or email exists, and switchAccountMode flips it.
     */
    boolean isPhoneMode;

    /**
     * Both are copied from the user info only on the forget-password path and stay unset on every
     * other path.
     */
    String phoneNumber;
    String emailAddress;

    public AccountRecoveryPresenter(T view) {
        super(view);
        isPhoneMode = (ProviderFactory.getAPPProvider().getAppType() == 0);
        // The cast is unchecked, so the model is a DeviceModelImpl whatever F a subclass declares.
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            isOldProtocol = intent.getBooleanExtra("IS_OLD_PROTOCOL", false);
            account = (UniAccountUniversalInfo) intent.getSerializableExtra("ACCOUNT_INFO");
            String type = intent.getStringExtra("password_type");
            // Comparing against the constant's name with equalsIgnoreCase lets a null or different
            // type fall through to the else branch.
            if (DeviceConstant.PasswordType.ForgetPassword.name().equalsIgnoreCase(type)) {
                if (account != null) {
                    boolean hasPhone = !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getUserInfo().getPhone());
                    boolean hasMail = !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getUserInfo().getEmail());
                    phoneNumber = ProviderFactory.getAccountProvider().getUserInfo().getPhone();
                    emailAddress = ProviderFactory.getAccountProvider().getUserInfo().getEmail();
                    // Phone and email present: phone is chosen and the switch button shown. Phone
                    // only: phone is chosen with the switch hidden. Email only: email is chosen
                    // with the switch hidden.
                    if (hasPhone && hasMail) {
                        viewRef.get().showAlarmModeItem(R.string.device_manager_captcha_sent_to_phone, StringUtils.formatPhoneNumber(phoneNumber));
                        viewRef.get().setSwitchModeText(R.string.device_manager_find_by_email);
                        viewRef.get().setSwitchModeVisible(true);
                        applyAccountMode(true);
                        isPhoneMode = true;
                    } else if (hasPhone) {
                        viewRef.get().showAlarmModeItem(R.string.device_manager_captcha_sent_to_phone, StringUtils.formatPhoneNumber(phoneNumber));
                        viewRef.get().setSwitchModeText(R.string.device_manager_find_by_email);
                        viewRef.get().setSwitchModeVisible(false);
                        applyAccountMode(true);
                        isPhoneMode = true;
                    } else if (hasMail) {
                        viewRef.get().showAlarmModeItem(R.string.device_manager_captcha_sent_to_email, StringUtils.formatEmail(emailAddress));
                        viewRef.get().setSwitchModeText(R.string.device_manager_find_by_phone);
                        viewRef.get().setSwitchModeVisible(false);
                        applyAccountMode(false);
                        isPhoneMode = false;
                    } else {
                        // With neither present the account is left untouched, but the send text
                        // and disabled switch below are still applied.
                        viewRef.get().onNoAccountAvailable();
                    }
                    viewRef.get().setSendButtonText(R.string.device_manager_send_captcha);
                    // The switch starts disabled on every forget-password entry that has an
                    // account.
                    viewRef.get().setSwitchModeEnabled(false);
                }
            } else if (null != account && account.getAccount() != null) {
                viewRef.get().onCaptchaSent();
                if (account.getAccountType() == UniAccountUniversalInfo.AccountType.Email) {
                    viewRef.get().showAlarmModeItem(R.string.device_manager_captcha_sent_to_email,
                            StringUtils.formatEmail(account.getAccount()));
                } else if (account.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                    viewRef.get().showAlarmModeItem(R.string.device_manager_captcha_sent_to_phone,
                            StringUtils.formatPhoneNumber(account.getAccount()));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.cancelAllTasks();
            model = null;
        }
        // Cancelling the handlers stops late results from reaching a destroyed view. Only the most
        // recently created handler of each kind is held here.
        if (null != sendCaptchaTask) {
            sendCaptchaTask.cancle();
            sendCaptchaTask = null;
        }
        if (null != verifyCaptchaTask) {
            verifyCaptchaTask.cancle();
            verifyCaptchaTask = null;
        }
    }

    BusinessHandler sendCaptchaTask;


    @Override
    public void sendCaptcha() {
        // Each call builds a new handler and replaces the field, so onDestroy cancels only the
        // latest request.
        sendCaptchaTask = new BusinessCallback<T>(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    // what 1 means sent. On failure only a BusinessException gives feedback: code
                    // 2026 asks the view for a valid code, with a key chosen by the account type,
                    // and any other code shows a toast.
                    if (msg.what == 1) {
                        viewRef.get().onCaptchaSent();
                    } else {
                        if (msg.obj instanceof BusinessException) {
                            BusinessException exception = (BusinessException) msg.obj;
                            if (exception.errorCode == 2026) {
                                viewRef.get().requestValidCode(account.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                            } else {
                                viewRef.get().showToastInfo(ErrorMessageHelper.getErrorMessage(exception, viewRef.get().getContextInfo()));
                            }
                        }
                    }
                }
            }
        };
        // With no account the handler is built but never passed to the model, so no dialog
        // appears.
        if (account != null) {
            model.bindUniAccount(isOldProtocol, account, sendCaptchaTask);
        }
    }

    BusinessHandler verifyCaptchaTask;

    @Override
    public void verifyCaptcha(String validCode) {
        verifyCaptchaTask = new BusinessCallback<T>(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        // On success the message object is a String, which is handed to
                        // showAlarmModeTitle.
                        String ticket = (String) msg.obj;
                        viewRef.get().showAlarmModeTitle(ticket);
                    } else {
                        if (msg.obj instanceof BusinessException) {
                            BusinessException exception = (BusinessException) msg.obj;
                            int errorCode = exception.errorCode;
                            // Only these five codes produce feedback. 2026 takes the same
                            // valid-code route as in sendCaptcha, and the other four show a toast.
                            // Failures with any other code show nothing.
                            if (errorCode == 23020 || errorCode == 23021 || errorCode == 23022 || errorCode == 2025 || errorCode == 2026) {
                                if (exception.errorCode == 2026) {
                                    viewRef.get().requestValidCode(account.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                                } else {
                                    viewRef.get().showToastInfo(ErrorMessageHelper.getErrorMessage(exception, viewRef.get().getContextInfo()));
                                }
                            }
                        }
                    }
                }
            }
        };
        if (account != null) {
            // The code is stored on the shared account before the model call, so it travels with
            // that object.
            account.setValideCode(validCode);
            model.unbindUniAccount(isOldProtocol, account, verifyCaptchaTask);
        }
    }

    @Override
    public void switchAccountMode() {
        // Example: in phone mode the email is shown, the account becomes emailAddress with the
        // Email type, and isPhoneMode ends false. A second call restores the phone.
        if (isPhoneMode) {
            viewRef.get().showAlarmModeItem(R.string.device_manager_captcha_sent_to_email, StringUtils.formatEmail(emailAddress));
            viewRef.get().setSwitchModeText(R.string.device_manager_find_by_phone);
            applyAccountMode(false);
        } else {
            viewRef.get().showAlarmModeItem(R.string.device_manager_captcha_sent_to_phone, StringUtils.formatPhoneNumber(phoneNumber));
            viewRef.get().setSwitchModeText(R.string.device_manager_find_by_email);
            applyAccountMode(true);
        }
        isPhoneMode = !isPhoneMode;
        viewRef.get().setSendButtonText(R.string.device_manager_send_captcha);
    }

    /**
     * Mutates the shared account that sendCaptcha later passes to the model, so account must be
     * non-null when this is called.
     */
    private void applyAccountMode(boolean isPhone) {
        if (isPhone) {
            account.setAccount(phoneNumber);
            account.setAccountType(UniAccountUniversalInfo.AccountType.Phone);
        } else {
            account.setAccount(emailAddress);
            account.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        }
    }

}
