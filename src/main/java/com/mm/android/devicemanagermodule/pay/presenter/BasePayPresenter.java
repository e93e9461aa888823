/*
 * Holds the payment flow shared by both purchase screens and leaves product data, pricing, and the
 * Alipay order and status requests to subclasses. start fills the view from subclass getters,
 * shows the total and asks for pay info. Choosing WeChat creates an order, requests a prepay and
 * opens WeChat, and confirming later queries the order state by orderId. Choosing Alipay lets the
 * subclass create the order, which comes back through startAlipayIfNeeded. The SDK then runs on a
 * worker thread, and handler passes its result to queryPayResult. orderId is the state shared
 * between ordering and the later status query.
 */
package com.mm.android.devicemanagermodule.pay.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.business.entity.DeviceInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.PayContract;
import com.mm.android.devicemanagermodule.pay.PayResult;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.order.WechatPayOrderInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class BasePayPresenter implements PayContract.PayPresenter {
    private BusinessHandler createOrderCallback;
    private BusinessHandler prepayCallback;
    private BusinessHandler queryOrderCallback;

    protected PayContract.PayView view;
    /**
     * Number of units bought; it starts at 1 and multiplies the unit price in updateTotalPrice.
     */
    protected int payCount;
    protected String orderId;
    protected String deviceId;
    protected String channelId;
    /**
     * Written by StrategyPayPresenter from its validity request as epoch milliseconds that are
     * turned into a Date.
     */
    protected long startTime;

    /**
     * Used both to create the WeChat API object and as the appId of each pay request, so the two
     * always match.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Created without a Looper argument, so it delivers on the thread that builds the presenter;
     * this is how the result from the Alipay worker thread reaches code that touches the view.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!view.isViewActive()) {
                return;
            }

            switch (msg.what) {
                case SDK_PAY_FLAG:
                    Object object = msg.obj;
                    PayResult payResult = new PayResult((String) object);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                        // Only these two statuses go on to the server-side order query; any other
                        // status ends the flow with no change to the view.
                        view.showLoading();
                        queryPayResult();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public BasePayPresenter(PayContract.PayView view, String deviceId, String channelId) {
        this.view = view;
        this.deviceId = deviceId;
        this.channelId = channelId;
        payCount = 1;
    }

    @Override
    public void start() {
        // Fields are set before updateTotalPrice, and loadPayPage runs last, so the pay-info
        // request starts once the page is populated.
        if (view != null) {
            view.setProductInfo(getPicUrl(), getIconRes());
            view.setDeviceName(getDeviceName(deviceId, channelId));
            view.setDescription(getDescription());
            view.setNumEditable(isNumEditable());
            view.setNumLabel(getNumLabelRes());
            view.setNumVisible(isNumVisible());
            updateTotalPrice();
            loadPayPage();
        }
    }

    /**
     * A single-channel device shows the device name, and with more than one channel the channel
     * name replaces it, e.g. a device with 4 channels shows the name of channelId. An unknown
     * device or channel gives an empty string.
     */
    protected String getDeviceName(String deviceId, String channelId) {
        DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
        String deviceName = dhDevice != null? dhDevice.getName() : "";
        if (dhDevice != null && dhDevice.getChannelNum() > 1) {
            DHChannel dhChannel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
            deviceName = dhChannel != null? dhChannel.getChannelName() : "";
        }
        return deviceName;
    }

    @Override
    public void setPayCount(int payCount) {
        // Stored as given and the total refreshed at once; the validity period is not recomputed
        // here.
        this.payCount = payCount;
        updateTotalPrice();
    }

    protected void updateTotalPrice() {
        double price = getUnitPrice();

        // Plain double product, e.g. a unit price of 15.0 with payCount 3 gives 45.0.
        double totalPrice = price * payCount;
        view.setTotalPrice(totalPrice);
    }

    @Override
    public void loadPayPage() {
        view.showPayPage();
        requestPayInfo();
    }

    @Override
    public void onPayMethodSelected(String payMethod) {
        // For Alipay, loading is shown here and hidden by the subclass callback, while for WeChat
        // createOrder shows it itself. Any other method string is ignored.
        if ("alipay".equals(payMethod)) {
            view.showLoading();
            payWithAlipay();
        } else if ("wechat".equals(payMethod)) {
            createOrder(getStrategyId(), getPayType(), payCount);
        }
    }

    @Override
    public void onConfirmPay() {
        // Queries by the orderId stored by the last successful order creation, using the subclass
        // pay type.
        queryOrderState(orderId, getPayType());
    }

    private void createOrder(long strategyId, final String payType, int payCount) {
        view.showLoading();
        createOrderCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (view.isViewActive()) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        WechatPayOrderInfo wechatPayOrderInfo = (WechatPayOrderInfo) msg.obj;
                        if (wechatPayOrderInfo != null) {
                            // Saved before the prepay request so that onConfirmPay can query this
                            // order later.
                            orderId = wechatPayOrderInfo.getOrderId();
                            requestWechatPrepay(wechatPayOrderInfo, deviceId, channelId, payType);
                        }
                    } else {
                        // Error 23001 carrying a String shows that server text; every other
                        // failure shows its code with the tip flag set.
                        if (msg.arg1 == 23001 && msg.obj instanceof String) {
                            String errorMessage = (String) msg.obj;
                            view.showErrorMessage(errorMessage);
                        } else {
                            view.showErrorCode(msg.arg1, true);
                        }
                    }
                }
            }
        };
        ProviderFactory.getOrderProvider().createWechatOrder(strategyId, payType, payCount, createOrderCallback);
    }

    private void requestWechatPrepay(final WechatPayOrderInfo info, String deviceId, String channelId, String payType) {
        view.showLoading();
        prepayCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (view.isViewActive()) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        // WeChat opens only after the prepay call succeeds; a prepay failure shows
                        // its code without the tip.
                        launchWechatPay(info);
                    } else {
                        view.showErrorCode(msg.arg1, false);
                    }
                }
            }
        };
        ProviderFactory.getOrderProvider().prepareWechatPay(info.getOrderId(), deviceId, channelId, payType, prepayCallback);
    }

    private void launchWechatPay(WechatPayOrderInfo info) {
        IWXAPI api = WXAPIFactory.createWXAPI(view.getHostActivity(), APP_ID);
        api.registerApp(APP_ID);
        // Without WeChat installed, no request is sent and the install-tip string is passed to
        // setCountLabel instead.
        if (!api.isWXAppInstalled()) {
            view.setCountLabel(R.string.pay_weixin_install_tip);
        } else {
            PayReq req = new PayReq();
            req.appId = APP_ID;
            req.partnerId = info.getPartnerId();
            req.prepayId = info.getPrepayInfo();
            req.packageValue = "Sign=WXPay";
            req.nonceStr = info.getNoncestr();
            req.timeStamp = info.getTimestamp();
            req.sign = info.getAppSign();
            api.sendReq(req);
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    protected void startAlipayIfNeeded(final String orderInfo, String payType) {

        if (payType.equals("alipay")) {
            startAlipaySdk(orderInfo);
        }
    }

    private void startAlipaySdk(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked on the worker thread before the SDK call; handler checks again when the
                // result arrives.
                if (!view.isViewActive()) {
                    return;
                }
                PayTask alipay = new PayTask(view.getHostActivity());
                // pay blocks until the Alipay flow returns its result string, which is why this
                // runs on its own thread.
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void queryOrderState(String orderId, String payType) {
        view.showLoading();
        queryOrderCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (view.isViewActive()) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        DeviceInfo.OrderState orderState = (DeviceInfo.OrderState) msg.obj;
                        // Only SUCCESS counts as paid here, whereas the subclasses' queryPayResult
                        // also accepts FINISHED. After a success onDestroy is called, which both
                        // shown subclasses leave empty.
                        if (orderState == DeviceInfo.OrderState.SUCCESS) {
                            showPayResult("pay_success");
                            onDestroy();
                        } else {
                            showPayResult("pay_fail");
                        }
                    } else {
                        view.showErrorCode(msg.arg1, false);
                    }
                }
            }
        };
        ProviderFactory.getOrderProvider().queryOrderState(orderId, payType, queryOrderCallback);
    }

    /**
     * Both the WeChat and Alipay paths end here with "pay_success" or "pay_fail".
     */
    protected void showPayResult(String payResult) {
        view.navigateToPayResult(payResult);
    }

    @Override
    public abstract void onDestroy();

    protected abstract String getPicUrl();

    protected abstract int getIconRes();

    protected abstract String getDescription();

    protected abstract boolean isNumEditable();

    protected abstract int getNumLabelRes();

    protected abstract boolean isNumVisible();

    protected abstract double getUnitPrice();

    public abstract String getPayType();


    protected abstract long getStrategyId();

    protected abstract void requestPayInfo();


    protected abstract void payWithAlipay();

    /**
     * Called by handler once Alipay reports an accepted status; it must look up the order by
     * orderId.
     */
    protected abstract void queryPayResult();
}
