/*
 * Tracks firmware upgrades for devices and APs, keyed by uuid, in one process-wide cache of
 * UpgradeInfo entries. upgradeDevices creates a cache entry for each request. It then either goes
 * straight to polling, or starts an upgrade through doUpgrade, which can first fetch the device's
 * version info for a URL. Once a start succeeds, pollUpgradeProgress sends the call to the device
 * or AP query, and the query handlers write progress, state and error codes back into the shared
 * entry. Listeners on the "upgrade_info" event engine get notified and read results through
 * getUpgradeInfo.
 */
package com.mm.android.devicemanagermodule.upgrade;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.VersionInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.provider.ApProvider;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Hashtable;

public class DeviceUpgradeManager {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static DeviceUpgradeManager instance;
    /**
     * 键为设备或ap的uuid
     */
    private static Hashtable<String, UpgradeInfo> upgradeInfos = new Hashtable<>();
    private EventEngine eventEngine;
    /**
     * Reassigned with a fresh Event.obtain before each post in the callbacks, so it holds
     * whichever event was posted last.
     */
    private Event event;

    private DeviceUpgradeManager() {
        eventEngine = EventEngine.getEventEngine("upgrade_info");
        event = Event.obtain(R.id.ap_upgrade_info);
    }

    public static DeviceUpgradeManager getInstance() {
        if (instance == null) {
            instance = new DeviceUpgradeManager();
        }
        return instance;
    }

