/*
 * Converts response objects from the cloud client API into the app's entity classes, and in one
 * case converts entities back into a request structure. The data covers recordings, messages,
 * accounts, devices, shares and device settings. Every member is static, and the only shared state
 * is one Gson instance used by convertByGson. Each converter reads the public fields of a Response
 * or ResponseData, creates fresh entities, and copies or maps values. Along the way it turns
 * server strings into enums, booleans, integers, maps and sparse arrays. Several device and
 * message converters also read app-wide caches and the app provider through ProviderFactory, so
 * their output depends on that state at call time. The methods do not depend on each other's call
 * order.
 */
package com.mm.android.saasmodule;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.telberen.client.api.advertisement.info.GetAdvertisement;
import com.telberen.client.api.ai.face.CreateMemberRepository;
import com.telberen.client.api.client.config.DeviceModelImageInfosGetByLanguage;
import com.telberen.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetCallRecordList;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessageByAlarmId;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetOpenDoorRecord;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetSystemMessagePop;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.GetRecordByAlarmId;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.cloud.record.QueryCondensedRecords;
import com.telberen.client.api.common.service.GetH5Pages;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.device.ability.AbilityEnableQuery;
import com.telberen.client.api.device.list.DeviceBasicListPageGet;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.telberen.client.api.device.manager.DeviceOwnerInfoGetPlus;
import com.telberen.client.api.device.manager.UserDeviceInfoToBindGet;
import com.telberen.client.api.device.realTime.GetChargeServiceDetail;
import com.telberen.client.api.device.time.TimeZoneQueryByDay;
import com.telberen.client.api.numberstat.report.CreateReportStrategyOrder;
import com.telberen.client.api.numberstat.report.GetReportStrategyDetail;
import com.telberen.client.api.numberstat.report.GetReportStrategyList;
import com.telberen.client.api.numberstat.report.QueryReportStatisticData;
import com.telberen.client.api.share.ag.ApBeSharedGetPlus;
import com.telberen.client.api.share.ag.ApSharedListGet;
import com.telberen.client.api.share.device.BeSharedPageListGet;
import com.telberen.client.api.share.device.DeviceShareGetPlus;
import com.telberen.client.api.share.device.SharedPageListGet;
import com.telberen.client.api.strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet;
import com.telberen.client.api.things.control.GetDevKeys;
import com.telberen.client.api.things.control.GetDevStayTime;
import com.telberen.client.api.things.control.GetDeviceElectric;
import com.telberen.client.api.things.control.GetGear;
import com.telberen.client.api.things.control.GetRemoteDeviceElectric;
import com.telberen.client.api.things.control.GetSecretKeyDetail;
import com.telberen.client.api.things.control.GetZoomFocus;
import com.telberen.client.api.things.enable.TransferGetEnable;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.transfer.ability.AlarmInAbilityGet;
import com.telberen.client.api.transfer.airdetect.AllDataGet;
import com.telberen.client.api.transfer.airdetect.RealtimeDataGet;
import com.telberen.client.api.transfer.airdetect.ThresholdDataGet;
import com.telberen.client.api.transfer.alarm.ChnAlarmPlanGet;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;
import com.telberen.client.api.transfer.device.SearchLightTimeGet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeGet;
import com.telberen.client.api.transfer.device.SirenTimeGet;
import com.telberen.client.api.transfer.doorbell.BellMusicQuery;
import com.telberen.client.api.transfer.media.CruiseConfig;
import com.telberen.client.api.transfer.record.LocalRecordPlanGet;
import com.telberen.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.telberen.client.api.transfer.wifi.WifiCurrentInfoForRemoteDevice;
import com.telberen.client.api.transfer.wifi.WifiInfos;
import com.telberen.client.api.user.account.GetLoginHistory;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.AD2DataDetailsInfo;
import com.mm.android.mobilecommon.entity.AD2RealtimeDataInfo;
import com.mm.android.mobilecommon.entity.AD2ThresholdInfo;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.DeviceExtraInfo;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.FamilyMember;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.NumberStatListInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.PageQuery;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType;
import com.mm.android.mobilecommon.entity.ReportStatisticDataInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyDetailInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyListInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyOrderInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.StatInfo;
import com.mm.android.mobilecommon.entity.TimeNumberInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.WebUrlInfo;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApState;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceDetailInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo.CallStatus;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.EffectPeriod;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.Period;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo.KeyType;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Most converters read response.data and its nested lists without a null check, so a response
 * without them raises NullPointerException. A few return an empty entity instead when the response
 * or its data is null: toCurWifiInfo, toWifiConfig, toRingsInfos, toPIRArea and toAbilityStatus.
 */
public class SaasResponseConverter {

    /**
     * The single Gson shared by every convertByGson call. Gson instances hold no per-call state,
     * so concurrent conversions can share this one.
     */
    private static Gson gson = new Gson();

    /**
     * Reads the string one character at a time, and slot i is true only when character i is '1'.
     * Any other character, such as '0', a space or a letter, leaves the slot false. Null or empty
     * input returns null rather than an empty array, so callers must check for null. Example:
     * "1011" gives [true, false, true, true], and "1x1" gives [true, false, true].
     */
    public static boolean[] parseBitFlags(String bitFlags) {
        boolean[] bools = null;
        if (bitFlags != null && !"".equals(bitFlags)) {
            // The array has one slot per character, valid or not, so its length always equals the
            // input length.
            bools = new boolean[bitFlags.length()];
            for (int i = 0; i < bitFlags.length(); i++) {
                if (bitFlags.charAt(i) == '1') {
                    bools[i] = true;
                }
            }
        }
        return bools;
    }

    /**
     * Builds one public-cloud RecordInfo from a cloud record element. The PageQuery carries the
     * record's context rather than paging data: category becomes the device serial code, offset
     * becomes the channel index as text, and retryLimit becomes the device platform. Callers must
     * fill those three PageQuery fields this way before converting.
     */
    public static RecordInfo toCloudRecordInfo(QueryCloudRecords.ResponseData.RecordsElement recordsElement,
                                               PageQuery pageQuery) {
        RecordInfo info = new RecordInfo();
        info.setDeviceSnCode(pageQuery.getCategory());
        // Concatenating with an empty string turns the numeric offset into its decimal text, so an
        // offset of 3 is stored as "3".
        info.setChannelIndex(pageQuery.getOffset() + "");
        info.setCloudUrl(recordsElement.recordPath);
        info.setType(RecordInfo.RecordType.PublicCloud);
        info.setBackgroudThumbUrl(recordsElement.thumbUrl);
        info.setRegion(recordsElement.region);
        info.setId(recordsElement.recordId);
        info.setEncryptMode(recordsElement.encryptMode);
        // Begin and end come from the element's local-time fields, and DateUtils.parseTime turns
        // each into a long. The two values are compared below, so both must use the same time
        // base.
        long startTime = DateUtils.parseTime(recordsElement.localBeginTime);
        long endTime = DateUtils.parseTime(recordsElement.localEndTime);
        // an end before the start is shifted forward
        if (endTime < startTime) {
            // Example: start 50000 and end 47000 give a stored end of 53000. The shift is applied
            // only once, so a start of 50000 with an end of 40000 still ends before it, at 46000.
            endTime = endTime + 6000L;
        }
        info.setStartTime(startTime);
        info.setEndTime(endTime);
        RecordEventType eventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        // An empty type is replaced by CloudAlarmMsg's own description, so equals() below is never
        // called on null. Unless that description happens to equal one of the codes, no branch
        // matches and CloudAlarmMsg stays.
        String eventTypeStr = TextUtils.isEmpty(recordsElement.type) ? RecordEventType.CloudAlarmMsg.getDescription() : recordsElement.type;
        // Codes are compared as exact strings, so "01" or " 1" match nothing and keep
        // CloudAlarmMsg. This table is larger than the one in toAlarmRecordInfo, which does not
        // recognise "1002", "1003", "1004" or "6001".
        if (eventTypeStr.equals("1")) {
            eventType = RecordInfo.RecordEventType.CloudManual;
        } else if (eventTypeStr.equals("2")) {
            eventType = RecordInfo.RecordEventType.CloudVideoMsg;
        } else if (eventTypeStr.equals("1000")) {
            eventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        } else if (eventTypeStr.equals("1001")) {
            eventType = RecordEventType.CloudHeaderDetect;
        } else if (eventTypeStr.equals("1002")) {
            eventType = RecordEventType.CloudVehicle;
        } else if (eventTypeStr.equals("1003")) {
            eventType = RecordEventType.CloudFace;
        } else if (eventTypeStr.equals("1004")) {
            eventType = RecordEventType.CloudAbnormalSound;
        } else if (eventTypeStr.equals("2000")) {
            eventType = RecordEventType.CloudTimeRecord;
        } else if (eventTypeStr.equals("6001")) {
            eventType = RecordEventType.CloudHeaderRecord;
        }
        // Both the description text and the enum are stored, so code that reads either value sees
        // the same event type.
        info.setRecordEventType(eventType.getDescription());
        info.setEventType(eventType);
        info.setSize(recordsElement.size);
        info.setDevPlatform(pageQuery.getRetryLimit());
        return info;
    }

    /**
     * Converts condensed records, which carry device, channel and a duration instead of an end
     * time. A null list returns null, and anything else returns a new list. Every record is typed
     * CloudHeaderRecord whatever the element contains.
     */
    public static List<RecordInfo> toCondensedRecordInfos(List<QueryCondensedRecords.ResponseData.RecordsElement> data) {
        if (data != null) {
            List<RecordInfo> recordInfos = new ArrayList<>();
            for (QueryCondensedRecords.ResponseData.RecordsElement recordsElement : data) {
                // The loop stops with break, not continue, so every element after the first null
                // is dropped. For example, [a, null, b] yields only a's record.
                if (recordsElement == null) {
                    break;
                }
                RecordInfo info = new RecordInfo();
                info.setDeviceSnCode(recordsElement.deviceId);
                info.setChannelIndex(recordsElement.channelId);
                info.setCloudUrl(recordsElement.recordPath);
                info.setType(RecordInfo.RecordType.PublicCloud);
                info.setBackgroudThumbUrl(recordsElement.thumbUrl);
                info.setRegion(recordsElement.region);
                info.setId(recordsElement.recordId);
                // The encryption mode is always 0 here and is never read from the element.
                info.setEncryptMode(0);
                long startTime = DateUtils.parseTime(recordsElement.startTime);
                info.setStartTime(startTime);
                RecordEventType eventType = RecordEventType.CloudHeaderRecord;
                info.setRecordEventType(eventType.getDescription());
                info.setEventType(eventType);
                info.setSize(recordsElement.size);
                // The end is the start plus timeLength times 1000. For example, a parsed start of
                // 100000 and a timeLength of 30 give an end of 130000.
                info.setEndTime(startTime + recordsElement.timeLength * 1000);
                info.setChannelName(recordsElement.channelName);
                recordInfos.add(info);
            }
            return recordInfos;
        } else {
            return null;
        }
    }

    /**
     * Wraps toCloudRecordInfo for a list. Every record shares the same PageQuery context, so all
     * of them get the same device serial, channel index and platform. A null list returns null,
     * and a null element ends the list early, as in the condensed converter.
     */
    public static List<RecordInfo> toCloudRecordInfos(List<QueryCloudRecords.ResponseData.RecordsElement> data, PageQuery pageQuery) {
        if (data != null) {
            List<RecordInfo> recordInfos = new ArrayList<>();
            for (QueryCloudRecords.ResponseData.RecordsElement recordsElement : data) {
                if (recordsElement == null) {
                    break;
                }
                recordInfos.add(toCloudRecordInfo(recordsElement, pageQuery));
            }
            return recordInfos;
        } else {
            return null;
        }
    }

    /**
     * Builds one DeviceLocal RecordInfo from a record stored on the device. It reuses the
     * PageQuery fields as toCloudRecordInfo does: category, offset and retryLimit. Unlike cloud
     * records, it sets the stream type, file name and file length, and it leaves the cloud URL,
     * region and id unset.
     */
    public static RecordInfo toLocalRecordInfo(GetLocalRecords.ResponseData.RecordsElement recordsElement,
                                               PageQuery pageQuery) {
        RecordInfo info = new RecordInfo();
        info.setDeviceSnCode(pageQuery.getCategory());
        info.setChannelIndex(pageQuery.getOffset() + "");
        info.setStreamType(recordsElement.streamType);
        info.setType(RecordInfo.RecordType.DeviceLocal);
        long startTime = DateUtils.parseTime(recordsElement.beginTime);
        long endTime = DateUtils.parseTime(recordsElement.endTime);
        // This applies the same single shift of 6000 as the cloud converter when the end precedes
        // the start.
        if (endTime < startTime) {
            endTime = endTime + 6000L;
        }
        info.setStartTime(startTime);
        info.setEndTime(endTime);
        info.setFileName(recordsElement.fileName);
        info.setSize(recordsElement.fileLength);
        // The type strings "normal", "videomotion" and "human" map to DeviceNormal, DeviceDetect
        // and DeviceHuman. Any other string keeps SaasDeviceAll. Matching is case-sensitive, and a
        // null type throws NullPointerException because equals() is called on it.
        RecordEventType eventType = RecordEventType.SaasDeviceAll;
        if (recordsElement.type.equals("normal")) {
            eventType = RecordEventType.DeviceNormal;
        } else if (recordsElement.type.equals("videomotion")) {
            eventType = RecordEventType.DeviceDetect;
        } else if (recordsElement.type.equals("human")) {
            eventType = RecordEventType.DeviceHuman;
        }
        // Only the enum is set here. The description text set by the cloud converters through
        // setRecordEventType stays unset for local records.
        info.setEventType(eventType);
        info.setDevPlatform(pageQuery.getRetryLimit());
        return info;
    }

