/*
 * Event identified by a content string handed to BaseEvent. It also holds public string constants
 * for fingerprint-related content values and a Bundle field that can only be read through its
 * getter.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class FingerprintEvent extends BaseEvent  {

    /**
     * Each constant's value is fp_ followed by its field name in snake case, e.g. lgSuccess is
     * fp_lg_success. The fields are not final, so an assignment anywhere changes the value every
     * reader sees.
     */
    public static String stopAuthenticate = "fp_stop_authenticate";
    public static String toCancelDialog = "fp_to_cancel_dialog";
    public static String firstOpenDialog = "fp_first_open_dialog";
    public static String toLoginActivity = "fp_to_login_activity";
    public static String forbitFp = "fp_forbit_fp";
    public static String firstOpenDialogFinish = "fp_first_open_dialog_finish";
    public static String lgSuccess = "fp_lg_success";
    public static String lgFailed = "fp_lg_failed";
    public static String lgError = "fp_lg_error";
    public static String actPwdSuccess = "fp_act_pwd_success";
    public static String actPwdFailed = "fp_act_pwd_failed";
    public static String actPwdError = "fp_act_pwd_error";


    public static String deviceLocked = "fp_device_locked";
    public static String identityCancel = "fp_identity_cancel";


    /**
     * These add _dialog_close_back to the six lg and actPwd success, failed and error values
     * above.
     */
    public static String lgSuccessDialogCloseBack = "fp_lg_success_dialog_close_back";
    public static String lgFailedDialogCloseBack = "fp_lg_failed_dialog_close_back";
    public static String lgErrorDialogCloseBack = "fp_lg_error_dialog_close_back";
    public static String actPwdSuccessDialogCloseBack = "fp_act_pwd_success_dialog_close_back";
    public static String actPwdFailedDialogCloseBack = "fp_act_pwd_failed_dialog_close_back";
    public static String actPwdErrorDialogCloseBack = "fp_act_pwd_error_dialog_close_back";

    public static String notificationClickIntent = "fp_notification_click_intent";



    /**
     * The string goes to the BaseEvent constructor unchanged.
     */
    public FingerprintEvent(String content) {
        super(content);
    }

    private Bundle extras;

    public Bundle getExtras(){
        return this.extras;
    }

}
