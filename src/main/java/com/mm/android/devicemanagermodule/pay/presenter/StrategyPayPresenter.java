/*
 * Pays for a strategy on one device channel, taking price, picture and description from
 * StrategyInfo. The quantity is visible and editable, and the total follows the unit fee times
 * payCount. Its pay-info request asks the channel provider for a start time in milliseconds,
 * stores it in startTime and shows a validity range. Alipay orders are created with
 * setChannelAlarm and checked afterwards with disableChannel by orderId.
 */
package com.mm.android.devicemanagermodule.pay.presenter;

import android.os.Message;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.OrderInfo;
import com.android.business.entity.StrategyInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.PayContract;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.Base64Utils;

import java.util.Calendar;
import java.util.Date;

public class StrategyPayPresenter extends BasePayPresenter {

    private StrategyInfo strategy;
    private BusinessHandler strategyCallback;
    private BusinessHandler alipayCallback;
    private BusinessHandler paymentStatusCallback;

    public StrategyPayPresenter(PayContract.PayView payView, String deviceId, String channelId, StrategyInfo strategyInfo) {
        super(payView, deviceId, channelId);
        strategy = strategyInfo;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected String getPicUrl() {
        return strategy.getPicUrl();
    }

    @Override
    protected int getIconRes() {
        return R.drawable.share_package_default;
    }

    @Override
    protected String getDescription() {
        return strategy.getDescription();
    }

    @Override
    protected boolean isNumEditable() {
        return true;
    }

    @Override
    protected int getNumLabelRes() {
        return R.string.pay_people_num;
    }

    @Override
    protected boolean isNumVisible() {
        return true;
    }

    @Override
    protected double getUnitPrice() {
        // The fee is held as a string, e.g. "19.9" parses to 19.9; a non-numeric fee throws
        // NumberFormatException from updateTotalPrice.
        return Double.parseDouble(strategy.getFee());
    }

    @Override
    protected void requestPayInfo() {
        strategyCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (view.isViewActive()) {
                    view.showProgress();
                    if (msg.what == 1) {
                        // Kept in the shared base field and read right away by showValidPeriod.
                        startTime = (Long) msg.obj;
                        showValidPeriod(strategy);
                    } else {
                        // The progress shown above is hidden here only on failure.
                        view.hideProgress();
                        view.showErrorCode(msg.arg1, false);
                    }
                }
            }
        };
        ProviderManager.getChannelProvider().verifyChannel(deviceId, channelId, strategyCallback);
    }

    @Override
    public void start() {
        super.start();
        // Runs after super.start, so the pay-info request from loadPayPage has already been sent
        // when the detail is set.
        view.setStrategyDetail(getDescription());
    }

    /**
     * The period starts at startTime and ends validTime minus 1 days later, so both ends count:
     * validTime 30 gives an end 29 days after the start. Unlike the report presenter, payCount
     * does not lengthen the period.
     */
    private void showValidPeriod(StrategyInfo info) {
        Date startDate = new Date(startTime);
        int validTime = info.getValidTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.add(Calendar.DAY_OF_MONTH, validTime);
        Date endDate = calendar.getTime();
        view.setValidPeriod(startDate, endDate);
    }

    @Override
    public void payWithAlipay() {
        alipayCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!view.isViewActive()) {
                    return;
                }
                view.hideLoading();
                if (msg.what == 1) {
                    OrderInfo orderInfo = (OrderInfo) msg.obj;
                    // Stored before decoding so that queryPayResult can look up this order.
                    orderId = orderInfo.getOrderId();
                    String encoded = orderInfo.getOrderInfo();
                    String decoded = new String(Base64Utils.decode(encoded));
                    startAlipayIfNeeded(decoded, "alipay");
                } else if (msg.arg1 == 23001 && msg.obj instanceof String) {
                    String errorMessage = (String) msg.obj;
                    view.showErrorMessage(errorMessage);
                } else {
                    view.showErrorCode(msg.arg1, false);
                }
            }
        };
        // Loading comes from onPayMethodSelected and is hidden when this callback fires.
        ProviderManager.getChannelProvider().setChannelAlarm(deviceId, channelId, getStrategyId(), payCount, "alipay", alipayCallback);
    }

    @Override
    public void queryPayResult() {
        paymentStatusCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (view.isViewActive()) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        // The order's state: FINISHED and SUCCESS count as paid.
                        DeviceInfo.OrderState payState = (DeviceInfo.OrderState) msg.obj;
                        if (payState == DeviceInfo.OrderState.FINISHED || payState == DeviceInfo.OrderState.SUCCESS) {
                            showPayResult("pay_success");
                        } else {
                            showPayResult("pay_fail");
                        }
                    } else {
                        view.showErrorCode(msg.arg1, false);
                    }
                }
            }
        };
        // Answers with the state of the order for orderId, which the callback above reads as a
        // DeviceInfo.OrderState.
        ProviderManager.getChannelProvider().disableChannel(orderId, paymentStatusCallback);
    }

    @Override
    protected long getStrategyId() {
        return strategy.getStrategyId();
    }

    @Override
    public String getPayType() {
        // Pay type used by the base class's WeChat order, prepay and order-state requests.
        return "share";
    }
}
