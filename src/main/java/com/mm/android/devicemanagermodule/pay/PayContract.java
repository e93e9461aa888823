/*
 * Contract between a payment screen and its presenter: the presenter takes the user's actions
 * (choosing Alipay or WeChat, changing the count, confirming a payment) and drives the view, which
 * shows product details, price, validity dates, loading and error states, and finally the result
 * page.
 */
package com.mm.android.devicemanagermodule.pay;

import android.app.Activity;

import com.mm.android.devicemanagermodule.common.Startable;

import java.util.Date;

public interface PayContract {

    interface PayPresenter extends Startable {
        void loadPayPage();

        void onPayMethodSelected(String payMethod);

        void setPayCount(int payCount);

        void onConfirmPay();

        void onDestroy();
    }


    interface PayView {
        /**
         * Presenter callbacks check this before touching the view and drop their results when it
         * is false.
         */
        boolean isViewActive();

        void setProductInfo(String picUrl, int defaultIcon);

        void setDeviceName(String deviceName);

        void setDescription(String description);

        void setNumEditable(boolean isEditable);

        void setNumLabel(int numLabelResId);

        void setNumVisible(boolean isVisible);

        void setValidPeriod(Date date, Date date2);

        void setTotalPrice(double totalPrice);

        void showPayPage();

        void showErrorMessage(String errorMessage);

        void showErrorCode(int errorCode, boolean isShowTip);

        void showLoading();

        void setStrategyDetail(String description);

        void hideLoading();

        void navigateToPayResult(String payResult);

        void showProgress();

        void hideProgress();

        void setCountLabel(int resId);

        Activity getHostActivity();
    }
}