    public void upgradeDevices(ArrayList<UpgradeReqInfo> upgradeReqInfos) {
        for (final UpgradeReqInfo upgradeReqInfo : upgradeReqInfos) {
            // Requests without a uuid are logged and skipped; no cache entry is made for them.
            if (TextUtils.isEmpty(upgradeReqInfo.uuid)) {
                Log.d("DeviceUpgradeManager", "uuid is empty!!!");
                continue;
            }
            // A uuid that already has an entry keeps its progress, state, error code and restart
            // time, so a repeated request continues from the old values.
            if (!upgradeInfos.containsKey(upgradeReqInfo.uuid)) {
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                upgradeInfo.setProgress(0);
                upgradeInfo.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.Idle);
                upgradeInfo.setErrorCode(0);
                upgradeInfos.put(upgradeReqInfo.uuid, upgradeInfo);
            }

            // upgrade == 0 starts no upgrade; it only polls the current status every 1000 ms. type
            // == 0 marks a device, and any other type is treated as an AP.
            if (upgradeReqInfo.upgrade == 0) {
                pollUpgradeProgress(upgradeReqInfo.uuid, 1000, upgradeReqInfo.type == 0);
            } else if (TextUtils.isEmpty(upgradeReqInfo.url) && upgradeReqInfo.type == 0) {
                ProviderManager.getDeviceProvider().getVersionInfo(upgradeReqInfo.uuid, new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what != 1) {
                            return;
                        }
                        VersionInfo versionInfo = (VersionInfo) msg.obj;
                        doUpgrade(versionInfo.getUrl(), versionInfo.getUuid(), true);
                    }
                });
            } else {
                doUpgrade(upgradeReqInfo.url, upgradeReqInfo.uuid, upgradeReqInfo.type == 0);
            }
        }
    }

    /**
     * Returns null for any uuid that upgradeDevices has not seen.
     */
    public UpgradeInfo getUpgradeInfo(String uuid) {
        return upgradeInfos.get(uuid);
    }

    /**
     * Arguments are (url, uuid), but upgradePaasDevice takes (uuid, url) while the device and AP
     * upgrade calls take (url, uuid).
     */
    private void doUpgrade(final String url, final String uuid, boolean isDevice) {
        if (isDevice) {
            boolean isPaasDevice = false;
            // A failed cache lookup is only printed, and isPaasDevice stays false, so the device
            // goes down the non-PaaS upgradeDevice path.
            try {
                DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(uuid);
                if (deviceInfo != null && deviceInfo.getPaasFlag()) {
                    isPaasDevice = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isPaasDevice) {
                ProviderFactory.getDeviceProvider().upgradePaasDevice(uuid, url, new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == 1) {
                            //paas模式升级后轮询进度
                            pollUpgradeProgress(uuid, 1000, true);
                        } else {
                            // Device start failures put the error code into the event itself and
                            // leave the cached entry's errorCode unchanged.
                            event = Event.obtain(R.id.device_upgrade_info);
                            event.putString("DEVICE_UUID", uuid);
                            event.putInt("upgrade_info_error_code", msg.arg1);
                            eventEngine.post(event);
                        }
                    }
                });
            } else {
                ProviderManager.getDeviceProvider().upgradeDevice(url, uuid, new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == 1) {
                            pollUpgradeProgress(uuid, 1000, true);
                        } else {
                            event = Event.obtain(R.id.device_upgrade_info);
                            event.putString("DEVICE_UUID", uuid);
                            event.putInt("upgrade_info_error_code", msg.arg1);
                            eventEngine.post(event);
                        }
                    }
                });
            }
        } else {
            // For an AP, the AP provider's deleteLinkage is called with (url, uuid). A success
            // reply starts AP polling.
            ProviderManager.getApProvider().deleteLinkage(url, uuid, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what == 1) {
                        pollUpgradeProgress(uuid, 1000, false);
                    } else {
                        // AP start failures store the error code in the cached entry. The event
                        // carries only the uuid, so listeners read the code through
                        // getUpgradeInfo.
                        upgradeInfos.get(uuid).setErrorCode(msg.arg1);
                        event = Event.obtain(R.id.ap_upgrade_info);
                        event.putString("ap_uuid", uuid);
                        eventEngine.post(event);
                    }
                }
            });
        }
    }

    /**
     * 轮询升级进度
     */
    private void pollUpgradeProgress(String uuid, int interval, boolean isDevice) {
        if (isDevice) {
            pollDeviceUpgrade(uuid, interval, isDevice);
        } else {
            pollApUpgrade(uuid, interval, isDevice);
        }
    }

    /**
     * 轮询设备升级状进度
     */
    public void pollDeviceUpgrade(final String uuid, final int interval, final boolean isDevice) {
        // A success reply updates the entry and polls no further. No event is posted on either
        // outcome, so device progress is seen only through getUpgradeInfo.
        ProviderManager.getDeviceProvider().queryUpgradeStatus(uuid, interval, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                UpgradeInfo upgradeInfo = upgradeInfos.get(uuid);
                if (msg.what == 1) {
                    UpgradeInfo info = (UpgradeInfo) msg.obj;
                    upgradeInfo.setProgress(info.getProgress());
                    upgradeInfo.setUpgradeDescribe(info.getUpgradeDescribe());
                    if (info.getUpgradeDescribe() == UpgradeInfo.UpgradeDescribe.Idle) {
                        // 设备升级完成后不发送事件
                    }
                } else {
                    // The first failure stamps restartTime; 0 serves as "not yet stamped". Later
                    // failures keep polling until more than 180000 ms have passed since that
                    // stamp. Example: stamp at t=0, a failure at 120 s polls again, a failure at
                    // 181 s stores msg.arg1 and stops. The stamp is not cleared on success.
                    boolean isContinue = true;
                    if (upgradeInfo.getRestartTime() == 0) {
                        upgradeInfo.setRestartTime(System.currentTimeMillis());
                    } else {
                        if (System.currentTimeMillis() - upgradeInfo.getRestartTime() > 180000) {
                            isContinue = false;
                            upgradeInfo.setErrorCode(msg.arg1);
                        }
                    }
                    if (isContinue) {
                        pollUpgradeProgress(uuid, interval, isDevice);
                    }
                }
            }
        });
    }

    /**
     * 轮询Ap升级状态
     */
    public void pollApUpgrade(final String uuid, final int interval, final boolean isDevice) {
        // Each reply posts exactly one ap_upgrade_info event. Idle or a timeout posts it and
        // returns. Any other success, or a failure that keeps polling, posts it at the end.
        ProviderManager.getApProvider().queryApUpgradeStatus(uuid, interval, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                UpgradeInfo upgradeInfo = upgradeInfos.get(uuid);
                if (msg.what == 1) {
                    UpgradeInfo info = (UpgradeInfo) msg.obj;
                    upgradeInfo.setProgress(info.getProgress());
                    upgradeInfo.setUpgradeDescribe(info.getUpgradeDescribe());
                    if (info.getUpgradeDescribe() == UpgradeInfo.UpgradeDescribe.Idle) {
                        // Reaching Idle means the AP upgrade has ended. The AP's own error code is
                        // copied into the entry, and polling stops.
                        upgradeInfo.setErrorCode(info.getErrorCode());
                        event = Event.obtain(R.id.ap_upgrade_info);
                        event.putString("ap_uuid", uuid);
                        eventEngine.post(event);
                        return;
                    }
                } else {
                    // Clears the AP's recorded start time in ApProvider whenever a status query
                    // fails.
                    ApProvider.upgradeStartTimes.remove(uuid);

                    // Uses the same 180000 ms window as device polling, measured from the first
                    // failure stamped on this entry.
                    if (upgradeInfo.getRestartTime() == 0) {
                        upgradeInfo.setRestartTime(System.currentTimeMillis());
                    } else {
                        if (System.currentTimeMillis() - upgradeInfo.getRestartTime() > 180000) {
                            upgradeInfo.setErrorCode(msg.arg1);
                            event = Event.obtain(R.id.ap_upgrade_info);
                            event.putString("ap_uuid", uuid);
                            eventEngine.post(event);
                            return;
                        }
                    }
                    // Polls again before the trailing event is posted, so listeners see one event
                    // per failed query while retrying.
                    pollUpgradeProgress(uuid, interval, isDevice);
                }
                event = Event.obtain(R.id.ap_upgrade_info);
                event.putString("ap_uuid", uuid);
                eventEngine.post(event);
            }
        });
    }


}
