/*
 * Pays for a report strategy identified by strategyKey and a ReportStrategyListInfo, with a fixed,
 * hidden quantity. The pay-info request fetches a start time from the report provider and shows a
 * validity range built from it and payCount. Alipay orders go through the report provider, and the
 * decoded order string is handed to the base class's SDK launch. The later status check is
 * answered through the channel provider's disableChannel by orderId.
 */
package com.mm.android.devicemanagermodule.pay.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.PayContract;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.ReportStrategyListInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyOrderInfo;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReportStrategyPayPresenter extends BasePayPresenter {

    private BusinessHandler productCallback;
    private BusinessHandler alipayCallback;
    private BusinessHandler orderStateCallback;
    private ReportStrategyListInfo reportStrategy;
    /**
     * Key sent with both the start-time request and the order creation.
     */
    private String strategyKey;

    public ReportStrategyPayPresenter(PayContract.PayView view, String deviceId, String channelId, String strategyKey, ReportStrategyListInfo reportStrategy) {
        super(view, deviceId, channelId);
        this.strategyKey = strategyKey;
        this.reportStrategy = reportStrategy;
    }


    /**
     * Empty, so the base class's call after a confirmed order has no effect here.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    protected String getPicUrl() {
        return reportStrategy.getPicUrl();
    }

    @Override
    protected int getIconRes() {
        return R.drawable.td2_package_year;
    }

    @Override
    protected String getDescription() {
        return reportStrategy.getDescribe();
    }

    /**
     * The quantity is neither editable nor visible here, so payCount stays at its default of 1
     * unless setPayCount is called.
     */
    @Override
    protected boolean isNumEditable() {
        return false;
    }

    @Override
    protected int getNumLabelRes() {
        return R.string.pay_num;
    }

    @Override
    protected boolean isNumVisible() {
        return false;
    }

    @Override
    protected double getUnitPrice() {
        return reportStrategy.getPrice();
    }

    @Override
    public void requestPayInfo() {
        productCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(!view.isViewActive()){
                    return ;
                }

                // Progress is shown first on each active response and is hidden here only on the
                // error path.
                view.showProgress();
                if (msg.what == 1) {
                    String startTime = (String) msg.obj;
                    showValidPeriod(reportStrategy, startTime, payCount);
                } else {
                    view.hideProgress();
                    view.showErrorCode(msg.arg1, false);
                }
            }
        };
        ProviderFactory.getReportProvider().getReportStartTime(strategyKey, productCallback);
    }

    private void showValidPeriod(ReportStrategyListInfo info, String startTime, int payCount) {
        Calendar calendar = Calendar.getInstance();
        // An empty start time, or one that fails to parse, leaves the calendar at the current
        // moment. A parsed time is moved to the next day, so the period starts the day after it.
        if (!TextUtils.isEmpty(startTime)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                Date startData = format.parse(startTime);
                calendar.setTime(startData);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            } catch (Exception e) {
                // Parse errors are only printed; the method carries on with the current time as
                // the start.
                e.printStackTrace();
            }
        }

        Date date = calendar.getTime();
        // The end lies validTime times payCount minus one days after the start, so both ends
        // count: validTime "30" with payCount 1 gives an end 29 days after the start. A
        // non-numeric validTime throws NumberFormatException out of the callback.
        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(info.getValidTime()) * payCount - 1);
        Date date2 = calendar.getTime();
        view.setValidPeriod(date, date2);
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
                    ReportStrategyOrderInfo info = (ReportStrategyOrderInfo) msg.obj;
                    // Stored before the SDK starts so that queryPayResult can check this order
                    // afterwards.
                    orderId = info.getOrderId();
                    String orderInfo = info.getOrderInfo();
                    // A null order string hides loading but starts nothing, which leaves the page
                    // idle.
                    if (orderInfo != null) {
                        String orderString = new String(Base64Utils.decode(orderInfo));
                        startAlipayIfNeeded(orderString, "alipay");
                    }
                } else {
                    view.showErrorCode(msg.arg1, true);
                }
            }
        };
        // Loading was shown by onPayMethodSelected and is hidden in this callback; errors show
        // their code with the tip flag.
        ProviderFactory.getReportProvider().createOrder(strategyKey, getStrategyId(), payCount, "alipay", alipayCallback);
    }

    @Override
    public void queryPayResult() {
        orderStateCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(!view.isViewActive()){
                    return;
                }
                view.hideLoading();
                if (msg.what == 1) {
                    DeviceInfo.OrderState state = (DeviceInfo.OrderState) msg.obj;

                    // FINISHED and SUCCESS both count as paid; any other state shows the failure
                    // page.
                    if (state == DeviceInfo.OrderState.FINISHED || state == DeviceInfo.OrderState.SUCCESS) {
                        showPayResult("pay_success");
                    } else {
                        showPayResult("pay_fail");
                    }
                } else {
                    view.showErrorCode(msg.arg1, false);
                }
            }
        };
        ProviderManager.getChannelProvider().disableChannel(orderId, orderStateCallback);
    }

    @Override
    protected long getStrategyId() {
        return reportStrategy.getStrategyId();
    }

    /**
     * Sent as the pay type by the base class's WeChat order, prepay and order-state requests.
     */
    @Override
    public String getPayType() {
        return "numberStat";
    }
}
