package com.mm.android.deviceaddmodule.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.TaskRunner;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo2;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Locale;

/**
 * Holds the device being added (one at a time) and makes the cloud requests of the add flow on a
 * background thread. Each request answers its Handler with what 1 and its result on success, or
 * what 2 with the error code in arg1.
 */
public class DeviceAddManager {
    private static final int TIMEOUT = 15 * 1000;
    /** Wait between two polls of a gateway for the accessory being paired. */
    private static final long POLL_INTERVAL = 3000;

    private static volatile DeviceAddManager instance;

    private final DeviceAddInfo deviceAddInfo = new DeviceAddInfo();
    private volatile boolean adding;
    /** The code the user entered for the device, kept for a later bind. */
    private String bindCode = "";
    /** How long the free cloud storage of the bound device lasts, in days ("-1": for ever). */
    private String serviceTime = "";

    private DeviceAddManager() {
    }

    public static DeviceAddManager getInstance() {
        if (instance == null) {
            synchronized (DeviceAddManager.class) {
                if (instance == null) {
                    instance = new DeviceAddManager();
                }
            }
        }
        return instance;
    }

    public DeviceAddInfo getDeviceAddInfo() {
        return deviceAddInfo;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setBindCode(String code) {
        bindCode = code == null ? "" : code;
    }

    /** Whether an add (pairing an accessory) is in progress; polling stops once it is not. */
    public void updateAddState(boolean adding) {
        this.adding = adding;
    }

    /** Asks the cloud about the serial number and keeps what it says in the add info. */
    public void checkDevice(final String deviceSn, final Handler handler) {
        run(handler, new Job() {
            @Override
            public Object call() throws BusinessException {
                DeviceAddInfo info = ProviderFactory.getSaasProvider().getDeviceAddInfo(deviceSn, "", "", TIMEOUT);
                synchronized (deviceAddInfo) {
                    deviceAddInfo.setDeviceSn(deviceSn);
                    deviceAddInfo.setDeviceExist(info.getDeviceExist());
                    deviceAddInfo.setBindStatus(info.getBindStatus());
                    deviceAddInfo.setBindAcount(info.getBindAcount());
                    deviceAddInfo.setAccessType(info.getAccessType());
                    deviceAddInfo.setStatus(info.getStatus());
                    deviceAddInfo.setConfigMode(info.getConfigMode());
                    deviceAddInfo.setBrand(info.getBrand());
                    deviceAddInfo.setFamily(info.getFamily());
                    deviceAddInfo.setDeviceModel(info.getDeviceModel());
                    deviceAddInfo.setModelName(info.getModelName());
                    deviceAddInfo.setCatalog(info.getCatalog());
                    deviceAddInfo.setAbility(info.getAbility());
                    deviceAddInfo.setType(info.getType());
                    deviceAddInfo.setWifiTransferMode(info.getWifiTransferMode());
                    deviceAddInfo.setChannelNum(info.getChannelNum());
                }
                return deviceAddInfo;
            }
        });
    }

    /** Binds the device to the signed-in account with its code (key: the device's own key, if any). */
    public void bindDevice(final String code, final String key, final String deviceSn, final Handler handler) {
        run(handler, new Job() {
            @Override
            public Object call() throws BusinessException {
                DeviceAddInfo2 result = ProviderFactory.getSaasProvider().addDevice(deviceSn, code, key, "", "", "", "", TIMEOUT);
                deviceAddInfo.setDeviceSn(deviceSn);
                deviceAddInfo.setBindStatus(result.getSecondaryText());
                deviceAddInfo.setBindAcount(result.getTertiaryText());
                deviceAddInfo.setRecordSaveDays(result.getQuaternaryText());
                serviceTime = result.getSenaryText() == null ? "" : result.getSenaryText();
                if (!TextUtils.isEmpty(result.getPrimaryText())) {
                    deviceAddInfo.setDeviceDefaultName(result.getPrimaryText());
                }
                return result;
            }
        });
    }

    /** Binds with the code entered earlier in the flow. */
    public void bindDevice(String deviceSn, Handler handler) {
        bindDevice(bindCode, "", deviceSn, handler);
    }

    /** The introduction (guide texts and images) of the device's model as cached on this phone. */
    public void queryIntroductionInfo(final String deviceSn, final Handler handler) {
        run(handler, new Job() {
            @Override
            public Object call() throws BusinessException {
                DeviceAddDetail detail = ProviderFactory.getSaasProvider().getDeviceAddStep(language(), model(deviceSn));
                if (detail != null) {
                    deviceAddInfo.setDevIntroductionInfo(detail);
                }
                return detail;
            }
        });
    }

    /** Fetches the introduction of the device's model from the cloud (and caches it). */
    public void fetchIntroductionInfo(final String deviceSn, final Handler handler) {
        run(handler, new Job() {
            @Override
            public Object call() throws BusinessException {
                DeviceAddDetail detail = ProviderFactory.getSaasProvider().getDeviceAddResult(language(), model(deviceSn), TIMEOUT);
                deviceAddInfo.setDevIntroductionInfo(detail);
                return detail;
            }
        });
    }

    /**
     * Names the accessory paired to the gateway. Answers true when the name was set on the cloud
     * (the cached name should follow), false when the accessory can't be renamed.
     */
    public void addDevice(final String gatewayMac, final String apSn, final String name, final boolean modifyName, final Handler handler) {
        run(handler, new Job() {
            @Override
            public Object call() throws BusinessException {
                if (!modifyName) {
                    return Boolean.FALSE;
                }
                return ProviderFactory.getSaasProvider().setChannelName(gatewayMac, apSn, name, TIMEOUT);
            }
        });
    }

    /**
     * Asks the gateway whether the accessory has paired, after a pause. Nothing is answered once
     * the add was stopped, which ends the caller's polling.
     */
    public void requestGatewayInfo(final String gatewayMac, final String apSn, final Handler handler) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(POLL_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
                if (!adding) {
                    return;
                }
                try {
                    AddApResult result = ProviderFactory.getSaasProvider().addAp(gatewayMac, apSn, TIMEOUT);
                    if (adding) {
                        handler.obtainMessage(result.isExist() ? 1 : 2, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    if (adding) {
                        handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
                    }
                }
            }
        });
    }

    public void setApResult(DeviceAddInfo info, AddApResult result) {
        if (result == null) {
            return;
        }
        info.setDeviceDefaultName(result.getApName());
        info.setDeviceModel(result.getApModel());
        info.setType(result.getApType());
    }

    /**
     * Renames the bound device on the cloud; channelIndex names a channel ("0" for a single-channel
     * device), empty the device itself. Answers true: the cached name should follow.
     */
    public void updateDeviceInfo(final String deviceSn, final String channelIndex, final String name, final Handler handler) {
        run(handler, new Job() {
            @Override
            public Object call() throws BusinessException {
                return ProviderFactory.getSaasProvider().setChannelName(deviceSn, channelIndex, name, TIMEOUT);
            }
        });
    }

    private String model(String deviceSn) {
        String model = deviceAddInfo.getDeviceModel();
        return TextUtils.isEmpty(model) ? deviceSn : model;
    }

    private static String language() {
        return Locale.getDefault().getLanguage();
    }

    private interface Job {
        Object call() throws BusinessException;
    }

    private static void run(final Handler handler, final Job job) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Object result = job.call();
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (BusinessException e) {
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
                } catch (RuntimeException e) {
                    handler.obtainMessage(2, BusinessException.UNKNOWN, 0, new BusinessException()).sendToTarget();
                }
            }
        });
    }
}
