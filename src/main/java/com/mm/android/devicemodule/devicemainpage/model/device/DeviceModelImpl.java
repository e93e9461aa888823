/*
 * Implements DeviceModel mostly by forwarding each call to a ProviderFactory provider along with
 * the caller's Handler; only loadDevice runs its own background task. loadDevice fetches a device
 * from the network, refreshes the cache and the local store, then posts the device back. Talk
 * sessions go straight to the static LCSDK_Talk API: startTalk registers the listener and starts a
 * session, and stopTalk stops the audio and the session and then clears the listener.
 */
package com.mm.android.devicemodule.devicemainpage.model.device;

import android.os.Handler;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemainpage.model.main.DeviceMainPresenterImpl;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.DefaultSubscribeExecutor;
import com.mm.android.mobilecommon.task.HandlerOnSubscribe;
import com.mm.android.mobilecommon.task.SubscribeExecutor;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceModelImpl implements DeviceModel {
    /**
     * Created lazily by getExecutor; volatile so the double-checked lock in getExecutor publishes
     * a fully built executor.
     */
    private volatile DefaultSubscribeExecutor executor;

    public SubscribeExecutor getExecutor() {
        if (executor == null) {
            // The lock is the DeviceMainPresenterImpl class object, the same one
            // DeviceMainPresenterImpl.getExecutor uses, so lazy creation in both classes is
            // serialized together.
            synchronized (DeviceMainPresenterImpl.class) {
                if (executor == null) {
                    executor = new DefaultSubscribeExecutor();
                }
            }
        }
        return executor;
    }

    @Override
    public void deleteChannel(String mDeviceId, String productId, Handler handler) {
        ProviderFactory.getDHApNetProvider().disableLinkage(mDeviceId, productId, handler);
    }

    @Override
    public void deleteAp(String mDeviceId, String productId, Handler handler) {
        ProviderFactory.getDHApNetProvider().deleteLinkage(mDeviceId, productId, handler);
    }

    @Override
    public DHDevice getDevice(String sn) {
        return ProviderFactory.getDeviceCacheManager().getDeviceById(sn);
    }

    @Override
    public void loadDevice(final String deviceId, final Handler handler) {
        HandlerOnSubscribe loadDeviceTask = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                DHDevice device = ProviderFactory.getDHDeviceNetProvider().getDevice(deviceId);
                // A null result skips the cache and store update but is still posted as message
                // what 1 with a null object, so the handler must accept null.
                if (device != null) {
                    ProviderFactory.getDeviceCacheManager().updateDevice(device);
                    ProviderFactory.getDHDeviceNetProvider().saveDevice(device);
                }
                handler.obtainMessage(1, device).sendToTarget();
            }
        };
        getExecutor().subscribeOnPool(loadDeviceTask);
    }

    @Override
    public void setAlarmEnable(String deviceId, boolean state, Handler handler) {
        ProviderFactory.getDHApNetProvider().setLinkageEnabled(deviceId, "", state, handler);
    }

    @Override
    public void startSiren(String deviceId, String command, Handler handler) {
        ProviderFactory.getDHChannelNetProvider().startSiren(deviceId, command, handler);
    }

    @Override
    public void stopSiren(String deviceId, Handler handler) {
        ProviderFactory.getDHChannelNetProvider().stopSiren(deviceId, handler);
    }

    @Override
    public void getSirenStatus(String deviceId, String command, Handler handler) {
        ProviderFactory.getDHChannelNetProvider().querySiren(deviceId, command, handler);
    }

    @Override
    public void saveEncryptKey(String sn, String name) {
        // sn must be non-null; the name is stored as the channel extra only when it differs from
        // sn ignoring case, e.g. sn "ABC" with name "abc" stores nothing.
        if (!sn.equalsIgnoreCase(name)) {
            ProviderFactory.getDeviceCacheManager().setChannelExtra(sn, name);
        }
    }

    @Override
    public void startTalk(boolean isDHOA, String szDeviceName, String szIP, String szPort,
                          boolean isPassEnable, String szPass, boolean isNeedAuth, boolean isNeedSound,
                          boolean isMobileDevice, LCSDK_TalkerListener talkListener) {
        LCSDK_Talk.setListener(talkListener);
        if (isDHOA) {
            LCSDK_Talk.startDHTalk(szDeviceName, 0, false, true);
        } else {
            // Keeps szPass as is when isEqualOrEmpty(szPass, szDeviceName) holds, and otherwise
            // uses its md5HexLower digest.
            String finalPassword = Md5Utils.isEqualOrEmpty(szPass, szDeviceName) ? szPass : Md5Utils.md5HexLower(szPass);
            // PaaS 模式下密码另行编码，否则强制鉴权
            if (DeviceCapabilities.isPaasMode()) {
                // Works from the raw szPass, replacing the value computed just above.
                finalPassword = Md5Utils.generateEncodedKey(szPass);
            } else {
                isNeedAuth = true;
            }

            // Example: isNeedSound true on a non-mobile device gives encodeType 5 and a true
            // second-to-last argument; a mobile device gives 5 with false; both flags false give 0
            // with false.
            int encodeType = isNeedSound || isMobileDevice ? 5 : 0;
            LCSDK_Talk.startTalk(szDeviceName, 0, szIP, szPort, encodeType, isPassEnable, finalPassword, isNeedAuth, "device", "talk", 0, 0,
                    isNeedSound && !isMobileDevice, false);
        }
    }

    @Override
    public void stopTalk() {
        LCSDK_Talk.stopSound();
        LCSDK_Talk.stopSampleAudio();
        LCSDK_Talk.stopTalk();
        LCSDK_Talk.setListener(null);
    }
}
