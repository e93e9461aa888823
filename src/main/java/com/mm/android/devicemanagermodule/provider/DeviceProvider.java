/*
 * Adapts the device-manager interface to DeviceManager. Each asynchronous method builds a
 * HandlerTask whose execute body makes one or two DeviceManager calls and reports through the
 * given Handler with what=1, either as an empty message or with the result as obj. init must run
 * first, because it stores the Context and the DeviceManager singleton that every other method
 * reads. isReady, setDeviceNewVersion and the four encryption and local-data helpers instead call
 * DeviceManager directly on the caller's thread. Methods differ in how they report: some post a
 * boolean result whether it is true or false, while others send a message only on success.
 */
package com.mm.android.devicemanagermodule.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceModelInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.VerifyEncryptInfo;
import com.android.business.entity.VersionInfo;
import com.android.business.entity.WeatherInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.IDeviceProvider;
import com.android.business.task.HandlerTask;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path, so callers reach the implementation through the router
 * by path.
 */
@Route(path = "/DeviceManagerModule/provider/DeviceProvider")
public class DeviceProvider implements IDeviceProvider{
    /**
     * Kept from init and passed on to DeviceManager by deleteDevice, disableEncryption,
     * saveEncryptPassword and removeDeviceLocalData.
     */
    private Context mContext;
    /**
     * DeviceManager singleton, null until init runs; any method called before init fails with a
     * NullPointerException when this field is dereferenced.
     */
    private DeviceManager mApi;

    @Override
    public void init(Context context) {
        mContext = context;
        mApi = DeviceManager.getInstance();
    }

    /**
     * Calls addDevice for the id and sends an empty what=1 only when it returns true, so a false
     * result sends nothing. The handler is read back through getHandler and null-checked, so a
     * null handler is tolerated.
     */
    @Override
    public void refreshDevices(final String deviceId, final Handler handler) {
        Logger2.log(this.getClass().getSimpleName(), "refreshDevcieList");
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean isSuccess = mApi.addDevice(deviceId);
                if (isSuccess) {
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        };
    }

