package com.mm.android.unifiedapimodule.stream;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

import java.util.List;

public interface StreamControl extends ModuleProvider {

    void getReportStrategyList(Handler mHandler);

    void getReportStrategyDetail(String streamId, Handler mHandler);

    void queryReport(String account, String ownerId, List<String> excludes, Handler mHandler);

    /**
     * Orders a report strategy: the strategy id, the start time, the count and the payment kind.
     */
    void createOrder(String account, long streamId, int quality, String format, Handler mHandler);

    void getReportStartTime(String streamId, Handler mHandler);
}
