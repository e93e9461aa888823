/*
 * Acts as a single shared entry point between the UI and the business layer for device operations.
 * Most calls run the device id through DeviceInfoConverter.convertDeviceId and forward it to
 * BusinessService; a few pass the id unchanged, and others look up the cached DeviceInfo first so
 * they can send its serial code. When a server change succeeds (name, speech state, region,
 * encryption), the new value is written back to the device cache through saveDeviceInfo. Adding,
 * loading, deleting or re-verifying devices ends with syncOnlineDevices, which pushes the online
 * devices to LCSDK_Login. SaaS calls rethrow the mobilecommon BusinessException as the
 * business-layer one.
 */
package com.mm.android.devicemanagermodule.provider;

import android.content.Context;

import com.android.business.db.dao.DeviceEncryptionDao;
import com.android.business.device.ResultGetDeviceList;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceModelInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.VerifyEncryptInfo;
import com.android.business.entity.VersionInfo;
import com.android.business.entity.WeatherInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.provider.ProviderManager;
import com.android.business.util.DeviceInfoConverter;
import com.android.business.util.FileUtils;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.utils.AesHelper;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceManager {

    // 请求网络超时时间
    private final int requestTimeout = 45 * 1000;

    // 请求网络超时时间
    private final int shortTimeout = 10 * 1000;

    private boolean enabled = true;

    /**
     * Volatile so the double-checked locking in getInstance never sees a reference to a half-built
     * object.
     */
    private static volatile DeviceManager instance;

    /**
     * Fetched once in the constructor and shared by all calls on the singleton.
     */
    private BusinessService business;

    /**
     * Only loadDevices sets this to true, and nothing in this class resets it; isReady reads it.
     */
    private AtomicBoolean initialized;

    private DeviceManager()
    {
        business = BusinessServiceHolder.getInstance();
        initialized = new AtomicBoolean(false);
    }

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * lock, stops two threads that both saw null from each building one.
     */
    public static DeviceManager getInstance()
    {
        if(null == instance) {
            synchronized(DeviceManager.class)
            {
                if(null == instance) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the ProviderManager device cache with the id exactly as given. setDeviceName and
     * setDeviceNewVersion turn a null result into BusinessException 3016.
     */
    public DeviceInfo getDeviceInfo(String id) throws BusinessException {
        DeviceInfo device = ProviderManager.getDeviceCacheProvider().getDeviceInfo(id);
        return device;
    }

    /**
     * Reads from the same cache provider as getDeviceInfo but through loadDevice; the encryption
     * helpers below use this path.
     */
    public DeviceInfo loadDeviceInfo(String id) throws BusinessException {
        DeviceInfo device = ProviderManager.getDeviceCacheProvider().loadDevice(id);
        return device;
    }

    /**
     * Works from a snapshot array of ProviderFactory's device cache, so changes made to that cache
     * during the loop do not affect it. A device is kept only if it is non-null, its status equals
     * "online" ignoring case, and DeviceInfoConverter reports it as not an ARC device.
     */
    private void syncOnlineDevices() throws BusinessException{
        DHDevice[] device = ProviderFactory.getDeviceCacheManager().listAllDevices().toArray(new DHDevice[0]);
        List<DHDevice> list = new ArrayList<>();
        for (DHDevice dhDevice : device) {
            if (dhDevice != null) {
                if("online".equalsIgnoreCase(dhDevice.getStatus())) {
                    boolean support = DeviceInfoConverter.isNotArcDevice(dhDevice);
                    if(support) {
                        list.add(dhDevice);
                    }
                }
            }
        }
        // Returning here also matters because with an empty list buildP2PJson would replace its
        // lone "[" with "]".
        if (list.size() == 0) {
            return;
        }

        String jsonString = buildP2PJson(list);
        LCSDK_Login.getInstance().addDevices(jsonString);
    }

    private String buildP2PJson(List<DHDevice> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (DHDevice device : list) {
            int port = 554;
            sb.append("{");
            // contains is a substring test on the whole ability string. dstPort further down stays
            // 554 even when Port becomes 8086.
            if(device.getAbility() != null && (device.getAbility().contains("RTSV1")|| device.getAbility().contains("PBSV1"))) {//具备RTSV1或PBSV1能力的设备走端口8086，其他走554
                port = 8086;
            }
            sb.append("\"Sn\":\"").append(device.getDeviceId()).append("\",");
            sb.append("\"Type\":1,");
            sb.append("\"Port\":").append(port).append(",");
            sb.append("\"User\":\"\",");
            sb.append("\"Pwd\":\"\",");
            sb.append("\"extP2PInfo\":[{\"dstPort\":554}]");
            sb.append("},");
        }

        sb.replace(sb.length() -1, sb.length(), "]");

        Logger2.debug("LCSDK-P2P-json", sb.toString());
        return sb.toString();
    }

    /**
     * Asks the server for this one id and merges the result into the cache with saveDeviceList,
     * which leaves the other cached devices in place. It always returns true; any failure comes
     * out as a BusinessException.
     */
    public boolean addDevice(String id) throws BusinessException {
        ArrayList<String> list = new ArrayList<>();
        list.add(id);
        ResultGetDeviceList deviceResult = business.queryDeviceList(list, true);
        ProviderManager.getDeviceCacheProvider().saveDeviceList(deviceResult);
        syncOnlineDevices();
        return true;
    }

    /**
     * Caches the account's devices with their channels and accessories, as the business layer's
     * device list gives them (an empty filter lists them all); isReady answers true from then on.
     */
    public boolean loadDevices() throws BusinessException {
        ResultGetDeviceList deviceResult = business.queryDeviceList(new ArrayList<String>(), true);
        // replaceDeviceList swaps out the whole cached list, unlike the merge in addDevice.
        ProviderManager.getDeviceCacheProvider().replaceDeviceList(deviceResult);
        // The flag is set before the sync, so isReady reports true even when syncOnlineDevices
        // throws afterwards.
        initialized.set(true);
        syncOnlineDevices();
        return true;
    }

    public boolean isReady() throws BusinessException
    {
        return initialized.get();
    }

    public String getBreathLight(String id) throws BusinessException
    {
        id = DeviceInfoConverter.convertDeviceId(id);
        return business.getBreathLight(id);
    }

    /**
     * The enabled parameter shadows the field of the same name, so the field is not read here.
     */
    public boolean setBreathLight(String id, boolean enabled) throws BusinessException
    {
        id = DeviceInfoConverter.convertDeviceId(id);
        return business.setBreathLight(id, enabled);
    }

    /**
     * The server unbind runs first. The local cleanup below runs only when it succeeds, so after a
     * failure the cache, the encryption record and the latest messages are left unchanged.
     */
    public boolean deleteDevice(Context context, String id, boolean isNotification) throws BusinessException
    {
        String convertedId = DeviceInfoConverter.convertDeviceId(id);

        boolean isSuccess = business.unbindDevice(isNotification, convertedId);
        if(isSuccess) {
            // The encryption row is keyed by the MD5 of the converted id, while the next line
            // removes the cache entry by the raw id.
            clearDeviceCache(context, convertedId);
            // 缓存按原始id删除
            ProviderManager.getDeviceCacheProvider().removeDevice(id);
            syncOnlineDevices();
            // Latest-message entries are removed for the Ap and Channel child types, both keyed by
            // the converted id.
            ProviderFactory.getMessageProvider().deleteLatestMessage(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), convertedId);
            ProviderFactory.getMessageProvider().deleteLatestMessage(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), convertedId);
        }

        return isSuccess;
    }

    /**
     * Same deletion as removeDeviceLocalData: the row key is MD5 of the id, the same derivation
     * saveDeviceEncryption uses.
     */
    private void clearDeviceCache(Context context, String deviceId) {
        new DeviceEncryptionDao(context).deleteByDeviceId(Md5Utils.md5(deviceId));
    }

    /**
     * Synchronized on the singleton, so two credential updates never interleave. When the password
     * verifies, the device is removed from the cache and fetched again through addDevice, which
     * also resyncs. The verify result is returned.
     */
    public synchronized boolean updateDeviceCredentials(String deviceId, String deviceKey) throws BusinessException
    {
        boolean deleteFlag = business.verifyPassword(deviceId, deviceKey);
        if(deleteFlag){
            ProviderManager.getDeviceCacheProvider().removeDevice(deviceId);
            addDevice(deviceId);
        }
        return deleteFlag;

    }

    /**
     * Only the device id is converted; channelId goes to the server as passed.
     */
    public boolean deleteShareDevice(String deviceId, String channelId) throws BusinessException
    {
        return business.deleteDevice(DeviceInfoConverter.convertDeviceId(deviceId), channelId);
    }

    public VersionInfo getVersionInfo(String id) throws BusinessException
    {
        id = DeviceInfoConverter.convertDeviceId(id);
        return business.getVersionInfo(id);
    }

    /**
     * BusinessService.upgradeDevice takes the secret first and the converted id second.
     */
    public void upgradeDevice(String deviceId, String deviceSecret) throws BusinessException
    {
        deviceId = DeviceInfoConverter.convertDeviceId(deviceId);
        business.upgradeDevice(deviceSecret, deviceId);
    }

    public UpgradeInfo getUpgradeInfo(String id) throws BusinessException
    {
        id = DeviceInfoConverter.convertDeviceId(id);
        return business.getUpgradeInfo(id);
    }

    /**
     * The id looks up the cached device, but the server gets its serial code. The name goes as the
     * third bindDevice argument, with an empty string as the second. The cache gets the new name
     * only when the server reports success.
     */
    public boolean setDeviceName(String deviceId, String name) throws BusinessException
    {
        DeviceInfo device = getDeviceInfo(deviceId);
        if (null == device)
            throw new BusinessException(3016);

        boolean success = business.bindDevice(device.getSnCode(), "", name);
        if (success) {
            device.setName(name);
            saveDeviceInfo(device);
        }
        return success;
    }

    public WifiInfo getWifiInfo(String id) throws BusinessException
    {
        id = DeviceInfoConverter.convertDeviceId(id);
        return business.getWifiInfo(id);
    }

    public List<WifiInfo> getWifiList(String id) throws BusinessException
    {
        id = DeviceInfoConverter.convertDeviceId(id);
        return business.getWifiList(id);
    }

    public DeviceInfo.ConnectWifiResult connectWifi(String id, WifiInfo wifi) throws BusinessException
    {
        id = DeviceInfoConverter.convertDeviceId(id);
        return business.connectWifi(id, wifi);
    }

    /**
     * Unlike its neighbours, this forwards the id unconverted, as do setAlarmStatus,
     * isFrameReversed, setFrameReversed and modifyEncryptPassword.
     */
    public DeviceModelInfo getDeviceModel(String id) throws BusinessException
    {
        return business.getDeviceModel(id);
    }

    /**
     * Changes only the cached record; no server call is made.
     */
    public void setDeviceNewVersion(String deviceId, String version) throws BusinessException
    {
        DeviceInfo device = getDeviceInfo(deviceId);
        if (null == device)
            throw new BusinessException(3016);
        device.setNewVersion(version);
        saveDeviceInfo(device);
    }

    public String getAlarmSound(String id) throws BusinessException
    {
        id = DeviceInfoConverter.convertDeviceId(id);
        return business.getAlarmSound(id);
    }

    public boolean setAlarmSound(String deviceId, String params) throws BusinessException
    {
        deviceId = DeviceInfoConverter.convertDeviceId(deviceId);
        return business.setAlarmSound(deviceId, params);
    }

    public boolean getAudibleVisualAlarm(String deviceId) throws BusinessException
    {
        deviceId = DeviceInfoConverter.convertDeviceId(deviceId);
        return business.isAlarmEnabled(deviceId);
    }

    public boolean setAudibleVisualAlarm(String id, boolean flag) throws BusinessException
    {
        id = DeviceInfoConverter.convertDeviceId(id);
        return business.setAlarmEnabled(id, flag);
    }

    public boolean setAlarmStatus(String deviceId, boolean flag) throws  BusinessException{
        return business.setAlarmStatus(deviceId, flag);
    }

    public boolean isFrameReversed(String deviceId, String unique) throws BusinessException
    {
        return business.isFrameReversed(deviceId, unique);
    }

    public boolean setFrameReversed(String deviceId, String key, boolean flag) throws BusinessException
    {
        return business.setFrameReversed(deviceId, key, flag);
    }

    public boolean modifyEncryptPassword(String deviceId, String userName, String passWord) throws BusinessException
    {
        return business.addSecretKey(deviceId, userName, passWord);
    }

    /**
     * Fetches an access token by verifying with an empty key, returns false when the token is
     * null, and otherwise registers deviceToken together with that token.
     */
    public boolean setEncryptPassword(String deviceId,String deviceToken) throws BusinessException
    {
        VerifyEncryptInfo verifyEncryptInfo = getVerifyInfo(deviceId,"");
        String token = verifyEncryptInfo.getAccessToken();
        if(token == null)
            return false;
        return business.addSecretKey(deviceId,deviceToken,verifyEncryptInfo.getAccessToken());
    }

    /**
     * When the server deletes the key, the local encrypted record is overwritten with an empty
     * value and the cached encrypt mode is set to 0.
     */
    public boolean disableEncryption(Context context, String deviceId, String deviceKey) throws BusinessException
    {
        boolean success = business.deleteSecretKey(deviceId, deviceKey);
        if (success) {
            saveDeviceEncryption(context, deviceId, "");
            setEncryptMode(deviceId, false);
        }
        return success;
    }

    public VerifyEncryptInfo getVerifyInfo(String deviceId, String deviceKey) throws BusinessException
    {
        return business.verifySecretKey(deviceId, deviceKey);
    }

    public VerifyEncryptInfo getEncryptInfo(String deviceId, String deviceKey) throws BusinessException
    {
        return business.verifyEncryptValidCode(deviceId, deviceKey);
    }

    /**
     * MD5 of the id is both the row key and the AES key for the stored value. The cache copy keeps
     * the plain value and is updated only when the DAO reports a successful update. A
     * BusinessException from the cache is printed and not rethrown, so callers cannot tell whether
     * the cache was updated.
     */
    public void saveDeviceEncryption(Context context, String id, String encryption)
    {
        DeviceEncryptionDao dao = new DeviceEncryptionDao(context);
        String key = Md5Utils.md5(id);
        boolean isSuccess = dao.updateEncryption(key, AesHelper.encrypt(encryption, key));
        if(isSuccess) {
            try {
                DeviceInfo info = loadDeviceInfo(id);
                info.setDeviceEncryption(encryption);
                saveDeviceInfo(info);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores true as 1 and false as 0. A cache failure is printed and swallowed, as in
     * saveDeviceEncryption.
     */
    public void setEncryptMode(String id, boolean encryptMode)
    {
        try {
            DeviceInfo deviceInfo = loadDeviceInfo(id);
            deviceInfo.setEncryptMode(encryptMode?1:0);
            saveDeviceInfo(deviceInfo);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    public void removeDeviceLocalData(Context context, String deviceId)
    {
        new DeviceEncryptionDao(context).deleteByDeviceId(Md5Utils.md5(deviceId));
    }

    /**
     * Each channel is saved on its own, so if a save throws partway, the channels saved before it
     * keep publicExpire 0.
     */
    public void clearPublicExpire(String id) {
        try {
            List<ChannelInfo> channelInfoList = ProviderManager.getChannelCacheProvider().getChannelList(id);
            for (ChannelInfo channelInfo : channelInfoList) {
                channelInfo.setPublicExpire(0L);
                ProviderManager.getChannelCacheProvider().saveChannel(channelInfo);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the server value 1 to Open, 0 to Close and anything else to Unknown, then caches it.
     * The raw integer is returned, so a server value of 2 reaches the caller as 2 while the cache
     * holds Unknown.
     */
    public int updateSpeechState(String sfId, String ability) throws BusinessException
    {
        DeviceInfo device = getDeviceInfo(sfId);
        int intState = business.querySpeechState(device.getSnCode(), ability);
        DeviceInfo.SpeechState speechState = DeviceInfo.SpeechState.Unknown;
        switch (intState) {
            case 1:
                speechState = DeviceInfo.SpeechState.Open;
                break;
            case 0:
                speechState = DeviceInfo.SpeechState.Close;
                break;
        }
        device.setSpeechState(speechState);
        saveDeviceInfo(device);
        return intState;
    }

    /**
     * Uses the same 1/0 mapping as updateSpeechState, but the cache changes only when the server
     * accepts the new state.
     */
    public boolean setSpeechState(String sfId, String ability, int state) throws BusinessException
    {
        DeviceInfo device = getDeviceInfo(sfId);
        boolean success = business.setSpeechState(device.getSnCode(), ability, state);
        if(success) {
            DeviceInfo.SpeechState speechState = DeviceInfo.SpeechState.Unknown;
            switch (state) {
                case 1:
                    speechState = DeviceInfo.SpeechState.Open;
                    break;
                case 0:
                    speechState = DeviceInfo.SpeechState.Close;
                    break;
            }
            device.setSpeechState(speechState);
            saveDeviceInfo(device);
        }
        return success;
    }

    public List<String> getRegionList(String deviceId, String level) throws BusinessException
    {
        DeviceInfo deviceInfo = getDeviceInfo(deviceId);
        List<String> regionList = business.queryRegionList(deviceInfo.getSnCode(), level);
        // The cached region is updated only for a three-element list (country, province, city);
        // any other result is returned unchanged and the cache is left as it was.
        if(regionList != null && regionList.size() == 3) {
            String region = FileUtils.formatRegion(regionList.get(0), regionList.get(1), regionList.get(2));
            deviceInfo.setRegion(region);
            saveDeviceInfo(deviceInfo);
        }
        return regionList;
    }

    public boolean setRegion(String deviceId, String country, String province, String city, String district) throws BusinessException
    {
        DeviceInfo deviceInfo = getDeviceInfo(deviceId);
        // The server receives the district too, but the cached region is formatted from country,
        // province and city only, matching what getRegionList stores.
        boolean success = business.setRegion(deviceInfo.getSnCode(), country, province, city, district);
        if(success) {
            String region = FileUtils.formatRegion(country, province, city);
            deviceInfo.setRegion(region);
            saveDeviceInfo(deviceInfo);
        }
        return success;
    }

    public WeatherInfo getWeatherInfo(String deviceId, String region) throws BusinessException
    {
        return business.getWeatherInfo(region);
    }

    public boolean queryAbilitySwitch(String deviceId, String password) throws BusinessException
    {
        DeviceInfo deviceInfo = getDeviceInfo(deviceId);
        return business.isDeviceAbilityEnabled(deviceInfo.getSnCode(), password);
    }

    /**
     * Sends the cached device's serial code with the uuid to the server's alarm switch.
     */
    public boolean setAbilitySwitch(String deviceId, String uuid, boolean flag) throws BusinessException
    {
        DeviceInfo deviceInfo = getDeviceInfo(deviceId);
        return business.setAlarmSwitch(deviceInfo.getSnCode(), uuid, flag);
    }

    /**
     * Single write path from this class into the ProviderManager device cache; every
     * server-confirmed change above goes through it.
     */
    private void saveDeviceInfo(DeviceInfo info) throws BusinessException{
        ProviderManager.getDeviceCacheProvider().saveDevice(info);
    }

    /**
     * Passes the device's local time-zone offset from DateUtils with the timestamp and the fixed
     * values 20 and 10000. A mobilecommon BusinessException is rebuilt as the business-layer type,
     * copying errorCode, expandCode and errorDescription, so callers catch only one exception
     * class.
     */
    public List<CallRecordInfo> getCallRecords(String deviceId, long timestamp) throws BusinessException{
        try {
            int offset = DateUtils.getTimeZoneOffset();
            return ProviderFactory.getSaasProvider().getCallRecords(deviceId, timestamp, 20, offset, 10000);
        } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
            BusinessException exception = new BusinessException(e.errorCode, e.expandCode);
            exception.errorDescription = e.errorDescription;
            throw exception;
        }

    }

    /**
     * Same call shape and exception translation as getCallRecords, for unlock records.
     */
    public List<UnlockRecordInfo> getUnlockRecords(String deviceId, long timestamp) throws BusinessException{
        try {
            int offset = DateUtils.getTimeZoneOffset();
            return ProviderFactory.getSaasProvider().getUnlockRecords(deviceId, timestamp, 20, offset, 10000);
        } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
            BusinessException exception = new BusinessException(e.errorCode, e.expandCode);
            exception.errorDescription = e.errorDescription;
            throw exception;
        }

    }

    /**
     * This and every SaaS call below pass requestTimeout (45 000 ms) and translate the exception
     * the same way.
     */
    public HoverAlarmInfo getHoverAlarm(String deviceId) throws BusinessException{
        try {
            return ProviderFactory.getSaasProvider().getHoverAlarm(deviceId,requestTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
            BusinessException exception = new BusinessException(e.errorCode, e.expandCode);
            exception.errorDescription = e.errorDescription;
            throw exception;
        }
    }

    public DeviceEletricInfo getElectricInfo(String deviceId) throws BusinessException{
        try {
            return ProviderFactory.getSaasProvider().getDeviceElectric(deviceId,requestTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
            BusinessException exception = new BusinessException(e.errorCode, e.expandCode);
            exception.errorDescription = e.errorDescription;
            throw exception;
        }
    }

    /**
     * devDefMode goes to the SaaS resetChannel call unchanged; the boolean result is returned as
     * is.
     */
    public boolean setStayLongTime(String deviceId, int devDefMode) throws BusinessException{
        try {
            return ProviderFactory.getSaasProvider().resetChannel( deviceId,  devDefMode,requestTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
            BusinessException exception = new BusinessException(e.errorCode, e.expandCode);
            exception.errorDescription = e.errorDescription;
            throw exception;
        }
    }

    public List<DevKeyInfo> getDevKeys(String deviceId) throws BusinessException{
        try {
            return ProviderFactory.getSaasProvider().getDevKeys(deviceId,requestTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
            BusinessException exception = new BusinessException(e.errorCode, e.expandCode);
            exception.errorDescription = e.errorDescription;
            throw exception;
        }
    }

    public SecretKeyInfo getSecretKey(String deviceId, String keyUUID, String userId) throws BusinessException{
        try {
            return ProviderFactory.getSaasProvider().getSecretKey(deviceId, keyUUID, userId,requestTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
            BusinessException exception = new BusinessException(e.errorCode, e.expandCode);
            exception.errorDescription = e.errorDescription;
            throw exception;
        }
    }

    /**
     * Returns the provider's boolean result; a provider error comes out as the business-layer
     * BusinessException.
     */
    public boolean uploadSecretKey(String deviceId, SecretKeyInfo secretKeyInfo) throws BusinessException{
        try {
            return ProviderFactory.getSaasProvider().saveSecretKey(deviceId, secretKeyInfo,requestTimeout);
        } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
            BusinessException exception = new BusinessException(e.errorCode, e.expandCode);
            exception.errorDescription = e.errorDescription;
            throw exception;
        }
    }
}