    /**
     * Returns null when the response has no data or a recordId of 0, so callers must read null as
     * "no recording for this alarm". The event type comes from the caller's type argument, not
     * from the response, and a null type throws NullPointerException once data is present.
     */
    public static RecordInfo toAlarmRecordInfo(GetRecordByAlarmId.Response response, String deviceId, String type) {
        RecordInfo info = null;
        if (response.data != null && response.data.recordId != 0) {
            info = new RecordInfo();
            info.setDeviceSnCode(deviceId);
            info.setCloudUrl(response.data.recordPath);
            info.setType(RecordInfo.RecordType.PublicCloud);
            info.setBackgroudThumbUrl(response.data.thumbUrl);
            info.setRegion(response.data.region);
            info.setRecordPath(response.data.recordPath);
            info.setId(response.data.recordId);
            info.setEncryptMode(response.data.encryptMode);
            long startTime = DateUtils.parseTime(response.data.localBeginTime);
            long endTime = DateUtils.parseTime(response.data.localEndTime);
            if (endTime < startTime) {
                endTime = endTime + 6000L;
            }
            info.setStartTime(startTime);
            info.setEndTime(endTime);
            RecordEventType eventType = RecordEventType.CloudAlarmMsg;
            // This table is shorter than the one in toCloudRecordInfo. Only "1", "2", "1000",
            // "1001" and "2000" are recognised, and every other code, including "1002" to "1004"
            // and "6001", keeps CloudAlarmMsg.
            if (type.equals("1")) {
                eventType = RecordInfo.RecordEventType.CloudManual;
            } else if (type.equals("2")) {
                eventType = RecordInfo.RecordEventType.CloudVideoMsg;
            } else if (type.equals("1000")) {
                eventType = RecordInfo.RecordEventType.CloudAlarmMsg;
            } else if (type.equals("1001")) {
                eventType = RecordEventType.CloudHeaderDetect;
            } else if (type.equals("2000")) {
                eventType = RecordEventType.CloudTimeRecord;
            }
            info.setRecordEventType(eventType.getDescription());
            info.setEventType(eventType);
            info.setSize(response.data.size);
            // recordPath is stored three times: as the cloud URL, as the record path and as the
            // file name. Readers of any of those fields therefore get the same string.
            info.setFileName(response.data.recordPath);
        }
        return info;
    }

    /**
     * Wraps toLocalRecordInfo with the same rules as toCloudRecordInfos: null input returns null,
     * and the first null element ends the list.
     */
    public static List<RecordInfo> toLocalRecordInfos(List<GetLocalRecords.ResponseData.RecordsElement> data,
                                                      PageQuery pageQuery) {
        if (data != null) {
            List<RecordInfo> recordInfos = new ArrayList<>();
            for (GetLocalRecords.ResponseData.RecordsElement recordsElement : data) {
                if (recordsElement == null) {
                    break;
                }
                recordInfos.add(toLocalRecordInfo(recordsElement, pageQuery));
            }
            return recordInfos;
        } else {
            return null;
        }
    }

    // report statistics start
    public static ReportStrategyDetailInfo toReportStrategyDetail(GetReportStrategyDetail.Response response) {
        ReportStrategyDetailInfo info = new ReportStrategyDetailInfo();
        info.setStrategyType(response.data.strategyType);
        info.setStartTime(response.data.startTime);
        info.setEndTime(response.data.endTime);
        return info;
    }

    /**
     * Converts each strategy element in server order. validTime is turned into text with
     * String.valueOf, so a numeric 30 is stored as "30". reportStrategyList is iterated without a
     * check, so it must be present.
     */
    public static List<ReportStrategyListInfo> toReportStrategyList(GetReportStrategyList.Response response) {
        List<ReportStrategyListInfo> infos = new ArrayList<>();
        for (GetReportStrategyList.ResponseData.ReportStrategyListElement element : response.data.reportStrategyList) {
            ReportStrategyListInfo info = new ReportStrategyListInfo();
            info.setDescribe(element.describe);
            info.setName(element.name);
            info.setPicUrl(element.picUrl);
            info.setPrice(element.price);
            info.setStrategyId(element.strategyId);
            info.setType(element.type);
            info.setValidTime(String.valueOf(element.validTime));
            infos.add(info);
        }
        return infos;
    }

    /**
     * Carries the order id and order info from a newly created strategy order as the server sent
     * them.
     */
    public static ReportStrategyOrderInfo toReportStrategyOrderInfo(CreateReportStrategyOrder.Response response) {
        ReportStrategyOrderInfo info = new ReportStrategyOrderInfo();
        info.setOrderId(response.data.orderId);
        info.setOrderInfo(response.data.orderInfo);
        return info;
    }

    /**
     * Always attaches a NumberStatListInfo and a list of time and number points, even when the
     * server omits them. Callers therefore get empty objects rather than null. The period counters
     * are copied in current and previous pairs: day and yesterday, week and last week, month and
     * last month, year and last year.
     */
    public static ReportStatisticDataInfo toReportStatisticDataInfo(QueryReportStatisticData.Response response) {
        ReportStatisticDataInfo info = new ReportStatisticDataInfo();
        info.setReportId(response.data.reportId);
        info.setReportName(response.data.reportName);
        info.setStrategyType(response.data.strategyType);
        info.setUpdateTime(response.data.updateTime);
        // The object is created before the null check, so a missing numberStatList still yields a
        // non-null object with every counter unset.
        NumberStatListInfo numberStatListInfo = new NumberStatListInfo();
        if (response.data.numberStatList != null) {
            numberStatListInfo.setDay(response.data.numberStatList.day);
            numberStatListInfo.setYesterday(response.data.numberStatList.yesterday);
            numberStatListInfo.setWeek(response.data.numberStatList.week);
            numberStatListInfo.setLastweek(response.data.numberStatList.lastweek);
            numberStatListInfo.setMonth(response.data.numberStatList.month);
            numberStatListInfo.setLastmonth(response.data.numberStatList.lastmonth);
            numberStatListInfo.setYear(response.data.numberStatList.year);
            numberStatListInfo.setLastyear(response.data.numberStatList.lastyear);
        }
        info.setNumberStatListInfo(numberStatListInfo);

        // The points keep server order, and each element's time and number become one
        // TimeNumberInfo.
        List<TimeNumberInfo> timeNumberInfoList = new ArrayList<>();
        if (response.data.dataList != null) {
            for (QueryReportStatisticData.ResponseData.DataListElement element : response.data.dataList) {
                TimeNumberInfo timeNumberInfo = new TimeNumberInfo();
                timeNumberInfo.setTime(element.time);
                timeNumberInfo.setNumbers(element.number);
                timeNumberInfoList.add(timeNumberInfo);
            }
        }
        info.setTimeNumberInfoList(timeNumberInfoList);
        return info;
    }
    // report statistics end

    public static HashMap<String, UniPushCenterMessageInfo> toUserLatestMessages(GetUserLatestMessage.Response response) {
        // Each latest message is keyed by the name of its converted type, so at most one entry per
        // type survives. When two messages share a type, the later one in the list replaces the
        // earlier. Only the id and type are filled in, and a missing message list returns an empty
        // map.
        HashMap<String, UniPushCenterMessageInfo> infos = new HashMap<>();
        if (response.data.messages != null) {
            for (GetUserLatestMessage.ResponseData.MessagesElement messagesElement : response.data.messages) {
                UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
                info.setId(messagesElement.msgId);
                info.mMsgType = UniPushCenterMessageInfo.convertStrToType(messagesElement.msgType);
                infos.put(info.mMsgType.name(), info);
            }
        }
        return infos;
    }