    /**
     * Sends what=1 with no payload once the account's devices are cached; the handler may be null.
     */
    @Override
    public void loadDevices(final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                mApi.loadDevices();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    /**
     * Runs synchronously on the caller's thread and passes through DeviceManager's answer or its
     * BusinessException.
     */
    @Override
    public boolean isReady() throws BusinessException {
        return mApi.isReady();
    }

    /**
     * Posts the string from getBreathLight as obj, which may be null.
     */
    @Override
    public void getBreathLight(final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                String status = mApi.getBreathLight(deviceId);
                // The captured handler is used directly, without the getHandler null check that
                // refreshDevices makes, so a non-null handler is required here.
                handler.obtainMessage(1, status).sendToTarget();
            }
        };
    }

    @Override
    public void setBreathLight(final String deviceId, final boolean isStatus, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean isSuccess = mApi.setBreathLight(deviceId, isStatus);
                // The boolean is boxed and posted whether it is true or false, so the receiver
                // must read obj to learn the outcome.
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    @Override
    public void deleteDevice(final boolean isStatus, final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Passes the stored Context and the isStatus flag through; only a true result
                // sends what=1, with no payload.
                boolean isSuccess = mApi.deleteDevice(mContext, deviceId, isStatus);
                if (isSuccess) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    @Override
    public void bindDevice(final String deviceId, final String jsonStr, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Sends what=1 as soon as updateDeviceCredentials returns; the only success signal
                // is that no BusinessException was thrown.
                mApi.updateDeviceCredentials(deviceId, jsonStr);
                handler.sendEmptyMessage(1);
            }
        };
    }

    @Override
    public void getVersionInfo(final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                VersionInfo versionInfo = mApi.getVersionInfo(deviceId);
                // Stamps the device id into the result before posting, so the receiver can tell
                // which device the VersionInfo belongs to.
                versionInfo.setUuid(deviceId);
                handler.obtainMessage(1, versionInfo).sendToTarget();
            }
        };
    }

    @Override
    public void upgradeDevice(final String code, final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Argument order differs: this method takes code first, while
                // DeviceManager.upgradeDevice takes the device id first.
                mApi.upgradeDevice(deviceId, code);
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Polls upgrade status and posts every UpgradeInfo as obj with what=1. With delay <= 0 it
     * queries once and stops. With delay > 0 it sleeps delay milliseconds after each post and
     * repeats until the describe field is Idle. For example, the states Upgrading, Upgrading, Idle
     * with delay 1000 give three messages and three sleeps, because the sleep comes before the
     * loop test.
     */
    @Override
    public void queryUpgradeStatus(final String deviceId, final int delay, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                UpgradeInfo upgradeInfo;
                 do{
                     upgradeInfo = mApi.getUpgradeInfo(deviceId);
                     handler.obtainMessage(1, upgradeInfo).sendToTarget();
                     if (delay > 0) {
                         try {
                             // An interrupt is printed, the interrupt flag is restored and
                             // polling stops.
                             Thread.sleep(delay);
                         } catch (InterruptedException e) {
                             e.printStackTrace();
                             Thread.currentThread().interrupt();
                             return;
                         }
                     }
                 } while (upgradeInfo.getUpgradeDescribe() != UpgradeInfo.UpgradeDescribe.Idle && delay > 0);
            }
        };
    }

    @Override
    public void modifyDeviceName(final String deviceId, final String flag, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The new name is written first and the device info is then re-read, so the posted
                // DeviceInfo reflects DeviceManager's state after the rename; a null re-read posts
                // nothing.
                mApi.setDeviceName(deviceId, flag);
                DeviceInfo mInfo = mApi.getDeviceInfo(deviceId);
                if (mInfo != null) {
                    handler.obtainMessage(1, mInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryWifiInfo(final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                WifiInfo temInfo = mApi.getWifiInfo(deviceId);
                // A null WifiInfo sends no message, so the receiver sees nothing rather than a
                // null obj.
                if (temInfo != null) {
                    handler.obtainMessage(1, temInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getWifiList(final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The cast requires getWifiList to hand back an ArrayList; any other List type
                // throws ClassCastException here.
                ArrayList<WifiInfo> arrayList = (ArrayList<WifiInfo>) mApi.getWifiList(deviceId);
                Handler handler1 = getHandler();
                if (handler1 != null) {
                    handler1.obtainMessage(1, arrayList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void connectWifi(final String deviceId,final WifiInfo mCurrentWifi, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the ConnectWifiResult as obj, null included, provided getHandler still
                // returns a handler.
                DeviceInfo.ConnectWifiResult result = mApi.connectWifi(deviceId,mCurrentWifi);
                Handler handler1 = getHandler();
                if (handler1 != null) {
                    handler1.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getDeviceModel(final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the model info as obj even when it is null.
                DeviceModelInfo mInfo = mApi.getDeviceModel(deviceId);
                handler.obtainMessage(1, mInfo).sendToTarget();
            }
        };
    }

    /**
     * Synchronous: records the new version string through DeviceManager on the caller's thread and
     * propagates its BusinessException.
     */
    @Override
    public void setDeviceNewVersion(final String deviceId, final String newVersion) throws BusinessException {
        mApi.setDeviceNewVersion(deviceId, newVersion);
    }

    @Override
    public void getAlarmSound(final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the alarm-sound string as obj, null included.
                String str = mApi.getAlarmSound(deviceId);
                handler.obtainMessage(1, str).sendToTarget();
            }
        };
    }

    @Override
    public void setAlarmSound(final String deviceId, final String status, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean isSuccess = mApi.setAlarmSound(deviceId,status);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    @Override
    public void getAudibleVisualAlarm(final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the getAudibleVisualAlarm result as a Boolean either way.
                boolean isSuccess = mApi.getAudibleVisualAlarm(deviceId);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    @Override
    public void setAudibleVisualAlarm(final String deviceId, final boolean isEnableable, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean isSuccess = mApi.setAudibleVisualAlarm(deviceId,isEnableable);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    /**
     * Like the two setters above it, posts the boolean result in both cases instead of only on
     * success.
     */
    @Override
    public void setAlarmStatus(final String deviceId, final boolean isEnableable, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean isSuccess = mApi.setAlarmStatus(deviceId,isEnableable);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }





    @Override
    public void queryFrameReversed(final String deviceId, final String jsonStr, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the boolean from isFrameReversed as obj; jsonStr is handed through
                // unchanged.
                boolean isSuccess = mApi.isFrameReversed(deviceId,jsonStr);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    /**
     * Success alone is reported; a false from setFrameReversed sends no message, the same as
     * modifyEncryptPassword below.
     */
    @Override
    public void setFrameReversed(final String deviceId, final String channel, final boolean isAuth, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean isSuccess = mApi.setFrameReversed(deviceId,channel,isAuth);
                if (isSuccess) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    @Override
    public void modifyEncryptPassword(final String deviceId, final String channel, final String jsonStr, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean isSuccess = mApi.modifyEncryptPassword(deviceId,channel,jsonStr);
                if (isSuccess) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    @Override
    public void setEncryptPassword(final String deviceId, final String token, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Unlike modifyEncryptPassword, the outcome is posted as a boxed boolean in both
                // cases.
                boolean isSuccess = mApi.setEncryptPassword(deviceId,token);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }



    @Override
    public void disableEncryption(final String deviceId, final String code, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Needs the stored Context; only a true result sends an empty what=1.
                boolean isSuccess = mApi.disableEncryption(mContext,deviceId,code);
                if (isSuccess) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    @Override
    public void verifyEncryptPassword(final String deviceId, final String oper, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the VerifyEncryptInfo from getVerifyInfo as obj; verifyEncryptSmsCode
                // below does the same with getEncryptInfo.
                VerifyEncryptInfo info = mApi.getVerifyInfo(deviceId,oper);
                handler.obtainMessage(1, info).sendToTarget();
            }
        };
    }

    @Override
    public void verifyEncryptSmsCode(final String deviceId, final String oper, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                VerifyEncryptInfo info = mApi.getEncryptInfo(deviceId,oper);
                handler.obtainMessage(1, info).sendToTarget();
            }
        };
    }

    /**
     * This method and the three after it are synchronous calls that forward to DeviceManager on
     * the caller's thread; none of them declares BusinessException.
     */
    @Override
    public void saveEncryptPassword(String deviceId, String deviceName) {
        mApi.saveDeviceEncryption(mContext,deviceId,deviceName);
    }

    @Override
    public void setEncryptDevice(String deviceId, boolean isPublic) {
        mApi.setEncryptMode(deviceId,isPublic);
    }

    @Override
    public void removeDeviceLocalData(String deviceId) {
        mApi.removeDeviceLocalData(mContext,deviceId);
    }

    @Override
    public void clearPublicExpire(final String deviceId) {
        mApi.clearPublicExpire(deviceId);
    }

    @Override
    public void getSpeechState(final String deviceId, final String property, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
               // The int from updateSpeechState is boxed to an Integer obj; the null check tests
               // the captured handler, not getHandler.
               int state =  mApi.updateSpeechState(deviceId,property);
                if (handler != null) {
                    handler.obtainMessage(1, state).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setSpeechState(String deviceId,String propertyName, int value, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Only a true result sends what=1; false sends nothing.
                boolean is = mApi.setSpeechState(deviceId,propertyName,value);
                if (is) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    @Override
    public void getAddress(final String deviceId, final String parent, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the region list for the given parent, null included, when the captured
                // handler is non-null.
                List<String> temInfo = mApi.getRegionList(deviceId,parent);
                if (handler != null) {
                    handler.obtainMessage(1, temInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void saveAddress(final String deviceId, final String countryCode, final String stateCode, final String cityCode, final String districtCode, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // All four region codes go to DeviceManager in a single setRegion call; only a
                // true result sends what=1.
                boolean isSuccess = mApi.setRegion(deviceId,countryCode,stateCode,cityCode,districtCode);
                if (isSuccess) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    @Override
    public void getWeatherInfo(final String deviceId, final String region, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                WeatherInfo weatherInfo = mApi.getWeatherInfo(deviceId,region);
                // The device cache is updated with the temperature and the day and night weather
                // before the message is posted, so a receiver reading the cache on what=1 sees the
                // new values.
                ProviderFactory.getDeviceCacheManager().updateWeatherInfo(deviceId, weatherInfo.getTemperature(),weatherInfo.getDayWeather(),weatherInfo.getNightWeather());
                handler.obtainMessage(1,weatherInfo).sendToTarget();
            }
        };
    }

    @Override
    public void queryAbilitySwitch(final String deviceId, final String date, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the boolean as obj in both cases.
                boolean isSuccess = mApi.queryAbilitySwitch(deviceId,date);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    @Override
    public void setAbilitySwitch(final String deviceId, final String eventType, final boolean enable, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean isSuccess = mApi.setAbilitySwitch(deviceId,eventType,enable);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    @Override
    public void queryCallRecords(final String deviceId, final long date, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the call-record list for the given date as obj without a null check.
                List<CallRecordInfo> infoList = mApi.getCallRecords(deviceId,date);
                handler.obtainMessage(1, infoList).sendToTarget();
            }
        };
    }

    @Override
    public void getUnlockRecords(final String deviceId, final long date, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                List<UnlockRecordInfo> infoList = mApi.getUnlockRecords(deviceId,date);
                handler.obtainMessage(1, infoList).sendToTarget();
            }
        };
    }

    /**
     * The parameters are not declared final, but the anonymous class can still read them because
     * they are effectively final.
     */
    @Override
    public void getHoverAlarmInfo(String deviceId, Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                HoverAlarmInfo info = mApi.getHoverAlarm(deviceId);
                handler.obtainMessage(1, info).sendToTarget();
            }
        };
    }

    @Override
    public void getPower(final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the electric info as obj, null included.
                DeviceEletricInfo info = mApi.getElectricInfo(deviceId);
                handler.obtainMessage(1, info).sendToTarget();
            }
        };
    }

    @Override
    public void setStayLongTime(final String deviceId, final int value, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean isSuccess = mApi.setStayLongTime(deviceId,value);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    @Override
    public void getDevKeys(final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the key list as obj without a null check.
                List<DevKeyInfo> infoList = mApi.getDevKeys(deviceId);
                handler.obtainMessage(1, infoList).sendToTarget();
            }
        };
    }

    @Override
    public void querySecretKeyInfo(final String deviceId, String fingerId,String fingerName, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // fingerId and fingerName go to getSecretKey as they are, and the SecretKeyInfo is
                // posted even when null.
                SecretKeyInfo info = mApi.getSecretKey(deviceId,fingerId,fingerName);
                handler.obtainMessage(1, info).sendToTarget();
            }
        };
    }

    @Override
    public void setSecretKeyInfo(final String deviceId, final SecretKeyInfo cardInfo, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Uploads the given SecretKeyInfo and posts the boolean result either way.
                boolean isSuccess = mApi.uploadSecretKey(deviceId,cardInfo);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }




    @Override
    public void deleteShareDevice(final String deviceId, final String channelId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Posts the boolean from deleteShareDevice in both cases, unlike deleteDevice,
                // which reports success alone.
                boolean isSuccess = mApi.deleteShareDevice(deviceId, channelId);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }
}
