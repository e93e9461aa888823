package com.mm.android.saasmodule;

import android.util.Log;
import android.util.SparseBooleanArray;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.device.doorbell.LinkageAdd;
import com.telberen.client.api.device.doorbell.LinkageByDoorIdGet;
import com.telberen.client.api.device.doorbell.LinkageDelete;
import com.telberen.client.api.device.doorbell.LinkedBellTestRing;
import com.telberen.client.api.device.manager.ChannelPicModify;
import com.telberen.client.api.device.manager.DeviceOwnerInfoGetPlus;
import com.telberen.client.api.device.manager.RemoteDeviceVersionGet;
import com.telberen.client.api.device.manager.UserDeviceUnbind;
import com.telberen.client.api.device.password.PasswordModify;
import com.telberen.client.api.share.ag.ApBeSharedDel;
import com.telberen.client.api.share.ag.ApBeSharedGetPlus;
import com.telberen.client.api.share.ag.ApShareListSet;
import com.telberen.client.api.share.ag.ApSharedListDel;
import com.telberen.client.api.share.ag.ApSharedListGet;
import com.telberen.client.api.share.device.BeSharedPageListGet;
import com.telberen.client.api.share.device.DeviceShareGetPlus;
import com.telberen.client.api.share.device.SharedPageListGet;
import com.telberen.client.api.transfer.alarm.ChnAlarmPlanGet;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;
import com.telberen.client.api.transfer.alarm.PirRadiusSet;
import com.telberen.client.api.transfer.device.RemoteDeviceUnbind;
import com.telberen.client.api.transfer.device.StorageCapacityGet;
import com.telberen.client.api.transfer.device.StorageFormat;
import com.telberen.client.api.transfer.doorbell.BellMusicConfig;
import com.telberen.client.api.transfer.doorbell.BellMusicQuery;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeConfig;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeQuery;
import com.telberen.client.api.transfer.doorbell.ThirldRingTypeNotify;
import com.telberen.client.api.transfer.media.VideoDirectionGet;
import com.telberen.client.api.transfer.media.VideoDirectionSet;
import com.telberen.client.api.transfer.upgrade.RemoteUpgradeExcute;
import com.telberen.client.api.transfer.upgrade.RemoteUpgradePercentGet;
import com.telberen.client.api.transfer.upgrade.UpgradeExcute;
import com.telberen.client.api.transfer.upgrade.UpgradePercentGet;
import com.telberen.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.telberen.client.api.transfer.wifi.WifiInfos;
import com.telberen.client.api.transfer.wifi.WifiOperate;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceDetailInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method here builds one request, runs it synchronously through the shared TelberenSaasClient
 * instance with the caller's timeout, and turns a null response into BusinessException(9). Most
 * calls also treat missing data as a failure. ARouter looks this provider up by the route path, so
 * callers that resolve it by path stop finding it if the path changes.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasProvider implements CloudApiService {

    @Override
    public UpgradeInfo getUpgradeInfoLatest(String accessDeviceId, int timeout) throws BusinessException {
        RemoteDeviceVersionGet request = new RemoteDeviceVersionGet();
        request.data.accessDeviceId = accessDeviceId;
        // The same BusinessException(9) is thrown whatever the reason the response or its data is
        // missing, so callers cannot tell a timeout from an empty reply.
        RemoteDeviceVersionGet.Response response = (RemoteDeviceVersionGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            UpgradeInfo info = new UpgradeInfo();
            info.setCurrentVersion(response.data.version);
            info.setCanBeUpgrade(response.data.canBeUpgrade);
            // Upgrade details are read only when canBeUpgrade is true. Otherwise description, URL
            // and target version stay unset on the returned info. This relies on upgradeInfo being
            // present in every response where canBeUpgrade is true.
            if (response.data.canBeUpgrade) {
                info.setUpgradeDescription(response.data.upgradeInfo.description);
                info.setUpgradeUrl(response.data.upgradeInfo.packageUrl);
                info.setUpgradeVersion(response.data.upgradeInfo.version);
            }
            return info;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Sends UpgradeExcute with the package URL for the device. The result is true whenever data
     * comes back. Otherwise the call throws, so false is never returned.
     */
    @Override
    public boolean isSirenEnabled(String deviceId, String packageUrl, int timeout) throws BusinessException {
        UpgradeExcute request = new UpgradeExcute();
        request.data.deviceId = deviceId;
        request.data.content.packageUrl = packageUrl;
        UpgradeExcute.Response response = (UpgradeExcute.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Same flow as the UpgradeExcute call, using RemoteUpgradeExcute and also carrying sn. The
     * result is true or an exception.
     */
    @Override
    public boolean isItemBusy(String deviceId, String sn, String packageUrl, int timeout) throws BusinessException {
        RemoteUpgradeExcute request = new RemoteUpgradeExcute();
        request.data.deviceId = deviceId;
        request.data.content.sn = sn;
        request.data.content.packageUrl = packageUrl;
        RemoteUpgradeExcute.Response response = (RemoteUpgradeExcute.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Percent and status are copied exactly as reported. No range check or status mapping is
     * applied here.
     */
    @Override
    public UpgradeStatusInfo getUpgradeStatus(String deviceId, int timeout) throws BusinessException {
        UpgradePercentGet request = new UpgradePercentGet();
        request.data.deviceId = deviceId;
        UpgradePercentGet.Response response = (UpgradePercentGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            UpgradeStatusInfo info = new UpgradeStatusInfo();
            info.setPercent(response.data.percent);
            info.setStatus(response.data.status);
            return info;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Same mapping as getUpgradeStatus, with sn added to the request content.
     */
    @Override
    public UpgradeStatusInfo getUpgradeStatusByChannel(String deviceId, String sn, int timeout) throws BusinessException {
        RemoteUpgradePercentGet request = new RemoteUpgradePercentGet();
        request.data.deviceId = deviceId;
        request.data.content.sn = sn;
        RemoteUpgradePercentGet.Response response = (RemoteUpgradePercentGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            UpgradeStatusInfo info = new UpgradeStatusInfo();
            info.setPercent(response.data.percent);
            info.setStatus(response.data.status);
            return info;
        } else {
            throw new BusinessException(9);
        }
    }

    /** Returns the storage capacity as [totalBytes, usedBytes]. */
    @Override
    public List<Long> queryIdList(String deviceId, int timeout) throws BusinessException {
        StorageCapacityGet request = new StorageCapacityGet();
        request.data.deviceId = deviceId;
        StorageCapacityGet.Response response = (StorageCapacityGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            // The order is fixed: index 0 is total bytes and index 1 is used bytes. For example, a
            // total of 64000000000 and a used of 16000000000 give [64000000000, 16000000000]. Free
            // space is total minus used, here 48000000000.
            List<Long> list = new ArrayList<Long>(2);
            list.add(response.data.totalBytes);
            list.add(response.data.usedBytes);
            return list;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * The conversion is done by SaasResponseConverter. This method only guarantees that response
     * and data are non-null before handing them over.
     */
    @Override
    public CurWifiInfo getCurrentWifi(String deviceId, int timeout) throws BusinessException {
        WifiCurrentConnectionInfo request = new WifiCurrentConnectionInfo();
        request.data.deviceId = deviceId;
        WifiCurrentConnectionInfo.Response response = (WifiCurrentConnectionInfo.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return SaasResponseConverter.toCurWifiInfo(response);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public WifiConfig getWifiConfig(String deviceId, int timeout) throws BusinessException {
        WifiInfos request = new WifiInfos();
        request.data.deviceId = deviceId;
        WifiInfos.Response response = (WifiInfos.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return SaasResponseConverter.toWifiConfig(response);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean deleteDeviceItemFull(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException {
        WifiOperate request = new WifiOperate();
        request.data.deviceId = deviceId;
        request.data.content.BSSID = bssid;
        request.data.content.SSID = ssid;
        request.data.content.link = link;
        request.data.content.password = password;
        WifiOperate.Response response = (WifiOperate.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        // Success here needs only a non-null response. Unlike most calls, data is not checked, so
        // a reply without data still returns true.
        if (response != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * ChannelPicModify is sent with the picture data and type as given. The returned string is the
     * picUrl field from the reply.
     */
    @Override
    public String getDeviceCode(String deviceId, String channelId, String pictureData, String picType, int timeout) throws BusinessException {
        ChannelPicModify request = new ChannelPicModify();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.pictureData = pictureData;
        request.data.picType = picType;
        ChannelPicModify.Response response = (ChannelPicModify.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.picUrl;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * PasswordModify carries both the old and new password. The result is true when data comes
     * back, otherwise the call throws.
     */
    @Override
    public boolean hasDeviceItemFull(String deviceId, String username, String oldPassword, String newPassword, int timeout) throws BusinessException {
        PasswordModify request = new PasswordModify();
        request.data.deviceId = deviceId;
        request.data.username = username;
        request.data.oldPassword = oldPassword;
        request.data.newPassword = newPassword;
        PasswordModify.Response response = (PasswordModify.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * The status string from StorageFormat is returned unchanged, with no interpretation here.
     */
    @Override
    public String getDeviceToken(String deviceId, int timeout) throws BusinessException {
        StorageFormat request = new StorageFormat();
        request.data.deviceId = deviceId;
        StorageFormat.Response response = (StorageFormat.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.status;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Returns data.percent from MusicVolumeSizeQuery without scaling or clamping.
     */
    @Override
    public int getDeviceCount(String deviceId, int timeout) throws BusinessException {
        MusicVolumeSizeQuery request = new MusicVolumeSizeQuery();
        request.data.deviceId = deviceId;
        MusicVolumeSizeQuery.Response response = (MusicVolumeSizeQuery.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.percent;
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean enableDeviceChannel(String deviceId, int percent, int timeout) throws BusinessException {
        MusicVolumeSizeConfig request = new MusicVolumeSizeConfig();
        request.data.deviceId = deviceId;
        request.data.content.percent = percent;
        MusicVolumeSizeConfig.Response response = (MusicVolumeSizeConfig.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public List<RelateChimeInfo> listRelatedChimes(String doorId, int timeout) throws BusinessException {
        LinkageByDoorIdGet request = new LinkageByDoorIdGet();
        request.data.doorId = doorId;
        LinkageByDoorIdGet.Response response = (LinkageByDoorIdGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            // The infos payload is mapped through Gson into RelateChimeInfo objects. The generic
            // list type is kept by the anonymous TypeToken subclass, which Gson needs because of
            // erasure.
            List<RelateChimeInfo> chimes = (List<RelateChimeInfo>) SaasResponseConverter.convertByGson(response.data.infos,
                    new TypeToken<List<RelateChimeInfo>>() {
                    }.getType());
            // When the conversion yields null, null is returned as it is. Otherwise every chime's
            // doorbellId is overwritten with the doorId argument, so each entry carries the door
            // it was queried for.
            if (chimes != null) {
                for (RelateChimeInfo info : chimes) {
                    info.setDoorbellId(doorId);
                }
            }
            return chimes;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * LinkageDelete is sent with the door and bell ids exactly as given. The result is true or an
     * exception.
     */
    @Override
    public boolean isDeviceListReady(String doorId, List<String> bellIds, int timeout) throws BusinessException {
        LinkageDelete request = new LinkageDelete();
        request.data.doorId = doorId;
        request.data.bellIds = bellIds;
        LinkageDelete.Response response = (LinkageDelete.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public List<RingsInfo> listRings(String deviceId, int timeout) throws BusinessException {
        BellMusicQuery request = new BellMusicQuery();
        request.data.deviceId = deviceId;
        BellMusicQuery.Response response = (BellMusicQuery.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return SaasResponseConverter.toRingsInfoList(response);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean checkPermissionList(int index, List<String> bellIds, int timeout) throws BusinessException {
        LinkedBellTestRing request = new LinkedBellTestRing();
        // The index is sent as its decimal string, so 2 goes out as "2".
        request.data.index = String.valueOf(index);
        request.data.bellIds = bellIds;
        // The start and success lines bracket the call. A failure throws before the success line,
        // so a start line with no success line after it marks a failed ring test.
        Log.i("33084", "  linkedBellTestRing start");
        LinkedBellTestRing.Response response = (LinkedBellTestRing.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            Log.i("33084", "  linkedBellTestRing success");
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean isDeviceChannelOnline(String deviceId, int index, int timeout) throws BusinessException {
        BellMusicConfig request = new BellMusicConfig();
        request.data.deviceId = deviceId;
        request.data.content.index = index;
        BellMusicConfig.Response response = (BellMusicConfig.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * LinkageAdd takes the same doorId and bellIds shape as LinkageDelete. The result is true or
     * an exception.
     */
    @Override
    public boolean hasDeviceList(String doorId, List<String> bellIds, int timeout) throws BusinessException {
        LinkageAdd request = new LinkageAdd();
        request.data.doorId = doorId;
        request.data.bellIds = bellIds;
        LinkageAdd.Response response = (LinkageAdd.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * type is sent as given in ThirldRingTypeNotify content. Success requires data in the reply.
     */
    @Override
    public boolean isDeviceChannelReady(String deviceId, int type, int timeout) throws BusinessException {
        ThirldRingTypeNotify request = new ThirldRingTypeNotify();
        request.data.deviceId = deviceId;
        request.data.content.type = type;
        ThirldRingTypeNotify.Response response = (ThirldRingTypeNotify.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Conversion to PIRAreaInfo is left to the converter, after both response and data have been
     * checked.
     */
    @Override
    public PIRAreaInfo getPirArea(String deviceId, int timeout) throws BusinessException {
        PirRadiusGet request = new PirRadiusGet();
        request.data.deviceId = deviceId;
        PirRadiusGet.Response response = (PirRadiusGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return SaasResponseConverter.toPirAreaInfo(response);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean setChannelStates(String deviceId, int radius, SparseBooleanArray areas, int timeout) throws BusinessException {
        PirRadiusSet request = new PirRadiusSet();
        List<PirRadiusSet.RequestData.Content.ShapedEnableElement> elements = new ArrayList<>();
        // each area index is sent with its state as "on" or "off"
        for (int i = 0; i < areas.size(); i++) {
            PirRadiusSet.RequestData.Content.ShapedEnableElement element = new PirRadiusSet.RequestData.Content.ShapedEnableElement();
            // SparseBooleanArray returns its keys in ascending order, so the elements are sent
            // sorted by area index. For example, {3: false, 1: true} is sent as index 1 "on"
            // followed by index 3 "off". An empty array still sends the radius, with an empty
            // shapedEnable list.
            element.index = areas.keyAt(i);
            element.enable = (areas.valueAt(i)) ? "on" : "off";
            elements.add(element);
        }
        request.data.deviceId = deviceId;
        request.data.content.radius = radius;
        request.data.content.shapedEnable = elements;
        PirRadiusSet.Response response = (PirRadiusSet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public List<TimeSlice> listTimeSlices(String deviceId, String channelId, int timeout) throws BusinessException {
        ChnAlarmPlanGet request = new ChnAlarmPlanGet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        ChnAlarmPlanGet.Response response = (ChnAlarmPlanGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        // Only a null response throws. A response without data is still handed to the converter,
        // which must cope with it.
        if (response != null) {
            return SaasResponseConverter.toTimeSlices(response);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean setDeviceNotifyEnabled(String deviceId, String deleteCloudRecords, int timeout) throws BusinessException {
        UserDeviceUnbind request = new UserDeviceUnbind();
        request.data.deviceId = deviceId;
        request.data.deleteCloudRecords = deleteCloudRecords;
        // Cloud alarms are always kept on unbind. Only the deletion of cloud records follows the
        // caller's deleteCloudRecords value.
        request.data.deleteCloudAlarms = "retain";
        UserDeviceUnbind.Response response = (UserDeviceUnbind.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * RemoteDeviceUnbind carries channelId as an int inside content, whereas deviceId sits at the
     * top level of the request data.
     */
    @Override
    public boolean isDeviceChannelEnabled(String deviceId, int channelId, int timeout) throws BusinessException {
        RemoteDeviceUnbind request = new RemoteDeviceUnbind();
        request.data.deviceId = deviceId;
        request.data.content.channelId = channelId;
        RemoteDeviceUnbind.Response response = (RemoteDeviceUnbind.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        // A non-null response counts as success and data is not inspected. The method therefore
        // returns true or throws, never false.
        if (response != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Returns the direction string from VideoDirectionGet unchanged.
     */
    @Override
    public String getDeviceNameByAlias(String deviceId, String channelId, int timeout) throws BusinessException {
        VideoDirectionGet request = new VideoDirectionGet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        VideoDirectionGet.Response response = (VideoDirectionGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.direction;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * direction is sent as given. Success requires data in the reply.
     */
    @Override
    public boolean isItemPending(String deviceId, String channelId, String direction, int timeout) throws BusinessException {
        VideoDirectionSet request = new VideoDirectionSet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.content.direction = direction;
        VideoDirectionSet.Response response = (VideoDirectionSet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public DeviceShareInfo getDeviceShareInfo(String deviceId, String channelId, int timeout) throws BusinessException {
        DeviceShareGetPlus request = new DeviceShareGetPlus();
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        DeviceShareGetPlus.Response response = (DeviceShareGetPlus.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            // The converter receives response.data rather than the whole response.
            return SaasResponseConverter.toDeviceShareInfo(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public DeviceShareInfo getDeviceShareInfoByUser(String deviceId, String apId, int timeout) throws BusinessException {
        ApSharedListGet request = new ApSharedListGet();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        ApSharedListGet.Response response = (ApSharedListGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            // This path uses the ap-specific converter, which differs from the one used for
            // device/channel share info.
            return SaasResponseConverter.toApDeviceShareInfo(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean shareDeviceWithFriends(String deviceId, String apId, List<ShareFriendInfo> friends, int timeout) throws BusinessException {
        ApShareListSet request = new ApShareListSet();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        List<ApShareListSet.RequestData.ShareListElement> shareList = new ArrayList<>();
        ApShareListSet.RequestData.ShareListElement element;
        // friends must not be null. An empty list sends an empty shareList. One element is built
        // per friend, in input order, with the function flags formatted by DeviceUtils.formatFlags
        // into the form the request carries.
        for (ShareFriendInfo info : friends) {
            element = new ApShareListSet.RequestData.ShareListElement();
            element.userId = info.getUserId();
            element.functions = DeviceUtils.formatFlags(info.getFunction());
            shareList.add(element);
        }
        request.data.shareList = shareList;
        ApShareListSet.Response response = (ApShareListSet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        // Any non-null response yields true, so this method returns true or throws and never
        // reports false.
        if (response != null) {
            return (response != null);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean removeDeviceList(String deviceId, String apId, List<String> userIdList, int timeout) throws BusinessException {
        ApSharedListDel request = new ApSharedListDel();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.userIdList = userIdList;
        ApSharedListDel.Response response = (ApSharedListDel.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        // Only a null response fails. Every other response, with or without data, returns true.
        if (response != null) {
            return (response != null);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public ShareFriendInfo getPublicLiveInfoByUser(String deviceId, String channelId, int timeout) throws BusinessException {
        DeviceOwnerInfoGetPlus request = new DeviceOwnerInfoGetPlus();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        DeviceOwnerInfoGetPlus.Response response = (DeviceOwnerInfoGetPlus.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            // The owner info is built from response.data by the converter.
            return SaasResponseConverter.toOwnerInfo(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public ShareFriendInfo getShareFriendByName(String deviceId, String apId, int timeout) throws BusinessException {
        ApBeSharedGetPlus request = new ApBeSharedGetPlus();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        ApBeSharedGetPlus.Response response = (ApBeSharedGetPlus.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            // The ap-level owner lookup uses the ap-specific converter.
            return SaasResponseConverter.toApOwnerInfo(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public List<MyFriendDeviceDetailInfo> listFriendDevices(long bindId, int limit, boolean needApInfo, String acceptUserId, int timeout) throws BusinessException {
        SharedPageListGet request = new SharedPageListGet();
        request.data.bindId = bindId;
        request.data.limit = limit;
        request.data.needApInfo = needApInfo;
        request.data.acceptUserId = acceptUserId;
        SharedPageListGet.Response response = (SharedPageListGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        // A null deviceList throws instead of yielding an empty list. bindId, limit and needApInfo
        // are passed to the request unchanged.
        if (response != null && response.data != null && response.data.deviceList != null) {
            return SaasResponseConverter.toSharedDeviceList(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public List<MyFriendDeviceDetailInfo> listFriendDevicesByStatus(long bindId, int limit, boolean needApInfo, String ownerId, int timeout) throws BusinessException {
        BeSharedPageListGet request = new BeSharedPageListGet();
        request.data.bindId = bindId;
        request.data.limit = limit;
        request.data.needApInfo = needApInfo;
        request.data.ownerId = ownerId;
        BeSharedPageListGet.Response response = (BeSharedPageListGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        // A null deviceList also throws here, exactly as in listFriendDevices.
        if (response != null && response.data != null && response.data.deviceList != null) {
            return SaasResponseConverter.toBeSharedDeviceList(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean isShareEnabled(String deviceId, String apId, int timeout) throws BusinessException {
        ApBeSharedDel request = new ApBeSharedDel();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        ApBeSharedDel.Response response = (ApBeSharedDel.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        // As in the other share-removal calls, a non-null response is success regardless of data.
        if (response != null) {
            return (response != null);
        } else {
            throw new BusinessException(9);
        }
    }
}
