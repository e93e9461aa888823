/*
 * Contract a presenter uses to drive its screen: progress dialog, toast messages by text or
 * resource id, and a Context.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.content.Context;

/**
 * @Description: MVP层 View接口
 */
public interface MvpView extends ActiveViewCheck {

    void showProgressDialog();

    void showToastInfo(String toastInfo);

    void showToastInfo(int toastInfoId);

    void cancelProgressDialog();

    Context getContextInfo();
    
}
