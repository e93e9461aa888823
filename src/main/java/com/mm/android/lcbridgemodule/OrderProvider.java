/*
 * Handles payment orders through the SaaS provider. Each method runs in a HandlerRunnable with a
 * 5000 ms timeout and reports to a non-null handler as message 1. prepareWechatPay first needs the
 * channel in the device cache. queryOrderState reduces the server's status text to a
 * DeviceInfo.OrderState. Exceptions from the server calls are not caught here.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.entity.DeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.order.WechatPayOrderInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.cloud.CloudControl;

@Route(path = "/apiModule/provider/OrderProvider")
public class OrderProvider implements CloudControl {

    @Override
    public void init(Context context) {

    }

    public void destroy() {

    }

    @Override
    public void createWechatOrder(final long order, final String commodityCode, final int buySource, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Message 1 carries the created WechatPayOrderInfo as returned by the server.
                WechatPayOrderInfo info = ProviderFactory.getSaasProvider().createPayOrder(order, commodityCode, buySource, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    @Override
    public void prepareWechatPay(final String out, final String trade, final String paidmd5date, final String json, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The channel is found in the cache by trade and paidmd5date; when it is missing,
                // nothing is verified and no message is sent.
                DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(trade, paidmd5date);
                if (channel != null) {
                    // Verification uses the cached channel's device id and channel id, not the
                    // strings passed in.
                    boolean result = ProviderFactory.getSaasProvider().verifyOrder(out, channel.getDeviceId(), channel.getChannelId(), json, 5000);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void queryOrderState(final String out, final String trade, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                String status = ProviderFactory.getSaasProvider().queryOrderStatus(out, trade, 5000);
                DeviceInfo.OrderState state = DeviceInfo.OrderState.UNKNOW;
                // "success" is checked first, so a status containing both words maps to SUCCESS;
                // for example "pay_success" gives SUCCESS, "wait_pay" gives WAIT_PAY and any other
                // text stays UNKNOW.
                if (status.contains("success")) {
                    state = DeviceInfo.OrderState.SUCCESS;
                } else if (status.contains("wait_pay")) {
                    state = DeviceInfo.OrderState.WAIT_PAY;
                }
                if (handler != null) {
                    handler.obtainMessage(1, state).sendToTarget();
                }
            }
        };
    }
}
