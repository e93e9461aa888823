/*
 * Serves the report and strategy requests of StreamControl by calling the SaaS provider from
 * ProviderFactory inside HandlerRunnables and posting the results to the caller's Handler. Success
 * is message 1 with the result as obj, and failures are message 2 with a code in arg1. queryReport
 * first resolves a tag to a cached channel, using DeviceUtils and the device cache, before it asks
 * for statistics. No state is kept, so init and unInit do nothing.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.ReportStatisticDataInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyDetailInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyListInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyOrderInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.stream.StreamControl;

import java.util.List;

@Route(path = "/apiModule/provider/ReportProvider")
public class ReportProvider implements StreamControl {


    @Override
    public void init(Context context) {
    }

    @Override
    public void unInit() {

    }

    @Override
    public void getReportStartTime(final String streamId, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The strategy detail is looked up by the stream id. Message 1 carries only the
                // detail's end time, and a null detail becomes message 2 with 9 in both args.
                ReportStrategyDetailInfo result = ProviderFactory.getSaasProvider().requestReportStrategyDetail(streamId, 5000);
                if (null != handler) {
                    if (result != null) {
                        handler.obtainMessage(1, result.getEndTime()).sendToTarget();
                    } else {
                        handler.obtainMessage(2, 9, 9).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void queryReport(final String tag, final String streamType, final List<String> requestParam, final Handler handler) {

        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {

                    // The tag is split into a serial number and a trailing index, and the index is
                    // turned into a string to key the channel in the device cache.
                    String sn = DeviceUtils.getSnCode(tag);

                    int index = DeviceUtils.getTrailingIndex(tag);

                    DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(sn, index + "");

                    // With no cached channel nothing is posted at all, so the caller gets neither
                    // a success nor an error message.
                    if (channel != null) {
                        ReportStatisticDataInfo info = ProviderFactory.getSaasProvider().requestReportStatisticData(channel.getDeviceId(),
                                channel.getChannelId(),
                                streamType,
                                requestParam,
                                5000);

                        // Success goes to the handler that HandlerRunnable holds, through
                        // getHandler, while the error path below uses the captured parameter.
                        Handler tempHandler = getHandler();
                        if (tempHandler != null) {
                            tempHandler.obtainMessage(1, info).sendToTarget();
                        }

                    }

                } catch (BusinessException e) {
                    // Every BusinessException code is posted with no ErrorCodeUtils filter, as
                    // message 2 with arg2 1, after the stack trace is printed.
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }


            }
        };

    }

    @Override
    public void getReportStrategyList(final Handler handler) {
        new HandlerRunnable(handler) {

            @Override
            public void doWork() throws BusinessException {

                // The first argument, 1, is passed as it stands with the 5000 timeout, and the
                // list is posted as message 1.
                final List<ReportStrategyListInfo> result = ProviderFactory.getSaasProvider().requestReportStrategyList(1, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void createOrder(final String strategyId, final long startTime, final int vplayInterval,
                                 final String plan, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Every order parameter goes to requestReportStrategyOrder unchanged, and the
                // returned order info is posted as message 1.
                final ReportStrategyOrderInfo info = ProviderFactory.getSaasProvider().requestReportStrategyOrder(strategyId, startTime,
                        vplayInterval, plan, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getReportStrategyDetail(final String strategyId, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Makes the same request as getReportStartTime, but posts the whole detail, and a
                // null detail goes out as message 1 rather than as an error.
                final ReportStrategyDetailInfo info = ProviderFactory.getSaasProvider().requestReportStrategyDetail(strategyId, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }


}
