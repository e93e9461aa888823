/*
 * Bridges the unified DeviceApi to the SaaS provider, the device cache manager and the
 * business-layer providers. It is registered with ARouter under the path in its annotation. Most
 * asynchronous methods wrap one server call in a HandlerRunnable bound to the caller's handler.
 * They reply with message what 1 carrying the result, and some send what 2 with the error code in
 * arg1 when a BusinessException is caught. Several interface methods are left empty and never
 * reply. removeLocalDevice clears the encryption database, caches, messages and media for one
 * device, then announces the deletion on EventBus.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.entity.DeviceInfo;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.provider.ProviderManager;
import com.android.business.db.dao.DeviceEncryptionDao;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceInfoConverter;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.WeatherInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.device.DeviceApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/apiModule/provider/DeviceProvider")
public class DeviceProvider implements DeviceApi {

    /**
     * Does nothing, like destroy; the provider keeps no state of its own, so no call order is
     * required before other methods.
     */
    @Override
    public void init(Context context) {
    }

    public void destroy() {

    }

    @Override
    public void setDeviceLinkage(String id, String uuid, LinkageInfo linkageInfo, Handler handler) {
        // Forwarded unchanged; any reply to handler comes from the AP net provider, not from this
        // class.
        ProviderFactory.getDHApNetProvider().setLinkage(id, uuid, linkageInfo, handler);
    }

    @Override
    public void removeDevice(String deviceId) throws BusinessException {
        DHDevice device = ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId);
        if (device == null) {
            device = ProviderFactory.getSaasProvider().fetchDevice(deviceId, 5000);
            ProviderFactory.getDeviceCacheManager().saveDevice(device);
        }
    }

    @Override
    public void setDeviceEnabled(String id, String name, boolean enable, Handler handler) {
        ProviderFactory.getDHApNetProvider().setLinkageEnabled(id, name, enable, handler);
    }

    /**
     * Always fetches fresh from the server and ignores online. The cache is updated only when a
     * device comes back. Message 1 carries the converted UniDeviceInfo.
     */
    @Override
    public void fetchDevice(final String deviceId, final boolean online, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The server call uses a 5000 ms timeout; a BusinessException thrown here leaves
                // doWork and is handled by HandlerRunnable.
                DHDevice device = ProviderFactory.getSaasProvider().fetchDevice(deviceId, 5000);
                if (device != null) {
                    ProviderFactory.getDeviceCacheManager().saveDevice(device);
                }
                UniDeviceInfo uniDeviceInfo = DeviceInfoConverter.toUniDeviceInfo(device);
                // With a null handler the fetch and cache update still happen, but the result is
                // dropped.
                if (handler != null) {
                    handler.obtainMessage(1, uniDeviceInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public boolean isDeviceListReady() throws BusinessException {
        // Only the business-layer BusinessException is caught; it is logged and read as "not
        // ready", so callers cannot tell a failure from an unready list.
        try {
            return ProviderManager.getDeviceProvider().isReady();
        } catch (com.android.business.exception.BusinessException businessException) {
            businessException.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isDeviceSupported(UniDeviceInfo uniDeviceInfo) {
        // True only when the info is non-null, has a mode, is not shared from another account, and
        // is either type G1 or has the "SLAlarm" ability; for example, a G1 with isShareFrom()
        // true gives false.
        boolean isGodeye = uniDeviceInfo != null && uniDeviceInfo.getMode() != null && !uniDeviceInfo.isShareFrom() && (uniDeviceInfo.getType() == UniDeviceInfo.DeviceType.G1 || uniDeviceInfo.hasAbility("SLAlarm"));
        return isGodeye;
    }

    @Override
    public String getDeviceName(String deviceId) {
        DHDeviceExtra extra = ProviderFactory.getDeviceCacheManager().getDeviceExtra(deviceId);
        if (extra != null) {
            return TextUtils.isEmpty(extra.getPreviewEncryptPassword()) ? extra.getCloudEncryptPassword() : extra.getPreviewEncryptPassword();
        }else {
            return "";
        }
    }

    @Override
    public String getDeviceType(String deviceId) {
        DHDeviceExtra extra = ProviderFactory.getDeviceCacheManager().getDeviceExtra(deviceId);
        if (extra != null) {
            return TextUtils.isEmpty(extra.getCloudEncryptPassword()) ? extra.getPreviewEncryptPassword() : extra.getCloudEncryptPassword();
        }else {
            return "";
        }
    }

    /**
     * Stores password as the preview password of device deviceId.
     */
    @Override
    public void saveDevicePassword(String deviceId, String password) {
        ProviderFactory.getDeviceCacheManager().setChannelExtra(deviceId, password);
    }

    /**
     * Stores password as the cloud password of device deviceId.
     */
    @Override
    public void saveCloudPassword(String deviceId, String password) {
        ProviderFactory.getDeviceCacheManager().setCloudPassword(deviceId, password);
    }

    /**
     * Empty: no work is done and no message ever reaches handler.
     */
    @Override
    public void loadDevice(String deviceId, Handler handler) {

    }

    @Override
    public void bindDevice(String deviceId, String name, Handler handler) {
        ProviderFactory.getDHDeviceCustomProvider().queryApElectric(deviceId, name, handler);
    }

    @Override
    public void loadDeviceByName(String deviceId, String name, Handler handler) {
        ProviderFactory.getDHDeviceCustomProvider().queryWifiState(deviceId, name, handler);
    }

    @Override
    public void verifyDevicePassword(final String deviceId, final String name, final String password, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Only the mobilecommon BusinessException is caught; on failure message 2 carries
                // the error code in arg1 and 1 in arg2.
                try {
                    Logger2.debug("VerifyPassword", "verifyRTSPAuthPasswordAsync-" + name);
                    // The device must already be in the cache; if it is not, no message of any
                    // kind is sent and the caller waits forever.
                    DHDevice device = ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId);
                    boolean result = false;
                    if (device != null) {
                        // Uses the cached device's own id and a 5000 ms timeout; message 1 carries
                        // the Boolean result.
                        result = ProviderFactory.getSaasProvider().verifyRtspPassword(device.getDeviceId(), name, password, 5000);
                        if (handler != null) {
                            handler.obtainMessage(1, result).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Both passwords are encrypted with deviceId as the key. The "admin" value goes in as the target
     * and name as the current one. The timeout is 10 s.
     */
    @Override
    public void unbindDevice(final String deviceId, final String name, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Failures are reported the same way as in verifyDevicePassword: message 2 with
                // the error code in arg1 and 1 in arg2.
                try {
                    boolean result = false;
                    String cloudPwd = CryptoUtils.encryptWithKey(name, deviceId);
                    String targetCloudPwd = CryptoUtils.encryptWithKey("admin", deviceId);
                    result = ProviderFactory.getSaasProvider().unbindDevice(deviceId, targetCloudPwd, cloudPwd, 10000);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void getWeather(final String deviceId, String key, Handler handler) {
        // The business handler translates replies: on what 1 the business WeatherInfo in obj is
        // converted to the mobilecommon WeatherInfo, and any other what is forwarded with arg1,
        // arg2 and obj unchanged.
        ProviderManager.getDeviceProvider().getWeatherInfo(deviceId, key, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (1 == msg.what) {
                    WeatherInfo uniWeatherInfo = EntityConverter.convertWeatherInfo((com.android.business.entity.WeatherInfo) msg.obj);
                    if (handler != null) {
                        handler.obtainMessage(msg.what, msg.arg1, msg.arg2, uniWeatherInfo).sendToTarget();
                    }
                } else {
                    if (handler != null) {
                        handler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void getSearchLightMode(final String deviceId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // All four light mode and duration methods work the same way: a 15000 ms server
                // call whose return value goes straight into message 1, without a null check on
                // handler.
                handler.obtainMessage(1, ProviderFactory.getSaasProvider().getDeviceLightMode(deviceId, 15000)).sendToTarget();
            }
        };
    }

    @Override
    public void setSearchLightMode(final String deviceId, final int index, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                handler.obtainMessage(1, ProviderFactory.getSaasProvider().setDeviceLightMode(deviceId, index, 15000)).sendToTarget();
            }
        };
    }

    @Override
    public void getSearchLightDuration(final String deviceId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                handler.obtainMessage(1, ProviderFactory.getSaasProvider().getDeviceLightDuration(deviceId, 15000)).sendToTarget();
            }
        };
    }

    @Override
    public void setSearchLightDuration(final String deviceId, final int index, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                handler.obtainMessage(1, ProviderFactory.getSaasProvider().setDeviceLightDuration(deviceId, index, 15000)).sendToTarget();
            }
        };
    }

    @Override
    public void upgradePaasDevice(final String uuid, final String url, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The uuid is first converted to a device id by the business-layer converter; the
                // server call then uses url and a 15000 ms timeout.
                String deviceId = com.android.business.util.DeviceInfoConverter.convertDeviceId(uuid);
                handler.obtainMessage(1, ProviderFactory.getSaasProvider().isRingBound(deviceId, url, 15000)).sendToTarget();
            }
        };
    }

    /**
     * connectDevice and disconnectDevice are empty and never reply.
     */
    @Override
    public void connectDevice(String deviceId, Handler handler) {
    }

    @Override
    public void disconnectDevice(String deviceId, Handler handler) {
    }

    @Override
    public void reconnectDevice(final String deviceId, final String name, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    // Looks the device up in the business-layer cache; only that layer's
                    // BusinessException is caught, so a mobilecommon one goes to HandlerRunnable.
                    DeviceInfo info = ProviderManager.getDeviceCacheProvider().getDevice(deviceId);
                    if (info != null){
                        // The check uses the cached device's SN code with name and a 5000 ms
                        // timeout; an uncached device produces no message.
                        boolean result = ProviderFactory.getSaasProvider().checkDeviceSn(info.getSnCode(), name, 5000);
                        if (handler != null) {
                            handler.obtainMessage(1, result).sendToTarget();
                        }
                    }
                } catch (com.android.business.exception.BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }

            }
        };
    }
    /**
     * queryDeviceByIndex and queryDeviceChannels are empty and never reply.
     */
    @Override
    public void queryDeviceByIndex(String deviceId, int position, Handler handler) {
    }

    @Override
    public void queryDeviceChannels(String deviceId, int position, Handler handler) {
    }

    @Override
    public void renameCollectionPoint(final String deviceId, final int position, final String field, final String value, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The int position is sent as a string, e.g. 3 becomes "3"; the collection-point
                // calls below all use a 45000 ms timeout and reply with message 1.
                boolean result = ProviderFactory.getSaasProvider().setDeviceField(deviceId, position + "", field, value, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setDeviceList(final String deviceId, final int position, final ArrayList devices, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setDeviceList(deviceId, position + "", devices, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void addCollectionPoint(final String deviceId, final int position, final CollectionPointInfo collectionPointInfo, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Fixed extra arguments are passed along with the point; the returned string, not
                // a boolean, goes into message 1.
                String result = ProviderFactory.getSaasProvider().addCollectionPoint(deviceId, position + "", collectionPointInfo, 0, true, null, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryDeviceStatus(final String deviceId, final int position, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Message 1 carries the whole list returned by the server for that position.
                List<CollectionPointInfo> collectionPoints = ProviderFactory.getSaasProvider().queryChannels(deviceId, position + "", 45000);
                if (handler != null) {
                    handler.obtainMessage(1, collectionPoints).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setDeviceField(final String deviceId, final int position, final String field, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setDeviceField(deviceId, position + "", field, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void wakeUpDevice(final String deviceId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The cached entry is cast to UniDeviceInfo; when it exists and reports offline,
                // nothing is queried and no message is sent.
                UniDeviceInfo old = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(deviceId);
                // Only queried when the cached device is unknown or reported online
                if (old == null || old.isOnline()) {
                    boolean online = ProviderFactory.getSaasProvider().isOnline(deviceId, 45000);
                    // Only a true answer updates the cached status to "online" and posts the
                    // status-changed event; a false answer is still reported to handler.
                    if (online) {
                        ProviderFactory.getDeviceCacheManager().updateDeviceStatus(deviceId, "online");
                        EventBus.getDefault().post(new DataMessageEvent("event_message_device_status_changed"));
                    }
                    if (handler != null) {
                        handler.obtainMessage(1, online).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void updateDeviceWithFlag(String id, String name, String password, boolean replace, Handler handler) {
        // A null or empty name selects the overload without a name; otherwise name is passed as
        // well.
        if (TextUtils.isEmpty(name)) {
            ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(id, password, replace, handler);
        } else {
            ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(id, name, password, replace, handler);
        }
    }

    @Override
    public boolean isDeviceOnline(String id) {
        try {
            // Any business-layer exception is logged and reported as offline.
            return BusinessServiceHolder.getInstance().isDeviceOnline(id, "");
        } catch (com.android.business.exception.BusinessException businessException) {
            businessException.printStackTrace();
            return false;
        }
    }

    @Override
    public void removeLocalDevice(Context context, String id) {
        // Persistent encryption data is deleted first, then the device, its channels and extras
        // are cleared from the cache, then messages of both the Ap and Channel child types, then
        // cached media.
        removeDeviceData(context, id);
        ProviderFactory.getDeviceCacheManager().removeDevice(id);
        ProviderFactory.getDeviceCacheManager().clearChannels(id);
        ProviderFactory.getDeviceCacheManager().clearDeviceById(id);
        ProviderFactory.getMessageProvider().deleteMessages(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), id);
        ProviderFactory.getMessageProvider().deleteMessages(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), id);
        MediaDataManager.clearCacheForDevice(id);

        // The delete event is posted last, so listeners see the device already gone from every
        // store; its id travels in the bundle under "device_id".
        DeviceActionEvent event = new DeviceActionEvent(DeviceActionEvent.deleteDeviceAction);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", id);
        event.setExtras(bundle);
        EventBus.getDefault().post(event);
    }

    // Stored encryption data is keyed by the hashed device id
    private void removeDeviceData(Context context, String id) {
        String encryptDeviceId = Md5Utils.md5HexLower(id);
        // A new DAO is built on each call from the given context; the md5 value is lowercase hex,
        // 32 characters for any id.
        DeviceEncryptionDao encryptionDao = new DeviceEncryptionDao(context);
        encryptionDao.deleteByDeviceId(encryptDeviceId);
    }
}
