package com.mm.android.saasmodule;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telberen.client.api.advertisement.info.GetAdvertisement;
import com.telberen.client.api.advertisement.info.OperateAdvertisement;
import com.telberen.client.api.ag.operate.AddAPDevice;
import com.telberen.client.api.ag.operate.DelApLinkages;
import com.telberen.client.api.ag.operate.DeleteAPDevice;
import com.telberen.client.api.ag.operate.GetAddApResult;
import com.telberen.client.api.ag.operate.GetApEnable;
import com.telberen.client.api.ag.operate.GetApLinkages;
import com.telberen.client.api.ag.operate.GetApPlan;
import com.telberen.client.api.ag.operate.GetDeviceChnLinkNum;
import com.telberen.client.api.ag.operate.ModifyAPDevice;
import com.telberen.client.api.ag.operate.SetApEnable;
import com.telberen.client.api.ag.operate.SetApLinkage;
import com.telberen.client.api.ag.operate.SetApPlan;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.record.GetRecordByAlarmId;
import com.telberen.client.api.numberstat.report.CreateReportStrategyOrder;
import com.telberen.client.api.numberstat.report.GetReportStrategyDetail;
import com.telberen.client.api.numberstat.report.GetReportStrategyList;
import com.telberen.client.api.numberstat.report.QueryReportStatisticData;
import com.telberen.client.api.order.info.CreateWechatPayOrder;
import com.telberen.client.api.order.info.OrderBindDev;
import com.telberen.client.api.order.info.QueryOrderInfoByOrderId;
import com.telberen.client.api.things.ap.ExecuteApUpgrade;
import com.telberen.client.api.things.ap.GetApUpgradeProgress;
import com.telberen.client.api.things.ap.QueryApUpgradeInfo;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.ReportStatisticDataInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyDetailInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyListInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyOrderInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.message.MessageDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.order.WechatPayOrderInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ARouter looks this provider up by this path, so the path must match the callers' route string.
 * Every call goes through the TelberenSaasClient singleton with the caller's domainId. Methods that
 * return boolean mostly report a null response as false. Query methods throw BusinessException(9)
 * instead.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasProvider implements CloudApiService {

    @Override
    public boolean checkDeviceItemWithKey(String deviceId, String apId, String type, String enable, int domainId) throws BusinessException{
        SetApEnable request = new SetApEnable();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.type = type;
        request.data.enable = enable;
        // A null response gives false. Any non-null response counts as success, and its content is
        // not inspected.
        SetApEnable.Response response = (SetApEnable.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean removeDeviceItemByKey(String deviceId, String apId, String type, int domainId) throws BusinessException{
        GetApEnable request = new GetApEnable();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.type = type;
        GetApEnable.Response response = (GetApEnable.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }

        // Only the exact, case-sensitive string "on" yields true. Any other enable value,
        // including null, yields false. A missing response or missing data throws instead.
        return "on".equals(response.data.enable);
    }

    @Override
    public List<LinkageInfo> listLinkagesByDevice(String deviceId, String apId, int domainId) throws BusinessException {
        GetApLinkages request = new GetApLinkages();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetApLinkages.Response response = (GetApLinkages.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            throw new BusinessException(9);
        }
        List<LinkageInfo> linkages = new ArrayList<>();
        for(GetApLinkages.ResponseData.LinkagesElement item:response.data.linkages) {
            LinkageInfo linkage = new LinkageInfo();
            linkage.setLinkDeviceId(item.linkDeviceId);
            linkage.setLinkChannelId(item.linkChannelId);
            // Only hasPreset == 1 counts as having a preset. Any other value maps to false.
            linkage.setHasPreset(item.hasPreset == 1 ? true:false);
            linkages.add(linkage);
        }
        return linkages;
    }

    @Override
    public boolean setLinkage(String deviceId, String apId, LinkageInfo linkage, int domainId) throws BusinessException {
        SetApLinkage request = new SetApLinkage();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.linkDeviceId = linkage.getLinkDeviceId();
        request.data.linkChannelId = linkage.getLinkChannelId();
        // This is the inverse of the mapping in listLinkagesByDevice: true is sent as 1 and false
        // as 0.
        request.data.hasPreset = linkage.isHasPreset()?1:0;
        // A null response gives false rather than an exception. Any non-null response is treated
        // as success.
        SetApLinkage.Response response = (SetApLinkage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean removeDeviceIds(String deviceId, String apId, List<Long> alarmIds, int domainId) throws BusinessException {
        DeleteApAlarmMessage request = new DeleteApAlarmMessage();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        request.data.alarmIds = alarmIds;
        // A null response throws. Otherwise the method always returns true without reading the
        // response.
        DeleteApAlarmMessage.Response response = (DeleteApAlarmMessage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public RecordInfo getRecordInfo(String deviceId, String alarmId, String type, int domainId) throws BusinessException {
        GetRecordByAlarmId request = new GetRecordByAlarmId();
        request.data.deviceId = deviceId;
        request.data.alarmId = alarmId;
        request.data.type = type;
        GetRecordByAlarmId.Response response = (GetRecordByAlarmId.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            throw new BusinessException(9);
        }

        // The device id and type are passed along with the response because the converter needs
        // them to build the RecordInfo.
        return SaasResponseConverter.toAlarmRecordInfo(response, deviceId, type);
    }

    @Override
    public UpgradeInfo getUpgradeInfo(String deviceId, String apId, int domainId) throws BusinessException {
        QueryApUpgradeInfo request = new QueryApUpgradeInfo();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        QueryApUpgradeInfo.Response response = (QueryApUpgradeInfo.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // The upgrade fields are copied from response data, so a missing body must throw before
        // they are read.
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }

        UpgradeInfo upgradeInfo = new UpgradeInfo();
        upgradeInfo.setStatus(response.data.apStatus);
        upgradeInfo.setCurrentVersion(response.data.apVersion);
        upgradeInfo.setUpgradeVersion(response.data.upgradeVersion);
        upgradeInfo.setUpgradeDescription(response.data.upgradeDescription);
        upgradeInfo.setUpgradeUrl(response.data.upgradeUrl);

        // canBeUpgrade is true only when the current version string sorts strictly before the
        // upgrade version. Equal versions or a newer current version give false. This compares
        // strings with compareTo, not numeric version parts.
        if(upgradeInfo.getCurrentVersion().compareTo(upgradeInfo.getUpgradeVersion()) >= 0) {
            upgradeInfo.setCanBeUpgrade(false);
        } else {
            upgradeInfo.setCanBeUpgrade(true);
        }

        return upgradeInfo;
    }

    @Override
    public List<LinkageInfo> listLinkages(int domainId) throws BusinessException {
        GetDeviceChnLinkNum request = new GetDeviceChnLinkNum();
        GetDeviceChnLinkNum.Response response = (GetDeviceChnLinkNum.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        List<GetDeviceChnLinkNum.ResponseData.LinkagesElement> elements = response.data.linkages;
        List<LinkageInfo> linkageInfos = new ArrayList<>();
        for(GetDeviceChnLinkNum.ResponseData.LinkagesElement item:elements) {
            LinkageInfo linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(item.deviceId);
            linkageInfo.setLinkChannelId(item.channelId);
            // A linkage is flagged as exceeded only when num equals maxNum exactly.
            linkageInfo.setIsExceed(item.num == item.maxNum);
            linkageInfo.setNum(item.num);
            linkageInfos.add(linkageInfo);
        }
        return linkageInfos;
    }

    @Override
    public boolean savePrintInDetail(String deviceId, String apId, List<LinkageInfo> linkageInfoList,int domainId) throws BusinessException {
        List<DelApLinkages.RequestData.LinkagesElement> linkagesList = new ArrayList<>();
        // An empty input list still sends the request, with an empty, non-null linkages list.
        if(!linkageInfoList.isEmpty()) {
            for(LinkageInfo linkFromDevice:linkageInfoList) {
                DelApLinkages.RequestData.LinkagesElement link = new DelApLinkages.RequestData.LinkagesElement();
                link.linkDeviceId = linkFromDevice.getLinkDeviceId();
                link.linkChannelId = linkFromDevice.getLinkChannelId();
                linkagesList.add(link);
            }
        }
        DelApLinkages request = new DelApLinkages();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.linkages = linkagesList;
        // A null response gives false. Any non-null response is treated as success.
        DelApLinkages.Response response = (DelApLinkages.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean insertDeviceItem(String deviceId, String apId, String apType, String apModel, int domainId) throws BusinessException{
        AddAPDevice request = new AddAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apType = apType;
        request.data.apModel = apModel;
        AddAPDevice.Response response = (AddAPDevice.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // Reaching the return means both the response and its data are non-null. The method
        // therefore either throws or returns true.
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response == null ? false: true;
    }

    @Override
    public boolean setDeviceItemTitle(String deviceId, String apId, String apName, boolean canUpdateName, int domainId) throws BusinessException{
        ModifyAPDevice request = new ModifyAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apName = apName;
        // The boolean is sent as the strings "yes" or "no", not as a boolean.
        request.data.toDevice = canUpdateName?"yes":"no";
        ModifyAPDevice.Response response = (ModifyAPDevice.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isDeviceNameSet(String deviceId, String apId, int domainId) throws BusinessException{
        DeleteAPDevice request = new DeleteAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        // A null response gives false and any non-null response gives true. The request sent is
        // DeleteAPDevice.
        DeleteAPDevice.Response response = (DeleteAPDevice.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean enableDeviceItem(String deviceId, String apId, String packageUrl, int domainId) throws BusinessException{
        ExecuteApUpgrade request = new ExecuteApUpgrade();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.packageUrl = packageUrl;
        // A null response gives false. A non-null response gives true without checking its
        // content.
        ExecuteApUpgrade.Response response = (ExecuteApUpgrade.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        }
        return true;
    }

    @Override
    public UpgradeStatusInfo getUpgradeStatusByVersion(String deviceId, String apId, int domainId) throws BusinessException{
        GetApUpgradeProgress request = new GetApUpgradeProgress();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetApUpgradeProgress.Response response = (GetApUpgradeProgress.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // A missing body throws. Otherwise version, percent and status are copied as returned.
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeStatusInfo upgradeStatusInfo = new UpgradeStatusInfo();
        upgradeStatusInfo.setVersion(response.data.version);
        upgradeStatusInfo.setPercent(response.data.percent);
        upgradeStatusInfo.setStatus(response.data.status);
        return upgradeStatusInfo;
    }

    @Override
    public AddApResult addAp(String deviceId, String apId, int domainId) throws BusinessException {
        GetAddApResult request = new GetAddApResult();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetAddApResult.Response response = (GetAddApResult.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // A missing body throws. Otherwise every field of the add result is copied unchanged into
        // AddApResult.
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        AddApResult apResult = new AddApResult();
        apResult.setExist(response.data.isExist);
        apResult.setApStatus(response.data.apStatus);
        apResult.setApName(response.data.apName);
        apResult.setApType(response.data.apType);
        apResult.setApModel(response.data.apModel);
        apResult.setApVersion(response.data.apVersion);
        apResult.setApEnable(response.data.apEnable);
        apResult.setIoType(response.data.ioType);
        return apResult;
    }

    @Override
    public List<AdvertiseInfo> listAdvertises(int domainId) throws BusinessException {
        GetAdvertisement request = new GetAdvertisement();
        GetAdvertisement.Response response = (GetAdvertisement.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // The converter receives only responses whose data is present.
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toAdvertises(response);
    }

    @Override
    public boolean setUserFlag(long advertisementId, boolean isClose, int domainId) throws BusinessException {
        OperateAdvertisement request = new OperateAdvertisement();
        request.data.advertisementId = advertisementId;
        // true sends the "checkedClose" operation and false sends "close".
        request.data.operation = isClose ? "checkedClose":"close";
        OperateAdvertisement.Response response = (OperateAdvertisement.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // A null response throws. Otherwise the method always returns true.
        if(response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public WechatPayOrderInfo getWechatPayOrder(long id, String type, int num, int domainId) throws BusinessException {
        CreateWechatPayOrder request = new CreateWechatPayOrder();
        request.data.id = id;
        request.data.type = type;
        request.data.num = num;
        CreateWechatPayOrder.Response response = (CreateWechatPayOrder.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // Both the response and its data must be present before the payment fields are copied.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        WechatPayOrderInfo payOrderInfo = new WechatPayOrderInfo();
        payOrderInfo.setOrderId(response.data.orderId);
        payOrderInfo.setAppSign(response.data.appSign);
        payOrderInfo.setPrepayInfo(response.data.prepayInfo);
        payOrderInfo.setNoncestr(response.data.noncestr);
        payOrderInfo.setPartnerId(response.data.partnerid);
        // The timestamp is passed on as its decimal string form. For example, 42 becomes "42".
        payOrderInfo.setTimestamp(String.valueOf(response.data.timestamp));
        return payOrderInfo;
    }

    @Override
    public boolean isDeviceItemSet(String orderId, String deviceId, String channelId, String type, int domainId) throws BusinessException {
        OrderBindDev request = new OrderBindDev();
        request.data.orderId = orderId;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        request.data.type = type;
        OrderBindDev.Response response = (OrderBindDev.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // A null response throws and any other response gives true, so false is never returned.
        if(response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    @Override
    public String getStringByNames(String orderId, String type, int domainId) throws BusinessException {
        QueryOrderInfoByOrderId request = new QueryOrderInfoByOrderId();
        request.data.orderId = orderId;
        request.data.type = type;
        QueryOrderInfoByOrderId.Response response = (QueryOrderInfoByOrderId.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // A null or empty state throws, so a returned state is never empty.
        if(response == null || response.data == null || TextUtils.isEmpty(response.data.state)) {
            throw new BusinessException(9);
        } else {
            return response.data.state;
        }
    }

    /**
     * Nothing is held per instance. The client is fetched from its singleton on each call.
     */
    @Override
    public void release() {

    }

    @Override
    public List<UniChannelLatestMessageInfo> listLatestChannelMessages(List<MessageDeviceInfo> monitorChannels, boolean isShareDevice, int domainId) throws BusinessException {
        GetDeviceLatestAlarmMessage request = new GetDeviceLatestAlarmMessage();
        List<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<>();
        for(MessageDeviceInfo device:monitorChannels) {
            GetDeviceLatestAlarmMessage.RequestData.DeviceListElement value = new GetDeviceLatestAlarmMessage.RequestData.DeviceListElement();
            value.deviceId = device.getDeviceId();
            List<String> channelIds = device.getChannelIds();
            // Each device's channel id list gets an extra "-1" entry before it is sent. The entry
            // is added to the list object that getChannelIds returns, so that list is what goes
            // into the request.
            channelIds.add("-1");
            value.channelIds = channelIds;
            value.apIds = device.getApIds();
            deviceList.add(value);
        }
        request.data.deviceList = deviceList;
        GetDeviceLatestAlarmMessage.Response response = (GetDeviceLatestAlarmMessage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // Only a null response is rejected here. Empty data is left to the converter.
        if(response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toChannelLatestMessages(response);
    }

    @Override
    public List<UniAlarmMessageInfo> listAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId,
            long endAlarmId, int count, int domainId) throws BusinessException {
        GetDeviceAlarmMessage request = new GetDeviceAlarmMessage();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.beginAlarmId = beginAlarmId;
        request.data.endAlarmId = endAlarmId;
        request.data.count = count;
        GetDeviceAlarmMessage.Response response = (GetDeviceAlarmMessage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // Only a null response throws. Paging values such as beginAlarmId, endAlarmId and count
        // are passed through unchanged.
        if (response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toDeviceAlarmMessages(response);
    }

    @Override
    public List<UniAlarmMessageInfo> listAlarmMessagesByType(String deviceId, String apId, String beginTime, String endTime
            , long beginAlarmId, long endAlarmId, int count, int domainId) throws BusinessException {
        GetApAlarmMessage request = new GetApAlarmMessage();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.beginAlarmId = beginAlarmId;
        request.data.endAlarmId = endAlarmId;
        request.data.count = count;
        GetApAlarmMessage.Response response = (GetApAlarmMessage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // This mirrors listAlarmMessages, keyed by apId instead of channelId. Only a null response
        // throws.
        if (response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toApAlarmMessages(response);
    }

    @Override
    public List<UniLinkageMessageInfo> listLinkageMessages(String deviceId, String apId, long alarmId, int domainId) throws BusinessException {
        GetApLinkageMessage request = new GetApLinkageMessage();
        request.data.alarmId = alarmId;
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        GetApLinkageMessage.Response response = (GetApLinkageMessage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // Only a null response throws. The alarm id selects which linkage messages are returned.
        if (response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toApLinkageMessages(response);
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushMessageMap(List<String> msgType, int domainId) throws BusinessException {
        GetUserLatestMessage request = new GetUserLatestMessage();
        request.data.msgType = msgType;
        GetUserLatestMessage.Response response = (GetUserLatestMessage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // Only a null response throws. The converter builds the map from the response.
        if (response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toPushMessageMap(response);
    }

    @Override
    public List<UniUserPushMessageInfo> listUserPushMessages(long msgId, int count, int domainId) throws BusinessException {
        GetUserPushMessageList request = new GetUserPushMessageList();
        request.data.msgId = msgId;
        request.data.count = count;
        GetUserPushMessageList.Response response = (GetUserPushMessageList.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // msgId and count are passed through unchanged. Only a null response throws.
        if (response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toUserPushMessages(response);
    }

    @Override
    public ReportStatisticDataInfo getReportStatistics(String deviceId, String channelId, String unit, List<String> timeList, int domainId) throws BusinessException {
        QueryReportStatisticData request = new QueryReportStatisticData();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.unit = unit;
        request.data.timeList = timeList;
        QueryReportStatisticData.Response response = (QueryReportStatisticData.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // Both the response and its data must be present before conversion.
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toReportStatisticData(response);
    }

    @Override
    public ApGuardPlanInfo getApGuardPlan(String deviceId, String apId, int domainId) throws BusinessException {
        GetApPlan request = new GetApPlan();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetApPlan.Response response = (GetApPlan.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        ApGuardPlanInfo apGuardPlanInfo = new ApGuardPlanInfo();
        List<TimeSlice> timeSliceList = new ArrayList<>();
        // Rules keep the server's order. Each one becomes a TimeSlice of period, begin time and
        // end time.
        for(GetApPlan.ResponseData.RulesElement element:response.data.rules) {
            timeSliceList.add(new TimeSlice(element.period, element.beginTime, element.endTime));
        }
        apGuardPlanInfo.setRules(timeSliceList);
        apGuardPlanInfo.setEnableDelay(response.data.enableDelay);
        apGuardPlanInfo.setDefenceAreaType(response.data.defenceAreaType);
        return apGuardPlanInfo;
    }

    @Override
    public boolean setApGuardPlan(String deviceId, String apId, ApGuardPlanInfo apGuardPlanInfo, int domainId) throws BusinessException {
        SetApPlan request = new SetApPlan();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        // A null defenceAreaType is sent as "delay", so the request never carries a null area
        // type.
        request.data.defenceAreaType = apGuardPlanInfo.getDefenceAreaType()==null?"delay":apGuardPlanInfo.getDefenceAreaType();
        request.data.enableDelay = apGuardPlanInfo.getEnableDelay();
        List<TimeSlice> rules = apGuardPlanInfo.getRules();
        List<SetApPlan.RequestData.RulesElement> elements = new ArrayList<>();
        // Each TimeSlice is copied field by field into a request rule, keeping the list order. The
        // result is the inverse of getApGuardPlan.
        for(TimeSlice ruleItem:rules) {
            SetApPlan.RequestData.RulesElement element = new SetApPlan.RequestData.RulesElement();
            element.beginTime = ruleItem.getBeginTime();
            element.endTime = ruleItem.getEndTime();
            element.period = ruleItem.getPeriod();
            elements.add(element);
        }
        request.data.rules = elements;
        SetApPlan.Response response = (SetApPlan.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // Unlike the other setters, this call also requires response data to be present. A
        // response without data throws rather than returning false.
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public ReportStrategyOrderInfo getReportStrategyOrder(String reportId, long strategyId, int num, String thirdPay, int domainId) throws BusinessException {
        CreateReportStrategyOrder request = new CreateReportStrategyOrder();
        request.data.reportId = reportId;
        request.data.strategyId = strategyId;
        request.data.num = num;
        request.data.thirdPay = thirdPay;
        CreateReportStrategyOrder.Response response = (CreateReportStrategyOrder.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // Both the response and its data must be present before conversion.
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toReportStrategyOrder(response);
    }

    @Override
    public ReportStrategyDetailInfo getReportStrategyDetail(String reportId, int domainId) throws BusinessException {
        GetReportStrategyDetail request = new GetReportStrategyDetail();
        request.data.reportId = reportId;
        GetReportStrategyDetail.Response response = (GetReportStrategyDetail.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // Both the response and its data must be present before conversion.
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toReportStrategyDetail(response);
    }

    @Override
    public List<ReportStrategyListInfo> listReportStrategies(int strategyType, int domainId) throws BusinessException {
        GetReportStrategyList request = new GetReportStrategyList();
        request.data.strategyType = strategyType;
        GetReportStrategyList.Response response = (GetReportStrategyList.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        // A missing strategy list is rejected here, so the converter always receives a non-null
        // reportStrategyList.
        if(response == null || response.data == null || response.data.reportStrategyList == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toReportStrategyList(response);
    }
}
