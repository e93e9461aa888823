/*
 * Exposes AD2 device data and settings as asynchronous calls that report back through an Android
 * Handler. Each method builds a HandlerTask whose execute() fetches the SaaS provider from
 * ProviderFactory and calls it with the argument 45000. A successful result is posted as message
 * what 1, carrying the result in obj when there is one. A BusinessException is posted as what 2,
 * with an error code in arg1. No state is kept between calls.
 */
package com.mm.android.devicemanagermodule.provider;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.task.HandlerTask;
import com.google.gson.Gson;
import com.mm.android.mobilecommon.entity.AD2DataDetailsInfo;
import com.mm.android.mobilecommon.entity.AD2RealtimeDataInfo;
import com.mm.android.mobilecommon.entity.AD2ThresholdInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.FileCacheUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

/**
 * Registered with ARouter under this path, so callers can get it by route instead of by class.
 */
@Route(path = "/DeviceManagerModule/provider/AD2Provider")
public class AD2Provider implements com.android.business.provider.AD2Provider {

    /**
     * Needs no setup, because every method fetches the SaaS provider afresh from ProviderFactory.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void getDataDetails(final String deviceId, Handler handler) {
        // The handler is checked for null before each send. With a null handler the remote request
        // still runs, but nothing is reported.
        new HandlerTask(handler) {
            @Override
            public void execute() {
                try {
                    // The list goes to the receiver as obj of a what 1 message. Nothing is cached
                    // or transformed on the way.
                    List<AD2DataDetailsInfo> ad2DataDetailsInfos = ProviderFactory.getSaasProvider().getAD2DataDetails(deviceId, 45000);
                    if (handler != null) {
                        handler.obtainMessage(1, ad2DataDetailsInfos).sendToTarget();
                    }
                } catch (BusinessException e) {
                    // arg1 is the server code, or 7 when the exception carries 0, so the receiver
                    // never gets 0 as a failure code. For example, errorCode 0 posts arg1 7 and
                    // errorCode 3001 posts arg1 3001. arg2 is 0 and obj is null.
                    if (handler != null)
                        handler.obtainMessage(2, e.errorCode != 0 ? e.errorCode : 7, 0, null).sendToTarget();
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void getRealTimeData(final String uuid, final List<String> param, Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() {
                try {
                    List<AD2RealtimeDataInfo> realtimeDatas = ProviderFactory.getSaasProvider().getAD2RealtimeData(uuid, param, 45000);
                    Gson gson = new Gson();
                    // Before the message is sent, the fetched list is serialized to JSON, logged,
                    // and written to a cache file named after the uuid. For example, uuid abc
                    // gives AD2_abc_RealTimeData.json.
                    String gsonStr = gson.toJson(realtimeDatas);
                    Log.e("CivilClient", "gson.toJson(realtimeDatas) == " + gsonStr);
                    FileCacheUtils.saveFile(gsonStr, "AD2_" + uuid + "_RealTimeData.json");
                    if (handler != null) {
                        handler.obtainMessage(1, realtimeDatas).sendToTarget();
                    }
                } catch (BusinessException e) {
                    // Here, as in getThresholds and setThreshold, the server code is dropped and
                    // arg1 is always 7.
                    if (handler != null)
                        handler.obtainMessage(2, 7, 0, null).sendToTarget();
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void getThresholds(final String uuid, final List<String> channels, Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() {
                try {
                    List<AD2ThresholdInfo> thresholdInfos = ProviderFactory.getSaasProvider().getAD2Thresholds(uuid, channels, 45000);
                    if (handler != null) {
                        handler.obtainMessage(1, thresholdInfos).sendToTarget();
                    }
                } catch (BusinessException e) {
                    if (handler != null)
                        handler.obtainMessage(2, 7, 0, null).sendToTarget();
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void setThreshold(final String uuid, final AD2ThresholdInfo ad2ThresholdInfo, Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() {
                try {
                    // The boolean from the SaaS call is boxed into obj, so the receiver reads a
                    // Boolean from obj rather than from arg1.
                    boolean result = ProviderFactory.getSaasProvider().setAD2Threshold(uuid, ad2ThresholdInfo, 45000);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    if (handler != null)
                        handler.obtainMessage(2, 7, 0, null).sendToTarget();
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void getAlarmSwitch(final String uuid, Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() {
                try {
                    // getAlarmSwitch and setEnabled read and write the same entry "aSOfSCM" with a
                    // null second argument.
                    boolean result = ProviderFactory.getSaasProvider().getConfigEnable(uuid, null, "aSOfSCM", 45000);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    // Unlike the methods above, this forwards errorCode as arg1, expandCode as
                    // arg2 and errorDescription as obj, with no fallback. A receiver can therefore
                    // see arg1 equal to 0 here.
                    if (handler != null)
                        handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void setEnabled(final String uuid, final boolean mEnabled, Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() {
                try {
                    // The return value of setConfigEnable is not used. Success is posted as what 1
                    // with no obj and no args.
                    ProviderFactory.getSaasProvider().setConfigEnable(uuid, null, "aSOfSCM", mEnabled, 45000);
                    if (handler != null) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                } catch (BusinessException e) {
                    if (handler != null)
                        handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                    e.printStackTrace();
                }
            }
        };
    }

}