    /**
     * Each element becomes one VideoMessageInfo. The time is stored twice from the same source
     * string: as a long from DateUtils.parseTime and as text from DateUtils.formatTime. The
     * element's name is written directly to the mChannelName field, and recordToken goes through
     * setToken. A missing message list gives an empty list.
     */
    public static List<VideoMessageInfo> toVideoMessages(GetVideoMessageList.Response response) {
        List<VideoMessageInfo> infos = new ArrayList<>();
        if (response.data.messages != null) {
            for (GetVideoMessageList.ResponseData.MessagesElement messagesElement : response.data.messages) {
                VideoMessageInfo info = new VideoMessageInfo();
                info.setDeviceSnCode(messagesElement.deviceId);
                info.setChanneIndex(messagesElement.channelId);
                info.setId(messagesElement.msgId);
                info.setPicUrl(messagesElement.picUrl);
                info.setTime(DateUtils.parseTime(messagesElement.time));
                info.setTimeStr(DateUtils.formatTime(messagesElement.time));
                info.mChannelName = messagesElement.name;
                info.setToken(messagesElement.recordToken);
                info.setRecordId(messagesElement.recordId);
                info.setRegion(messagesElement.region);
                info.setTitle(messagesElement.title);
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * System messages keep the id, title and URL, plus a time converted by DateUtils.convertTime.
     * A missing message list yields an empty list, but missing data throws NullPointerException.
     */
    public static List<UniSystemMessageInfo> toSystemMessages(GetSystemMessageList.Response response) {
        List<UniSystemMessageInfo> infos = new ArrayList<>();
        if (response.data.messages != null) {
            for (GetSystemMessageList.ResponseData.MessagesElement messagesElement : response.data.messages) {
                UniSystemMessageInfo info = new UniSystemMessageInfo();
                info.setId(messagesElement.msgId);
                info.setTitle(messagesElement.title);
                info.setURL(messagesElement.url);
                info.setTime(DateUtils.convertTime(messagesElement.time));
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Applies the same field mapping as toSystemMessages to the pop-up message response, so both
     * feed the same UniSystemMessageInfo type.
     */
    public static List<UniSystemMessageInfo> toSystemPopMessages(GetSystemMessagePop.Response response) {
        List<UniSystemMessageInfo> infos = new ArrayList<>();
        if (response.data.messages != null) {
            for (GetSystemMessagePop.ResponseData.MessagesElement messagesElement : response.data.messages) {
                UniSystemMessageInfo info = new UniSystemMessageInfo();
                info.setId(messagesElement.msgId);
                info.setTitle(messagesElement.title);
                info.setURL(messagesElement.url);
                info.setTime(DateUtils.convertTime(messagesElement.time));
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * The H5 content URL becomes the message URL, and templateParam is passed through as sent
     * without being parsed.
     */
    public static List<UniUserPushMessageInfo> toUserPushMessages(GetUserPushMessageList.Response response) {
        List<UniUserPushMessageInfo> infos = new ArrayList<>();
        if (response.data.messages != null) {
            for (GetUserPushMessageList.ResponseData.MessagesElement messagesElement : response.data.messages) {
                UniUserPushMessageInfo info = new UniUserPushMessageInfo();
                info.setId(messagesElement.msgId);
                info.setTitle(messagesElement.title);
                info.setTime(DateUtils.convertTime(messagesElement.time));
                info.setUrl(messagesElement.contentH5Url);
                info.setTemplateParam(messagesElement.templateParam);
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Linkage alarms keep the device and channel ids, the name, the type, pictures, thumbnail and
     * token. The time is stored both as a parsed long and as formatted text.
     */
    public static List<UniLinkageMessageInfo> toApLinkageMessages(GetApLinkageMessage.Response response) {
        List<UniLinkageMessageInfo> infos = new ArrayList<>();
        if (response.data.alarms != null) {
            for (GetApLinkageMessage.ResponseData.AlarmsElement alarmsElement : response.data.alarms) {
                UniLinkageMessageInfo info = new UniLinkageMessageInfo();
                info.setId(alarmsElement.alarmId);
                info.setDeviceId(alarmsElement.deviceId);
                info.setChannelId(alarmsElement.channelId);
                info.setName(alarmsElement.name);
                info.setAlarmMessageType(alarmsElement.type);
                info.setPicurlArray(alarmsElement.picUrl);
                info.setThumbUrl(alarmsElement.thumbUrl);
                info.setToken(alarmsElement.token);
                info.setTime(DateUtils.parseTime(alarmsElement.time));
                info.setTimeStr(DateUtils.formatTime(alarmsElement.time));
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Flattens the per-device latest-alarm list into one list with one entry per channel alarm and
     * one entry per AP alarm. Each entry is tagged with a ChildType ordinal so one class can hold
     * both kinds. Within each device, channel entries come first and then that device's AP
     * entries, all in server order. Channel names come from the local caches first and fall back
     * to the server's name.
     */
    public static List<UniChannelLatestMessageInfo> toLatestAlarmMessages(GetDeviceLatestAlarmMessage.Response response) {
        List<UniChannelLatestMessageInfo> infos = new ArrayList<>();
        if (response.data.alarmList != null) {
            for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement alarmListElement : response.data.alarmList) {
                if (alarmListElement.chnAlarms != null && alarmListElement.chnAlarms.size() > 0) {
                    for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ChnAlarmsElement chnAlarmsElement : alarmListElement.chnAlarms) {
                        UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
                        info.setDeviceId(alarmListElement.deviceId);
                        info.setChildId(chnAlarmsElement.channelId);
                        info.setId(chnAlarmsElement.alarmId);
                        // The name is looked up in this order. First comes the cached channel's
                        // name. If no channel is cached and the child id is "-1", the cached
                        // device's name is used. If both are empty, the element's own name is
                        // used. Example: an alarm on child "-1" with no cached channel shows the
                        // cached device's name.
                        String channelName = "";
                        try {
                            UniChannelInfo channel = (UniChannelInfo) ProviderFactory.getChannelCacheProvider().getChannelByKey(alarmListElement.deviceId, chnAlarmsElement.channelId);
                            if (channel != null) {
                                channelName = channel.getName();
                            } else {
                                if (("-1".equalsIgnoreCase(info.getChildId()))) {
                                    DHDevice deviceInfo = ProviderFactory.getDeviceCacheManager().getDeviceById(info.getDeviceId());
                                    if (deviceInfo != null) {
                                        channelName = deviceInfo.getName();
                                    }
                                }
                            }
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(channelName)) {
                            channelName = chnAlarmsElement.name;
                        }
                        info.setName(channelName);
                        info.setAlarmMessageType(chnAlarmsElement.type);
                        info.setUnReadCount(chnAlarmsElement.unread);
                        info.setToken(chnAlarmsElement.token);
                        info.setTime(DateUtils.parseTime(chnAlarmsElement.time));
                        info.setTimeStr(DateUtils.formatTime(chnAlarmsElement.time));
                        info.setThumbUrl(chnAlarmsElement.thumbUrl);
                        info.setPicurlArray(chnAlarmsElement.picUrl);
                        // The ordinal is stored rather than the constant, so reordering the
                        // ChildType constants changes the stored values.
                        info.setChildType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
                        info.setRemark(chnAlarmsElement.remark);
                        info.setTitle(chnAlarmsElement.title);
                        info.setLrecordStopTime(chnAlarmsElement.lrecordStopTime);
                        infos.add(info);
                    }
                }
                // AP entries use the AP id as the child id and take their name straight from the
                // server, with no cache lookup. They also carry a linkage flag and an AP type, but
                // no token, thumbnail, pictures or remark.
                if (alarmListElement.apAlarms != null && alarmListElement.apAlarms.size() > 0) {
                    for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ApAlarmsElement alarmListElement1 : alarmListElement.apAlarms) {
                        UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
                        info.setDeviceId(alarmListElement.deviceId);
                        info.setChildId(alarmListElement1.apId);
                        info.setId(alarmListElement1.alarmId);
                        info.setName(alarmListElement1.name);
                        info.setAlarmMessageType(alarmListElement1.type);
                        info.setUnReadCount(alarmListElement1.unread);
                        info.setTime(DateUtils.parseTime(alarmListElement1.time));
                        info.setTimeStr(DateUtils.formatTime(alarmListElement1.time));
                        info.setHasLinkage(alarmListElement1.hasLinkage);
                        info.setApType(alarmListElement1.apType);
                        info.setChildType(UniChannelLatestMessageInfo.ChildType.Ap.ordinal());
                        info.setTitle(alarmListElement1.title);
                        infos.add(info);
                    }
                }
            }
        }
        return infos;
    }

    /**
     * Maps every alarm of one device to a UniAlarmMessageInfo. Remark, title and lrecordStopTime
     * are kept alongside the pictures, thumbnail and token. The time is stored as both a long and
     * formatted text.
     */
    public static List<UniAlarmMessageInfo> toDeviceAlarmMessages(GetDeviceAlarmMessage.Response response) {
        List<UniAlarmMessageInfo> infos = new ArrayList<>();
        if (response.data.alarms != null) {
            for (GetDeviceAlarmMessage.ResponseData.AlarmsElement alarmsElement : response.data.alarms) {
                UniAlarmMessageInfo info = new UniAlarmMessageInfo();
                info.setId(alarmsElement.alarmId);
                info.setAlarmMessageType(alarmsElement.type);
                info.setPicurlArray(alarmsElement.picUrl);
                info.setThumbUrl(alarmsElement.thumbUrl);
                info.setToken(alarmsElement.token);
                info.setTime(DateUtils.parseTime(alarmsElement.time));
                info.setTimeStr(DateUtils.formatTime(alarmsElement.time));
                info.setRemark(alarmsElement.remark);
                info.setTitle(alarmsElement.title);
                info.setLrecordStopTime(alarmsElement.lrecordStopTime);
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * AP alarms carry no pictures or token. Instead they carry a linkage flag, an SOS-stop flag
     * and a server time. That time is parsed with a compact pattern: year, month and day, a
     * literal T, then hours, minutes and seconds, then a literal Z.
     */
    public static List<UniAlarmMessageInfo> toApAlarmMessages(GetApAlarmMessage.Response response) {
        List<UniAlarmMessageInfo> infos = new ArrayList<>();
        if (response.data.alarms != null) {
            for (GetApAlarmMessage.ResponseData.AlarmsElement alarmsElement : response.data.alarms) {
                UniAlarmMessageInfo info = new UniAlarmMessageInfo();
                info.setId(alarmsElement.alarmId);
                info.setAlarmMessageType(alarmsElement.type);
                info.setHasLinkage(alarmsElement.hasLinkage);
                info.setTime(DateUtils.parseTime(alarmsElement.time));
                info.setTimeStr(DateUtils.formatTime(alarmsElement.time));
                info.setTitle(alarmsElement.title);
                info.setServerTime(DateUtils.parseServerTime(alarmsElement.serverTime, "yyyyMMdd'T'HHmmss'Z'"));
                info.setStopSosAlarm(alarmsElement.isStopSosAlarm);
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * A non-empty failNum aborts the conversion before any login field is read. It throws
     * BusinessException with code 22001 and failNum as the message. Username, session id and token
     * are copied only when failNum is null or empty.
     */
    public static UniLoginInfo toLoginInfo(GetToken.Response response) throws BusinessException {
        if (!TextUtils.isEmpty(response.data.failNum)) {
            throw new BusinessException(22001, response.data.failNum);
        }
        UniLoginInfo loginInfo = new UniLoginInfo();
        loginInfo.setUsername(response.data.username);
        loginInfo.setSessionId(response.data.sessionId);
        loginInfo.setToken(response.data.token);
        return loginInfo;
    }

    /**
     * The user type starts at 0, and each third-party account overrides it. An account whose type
     * equals ThirdAccountType.Weixin's type calls setWeixinName and sets type 2. Any other account
     * calls setFacebookName and sets type 1. Because each pass overwrites, the last account
     * decides: accounts [Weixin, other] end with type 1. thirdAccounts must not be null.
     */
    public static UniUserInfo toUserInfo(Login.Response response) {
        UniUserInfo info = new UniUserInfo();
        info.setUserType(0);
        info.setUserId(response.data.userId);
        info.setPhone(response.data.phone);
        info.setEntryUrl(response.data.entryUrl);
        info.setCountry(response.data.country);
        info.setEmail(response.data.email);
        info.setNickName(response.data.nickname);
        // A new UserIcon is always attached, even when both avatar fields are null.
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = response.data.avatarUrl;
        userIcon.avatarMD5 = response.data.avatarMD5;
        info.setUserIcon(userIcon);
        for (Login.ResponseData.ThirdAccountsElement accountsElement : response.data.thirdAccounts) {
            if (TextUtils.equals(accountsElement.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                info.setWeixinName(accountsElement.nickname);
                info.setUserType(2);
            } else {
                info.setFacebookName(accountsElement.nickname);
                info.setUserType(1);
            }
        }
        return info;
    }

    /**
     * Unlike toLoginInfo, this has no failNum check and never throws. It only copies the username,
     * token and session id.
     */
    public static UniLoginInfo toThirdAccountLoginInfo(ThirdAccountAuth.Response response) {
        UniLoginInfo loginInfo = new UniLoginInfo();
        loginInfo.setUsername(response.data.username);
        loginInfo.setToken(response.data.token);
        loginInfo.setSessionId(response.data.sessionId);
        return loginInfo;
    }

    /**
     * Uses the same mapping as the Login overload, but it never sets the user type or entry URL.
     * Third-party nicknames go to the same two name fields, and the last account of each kind
     * wins.
     */
    public static UniUserInfo toUserInfo(GetUserInfo.Response response) {
        UniUserInfo info = new UniUserInfo();
        info.setUserId(response.data.userId);
        info.setPhone(response.data.phone);
        info.setCountry(response.data.country);
        info.setEmail(response.data.email);
        info.setNickName(response.data.nickname);
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = response.data.avatarUrl;
        userIcon.avatarMD5 = response.data.avatarMD5;
        info.setUserIcon(userIcon);
        for (GetUserInfo.ResponseData.ThirdAccountsElement accountsElement : response.data.thirdAccounts) {
            if (TextUtils.equals(accountsElement.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                info.setWeixinName(accountsElement.nickname);
            } else {
                info.setFacebookName(accountsElement.nickname);
            }
        }
        return info;
    }

    /**
     * lastMD5 gets the same value as avatarMD5, so both hash fields agree on the returned icon.
     */
    public static UniUserInfo.UserIcon toUserIcon(UpdateUserIcon.Response response) {
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = response.data.avatarUrl;
        userIcon.avatarMD5 = response.data.avatarMD5;
        userIcon.lastMD5 = response.data.avatarMD5;
        return userIcon;
    }

    /**
     * Each record becomes one login entry: the login time is the timestamp and the terminal model
     * is the client name. records is iterated without a null check.
     */
    public static List<UniClientLoginInfo> toLoginHistory(GetLoginHistory.Response response) {
        List<UniClientLoginInfo> clientLoginInfos = new ArrayList<>();
        for (GetLoginHistory.ResponseData.RecordsElement recordsElement : response.data.records) {
            UniClientLoginInfo clientLoginInfo = new UniClientLoginInfo();
            clientLoginInfo.setTimestamp(recordsElement.loginTime);
            clientLoginInfo.setClientName(recordsElement.terminalModel);
            clientLoginInfos.add(clientLoginInfo);
        }
        return clientLoginInfos;
    }

    /**
     * Copies the image content, code id and expiry exactly as received. Nothing here decodes the
     * image or checks the expiry.
     */
    public static UniImageValidCodeInfo toImageValidCodeInfo(GetImageValidCode.Response response) {
        UniImageValidCodeInfo imageValidCodeInfo = new UniImageValidCodeInfo();
        imageValidCodeInfo.setImage(response.data.image);
        imageValidCodeInfo.setCodeId(response.data.codeId);
        imageValidCodeInfo.setExpiredTime(response.data.expiredTime);
        return imageValidCodeInfo;
    }

    /**
     * A missing advertisement list gives an empty list. Each advert keeps its id, title, picture
     * URL and link in server order.
     */
    public static List<AdvertiseInfo> toAdvertises(GetAdvertisement.Response response) {
        List<AdvertiseInfo> advertiseInfos = new ArrayList<>();
        if (response.data.advertisement != null) {
            for (GetAdvertisement.ResponseData.AdvertisementElement advertisement : response.data.advertisement) {
                AdvertiseInfo advertiseInfo = new AdvertiseInfo();
                advertiseInfo.setId(advertisement.advertisementId);
                advertiseInfo.setTitle(advertisement.title);
                advertiseInfo.setPicUrl(advertisement.picUrl);
                advertiseInfo.setUrl(advertisement.url);
                advertiseInfos.add(advertiseInfo);
            }
        }
        return advertiseInfos;
    }

    /**
     * After an email or phone bind, only the id, nickname, country and avatar are filled in.
     * Phone, email, user type and third-party names stay at their defaults.
     */
    public static UniUserInfo toUserInfo(ThirdAccountBindEmailOrPhone.Response response) {
        UniUserInfo info = new UniUserInfo();
        info.setUserId(response.data.userId);
        info.setNickName(response.data.nickname);
        info.setCountry(response.data.country);
        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = response.data.avatarUrl;
        userIcon.avatarMD5 = response.data.avatarMD5;
        info.setUserIcon(userIcon);
        return info;
    }

    /**
     * The p2pKey is decrypted once by CryptoUtils.decryptWithFixedKey before the loop, and that
     * same value is set on every ServerInfo. Each service's host goes into the ip field. An empty
     * services list returns an empty list, but the decryption still runs.
     */
    public static List<ServerInfo> toServerInfos(GetServerConfig.ResponseData data) {
        List<ServerInfo> serverInfos = new ArrayList<>();
        String p2pKey = CryptoUtils.decryptWithFixedKey(data.p2pKey);
        for (int i = 0; i < data.services.size(); i++) {
            ServerInfo serverInfo = new ServerInfo();
            serverInfo.setType(data.services.get(i).type);
            serverInfo.setIp(data.services.get(i).host);
            serverInfo.setPort(data.services.get(i).port);
            serverInfo.setP2pKey(p2pKey);
            serverInfos.add(serverInfo);
        }
        return serverInfos;
    }

    /**
     * The status "answer" maps to CallStatus.answer and "call" maps to CallStatus.call. Any other
     * value keeps the answer default. A switch on a null string throws NullPointerException, so
     * status must be present.
     */
    public static List<CallRecordInfo> toCallRecords(GetCallRecordList.Response response) {
        List<CallRecordInfo> infos = new ArrayList<>();
        for (GetCallRecordList.ResponseData.CallRecordsElement element : response.data.callRecords) {
            CallRecordInfo info = new CallRecordInfo();
            info.setCallRecordId(element.callRecordId);
            CallStatus status = CallStatus.answer;
            switch (element.status) {
                case "answer":
                    status = CallStatus.answer;
                    break;
                case "call":
                    status = CallStatus.call;
                    break;
            }
            info.setStatus(status);
            info.setLocalTime(element.localTime);
            info.setTitle(element.title);
            infos.add(info);
        }
        return infos;
    }

    /**
     * The type strings password, card, fingerPrint, snapkey and face map to the KeyType constant
     * with the same name. Unknown strings keep password. Case matters, so "fingerprint" falls back
     * to password, and a null type throws NullPointerException from the switch.
     */
    public static List<UnlockRecordInfo> toUnlockRecords(GetOpenDoorRecord.Response response) {
        List<UnlockRecordInfo> infos = new ArrayList<>();
        for (GetOpenDoorRecord.ResponseData.RecordsElement element : response.data.records) {
            UnlockRecordInfo info = new UnlockRecordInfo();
            info.setRecordId(element.recordId);
            info.setName(element.name);
            KeyType type = KeyType.password;
            switch (element.type) {
                case "password":
                    type = KeyType.password;
                    break;
                case "card":
                    type = KeyType.card;
                    break;
                case "fingerPrint":
                    type = KeyType.fingerPrint;
                    break;
                case "snapkey":
                    type = KeyType.snapkey;
                    break;
                case "face":
                    type = KeyType.face;
                    break;
            }
            info.setType(type);
            info.setLocalTime(element.localTime);
            info.setTitle(element.title);
            infos.add(info);
        }
        return infos;
    }

    /**
     * The alarm is enabled only when hoveringAlarm is exactly "on". TextUtils.equals accepts null,
     * so null, "ON" or any other value gives false without throwing.
     */
    public static HoverAlarmInfo toHoverAlarmInfo(GetDevStayTime.Response response) {
        HoverAlarmInfo info = new HoverAlarmInfo();
        info.setStayLong(response.data.stayTime);
        info.setEnable(TextUtils.equals(response.data.hoveringAlarm, "on"));
        return info;
    }

    /**
     * Null data returns an empty info. The electric, alkaline and lithium levels are stored as
     * text through String.valueOf, so a numeric 85 becomes "85".
     */
    public static DeviceEletricInfo toDeviceElectricInfo(GetDeviceElectric.Response response) {
        DeviceEletricInfo info = new DeviceEletricInfo();
        GetDeviceElectric.ResponseData data = response.data;
        if (data != null) {
            info.setType(data.type);
            info.setElectric(String.valueOf(data.electric));
            info.setAlkElec(String.valueOf(data.alkElec));
            info.setLitElec(String.valueOf(data.litElec));
        }
        return info;
    }

    /**
     * Returns true only for the exact lowercase text "on". response.data must be non-null.
     */
    public static boolean isEnableOn(TransferGetEnable.Response response) {
        return TextUtils.equals(response.data.enable, "on");
    }

    /**
     * The key type is compared case-insensitively against the DevKeyType names password, card,
     * fingerPrint and face. An unmatched or null type leaves the type unset rather than falling
     * back to a default, unlike toUnlockRecords.
     */
    public static List<DevKeyInfo> toDevKeys(GetDevKeys.Response response) {
        List<DevKeyInfo> infos = new ArrayList<>();
        for (GetDevKeys.ResponseData.KeysElement element : response.data.keys) {
            DevKeyInfo info = new DevKeyInfo();
            info.setHijackAlarm(element.bHijackAlarm);
            info.setManager(element.bManager);
            info.setKeyId(element.keyId);
            info.setName(element.name);
            if (DevKeyInfo.DevKeyType.password.name().equalsIgnoreCase(element.type)) {
                info.setType(DevKeyInfo.DevKeyType.password);
            } else if (DevKeyInfo.DevKeyType.card.name().equalsIgnoreCase(element.type)) {
                info.setType(DevKeyInfo.DevKeyType.card);
            } else if (DevKeyInfo.DevKeyType.fingerPrint.name().equalsIgnoreCase(element.type)) {
                info.setType(DevKeyInfo.DevKeyType.fingerPrint);
            } else if (DevKeyInfo.DevKeyType.face.name().equalsIgnoreCase(element.type)) {
                info.setType(DevKeyInfo.DevKeyType.face);
            }
            infos.add(info);
        }
        return infos;
    }

    /**
     * The key type and id come from the caller, not the response. KeyType.valueOf and
     * Period.valueOf need exact constant names: an unknown name throws IllegalArgumentException
     * and a null one throws NullPointerException, which ends the whole conversion.
     */
    public static SecretKeyInfo toSecretKeyInfo(String keyType, String keyId, GetSecretKeyDetail.Response response) {
        SecretKeyInfo info = new SecretKeyInfo();
        info.setType(SecretKeyInfo.KeyType.valueOf(keyType));
        info.setKeyId(keyId);
        info.setName(response.data.name);
        info.setbManager(response.data.bManager);
        info.setEffectTime(response.data.effectTime);
        info.setbHijackAlarm(response.data.bHijackAlarm);
        info.setLocation(response.data.location);
        info.setPhone(response.data.phone);
        // Each effect period becomes one EffectPeriod with its begin and end times, in server
        // order. effectPeriod must be present.
        List<EffectPeriod> periodList = new ArrayList<>();
        for (GetSecretKeyDetail.ResponseData.EffectPeriodElement element : response.data.effectPeriod) {
            EffectPeriod period = new EffectPeriod();
            period.setPeriod(Period.valueOf(element.period));
            period.setBeginTime(element.beginTime);
            period.setEndTime(element.endTime);
            periodList.add(period);
        }
        info.setPeriods(periodList);
        return info;
    }

    /**
     * Reads one alarm from response.data.alarm without null checks. Unlike toDeviceAlarmMessages,
     * no token is copied, but pictures, remark, title and lrecordStopTime are.
     */
    public static UniAlarmMessageInfo toAlarmMessage(GetDeviceAlarmMessageByAlarmId.Response response) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        GetDeviceAlarmMessageByAlarmId.ResponseData.Alarm alarm = response.data.alarm;
        info.setId(alarm.alarmId);
        info.setAlarmMessageType(alarm.type);
        info.setPicurlArray(alarm.picUrl);
        info.setThumbUrl(alarm.thumbUrl);
        info.setTime(DateUtils.parseTime(alarm.time));
        info.setTimeStr(DateUtils.formatTime(alarm.time));
        info.setRemark(alarm.remark);
        info.setTitle(alarm.title);
        info.setLrecordStopTime(alarm.lrecordStopTime);
        return info;
    }

    /**
     * Each gear entry's type and value are copied as is, in server order. data.gear must be
     * non-null.
     */
    public static List<GearInfo> toGearInfos(GetGear.ResponseData data) {
        List<GearInfo> gearInfos = new ArrayList<>();
        for (int i = 0; i < data.gear.size(); i++) {
            GearInfo gearInfo = new GearInfo();
            gearInfo.setType(data.gear.get(i).type);
            gearInfo.setValue(data.gear.get(i).value);
            gearInfos.add(gearInfo);
        }
        return gearInfos;
    }

    /**
     * Reuses StatInfo's fields, producing one entry per channel. The device id goes into name, the
     * channel id into count and the zoomFocus value into ratio. Example: two channels give two
     * entries that share the same name.
     */
    public static List<StatInfo> toStatInfos(String deviceId, GetZoomFocus.ResponseData data) {
        List<StatInfo> infos = new ArrayList<>();
        for (int i = 0; i < data.channels.size(); i++) {
            StatInfo statInfo = new StatInfo();
            statInfo.setName(deviceId);
            statInfo.setCount(data.channels.get(i).channelId);
            statInfo.setRatio(data.channels.get(i).zoomFocus);
            infos.add(statInfo);
        }
        return infos;
    }

    // start deviceAdd
    public static DeviceAddInfo toDeviceAddInfo(UserDeviceInfoToBindGet.ResponseData responseData) {
        DeviceAddInfo deviceAddInfo = new DeviceAddInfo();
        deviceAddInfo.setDeviceExist(responseData.deviceExist);
        deviceAddInfo.setBindStatus(responseData.bindStatus);
        deviceAddInfo.setBindAcount(responseData.userAccount);
        deviceAddInfo.setAccessType(responseData.accessType);
        deviceAddInfo.setStatus(responseData.status);
        String configMode = null;
        if (TextUtils.isEmpty(responseData.wifiConfigMode)) {
            // The default is the SmartConfig, LAN and SoundWave names joined by commas without
            // spaces, in that order. It is used whenever the server's value is null or empty.
            configMode = DeviceAddInfo.ConfigMode.SmartConfig.name() + ","
                    + DeviceAddInfo.ConfigMode.LAN.name() + ","
                    + DeviceAddInfo.ConfigMode.SoundWave.name();
        } else {
            configMode = responseData.wifiConfigMode;
        }
        deviceAddInfo.setConfigMode(configMode);
        deviceAddInfo.setBrand(responseData.brand);
        deviceAddInfo.setFamily(responseData.family);
        deviceAddInfo.setDeviceModel(responseData.deviceModel);
        deviceAddInfo.setModelName(responseData.modelName);
        deviceAddInfo.setCatalog(responseData.catalog);
        String ability = "";
        if (!TextUtils.isEmpty(responseData.ability)) {
            // The pattern [\[\]] removes every square bracket anywhere in the text, so "[A,B]"
            // becomes "A,B" while the commas and spaces stay. Null or empty input gives an empty
            // string.
            ability = responseData.ability.replaceAll("[\\[\\]]","");
        }
        deviceAddInfo.setAbility(ability);
        deviceAddInfo.setType(responseData.type);
        deviceAddInfo.setWifiTransferMode(responseData.wifiTransferMode);
        int channelNum = 0;
        // An empty value leaves channelNum at 0. A value that fails to parse is caught and logged
        // and also gives 0. Example: "4" gives 4 and "four" gives 0.
        if (!TextUtils.isEmpty(responseData.channelNum)) {
            try {
                channelNum = Integer.parseInt(responseData.channelNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        deviceAddInfo.setChannelNum(channelNum);

        return deviceAddInfo;
    }

    /**
     * Turns the image list and the introduction list into name-to-value maps, and a repeated name
     * keeps the last value. The image map is stored through setParams, the introduction map
     * through setHeaders and updateTime through setTag. Neither list is null-checked.
     */
    public static DeviceAddDetail toDeviceAddDetail(IntroductionInfosGetByLanguageModel.ResponseData responseData) {
        DeviceAddDetail deviceAddDetail = new DeviceAddDetail();
        List<IntroductionInfosGetByLanguageModel.ResponseData.ImagesElement> images = responseData.images;
        List<IntroductionInfosGetByLanguageModel.ResponseData.IntroductionsElement> introductions = responseData.introductions;
        HashMap<String, String> imageMap = new HashMap<>();
        HashMap<String, String> introductionMap = new HashMap<>();
        for (IntroductionInfosGetByLanguageModel.ResponseData.ImagesElement imagesElement : images) {
            imageMap.put(imagesElement.imageName, imagesElement.imageURI);
        }
        for (IntroductionInfosGetByLanguageModel.ResponseData.IntroductionsElement introductionsElement : introductions) {
            introductionMap.put(introductionsElement.introductionName, introductionsElement.introductionContent);
        }
        deviceAddDetail.setTag(responseData.updateTime);
        deviceAddDetail.setParams(imageMap);
        deviceAddDetail.setHeaders(introductionMap);
        return deviceAddDetail;
    }

    /**
     * Groups device models by device type in a LinkedHashMap, so the server's type order is kept.
     * Each model also records its own type. A repeated deviceType replaces the earlier list but
     * keeps its first position in the map.
     */
    public static DeviceTypeInfo toDeviceTypeInfo(DeviceModelImageInfosGetByLanguage.ResponseData data, String language) {
        DeviceTypeInfo deviceTypeInfo = new DeviceTypeInfo();
        deviceTypeInfo.setLanguage(language);
        deviceTypeInfo.setUpdateTime(data.updateTime);
        LinkedHashMap<String, List<DeviceTypeInfo.DeviceModelInfo>> modelMap = new LinkedHashMap<>();
        for (DeviceModelImageInfosGetByLanguage.ResponseData.DeviceTypeConfigsElement deviceTypeConfig : data.deviceTypeConfigs) {
            List<DeviceTypeInfo.DeviceModelInfo> infoList = new ArrayList<>();
            for (DeviceModelImageInfosGetByLanguage.ResponseData.DeviceTypeConfigsElement.DevicesElement device : deviceTypeConfig.devices) {
                DeviceTypeInfo.DeviceModelInfo info = new DeviceTypeInfo.DeviceModelInfo();
                info.setDeviceModelName(device.deviceModelName);
                info.setDeviceImageURI(device.deviceImageURI);
                info.setDeviceType(deviceTypeConfig.deviceType);
                infoList.add(info);
            }
            modelMap.put(deviceTypeConfig.deviceType, infoList);
        }
        deviceTypeInfo.setModelMap(modelMap);
        return deviceTypeInfo;
    }
    // end deviceAdd

    // start deviceQuery
    public static List<DHDevice> toDHDevices(DeviceDetailsInfoGetByDeviceIds.ResponseData data) {
        List<DHDevice> dhDevices = new ArrayList<>();
        if (data.deviceList == null || data.deviceList.size() == 0) {
            return dhDevices;
        }
        for (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement deviceListElement : data.deviceList) {
            DHDevice dhDevice = new DHDevice();
            dhDevice.setDeviceId(deviceListElement.deviceId);
            dhDevice.setPort(deviceListElement.port);
            dhDevice.setHttpPort(deviceListElement.httpPort);
            dhDevice.setRtsp_port(deviceListElement.rtspPort);
            dhDevice.setTlsPrivatePort(deviceListElement.tlsPrivatePort);
            // tlsEnable and canBeUpgrade arrive as text, and only "true" in any case gives true.
            // Null or any other value gives false.
            dhDevice.setTlsEnable("true".equalsIgnoreCase(deviceListElement.tlsEnable));
            dhDevice.setPrivateMediaPort(deviceListElement.privateMediaPort);
            // When the app provider reports type 1, the brand is always "general" and the server's
            // brand is ignored.
            if (ProviderFactory.getAppProvider().getAppType() == 1) {
                dhDevice.setBrand("general");
            } else {
                dhDevice.setBrand(deviceListElement.brand);
            }
            dhDevice.setName(deviceListElement.name);
            dhDevice.setDeviceModel(deviceListElement.deviceModel);
            dhDevice.setDeviceModelName(deviceListElement.deviceModelName);
            // Devices with P2P access are always reported online whatever the server says, and the
            // same rule applies to their channels below. Other access types keep the server
            // status.
            if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceListElement.accessType)) {
                dhDevice.setStatus("online");
            } else {
                dhDevice.setStatus(deviceListElement.status);
            }
            dhDevice.setCatalog(deviceListElement.catalog);
            // splitAbility returns a mutable list. That is required, because entries are added and
            // removed right after.
            List<String> abilityArray = splitAbility(deviceListElement.ability);
            if (DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceListElement.accessType)) {
                abilityArray.add("CloudStorage");
                abilityArray.add("CloudUpdate");
            }
            // The TSV1 checks read the device as filled so far: ids, ports, TLS fields, brand,
            // name, model, status and catalog. The abilities and access type are not set yet. If
            // neither check passes, the first TSV1 entry is removed. Moving setters above or below
            // this line changes what the checks see.
            if (!(DeviceChecks.isTsv1Supported(dhDevice) || DeviceChecks.isTsv1Compatible(dhDevice))) {
                abilityArray.remove("TSV1");
            }
            dhDevice.setAbilityArray(abilityArray);
            // When the username is empty but a password is present, the username becomes
            // CryptoUtils.encrypt over the literal admin and the device id. Otherwise the server's
            // username is used, even when both fields are empty.
            if (TextUtils.isEmpty(deviceListElement.deviceUsername) && !TextUtils.isEmpty(deviceListElement.devicePassword)) {
                String deviceUsername = CryptoUtils.encrypt("admin", deviceListElement.deviceId);
                dhDevice.setDeviceUsername(deviceUsername);
            } else {
                dhDevice.setDeviceUsername(deviceListElement.deviceUsername);
            }
            dhDevice.setDevicePassword(deviceListElement.devicePassword);
            dhDevice.setCanBeUpgrade("true".equalsIgnoreCase(deviceListElement.canBeUpgrade));
            dhDevice.setVersion(deviceListElement.version);
            dhDevice.setEncryptMode(deviceListElement.encryptMode);
            dhDevice.setAccessType(deviceListElement.accessType);
            dhDevice.setSdcardStatus(deviceListElement.sdcardStatus);
            // These three counts are parsed only when non-null, with no catch. An empty or
            // non-numeric string throws NumberFormatException out of the whole batch.
            // toDeviceAddInfo, by contrast, catches that for channelNum.
            if (deviceListElement.channelNum != null) {
                dhDevice.setChannelNum(Integer.parseInt(deviceListElement.channelNum));
            }
            if (deviceListElement.alarmInChannels != null) {
                dhDevice.setAlarmInChannels(Integer.parseInt(deviceListElement.alarmInChannels));
            }

            if (deviceListElement.alarmOutChannels != null) {
                dhDevice.setAlarmOutChannels(Integer.parseInt(deviceListElement.alarmOutChannels));
            }
            dhDevice.setLastOfflineTime(deviceListElement.lastOffLineTime);
            dhDevice.setShareStatus(deviceListElement.shareStatus);
            dhDevice.setShareFunctions(deviceListElement.shareFunctions);
            dhDevice.setShareToOthers(deviceListElement.shareToOthers);
            DHNetworkSignal networkSignal = new DHNetworkSignal();
            networkSignal.setType(deviceListElement.networkSignal.type);
            networkSignal.setSigStrength(deviceListElement.networkSignal.sigStrength);
            networkSignal.setIntensity(deviceListElement.networkSignal.intensity);
            dhDevice.setNetworkSignal(networkSignal);
            dhDevice.setNetworkAccessType(deviceListElement.networkAccessType);
            dhDevice.setSceneMode(deviceListElement.sceneMode);
            dhDevice.setWifiSsId(deviceListElement.wifiState.ssId);
            dhDevice.setWifiIntensity(deviceListElement.wifiState.intensity);
            dhDevice.setWifiLinkEnable(deviceListElement.wifiState.linkEnable);
            dhDevice.setWifiSigStrength(deviceListElement.wifiState.sigStrength);
            dhDevice.setElectric(deviceListElement.electricState.electric);
            dhDevice.setElectricType(deviceListElement.electricState.type);
            dhDevice.setAlkElec(deviceListElement.electricState.alkElec);
            dhDevice.setLitElec(deviceListElement.electricState.litElec);
            dhDevice.setLockState(deviceListElement.lockState);
            // Channels are built only for a non-empty list. Otherwise setNetChannels is never
            // called, and the device keeps DHDevice's default.
            if (deviceListElement.channels != null && deviceListElement.channels.size() > 0) {
                List<DHChannel> channels = new ArrayList<>();
                for (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.ChannelsElement channelElement : deviceListElement.channels) {
                    DHChannel dhChannel = new DHChannel();
                    dhChannel.setDeviceId(deviceListElement.deviceId);
                    dhChannel.setChannelId(channelElement.channelId);
                    dhChannel.setChannelCode(channelElement.channelCode);
                    dhChannel.setCanBeUpgrade("true".equalsIgnoreCase(channelElement.canBeUpgrade));
                    dhChannel.setChannelName(channelElement.channelName);
                    if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceListElement.accessType)) {
                        dhChannel.setStatus("online");
                    } else {
                        dhChannel.setStatus(channelElement.status);
                    }
                    // For app type 1, every channel gains UnsupportLiveShare and loses its first
                    // TimedCruise entry. Channels of P2P or Easy4IP devices also gain PTZ and
                    // AudioTalk. The batch converter adds these only to channels, never at device
                    // level.
                    List<String> abilityArray_child = splitAbility(channelElement.ability);
                    if (ProviderFactory.getAppProvider().getAppType() == 1) {
                        abilityArray_child.add("UnsupportLiveShare");
                        abilityArray_child.remove("TimedCruise");
                        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceListElement.accessType) || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceListElement.accessType)) {
                            abilityArray_child.add("PTZ");
                            abilityArray_child.add("AudioTalk");
                        }
                    }
                    dhChannel.setAbilityArray(abilityArray_child);
                    dhChannel.setPicUrl(channelElement.picUrl);
                    // An explicit auto or custom picType, in any case, is kept as sent. Any other
                    // value is inferred from the picture URL: an empty URL gives auto and a
                    // non-empty one gives custom. Example: picType "x" with a URL present yields
                    // "custom".
                    if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channelElement.picType) || DHChannel.CoverMode.custom.name().equalsIgnoreCase(channelElement.picType)) {
                        dhChannel.setPicType(channelElement.picType);
                    } else {
                        if (TextUtils.isEmpty(channelElement.picUrl)) {
                            dhChannel.setPicType(DHChannel.CoverMode.auto.name());
                        } else {
                            dhChannel.setPicType(DHChannel.CoverMode.custom.name());
                        }
                    }
                    dhChannel.setShareStatus(channelElement.shareStatus);
                    dhChannel.setShareFunctions(channelElement.shareFunctions);
                    dhChannel.setStorageStrategyExpireTime(channelElement.storageStrategyExpireTime);
                    dhChannel.setStorageStrategyStatus(channelElement.storageStrategyStatus);
                    dhChannel.setCameraStatus(channelElement.cameraStatus);
                    dhChannel.setWifiSsId(channelElement.wifiState.ssId);
                    dhChannel.setWifiIntensity(channelElement.wifiState.intensity);
                    dhChannel.setWifiLinkEnable(channelElement.wifiState.linkEnable);
                    dhChannel.setWifiSigStrength(channelElement.wifiState.sigStrength);
                    dhChannel.setElectric(channelElement.electricState.electric);
                    dhChannel.setElectricType(channelElement.electricState.type);
                    dhChannel.setAlkElec(channelElement.electricState.alkElec);
                    dhChannel.setLitElec(channelElement.electricState.litElec);
                    dhChannel.setRemindStatus(channelElement.remindStatus);
                    dhChannel.setLastOfflineTime(channelElement.lastOffLineTime);
                    dhChannel.setShareToOthers(channelElement.shareToOthers);
                    // The back reference points each channel at the DHDevice being built, so the
                    // channel sees the fields set on that device later as well.
                    dhChannel.setDhDevice(dhDevice);
                    channels.add(dhChannel);
                }
                dhDevice.setNetChannels(channels);

            }
            // APs follow the channel pattern. They are built only for a non-empty list, each one
            // keeps the device id and a back reference, and canBeUpgrade is read as
            // case-insensitive "true".
            if (deviceListElement.aplist != null && deviceListElement.aplist.size() > 0) {
                List<DHAp> aps = new ArrayList<>();
                for (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.AplistElement aplistElement : deviceListElement.aplist) {
                    DHAp dhAp = new DHAp();
                    dhAp.setDeviceId(deviceListElement.deviceId);
                    dhAp.setApId(aplistElement.apId);
                    dhAp.setApName(aplistElement.apName);
                    dhAp.setApType(aplistElement.apType);
                    dhAp.setApModel(aplistElement.apModel);
                    dhAp.setIoType(aplistElement.ioType);
                    dhAp.setApVersion(aplistElement.apVersion);
                    dhAp.setApStatus(aplistElement.apStatus);
                    dhAp.setApEnable(aplistElement.apEnable);
                    dhAp.setCanBeUpgrade("true".equalsIgnoreCase(aplistElement.canBeUpgrade));
                    dhAp.setApCapacity(aplistElement.apCapacity);
                    dhAp.setShareStatus(aplistElement.shareStatus);
                    dhAp.setShareFunctions(aplistElement.shareFunctions);
                    dhAp.setShareToOthers(aplistElement.shareToOthers);
                    DHApState apState = new DHApState();
                    // The door-magnetic value from the server is stored through setDoorlock.
                    apState.setDoorlock(aplistElement.apState.doormagnetic);
                    apState.setElectric(aplistElement.apState.electric);
                    apState.setSigIntensity(aplistElement.apState.sigIntensity);
                    dhAp.setApState(apState);
                    dhAp.setDhDevice(dhDevice);
                    aps.add(dhAp);
                }
                dhDevice.setNetAps(aps);
            }
            dhDevices.add(dhDevice);
        }
        return dhDevices;
    }

    /**
     * Converts only the first entry of deviceList, which must exist, or get(0) throws. The mapping
     * matches toDHDevices with one addition: P2P and Easy4IP devices gain PTZ and AudioTalk at
     * device level whatever the app type. Their channels still follow the app-type-1 rule.
     */
    public static DHDevice toDHDevice(DeviceDetailsInfoGetByDeviceId.ResponseData data) {
        DeviceDetailsInfoGetByDeviceId.ResponseData.DeviceListElement deviceListElement = data.deviceList.get(0);
        DHDevice dhDevice = new DHDevice();
        dhDevice.setDeviceId(deviceListElement.deviceId);
        dhDevice.setPort(deviceListElement.port);
        dhDevice.setHttpPort(deviceListElement.httpPort);
        dhDevice.setRtsp_port(deviceListElement.rtspPort);
        dhDevice.setTlsPrivatePort(deviceListElement.tlsPrivatePort);
        dhDevice.setTlsEnable("true".equalsIgnoreCase(deviceListElement.tlsEnable));
        dhDevice.setPrivateMediaPort(deviceListElement.privateMediaPort);
        if (ProviderFactory.getAppProvider().getAppType() == 1) {
            dhDevice.setBrand("general");
        } else {
            dhDevice.setBrand(deviceListElement.brand);
        }
        dhDevice.setName(deviceListElement.name);
        dhDevice.setDeviceModel(deviceListElement.deviceModel);
        dhDevice.setDeviceModelName(deviceListElement.deviceModelName);
        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceListElement.accessType)) {
            dhDevice.setStatus("online");
        } else {
            dhDevice.setStatus(deviceListElement.status);
        }
        dhDevice.setCatalog(deviceListElement.catalog);
        List<String> abilityArray = splitAbility(deviceListElement.ability);
        if (DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceListElement.accessType)) {
            abilityArray.add("CloudStorage");
            abilityArray.add("CloudUpdate");
        }
        // This device-level addition exists only in the single-device converter. The same device
        // read through toDHDevices has no PTZ or AudioTalk at device level unless the server
        // listed them.
        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceListElement.accessType) || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceListElement.accessType)) {
            abilityArray.add("PTZ");
            abilityArray.add("AudioTalk");
        }
        // As in the batch converter, the TSV1 checks run before the abilities and access type are
        // set on the device.
        if (!(DeviceChecks.isTsv1Supported(dhDevice) || DeviceChecks.isTsv1Compatible(dhDevice))) {
            abilityArray.remove("TSV1");
        }
        dhDevice.setAbilityArray(abilityArray);
        if (TextUtils.isEmpty(deviceListElement.deviceUsername) && !TextUtils.isEmpty(deviceListElement.devicePassword)) {
            String deviceUsername = CryptoUtils.encrypt("admin", deviceListElement.deviceId);
            dhDevice.setDeviceUsername(deviceUsername);
        } else {
            dhDevice.setDeviceUsername(deviceListElement.deviceUsername);
        }
        dhDevice.setDevicePassword(deviceListElement.devicePassword);
        dhDevice.setCanBeUpgrade("true".equalsIgnoreCase(deviceListElement.canBeUpgrade));
        dhDevice.setVersion(deviceListElement.version);
        dhDevice.setEncryptMode(deviceListElement.encryptMode);
        dhDevice.setAccessType(deviceListElement.accessType);
        dhDevice.setSdcardStatus(deviceListElement.sdcardStatus);
        // These counts are parsed without a catch, as in the batch converter, so non-numeric text
        // throws NumberFormatException to the caller.
        if (deviceListElement.channelNum != null) {
            dhDevice.setChannelNum(Integer.parseInt(deviceListElement.channelNum));
        }
        if (deviceListElement.alarmInChannels != null) {
            dhDevice.setAlarmInChannels(Integer.parseInt(deviceListElement.alarmInChannels));
        }

        if (deviceListElement.alarmOutChannels != null) {
            dhDevice.setAlarmOutChannels(Integer.parseInt(deviceListElement.alarmOutChannels));
        }
        dhDevice.setLastOfflineTime(deviceListElement.lastOffLineTime);
        dhDevice.setShareStatus(deviceListElement.shareStatus);
        dhDevice.setShareFunctions(deviceListElement.shareFunctions);
        dhDevice.setShareToOthers(deviceListElement.shareToOthers);

        DHNetworkSignal networkSignal = new DHNetworkSignal();
        networkSignal.setType(deviceListElement.networkSignal.type);
        networkSignal.setSigStrength(deviceListElement.networkSignal.sigStrength);
        networkSignal.setIntensity(deviceListElement.networkSignal.intensity);
        dhDevice.setNetworkSignal(networkSignal);
        dhDevice.setNetworkAccessType(deviceListElement.networkAccessType);
        dhDevice.setSceneMode(deviceListElement.sceneMode);
        dhDevice.setWifiSsId(deviceListElement.wifiState.ssId);
        dhDevice.setWifiIntensity(deviceListElement.wifiState.intensity);
        dhDevice.setWifiLinkEnable(deviceListElement.wifiState.linkEnable);
        dhDevice.setWifiSigStrength(deviceListElement.wifiState.sigStrength);
        dhDevice.setElectric(deviceListElement.electricState.electric);
        dhDevice.setElectricType(deviceListElement.electricState.type);
        dhDevice.setAlkElec(deviceListElement.electricState.alkElec);
        dhDevice.setLitElec(deviceListElement.electricState.litElec);
        dhDevice.setLockState(deviceListElement.lockState);
        if (deviceListElement.channels != null && deviceListElement.channels.size() > 0) {
            List<DHChannel> channels = new ArrayList<>();
            for (DeviceDetailsInfoGetByDeviceId.ResponseData.DeviceListElement.ChannelsElement channelElement : deviceListElement.channels) {
                DHChannel dhChannel = new DHChannel();
                dhChannel.setDeviceId(deviceListElement.deviceId);
                dhChannel.setChannelId(channelElement.channelId);
                dhChannel.setChannelName(channelElement.channelName);
                dhChannel.setChannelCode(channelElement.channelCode);
                dhChannel.setCanBeUpgrade("true".equalsIgnoreCase(channelElement.canBeUpgrade));
                if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceListElement.accessType)) {
                    dhChannel.setStatus("online");
                } else {
                    dhChannel.setStatus(channelElement.status);
                }
                List<String> abilityArray_child = splitAbility(channelElement.ability);
                if (ProviderFactory.getAppProvider().getAppType() == 1) {
                    abilityArray_child.add("UnsupportLiveShare");
                    abilityArray_child.remove("TimedCruise");
                    if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(deviceListElement.accessType) || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(deviceListElement.accessType)) {
                        abilityArray_child.add("PTZ");
                        abilityArray_child.add("AudioTalk");
                    }
                }
                dhChannel.setAbilityArray(abilityArray_child);
                dhChannel.setPicUrl(channelElement.picUrl);
                if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channelElement.picType) || DHChannel.CoverMode.custom.name().equalsIgnoreCase(channelElement.picType)) {
                    dhChannel.setPicType(channelElement.picType);
                } else {
                    if (TextUtils.isEmpty(channelElement.picUrl)) {
                        dhChannel.setPicType(DHChannel.CoverMode.auto.name());
                    } else {
                        dhChannel.setPicType(DHChannel.CoverMode.custom.name());
                    }
                }
                dhChannel.setShareStatus(channelElement.shareStatus);
                dhChannel.setShareFunctions(channelElement.shareFunctions);
                dhChannel.setStorageStrategyExpireTime(channelElement.storageStrategyExpireTime);
                dhChannel.setStorageStrategyStatus(channelElement.storageStrategyStatus);
                dhChannel.setCameraStatus(channelElement.cameraStatus);
                dhChannel.setWifiSsId(channelElement.wifiState.ssId);
                dhChannel.setWifiIntensity(channelElement.wifiState.intensity);
                dhChannel.setWifiLinkEnable(channelElement.wifiState.linkEnable);
                dhChannel.setWifiSigStrength(channelElement.wifiState.sigStrength);
                dhChannel.setElectric(channelElement.electricState.electric);
                dhChannel.setElectricType(channelElement.electricState.type);
                dhChannel.setAlkElec(channelElement.electricState.alkElec);
                dhChannel.setLitElec(channelElement.electricState.litElec);
                dhChannel.setRemindStatus(channelElement.remindStatus);
                dhChannel.setLastOfflineTime(channelElement.lastOffLineTime);
                dhChannel.setShareToOthers(channelElement.shareToOthers);
                dhChannel.setDhDevice(dhDevice);
                channels.add(dhChannel);
            }
            dhDevice.setNetChannels(channels);
        }
        if (deviceListElement.aplist != null && deviceListElement.aplist.size() > 0) {
            List<DHAp> aps = new ArrayList<>();
            for (DeviceDetailsInfoGetByDeviceId.ResponseData.DeviceListElement.AplistElement aplistElement : deviceListElement.aplist) {
                DHAp dhAp = new DHAp();
                dhAp.setDeviceId(deviceListElement.deviceId);
                dhAp.setApId(aplistElement.apId);
                dhAp.setApName(aplistElement.apName);
                dhAp.setApType(aplistElement.apType);
                dhAp.setApModel(aplistElement.apModel);
                dhAp.setIoType(aplistElement.ioType);
                dhAp.setApVersion(aplistElement.apVersion);
                dhAp.setApStatus(aplistElement.apStatus);
                dhAp.setApEnable(aplistElement.apEnable);
                dhAp.setCanBeUpgrade("true".equalsIgnoreCase(aplistElement.canBeUpgrade));
                dhAp.setApCapacity(aplistElement.apCapacity);
                dhAp.setShareStatus(aplistElement.shareStatus);
                dhAp.setShareFunctions(aplistElement.shareFunctions);
                dhAp.setShareToOthers(aplistElement.shareToOthers);
                DHApState apState = new DHApState();
                apState.setDoorlock(aplistElement.apState.doormagnetic);
                apState.setElectric(aplistElement.apState.electric);
                apState.setSigIntensity(aplistElement.apState.sigIntensity);
                dhAp.setApState(apState);
                dhAp.setDhDevice(dhDevice);
                aps.add(dhAp);
            }
            dhDevice.setNetAps(aps);
        }
        return dhDevice;
    }

    /**
     * Splits on commas without trimming, so "A, B" yields "A" and " B". String.split drops
     * trailing empty strings, so "A,B," gives two entries, but "A,,B" keeps an empty middle entry.
     * Null or empty input gives an empty list that can still be changed.
     */
    private static List<String> splitAbility(String ability) {
        List<String> resultList = new ArrayList<>();
        if (!TextUtils.isEmpty(ability)) {
            String[] abilityArray = ability.split(",");
            for (String temp : abilityArray) {
                resultList.add(temp);
            }
        }
        return resultList;
    }

    // end deviceQuery

    public static List<DHDeviceLite> toDeviceLites(DeviceBasicListPageGet.ResponseData data) {
        List<DHDeviceLite> dhDeviceLites = new ArrayList<>();
        if (data == null || data.deviceList == null || data.deviceList.size() == 0) {
            return dhDeviceLites;
        }
        for (DeviceBasicListPageGet.ResponseData.DeviceListElement deviceListElement : data.deviceList) {
            DHDeviceLite dhDeviceLite = new DHDeviceLite();
            dhDeviceLite.setBindId(deviceListElement.bindId);
            dhDeviceLite.setDeviceId(deviceListElement.deviceId);
            StringBuilder builder = new StringBuilder();
            int count = 0;
            for (DeviceBasicListPageGet.ResponseData.DeviceListElement.ChannelsElement channelsElement : deviceListElement.channels) {
                count++;
                builder.append(channelsElement.channelId);
                // The separator is added only while count is below the list size, so the last id
                // has no trailing comma.
                if (count < deviceListElement.channels.size()) {
                    builder.append(",");
                }
            }
            dhDeviceLite.setChannelIds(builder.toString());
            builder = new StringBuilder();
            count = 0;
            for (DeviceBasicListPageGet.ResponseData.DeviceListElement.AplistElement aplistElement : deviceListElement.aplist) {
                count++;
                builder.append(aplistElement.apId);
                if (count < deviceListElement.aplist.size()) {
                    builder.append(",");
                }
            }
            dhDeviceLite.setApIds(builder.toString());
            dhDeviceLites.add(dhDeviceLite);
        }
        return dhDeviceLites;
    }

    /**
     * Converts between two shapes by serialising param to JSON and parsing that JSON as
     * responseType. Fields match by their serialised names, extra ones are ignored and missing
     * ones keep their defaults. The cast to T is unchecked, so a mismatch between T and
     * responseType only shows up as a ClassCastException where the result is used.
     */
    public static <T> T convertByGson(Object param, Type responseType) {
        String jsonStr = gson.toJson(param);
        return gson.fromJson(jsonStr, responseType);
    }

    // start AirDetector
    public static List<AD2DataDetailsInfo> toDataDetailList(String deviceId, AllDataGet.ResponseData responseData) {
        List<AD2DataDetailsInfo> list = new ArrayList<>();
        for (int i = 0; i < responseData.details.size(); i++) {
            AD2DataDetailsInfo detailsInfo = new AD2DataDetailsInfo();
            detailsInfo.setDeviceId(deviceId);
            detailsInfo.setType(responseData.details.get(i).type);
            detailsInfo.setMinRange(responseData.details.get(i).minRange);
            detailsInfo.setMaxRange(responseData.details.get(i).maxRange);
            detailsInfo.setPrecision(responseData.details.get(i).precision);
            detailsInfo.setUnit(responseData.details.get(i).unit);
            detailsInfo.setMode(responseData.details.get(i).mode);
            detailsInfo.setSpace(responseData.details.get(i).space);

            list.add(detailsInfo);
        }
        return list;
    }

    /**
     * When desc is present, qualityType is stored twice: on the info itself and in a new DescInfo.
     * Without desc, both stay unset and the entry keeps only its type and value.
     */
    public static List<AD2RealtimeDataInfo> toRealtimeDataInfos(String deviceId, RealtimeDataGet.ResponseData responseData) {
        List<AD2RealtimeDataInfo> list = new ArrayList<>();
        for (int i = 0; i < responseData.data.size(); i++) {
            AD2RealtimeDataInfo Info = new AD2RealtimeDataInfo();
            Info.setDeviceId(deviceId);
            Info.setType(responseData.data.get(i).type);
            Info.setValue(responseData.data.get(i).value);
            if (null != responseData.data.get(i).desc) {
                Info.setQualityType(responseData.data.get(i).desc.qualityType);
                AD2RealtimeDataInfo.DescInfo descInfo = new AD2RealtimeDataInfo.DescInfo();
                descInfo.setQualityType(responseData.data.get(i).desc.qualityType);
                Info.setDesc(descInfo);
            }
            list.add(Info);
        }
        return list;
    }

    /**
     * DescInfo's fields are reused: qualityType goes into type, maxValue into code and minValue
     * into name. An entry without desc gets no DescInfo.
     */
    public static List<AD2ThresholdInfo> toThresholdInfos(String deviceId, ThresholdDataGet.ResponseData responseData) {
        List<AD2ThresholdInfo> list = new ArrayList<>();
        for (int i = 0; i < responseData.threshold.size(); i++) {
            AD2ThresholdInfo Info = new AD2ThresholdInfo();
            Info.setDeviceId(deviceId);
            Info.setType(responseData.threshold.get(i).type);
            if (null != responseData.threshold.get(i).desc) {
                AD2ThresholdInfo.DescInfo descInfo = new AD2ThresholdInfo.DescInfo();
                descInfo.setType(responseData.threshold.get(i).desc.qualityType);
                descInfo.setCode(responseData.threshold.get(i).desc.maxValue);
                descInfo.setName(responseData.threshold.get(i).desc.minValue);
                Info.setDescInfo(descInfo);
            }
            list.add(Info);
        }
        return list;
    }
    // end AirDetector

    public static SirenDurationInfo toSirenDuration(SirenTimeGet.ResponseData responseData) {
        // The current index and each entry's index and time go through Integer.valueOf. The
        // TreeMap then orders durations by index, and a repeated index keeps the last time.
        // Example: entries with index 2 then index 1 produce a map that iterates 1 before 2.
        SirenDurationInfo info = new SirenDurationInfo();
        info.setIndex(Integer.valueOf(responseData.index));
        TreeMap<Integer, Integer> sirenDurationMap = new TreeMap<>();
        for (int i = 0; i < responseData.values.size(); i++) {
            sirenDurationMap.put(Integer.valueOf(responseData.values.get(i).index), Integer.valueOf(responseData.values.get(i).time));
        }
        info.setSirenDurationMap(sirenDurationMap);
        return info;
    }

    /**
     * Produces the same indexed map as toSirenDuration, but the modes stay as text. The TreeMap
     * orders them by index, and a repeated index keeps the last mode.
     */
    public static ResponseMapInfo toResponseMap(SearchLightWorkModeGet.ResponseData responseData) {
        ResponseMapInfo info = new ResponseMapInfo();
        info.setIndex(Integer.valueOf(responseData.index));
        TreeMap<Integer, String> responseMap = new TreeMap<>();
        for (int i = 0; i < responseData.values.size(); i++) {
            responseMap.put(Integer.valueOf(responseData.values.get(i).index), responseData.values.get(i).mode);
        }
        info.setResponseMap(responseMap);
        return info;
    }

    /** The search light's durations, by the same rules as its modes. */
    public static ResponseMapInfo toResponseMap(SearchLightTimeGet.ResponseData responseData) {
        ResponseMapInfo info = new ResponseMapInfo();
        info.setIndex(Integer.valueOf(responseData.index));
        TreeMap<Integer, String> responseMap = new TreeMap<>();
        for (int i = 0; i < responseData.values.size(); i++) {
            // Durations stay as text here, unlike toSirenDuration, which turns them into Integer.
            responseMap.put(Integer.valueOf(responseData.values.get(i).index), responseData.values.get(i).time);
        }
        info.setResponseMap(responseMap);
        return info;
    }

    /**
     * Each page's type and URL go to the WebUrlInfo constructor in server order. data.pages must
     * be non-null.
     */
    public static List<WebUrlInfo> toWebUrls(GetH5Pages.ResponseData data) {
        List<WebUrlInfo> pages = new ArrayList<>();
        for (GetH5Pages.ResponseData.PagesElement pagesElement : data.pages) {
            WebUrlInfo info = new WebUrlInfo(pagesElement.type, pagesElement.url);
            pages.add(info);
        }
        return pages;
    }

    /**
     * Maps each storage entry to one status code: notExist gives -1, expired gives 0, using with
     * the record switch "on" gives 1, and using otherwise gives 2. Any other status leaves
     * CloudStorageInfo's default, and a null status throws from the switch. The expiry is parsed
     * with the compact T and Z pattern.
     */
    public static List<CloudStorageInfo> toCloudStorages(DeviceCloudCurrentStorageStrategyBatchGet.ResponseData responseData) {
        List<CloudStorageInfo> infos = new ArrayList<>();
        for (DeviceCloudCurrentStorageStrategyBatchGet.ResponseData.DeviceStoragesElement storagesElement : responseData.deviceStorages) {
            CloudStorageInfo info = new CloudStorageInfo();
            info.setDeviceId(storagesElement.deviceId);
            info.setChannelId(storagesElement.channelId);
            info.setExpireTime(DateUtils.parseTime(storagesElement.storageStrategyExpireTime, "yyyyMMdd'T'HHmmss'Z'"));
            switch (storagesElement.storageStrategyStatus) {
                case "notExist":
                    info.setStatus(-1);
                    break;
                case "expired":
                    info.setStatus(0);
                    break;
                case "using":
                    if ("on".equals(storagesElement.recordSwitchStatus)) {
                        info.setStatus(1);
                    } else {
                        info.setStatus(2);
                    }
                    break;
            }
            infos.add(info);
        }
        return infos;
    }

    /**
     * Builds ability maps keyed by the names the caller asked for, because the response carries
     * only enable values. Device abilities go into a name-to-enable map. Channel abilities go into
     * a SparseArray keyed by the response's channel id. Example: queried device types [A, B] with
     * response enables [on, off] give {A=on, B=off}.
     */
    public static AbilityStatusInfo toAbilityStatus(AbilityEnableQuery query, AbilityEnableQuery.Response response) {
        AbilityStatusInfo info = new AbilityStatusInfo();
        if (response != null && response.data != null) {
            // response entries are matched to the query's entries by position
            if (response.data.device != null && response.data.device.size() == query.data.device.size()) {
                int deviceIndex = 0;
                HashMap<String, String> deviceEnableMap = new HashMap<>();
                for (AbilityEnableQuery.ResponseData.DeviceElement element : response.data.device) {
                    deviceEnableMap.put(query.data.device.get(deviceIndex).type, element.enable);
                    deviceIndex++;
                }
                info.setDeviceMap(deviceEnableMap);
            }
            if (response.data.channels != null && response.data.channels.size() == query.data.channels.size()) {
                int channelIndex = 0;
                SparseArray<HashMap<String, String>> channelEnableArray = new SparseArray<>();
                for (AbilityEnableQuery.ResponseData.ChannelsElement element : response.data.channels) {
                    int channelId = element.channelId;
                    HashMap<String, String> enableMap = new HashMap<>();
                    int abilityIndex = 0;
                    for (AbilityEnableQuery.ResponseData.ChannelsElement.DetailElement channelDetail : element.detail) {
                        // Within each channel, detail entries are matched by position to that
                        // query channel's type list. Only the channel count was checked, so more
                        // details than types throws IndexOutOfBoundsException.
                        enableMap.put(query.data.channels.get(channelIndex).type.get(abilityIndex), channelDetail.enable);
                        abilityIndex++;
                    }
                    // SparseArray.put replaces an existing key, so a repeated channel id keeps the
                    // later channel's map.
                    channelEnableArray.put(channelId, enableMap);
                    channelIndex++;
                }
                info.setChannelArray(channelEnableArray);
            }
        }
        return info;
    }

    /**
     * A null response or null data returns an empty CurWifiInfo rather than null.
     */
    public static CurWifiInfo toCurWifiInfo(WifiCurrentConnectionInfo.Response response) {
        CurWifiInfo info = new CurWifiInfo();
        if (response != null && response.data != null) {
            info.setIntensity(response.data.intensity);
            info.setLinkEnable(response.data.linkEnable);
            info.setSigStrength(response.data.sigStrength);
            info.setSSID(response.data.SSID);
        }
        return info;
    }

    /**
     * enable goes through Boolean.valueOf, which for text gives true only for "true" in any case.
     * Networks are copied in server order. infos is not null-checked once data exists.
     */
    public static WifiConfig toWifiConfig(WifiInfos.Response response) {
        WifiConfig config = new WifiConfig();
        if (response != null && response.data != null) {
            config.setEnable(Boolean.valueOf(response.data.enable));
            List<WifiInfo> infoList = new ArrayList<>();
            for (WifiInfos.ResponseData.InfosElement element : response.data.infos) {
                WifiInfo wifiInfo = new WifiInfo();
                wifiInfo.setSSID(element.SSID);
                wifiInfo.setBSSID(element.BSSID);
                wifiInfo.setIntensity(element.intensity);
                wifiInfo.setAuth(element.auth);
                wifiInfo.setStatus(element.status);
                infoList.add(wifiInfo);
            }
            config.setWifiInfos(infoList);
        }
        return config;
    }

    /**
     * Marks a ring as checked when its index equals the response's ringIndex. If none matches,
     * none is checked, and repeated indexes are all checked. Example: ringIndex 2 over indexes 0,
     * 1 and 2 checks only the third entry.
     */
    public static List<RingsInfo> toRingsInfos(BellMusicQuery.Response response) {
        List<RingsInfo> infoList = new ArrayList<>();
        if (response != null && response.data != null) {
            int curIndex = response.data.ringIndex;
            for (BellMusicQuery.ResponseData.ListElement element : response.data.list) {
                RingsInfo info = new RingsInfo();
                int index = element.index;
                info.setIndex(index);
                info.setRingsName(element.name);
                info.setChecked(index == curIndex);
                infoList.add(info);
            }
        }
        return infoList;
    }

    /**
     * The radius is copied whenever data exists. The shape array is set only when shapedEnable is
     * present, and each index maps to whether its enable is "on" in any case.
     */
    public static PIRAreaInfo toPIRArea(PirRadiusGet.Response response) {
        PIRAreaInfo info = new PIRAreaInfo();
        if (response != null && response.data != null) {
            info.setRadius(response.data.radius);
            if (response.data.shapedEnable != null) {
                SparseBooleanArray enableArray = new SparseBooleanArray();
                for (PirRadiusGet.ResponseData.ShapedEnableElement element : response.data.shapedEnable) {
                    enableArray.put(element.index, "on".equalsIgnoreCase(element.enable));
                }
                info.setBoolArray(enableArray);
            }
        }
        return info;
    }

    /**
     * Each rule becomes a TimeSlice of period, begin and end. Null data gives an empty list, but a
     * null response or a null rules list throws.
     */
    public static List<TimeSlice> toTimeSlices(ChnAlarmPlanGet.Response response) {
        List<TimeSlice> sliceList = new ArrayList<>();
        if (response.data != null) {
            for (ChnAlarmPlanGet.ResponseData.RulesElement element : response.data.rules) {
                sliceList.add(new TimeSlice(element.period, element.beginTime, element.endTime));
            }
        }
        return sliceList;
    }

    /**
     * allowShareCount and leftShareCount arrive as text. A null or non-numeric value is caught and
     * logged and becomes 0. defaultNum and shareCount are copied as sent. Each share entry becomes
     * a ShareFriendInfo whose function flags are decoded by DeviceUtils.parseFlags.
     */
    public static DeviceShareInfo toDeviceShareInfo(DeviceShareGetPlus.ResponseData data) {
        DeviceShareInfo info = new DeviceShareInfo();
        int allowShareCount = 0;
        try {
            allowShareCount = Integer.parseInt(data.allowShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setAllowShareCount(allowShareCount);
        int leftShareCount = 0;
        try {
            leftShareCount = Integer.parseInt(data.leftShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setLeftShareCount(leftShareCount);
        info.setDefaultNum(data.defaultNum);
        info.setShareCount(data.shareCount);
        ArrayList<ShareFriendInfo> friendInfolist = new ArrayList<>();
        for (DeviceShareGetPlus.ResponseData.ShareInfosElement element : data.shareInfos) {
            ShareFriendInfo friendInfo = new ShareFriendInfo();
            friendInfo.setUserId(element.userId);
            friendInfo.setAccount(element.account);
            friendInfo.setNickName(element.nickname);
            friendInfo.setUserIcon(element.userIcon);
            friendInfo.setShareTime(element.shareTime);
            friendInfo.setFunction(DeviceUtils.parseFlags(element.functions));
            friendInfo.setFriendAlias(element.friendAlias);
            friendInfolist.add(friendInfo);
        }
        info.setShareFriendInfolist(friendInfolist);
        return info;
    }

    /**
     * Uses the same parsing and defaults as the DeviceShareGetPlus overload, but reads the AP
     * share list, so AP and device shares produce the same DeviceShareInfo shape.
     */
    public static DeviceShareInfo toDeviceShareInfo(ApSharedListGet.ResponseData data) {
        DeviceShareInfo info = new DeviceShareInfo();
        int allowShareCount = 0;
        try {
            allowShareCount = Integer.parseInt(data.allowShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setAllowShareCount(allowShareCount);
        int leftShareCount = 0;
        try {
            leftShareCount = Integer.parseInt(data.leftShareCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setLeftShareCount(leftShareCount);
        info.setDefaultNum(data.defaultNum);
        info.setShareCount(data.shareCount);
        ArrayList<ShareFriendInfo> friendInfolist = new ArrayList<>();

        for (ApSharedListGet.ResponseData.ShareListElement element : data.shareList) {
            ShareFriendInfo friendInfo = new ShareFriendInfo();
            friendInfo.setUserId(element.userId);
            friendInfo.setAccount(element.account);
            friendInfo.setNickName(element.nickname);
            friendInfo.setUserIcon(element.userIcon);
            friendInfo.setShareTime(element.shareTime);
            friendInfo.setFunction(DeviceUtils.parseFlags(element.functions));
            friendInfo.setFriendAlias(element.friendAlias);
            friendInfolist.add(friendInfo);
        }
        info.setShareFriendInfolist(friendInfolist);
        return info;
    }

    /**
     * Puts the owner into a ShareFriendInfo so owners and friends share one type. The share time,
     * functions and alias stay unset.
     */
    public static ShareFriendInfo toOwnerFriendInfo(DeviceOwnerInfoGetPlus.ResponseData data) {
        ShareFriendInfo info = new ShareFriendInfo();
        info.setUserId(data.ownerId);
        info.setAccount(data.ownerAccount);
        info.setNickName(data.ownerNickname);
        info.setUserIcon(data.ownerUserIcon);
        return info;
    }

    /**
     * Converts one share of an AP into a ShareFriendInfo and decodes its function flags with
     * DeviceUtils.parseFlags, as the share list converters do.
     */
    public static ShareFriendInfo toShareFriendInfo(ApBeSharedGetPlus.ResponseData data) {
        ShareFriendInfo info = new ShareFriendInfo();
        info.setUserId(data.userId);
        info.setAccount(data.account);
        info.setNickName(data.nickname);
        info.setUserIcon(data.userIcon);
        info.setShareTime(data.shareTime);
        info.setFunction(DeviceUtils.parseFlags(data.functions));
        info.setFriendAlias(data.friendAlias);
        return info;
    }

    /**
     * Flattens the user's outgoing shares into one entry per channel and one per AP. Every entry
     * is marked share true and beFrom false. A channel is online only when its status is exactly
     * "online", and an AP only when apStatus equals 1. The type field holds the literal text
     * "deviceType" or "apType". Both channels and apList must be non-null for each device.
     */
    public static List<MyFriendDeviceDetailInfo> toSharedDevices(SharedPageListGet.ResponseData data) {
        List<MyFriendDeviceDetailInfo> infos = new ArrayList<>();
        for (SharedPageListGet.ResponseData.DeviceListElement element : data.deviceList) {
            for (SharedPageListGet.ResponseData.DeviceListElement.ChannelsElement channelsElement : element.channels) {
                MyFriendDeviceDetailInfo deviceListInfo = new MyFriendDeviceDetailInfo();
                deviceListInfo.setDeviceId(element.deviceId);
                deviceListInfo.setChannelId(channelsElement.channelId);
                deviceListInfo.setName(channelsElement.channelName);
                deviceListInfo.setFunctions(DeviceUtils.parseFlags(channelsElement.shareFunctions));
                deviceListInfo.setType("deviceType");
                deviceListInfo.setOnline(TextUtils.equals(channelsElement.status, "online"));
                deviceListInfo.setShare(true);
                deviceListInfo.setBeFrom(false);
                infos.add(deviceListInfo);
            }
            for (SharedPageListGet.ResponseData.DeviceListElement.ApListElement apListElement : element.apList) {
                MyFriendDeviceDetailInfo deviceListInfo = new MyFriendDeviceDetailInfo();
                deviceListInfo.setDeviceId(element.deviceId);
                deviceListInfo.setApId(apListElement.apId);
                deviceListInfo.setName(apListElement.apName);
                deviceListInfo.setFunctions(DeviceUtils.parseFlags(apListElement.shareFunctions));
                deviceListInfo.setType("apType");
                deviceListInfo.setOnline(apListElement.apStatus == 1);
                deviceListInfo.setShare(true);
                deviceListInfo.setBeFrom(false);
                infos.add(deviceListInfo);
            }
        }
        return infos;
    }

    /**
     * Uses the same flattening and online rules as toSharedDevices for devices shared to the user.
     * The only difference is that beFrom is true.
     */
    public static List<MyFriendDeviceDetailInfo> toBeSharedDevices(BeSharedPageListGet.ResponseData data) {
        List<MyFriendDeviceDetailInfo> infos = new ArrayList<>();
        for (BeSharedPageListGet.ResponseData.DeviceListElement element : data.deviceList) {
            for (BeSharedPageListGet.ResponseData.DeviceListElement.ChannelsElement channelsElement : element.channels) {
                MyFriendDeviceDetailInfo deviceListInfo = new MyFriendDeviceDetailInfo();
                deviceListInfo.setDeviceId(element.deviceId);
                deviceListInfo.setChannelId(channelsElement.channelId);
                deviceListInfo.setName(channelsElement.channelName);
                deviceListInfo.setFunctions(DeviceUtils.parseFlags(channelsElement.shareFunctions));
                deviceListInfo.setType("deviceType");
                deviceListInfo.setOnline(TextUtils.equals(channelsElement.status, "online"));
                deviceListInfo.setShare(true);
                deviceListInfo.setBeFrom(true);
                infos.add(deviceListInfo);
            }
            for (BeSharedPageListGet.ResponseData.DeviceListElement.ApListElement apListElement : element.apList) {
                MyFriendDeviceDetailInfo deviceListInfo = new MyFriendDeviceDetailInfo();
                deviceListInfo.setDeviceId(element.deviceId);
                deviceListInfo.setApId(apListElement.apId);
                deviceListInfo.setName(apListElement.apName);
                deviceListInfo.setFunctions(DeviceUtils.parseFlags(apListElement.shareFunctions));
                deviceListInfo.setType("apType");
                deviceListInfo.setOnline(apListElement.apStatus == 1);
                deviceListInfo.setShare(true);
                deviceListInfo.setBeFrom(true);
                infos.add(deviceListInfo);
            }
        }
        return infos;
    }


    /**
     * Stores time zone data in DeviceExtraInfo's existing fields. areaIndex goes into name,
     * timeZone into channel and mode into address. The begin and end sun times go into username
     * and password, and the week-based begin and end into model and version. Readers must unpack
     * them with the same mapping.
     */
    public static DeviceExtraInfo toTimeZoneInfo(TimeZoneQueryByDay.ResponseData data) {
        DeviceExtraInfo info = new DeviceExtraInfo();
        info.setName(data.areaIndex);
        info.setChannel(data.timeZone);
        info.setAddress(data.mode);
        info.setUsername(data.beginSunTime);
        info.setPassword(data.endSunTime);
        info.setModel(data.beginWeekSunTime);
        info.setVersion(data.endWeekSunTime);
        return info;
    }

    /**
     * The name and repository type come from the request the caller sent, and only the member id
     * comes from the response. The single repository type is converted with Integer.valueOf and
     * wrapped in a one-element list.
     */
    public static FamilyMember.MembersBean toMemberBean(CreateMemberRepository.ResponseData responseData, CreateMemberRepository unifiedApiParam) throws BusinessException {
        FamilyMember.MembersBean membersBean = new FamilyMember.MembersBean();
        membersBean.setName(unifiedApiParam.data.name);
        membersBean.setMemberId(responseData.memberId);
        List<Integer> repositoryTypeList = new ArrayList<>();
        repositoryTypeList.add(Integer.valueOf(unifiedApiParam.data.repositoryType));
        membersBean.setRepositoryTypeList(repositoryTypeList);
        return membersBean;
    }

    /**
     * Holds per-channel recording plans in a SparseArray keyed by channel id, and a repeated
     * channel id keeps the last rules. response.data, channels and each rules list must be
     * non-null.
     */
    public static SparseArray<List<TimeSlice>> toLocalRecordPlanSlices(LocalRecordPlanGet.Response response) {
        SparseArray<List<TimeSlice>> sliceListArray = new SparseArray<>();
        for (LocalRecordPlanGet.ResponseData.ChannelsElement element : response.data.channels) {
            List<LocalRecordPlanGet.ResponseData.ChannelsElement.RulesElement> rulesElements = element.rules;
            List<TimeSlice> timeSliceList = new ArrayList<>();
            for (LocalRecordPlanGet.ResponseData.ChannelsElement.RulesElement rulesElement : rulesElements) {
                TimeSlice timeSlice = new TimeSlice(rulesElement.period, rulesElement.beginTime, rulesElement.endTime);
                timeSliceList.add(timeSlice);
            }
            sliceListArray.put(element.channelId, timeSliceList);
        }
        return sliceListArray;
    }

    /**
     * Maps each channel id to true when its enable is "on" in any case. A null or empty channel
     * list returns an empty array instead of throwing.
     */
    public static SparseBooleanArray toAlarmInAbilityArray(AlarmInAbilityGet.ResponseData responseData) {
        SparseBooleanArray enables = new SparseBooleanArray();
        List<AlarmInAbilityGet.ResponseData.ChannelsElement> channelsElements = responseData.channels;
        if (channelsElements != null && !channelsElements.isEmpty()) {
            for (AlarmInAbilityGet.ResponseData.ChannelsElement element : channelsElements) {
                enables.put(element.channelId, "on".equalsIgnoreCase(element.enable));
            }
        }
        return enables;
    }

    /**
     * Reads only the first electricity entry and ignores the rest. An empty or null list leaves an
     * empty info. toRemoteElectricInfos converts every channel instead.
     */
    public static DeviceEletricInfo toRemoteElectricInfo(GetRemoteDeviceElectric.ResponseData responseData) {
        DeviceEletricInfo info = new DeviceEletricInfo();
        if (responseData.electricitys != null && !responseData.electricitys.isEmpty()) {
            GetRemoteDeviceElectric.ResponseData.ElectricitysElement element = responseData.electricitys.get(0);
            info.setChannelId(element.channelId);
            info.setType(element.type);
            info.setElectric(String.valueOf(element.electric));
            info.setAlkElec(String.valueOf(element.alkElec));
            info.setLitElec(String.valueOf(element.litElec));
        }
        return info;
    }

    /**
     * Creates one info per entry with the same field mapping as the first-entry variant. The
     * levels are turned into text with String.valueOf.
     */
    public static List<DeviceEletricInfo> toRemoteElectricInfos(GetRemoteDeviceElectric.ResponseData responseData) {
        List<DeviceEletricInfo> infos = new ArrayList<>();
        if (responseData.electricitys != null && !responseData.electricitys.isEmpty()) {
            for (GetRemoteDeviceElectric.ResponseData.ElectricitysElement element : responseData.electricitys) {
                DeviceEletricInfo info = new DeviceEletricInfo();
                info.setChannelId(element.channelId);
                info.setType(element.type);
                info.setElectric(String.valueOf(element.electric));
                info.setAlkElec(String.valueOf(element.alkElec));
                info.setLitElec(String.valueOf(element.litElec));
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Reads the first channel only, like toRemoteElectricInfo. An empty or null list returns an
     * empty WifiStateInfo.
     */
    public static WifiStateInfo toWifiStateInfo(WifiCurrentInfoForRemoteDevice.ResponseData responseData) {
        WifiStateInfo info = new WifiStateInfo();
        if (responseData.channels != null && !responseData.channels.isEmpty()) {
            WifiCurrentInfoForRemoteDevice.ResponseData.ChannelsElement element = responseData.channels.get(0);
            info.setChannelId(element.channelId);
            info.setLinkEnable(element.linkEnable);
            info.setSSID(element.SSID);
            info.setIntensity(element.intensity);
            info.setSigStrength(element.sigStrength);
        }
        return info;
    }

    /**
     * Creates one WifiStateInfo per channel in server order. An empty or null list gives an empty
     * result.
     */
    public static List<WifiStateInfo> toWifiStateInfos(WifiCurrentInfoForRemoteDevice.ResponseData responseData) {
        List<WifiStateInfo> infos = new ArrayList<>();
        if (responseData.channels != null && !responseData.channels.isEmpty()) {
            for (WifiCurrentInfoForRemoteDevice.ResponseData.ChannelsElement element : responseData.channels) {
                WifiStateInfo info = new WifiStateInfo();
                info.setChannelId(element.channelId);
                info.setLinkEnable(element.linkEnable);
                info.setSSID(element.SSID);
                info.setIntensity(element.intensity);
                info.setSigStrength(element.sigStrength);
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Flattens devices and their charge details into one entry per detail, copying each device's
     * id and channel id into every entry. The invalid time is reformatted by DateUtils.convertTime
     * with the yyyy/MM/dd pattern. A null deviceList gives an empty list, but a null chargeDetail
     * inside a device throws.
     */
    public static List<ChargeServiceDetailInfo> toChargeServiceDetails(GetChargeServiceDetail.ResponseData responseData) {
        List<ChargeServiceDetailInfo> infos = new ArrayList<>();
        if (responseData.deviceList != null) {
            for (GetChargeServiceDetail.ResponseData.DeviceListElement deviceListElement : responseData.deviceList) {
                for (GetChargeServiceDetail.ResponseData.DeviceListElement.ChargeDetailElement chargeDetailElement : deviceListElement.chargeDetail) {
                    ChargeServiceDetailInfo info = new ChargeServiceDetailInfo();
                    info.setDeviceId(deviceListElement.deviceId);
                    info.setChannelId(deviceListElement.channelId);
                    info.setChargeType(chargeDetailElement.chargeType);
                    info.setChargeName(chargeDetailElement.chargeName);
                    info.setStrategyStatus(chargeDetailElement.strategyStatus);
                    info.setChargeProfile(chargeDetailElement.chargeProfile);
                    info.setChargeUrl(chargeDetailElement.chargeUrl);
                    info.setChargeId(chargeDetailElement.chargeId);
                    info.setPicUrl(chargeDetailElement.picUrl);
                    info.setStrategyType(chargeDetailElement.strategyType);
                    info.setInvalidTime(DateUtils.convertTime(chargeDetailElement.invalidTime, "yyyy/MM/dd"));
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    /**
     * Works in the reverse direction, building the request structure for one channel's cruise
     * configuration from app entities. All plans go into a single ChannelsElement, whose channelId
     * is parsed from the string argument and throws NumberFormatException on non-numeric text. The
     * method returns a one-element list. cruisePlan is appended to but never assigned here, so it
     * relies on the element's own initial value.
     */
    public static List<CruiseConfig.RequestData.Content.ChannelsElement> toCruiseChannels(String channelId, List<com.mm.android.mobilecommon.entity.things.CruiseConfig> cruiseConfigList) {
        List<CruiseConfig.RequestData.Content.ChannelsElement> channels = new ArrayList<>();
        CruiseConfig.RequestData.Content.ChannelsElement channelsElement = new CruiseConfig.RequestData.Content.ChannelsElement();
        channelsElement.channelId = Integer.valueOf(channelId);
        for (com.mm.android.mobilecommon.entity.things.CruiseConfig cruiseConfig : cruiseConfigList) {
            CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement cruisePlanElement = new CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement();
            cruisePlanElement.cruiseName = cruiseConfig.getCruiseName();
            // An empty path is sent as "default". Mode 0 is sent as "default", and every other
            // mode as "collection".
            cruisePlanElement.cruisePath = TextUtils.isEmpty(cruiseConfig.getCruisePath()) ? "default" : cruiseConfig.getCruisePath();
            cruisePlanElement.mode = cruiseConfig.getMode() == 0 ? "default" : "collection";
            List<CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CollectionElement> collectionElements = new ArrayList<>();
            int stayTime = cruiseConfig.getStayTime();

            // Collections are sent only for mode 1 with a positive stay time, and each collection
            // name gets that same stay time. Example: mode 1, stay time 5 and names [a, b] give
            // two entries with stay time 5. Otherwise the collection field is not assigned, even
            // though the mode may be sent as collection.
            if (cruiseConfig.getMode() == 1 && stayTime > 0) {
                List<String> strings = cruiseConfig.getCurrentCollectionName();
                for (String string : strings) {
                    CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CollectionElement collectionElement = new CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CollectionElement();
                    collectionElement.name = string;
                    collectionElement.stayTime = stayTime;
                    collectionElements.add(collectionElement);
                }
                cruisePlanElement.collection = collectionElements;
            }

            List<CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CruisesElement> cruisesElements = new ArrayList<>();
            // Each time slice becomes one cruise period with its period, begin and end. getCruises
            // must not return null.
            for (TimeSlice timeSlice : cruiseConfig.getCruises()) {
                CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CruisesElement cruisesElement = new CruiseConfig.RequestData.Content.ChannelsElement.CruisePlanElement.CruisesElement();
                cruisesElement.period = timeSlice.getPeriod();
                cruisesElement.beginTime = timeSlice.getBeginTime();
                cruisesElement.endTime = timeSlice.getEndTime();
                cruisesElements.add(cruisesElement);
            }
            cruisePlanElement.cruises = cruisesElements;
            channelsElement.cruisePlan.add(cruisePlanElement);
        }
        channels.add(channelsElement);
        return channels;
    }
}
