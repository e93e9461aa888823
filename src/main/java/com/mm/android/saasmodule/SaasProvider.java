package com.mm.android.saasmodule;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByRecordIds;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByTime;
import com.telberen.client.api.cloud.record.GetRecordByAlarmId;
import com.telberen.client.api.cloud.record.GetRecordByRecordId;
import com.telberen.client.api.cloud.record.QueryCloudRecordBitmap;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.cloud.record.QueryCondensedRecords;
import com.telberen.client.api.device.live.CreatePublicLive;
import com.telberen.client.api.device.live.DelPublicLive;
import com.telberen.client.api.device.live.GetPublicLive;
import com.telberen.client.api.device.live.UpdatePublicLive;
import com.telberen.client.api.device.manager.DevicePasswordUpdate;
import com.telberen.client.api.device.pano.GetPanoPictureUrl;
import com.telberen.client.api.device.pano.GetPanoScanProgress;
import com.telberen.client.api.device.pano.PanoLocationToPtz;
import com.telberen.client.api.device.pano.StartPanoScan;
import com.telberen.client.api.device.pano.StopPanoScan;
import com.telberen.client.api.device.password.VerifyPassword;
import com.telberen.client.api.device.realTime.GetChargeServiceDetail;
import com.telberen.client.api.things.collection.DeleteCollection;
import com.telberen.client.api.things.collection.GetCollection;
import com.telberen.client.api.things.collection.RenameCollection;
import com.telberen.client.api.things.collection.SetCollection;
import com.telberen.client.api.things.collection.TurnCollection;
import com.telberen.client.api.things.ptz.PtzMove;
import com.telberen.client.api.things.record.GetLocalRecordBitmap;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.PageQuery;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter resolves this provider by the path string, so renaming it breaks every lookup that uses
 * the old path. Each remote call builds one request, passes it with the trailing int parameter
 * (whatever that parameter is called) as the second argument of execute, and throws
 * BusinessException(9) when either the response or its data is null.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasProvider implements CloudApiService {

    @Override
    public void sendDeviceCommand(String hostUrl, String userId, String userName, String userPassword,
                                  String addrCode, String apiName, int connection_time, String sessionId) {
        // Stores the connection settings on the shared client singleton, so later calls from any
        // caller use them.
        TelberenSaasClient.getInstance().configure(hostUrl, userId, userName, userPassword, addrCode, apiName, connection_time, sessionId);
    }

    @Override
    public void setRefreshInterval(String host, int port) {
        // Only the host and port are changed, and no request is sent.
        TelberenSaasClient.getInstance().setHost(host, port);
    }

    @Override
    public void bindDevice(String type, String sessionId) {
        // Only a leading "token/" or "default/" is rewritten, and the slash becomes a backslash.
        // For example "token/abc" becomes uuid\abc and "default/x" becomes default\x. Other values
        // pass through unchanged. String.replace swaps every occurrence, so "token/a/token/b"
        // becomes uuid\a/b.
        if (type.startsWith("token/")) {
            type = "uuid\\" + type.replace("token/", "");
        } else if (type.startsWith("default/")) {
            type = "default\\" + type.replace("default/", "");
        }
        TelberenSaasClient.getInstance().setAuth(type, sessionId);
    }


    @Override
    public void clearUserSession(String url) {
        // The given string replaces the client's session id.
        TelberenSaasClient.getInstance().setSessionId(url);
    }

    @Override
    public List<RecordInfo> listRecordsByTime(String type, long localBeginTime, String localEndTime, int connection_time) throws BusinessException {
        // The begin time is sent as the record id cursor and the end-time string as the count.
        QueryCondensedRecords recordReport = new QueryCondensedRecords();
        recordReport.data.type = type;
        recordReport.data.recordId = localBeginTime;
        recordReport.data.count = localEndTime;
        QueryCondensedRecords.Response response = (QueryCondensedRecords.Response) TelberenSaasClient.getInstance().execute(recordReport, connection_time);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toCondensedRecordInfos(response.data.records);
    }

    @Override
    public boolean[] getRecordEventFlags(String date, String date2, int category, int deviceId, RecordInfo.RecordEventType cursor, int type) throws BusinessException {
        GetLocalRecordBitmap queryMonthReport = new GetLocalRecordBitmap();
        queryMonthReport.data.deviceId = date;
        queryMonthReport.data.channelId = date2;
        queryMonthReport.data.year = category;
        queryMonthReport.data.month = deviceId;
        // A null cursor sends an empty type string.
        queryMonthReport.data.type = cursor == null ? "" : cursor.getDescription();
        // Year and month come from the third and fourth parameters. The returned bitmap is split
        // into one boolean per flag by parseBitFlags.
        GetLocalRecordBitmap.Response queryMonthResponse = (GetLocalRecordBitmap.Response) TelberenSaasClient.getInstance().execute(queryMonthReport, type);
        if (queryMonthResponse == null || queryMonthResponse.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.parseBitFlags(queryMonthResponse.data.bitmap);
    }

    @Override
    public boolean[] getRecordEventFlagsByDay(String date, String date2, int category, int deviceId, RecordInfo.RecordEventType cursor, int type) throws BusinessException {
        // Same request shape as getRecordEventFlags, but it asks for the cloud record bitmap
        // rather than the local one.
        QueryCloudRecordBitmap queryMonthReport = new QueryCloudRecordBitmap();
        queryMonthReport.data.deviceId = date;
        queryMonthReport.data.channelId = date2;
        queryMonthReport.data.year = category;
        queryMonthReport.data.month = deviceId;
        queryMonthReport.data.type = cursor == null ? "" : cursor.getDescription();
        QueryCloudRecordBitmap.Response queryMonthResponse = (QueryCloudRecordBitmap.Response) TelberenSaasClient.getInstance().execute(queryMonthReport, type);
        if (queryMonthResponse == null || queryMonthResponse.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.parseBitFlags(queryMonthResponse.data.bitmap);
    }

    @Override
    public List<RecordInfo> listRecordsByQuery(PageQuery query, int type) throws BusinessException {
        // A null or unmatched filter falls through to "all". TextUtils.equals accepts null, so
        // these checks never throw on a null filter.
        String filterType = "all";
        if (TextUtils.equals(query.getFilter(), RecordInfo.RecordEventType.DeviceEvent.getDescription())
                || TextUtils.equals(query.getFilter(), RecordInfo.RecordEventType.DeviceDetect.getDescription())) {
            filterType = "videomotion";
        } else if (TextUtils.equals(query.getFilter(), RecordInfo.RecordEventType.DeviceManual.getDescription())
                || TextUtils.equals(query.getFilter(), RecordInfo.RecordEventType.DeviceNormal.getDescription())) {
            filterType = "normal";
        } else if (TextUtils.equals(query.getFilter(), RecordInfo.RecordEventType.DeviceHeaderDetect.getDescription())
                || TextUtils.equals(query.getFilter(), RecordInfo.RecordEventType.DeviceHuman.getDescription())) {
            filterType = "human";
        }
        GetLocalRecords imgGetOne = new GetLocalRecords();
        imgGetOne.data.deviceId = query.getCategory();
        // The channel id is sent as text, so offset 3 becomes "3".
        imgGetOne.data.channelId = query.getOffset() + "";
        imgGetOne.data.type = filterType;
        imgGetOne.data.beginTime = DateUtils.formatTime(query.getStartTime());
        imgGetOne.data.endTime = DateUtils.formatTime(query.getEndTime());
        // The page number is passed as the start value, not multiplied by the page size.
        imgGetOne.data.start = query.getPage();
        imgGetOne.data.limit = query.getPageSize();
        GetLocalRecords.Response response = (GetLocalRecords.Response) TelberenSaasClient.getInstance().execute(imgGetOne, type);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toLocalRecordInfos(response.data.records, query);
    }

    @Override
    public boolean deleteRecords(List<RecordInfo> infoList, String category, String offset, String label, int type) throws BusinessException {
        DeleteCloudRecordByRecordIds imported = new DeleteCloudRecordByRecordIds();
        // An empty list still sends a delete request with no record entries.
        for (RecordInfo info : infoList) {
            DeleteCloudRecordByRecordIds.RequestData.RecordsElement recordsElement = new DeleteCloudRecordByRecordIds.RequestData.RecordsElement();
            recordsElement.recordId = info.getId();
            recordsElement.region = info.getRegion();
            imported.data.records.add(recordsElement);
        }
        imported.data.deviceId = category;
        imported.data.channelId = offset;
        imported.data.type = label;
        DeleteCloudRecordByRecordIds.Response response = (DeleteCloudRecordByRecordIds.Response) TelberenSaasClient.getInstance().execute(imported, type);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The result is only ever true; a failure surfaces as the exception above.
        return true;
    }

    @Override
    public boolean setTimeRange(String category, long offset, long label, String startTime, String endTime, int type) throws BusinessException {
        // Deletes cloud records in a time window. The first string parameter becomes the channel
        // id, startTime becomes the device id and endTime becomes the type. The two long values
        // are formatted as the window bounds.
        DeleteCloudRecordByTime DeleteCloudRecordByTime = new DeleteCloudRecordByTime();
        DeleteCloudRecordByTime.data.channelId = category;
        DeleteCloudRecordByTime.data.localBeginTime = DateUtils.formatTime(offset);
        DeleteCloudRecordByTime.data.localEndTime = DateUtils.formatTime(label);
        DeleteCloudRecordByTime.data.deviceId = startTime;
        DeleteCloudRecordByTime.data.type = endTime;
        DeleteCloudRecordByTime.Response response = (DeleteCloudRecordByTime.Response) TelberenSaasClient.getInstance().execute(DeleteCloudRecordByTime, type);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<ChargeServiceDetailInfo> getChargeServiceDetail(String device, String deviceChannelCode, int connection_time) throws BusinessException {
        GetChargeServiceDetail getChargeServiceDetail = new GetChargeServiceDetail();
        List<String> chargeTypes = new ArrayList<>();
        DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(device, deviceChannelCode);
        // If the channel is not in the device cache, the request goes out with an empty
        // chargeTypes list.
        if (channel != null) {
            boolean isShared = channel.isShared() || (channel.getDhDevice() != null && channel.getDhDevice().isShare());
            boolean isNotIhg = !DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(channel.getDhDevice().getCatalog());
            // Cloud storage is requested only for an unshared, non-IHG channel whose device
            // reports the CloudStorage ability.
            if (isNotIhg && !isShared && channel.hasAbilityInDevice("CloudStorage")) {
                chargeTypes.add("cloudStorageStrategy");
            }
            if (isNotIhg) {
                chargeTypes.add("deviceShareStrategy");
            }
            // Cruise mode here means the app provider reports mode 1.
            boolean isCruiseMode = ProviderFactory.getAPPProvider().getMode() == 1;
            boolean hasAlarmInPer = channel.hasShareFuncion(DHDevice.Function.configure);
            // Because && binds tighter than ||, these are four separate alternatives. The two
            // device-level Siren pairs need neither the non-IHG check, the configure share
            // permission nor cruise mode.
            if (isNotIhg && hasAlarmInPer && channel.hasAbility("Siren") && channel.hasAbility("WhiteLight")
                    || channel.getDhDevice().hasAbility("Siren") && channel.getDhDevice().hasAbility("WhiteLight")
                    || isCruiseMode && channel.hasAbility("Siren") && channel.hasAbility("SearchLight")
                    || channel.getDhDevice().hasAbility("Siren") && channel.getDhDevice().hasAbility("SearchLight")) {
                chargeTypes.add("phoneAlarmStrategy");
            }
        }
        GetChargeServiceDetail.RequestData.DeviceListElement deviceListElement = new GetChargeServiceDetail.RequestData.DeviceListElement();
        deviceListElement.deviceId = device;
        deviceListElement.channelId = deviceChannelCode;
        deviceListElement.chargeTypes = chargeTypes;
        getChargeServiceDetail.data.deviceList.add(deviceListElement);
        GetChargeServiceDetail.Response response = (GetChargeServiceDetail.Response) TelberenSaasClient.getInstance().execute(getChargeServiceDetail, connection_time);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<ChargeServiceDetailInfo> detailInfoList = SaasResponseConverter.toAlarmInAbilityArray(response.data);
        return detailInfoList;
    }

    @Override
    public VideoMessageInfo getVideoMessage(PageQuery query, int type) throws BusinessException {
        GetRecordByRecordId.Response response;
        // An empty device name selects the lookup by record id. Otherwise the device name is sent
        // as the alarm id.
        if (TextUtils.isEmpty(query.getDeviceName())) {
            GetRecordByRecordId getRecordByRecordId = new GetRecordByRecordId();
            getRecordByRecordId.data.deviceId = query.getCategory();
            getRecordByRecordId.data.recordId = query.getLastSyncTime();
            getRecordByRecordId.data.region = query.getRegion();
            getRecordByRecordId.data.type = query.getCursor();
            response = (GetRecordByRecordId.Response) TelberenSaasClient.getInstance().execute(getRecordByRecordId, type);
        } else {
            GetRecordByAlarmId getRecordByAlarmId = new GetRecordByAlarmId();
            getRecordByAlarmId.data.alarmId = query.getDeviceName();
            getRecordByAlarmId.data.deviceId = query.getCategory();
            getRecordByAlarmId.data.type = query.getCursor();
            // Both branches cast to GetRecordByRecordId.Response, so the alarm-id lookup must come
            // back as that type or a ClassCastException is thrown.
            response = (GetRecordByRecordId.Response) TelberenSaasClient.getInstance().execute(getRecordByAlarmId, type);
        }
        // A record id of 0 is treated the same as a missing response.
        if (response == null || response.data == null || response.data.recordId == 0) {
            throw new BusinessException(9);
        }
        VideoMessageInfo videoMessageInfo = new VideoMessageInfo();
        videoMessageInfo.setThumbUrl(response.data.thumbUrl);
        videoMessageInfo.setDeviceSnCode(query.getCategory());
        videoMessageInfo.setChanneIndex(query.getOffset() + "");
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setChannelIndex(query.getOffset() + "");
        recordInfo.setDeviceSnCode(query.getCategory());
        recordInfo.setBackgroudThumbUrl(response.data.thumbUrl);
        recordInfo.setCloudUrl(response.data.recordPath);
        recordInfo.setRecordPath(response.data.recordPath);
        recordInfo.setEncryptMode(response.data.encryptMode);
        recordInfo.setSize(response.data.size);
        recordInfo.setRegion(response.data.region);
        recordInfo.setId(response.data.recordId);
        // Both local times are parsed back to long timestamps with DateUtils.
        long start = DateUtils.parseTime(response.data.localBeginTime);
        long end = DateUtils.parseTime(response.data.localEndTime);
        recordInfo.setStartTime(start);
        recordInfo.setEndTime(end);
        recordInfo.setEventType(RecordInfo.RecordEventType.CloudVideoMsg);
        recordInfo.setType(RecordInfo.RecordType.PublicCloud);
        // Any cursor outside the listed codes keeps CloudAlarmMsg, the same result as "1000".
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        if (query.getCursor().equals("1")) {
            recordEventType = RecordInfo.RecordEventType.CloudManual;
        } else if (query.getCursor().equals("2")) {
            recordEventType = RecordInfo.RecordEventType.CloudVideoMsg;
        } else if (query.getCursor().equals("1000")) {
            recordEventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        } else if (query.getCursor().equals("1001")) {
            recordEventType = RecordInfo.RecordEventType.CloudHeaderDetect;
        } else if (query.getCursor().equals("2000")) {
            recordEventType = RecordInfo.RecordEventType.CloudTimeRecord;
        }
        recordInfo.setRecordEventType(recordEventType.getDescription());
        // This overwrites the CloudVideoMsg event type set above, so the cursor mapping decides
        // the final type.
        recordInfo.setEventType(recordEventType);
        recordInfo.setFileName(response.data.recordPath);
        // The query's lastSyncTime replaces the record id taken from the response, so the returned
        // record carries the id that was asked for.
        recordInfo.setId(query.getLastSyncTime());
        videoMessageInfo.mRecordInfo = recordInfo;
        videoMessageInfo.setPicUrl(response.data.thumbUrl);
        return videoMessageInfo;
    }

    @Override
    public List<RecordInfo> listRecordsByFilter(PageQuery query, int page) throws BusinessException {
        QueryCloudRecords recordReport = new QueryCloudRecords();
        recordReport.data.deviceId = query.getCategory();
        recordReport.data.channelId = query.getOffset() + "";
        recordReport.data.localBeginTime = DateUtils.formatTime(query.getStartTime());
        recordReport.data.localEndTime = DateUtils.formatTime(query.getEndTime());
        // The request always sends -1 as the record id. lastSyncTime is only written to the log.
        recordReport.data.recordId = -1;
        // The query total is sent as the record count.
        recordReport.data.count = query.getTotal();
        recordReport.data.type = query.getFilter();
        Logger2.log("SaasService", "recordId=" + query.getLastSyncTime());
        QueryCloudRecords.Response response = (QueryCloudRecords.Response) TelberenSaasClient.getInstance().execute(recordReport, page);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<RecordInfo> recordInfoList = SaasResponseConverter.toCloudRecordInfos(response.data.records, query);
        return recordInfoList;
    }

    @Override
    public boolean setDeviceLocation(String deviceId, String channelId, double zoomW, double zoomH, double fgPercentage, long windowPercentage, int connectionTime) throws BusinessException {
        // Despite the method name, this sends a PTZ move. zoomW maps to horizontal, zoomH to
        // vertical, fgPercentage to zoom and windowPercentage to duration.
        PtzMove ptzControlApi = new PtzMove();
        ptzControlApi.data.deviceId = deviceId;
        ptzControlApi.data.channelId = channelId + "";
        ptzControlApi.data.vertical = zoomH;
        ptzControlApi.data.horizontal = zoomW;
        ptzControlApi.data.zoom = fgPercentage;
        ptzControlApi.data.duration = windowPercentage;
        PtzMove.Response response = (PtzMove.Response) TelberenSaasClient.getInstance().execute(ptzControlApi, connectionTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getDeviceDisplayName(String imageUrl, int imageType) throws BusinessException {
        // The first parameter is sent as the device id. The result is the panorama picture URL.
        GetPanoPictureUrl panoPictureUrl = new GetPanoPictureUrl();
        panoPictureUrl.data.deviceId = imageUrl;
        GetPanoPictureUrl.Response response = (GetPanoPictureUrl.Response) TelberenSaasClient.getInstance().execute(panoPictureUrl, imageType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.url;
    }

    @Override
    public int getDeviceStatusCode(String deviceId, int channelId) throws BusinessException {
        // Returns the panorama scan progress percent reported by the server. The second parameter
        // only feeds execute.
        GetPanoScanProgress panoScanProgress = new GetPanoScanProgress();
        panoScanProgress.data.deviceId = deviceId;
        GetPanoScanProgress.Response response = (GetPanoScanProgress.Response) TelberenSaasClient.getInstance().execute(panoScanProgress, channelId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.percent;
    }

    @Override
    public boolean setDeviceModeSlot(String deviceId, int channelId, int rect, int connectionTime) throws BusinessException {
        // The two int parameters are sent as panorama coordinates: channelId as X and rect as Y.
        PanoLocationToPtz panoLocationToPtz = new PanoLocationToPtz();
        panoLocationToPtz.data.deviceId = deviceId;
        panoLocationToPtz.data.panoX = channelId;
        panoLocationToPtz.data.panoY = rect;
        PanoLocationToPtz.Response response = (PanoLocationToPtz.Response) TelberenSaasClient.getInstance().execute(panoLocationToPtz, connectionTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean deleteDevice(String deviceId, String deviceUuid, int connectionTime) throws BusinessException {
        // Starts a panorama scan. The secret key is deviceUuid encrypted with the device id as
        // key, so both must match what the device expects.
        StartPanoScan panoScan = new StartPanoScan();
        panoScan.data.deviceId = deviceId;
        panoScan.data.secretKey = CryptoUtils.encryptWithKey(deviceUuid, deviceId);
        StartPanoScan.Response response = (StartPanoScan.Response) TelberenSaasClient.getInstance().execute(panoScan, connectionTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean isDeviceActive(String deviceId, int channelId) throws BusinessException {
        // Stops the panorama scan. True means the stop request succeeded.
        StopPanoScan stopPanoScan = new StopPanoScan();
        stopPanoScan.data.deviceId = deviceId;
        StopPanoScan.Response response = (StopPanoScan.Response) TelberenSaasClient.getInstance().execute(stopPanoScan, channelId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setDeviceListOption(String category, String offset, List<String> label, int type) throws BusinessException {
        // Deletes the collection points whose names are in the list.
        DeleteCollection imported = new DeleteCollection();
        imported.data.deviceId = category;
        imported.data.channelId = offset;
        imported.data.names = label;
        DeleteCollection.Response response = (DeleteCollection.Response) TelberenSaasClient.getInstance().execute(imported, type);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<CollectionPointInfo> listCollectionPoints(String category, String offset, int type) throws BusinessException {
        GetCollection imported = new GetCollection();
        imported.data.deviceId = category;
        imported.data.channelId = offset;
        GetCollection.Response response = (GetCollection.Response) TelberenSaasClient.getInstance().execute(imported, type);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<CollectionPointInfo> list = new ArrayList<>();
        // An empty collections list gives an empty result. Each point records the device id passed
        // in, not one from the response.
        for (GetCollection.ResponseData.CollectionsElement element : response.data.collections) {
            CollectionPointInfo pointInfo = new CollectionPointInfo(element.name, element.picUrl, category);
            list.add(pointInfo);
        }
        return list;
    }

    @Override
    public boolean setDevicePropertyPair(String label, String startTime, String endTime, String type, int connection_time) throws BusinessException {
        // Renames a collection point: endTime holds the old name and type holds the new one.
        RenameCollection renameCollection = new RenameCollection();
        renameCollection.data.deviceId = label;
        renameCollection.data.channelId = startTime;
        renameCollection.data.oldName = endTime;
        renameCollection.data.newName = type;
        RenameCollection.Response response = (RenameCollection.Response) TelberenSaasClient.getInstance().execute(renameCollection, connection_time);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String addCollectionPoint(String category, String offset, CollectionPointInfo label, int startTime, boolean endTime, String type, int connectionTime) throws BusinessException {
        SetCollection imported = new SetCollection();
        imported.data.deviceId = category;
        imported.data.channelId = offset;
        imported.data.name = label.getName();
        imported.data.bCruise = endTime;
        // The picture is sent only when the point has a non-empty URL, so an empty string is never
        // sent as the picture.
        if (!TextUtils.isEmpty(label.getPicUrl())) {
            imported.data.pic = label.getPicUrl();
        }
        SetCollection.Response response = (SetCollection.Response) TelberenSaasClient.getInstance().execute(imported, connectionTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Returns the picture URL the server reports for the saved point.
        return response.data.picUrl;
    }

    @Override
    public boolean listChargeDetails(String categoryName, String categoryId, String uniqueId, int connection_time) throws BusinessException {
        // Turns the channel to the collection point named by the third parameter.
        TurnCollection imported = new TurnCollection();
        imported.data.deviceId = categoryName;
        imported.data.channelId = categoryId;
        imported.data.name = uniqueId;
        TurnCollection.Response response = (TurnCollection.Response) TelberenSaasClient.getInstance().execute(imported, connection_time);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public UniPublicLiveInfo getPublicLiveInfo(String url, String targetId, long expireTime, int connectionTime) throws BusinessException {
        // Creates a public live share. The expiry in the result is the argument passed in, not a
        // value from the server.
        CreatePublicLive createPublicLive = new CreatePublicLive();
        createPublicLive.data.deviceId = url;
        createPublicLive.data.channelId = targetId;
        createPublicLive.data.publicTime = expireTime;
        CreatePublicLive.Response response = (CreatePublicLive.Response) TelberenSaasClient.getInstance().execute(createPublicLive, connectionTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo uniPublicLiveInfo = new UniPublicLiveInfo();
        uniPublicLiveInfo.setPage(response.data.page);
        uniPublicLiveInfo.setPublicExpire(expireTime);
        return uniPublicLiveInfo;
    }

    @Override
    public UniPublicLiveInfo getPublicLiveInfoSimple(String url, String uuid, int channel) throws BusinessException {
        // Deletes the public live share and returns an empty info object on success.
        DelPublicLive delPublicLive = new DelPublicLive();
        delPublicLive.data.deviceId = url;
        delPublicLive.data.channelId = uuid;
        DelPublicLive.Response response = (DelPublicLive.Response) TelberenSaasClient.getInstance().execute(delPublicLive, channel);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo uniPublicLiveInfo = new UniPublicLiveInfo();
        return uniPublicLiveInfo;
    }

    @Override
    public UniPublicLiveInfo getPublicLiveInfoByUser(String url, String targetId, int connectionTime) throws BusinessException {
        // Reads the current share. Unlike create and update, the expiry here comes from the server
        // response.
        GetPublicLive getPublicLive = new GetPublicLive();
        getPublicLive.data.deviceId = url;
        getPublicLive.data.channelId = targetId;

        GetPublicLive.Response response = (GetPublicLive.Response) TelberenSaasClient.getInstance().execute(getPublicLive, connectionTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo uniPublicLiveInfo = new UniPublicLiveInfo();
        uniPublicLiveInfo.setPage(response.data.page);
        uniPublicLiveInfo.setPublicExpire(response.data.publicTime);
        return uniPublicLiveInfo;
    }

    @Override
    public UniPublicLiveInfo getPublicLiveInfoByChannel(String url, String targetId, long durationMillis, int connectionTime) throws BusinessException {
        // Updates the share duration. The returned expiry echoes the duration argument.
        UpdatePublicLive updatePublicLive = new UpdatePublicLive();
        updatePublicLive.data.deviceId = url;
        updatePublicLive.data.channelId = targetId;
        updatePublicLive.data.publicTime = durationMillis;
        UpdatePublicLive.Response response = (UpdatePublicLive.Response) TelberenSaasClient.getInstance().execute(updatePublicLive, connectionTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo uniPublicLiveInfo = new UniPublicLiveInfo();
        uniPublicLiveInfo.setPage(response.data.page);
        uniPublicLiveInfo.setPublicExpire(durationMillis);
        return uniPublicLiveInfo;
    }

    @Override
    public boolean deleteDeviceItem(String deviceId, String username, String deviceUuid, int connectionTime) throws BusinessException {
        // Updates the device login credentials. The value named deviceUuid is sent as the new
        // password.
        DevicePasswordUpdate devicePasswordUpdate = new DevicePasswordUpdate();
        devicePasswordUpdate.data.deviceId = deviceId;
        devicePasswordUpdate.data.deviceUsername = username;
        devicePasswordUpdate.data.devicePassword = deviceUuid;
        DevicePasswordUpdate.Response response = (DevicePasswordUpdate.Response) TelberenSaasClient.getInstance().execute(devicePasswordUpdate, connectionTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean checkDeviceItem(String category, String offset, String label, int connection_time) throws BusinessException {
        VerifyPassword verifyPasswordApi = new VerifyPassword();
        verifyPasswordApi.data.deviceId = category;
        verifyPasswordApi.data.username = offset;
        verifyPasswordApi.data.password = label;
        // Success always returns true. A rejected password shows up only through the exception,
        // never as false.
        VerifyPassword.Response response = (VerifyPassword.Response) TelberenSaasClient.getInstance().execute(verifyPasswordApi, connection_time);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

}
