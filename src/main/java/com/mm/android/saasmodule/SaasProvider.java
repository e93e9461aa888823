/*
 * Adapts the CloudApiService interface to the telberen request classes. Each remote method fills
 * one request object from its arguments and runs it synchronously through
 * TelberenSaasClient.getInstance().execute, with its last int argument as the second argument. It
 * then turns the typed reply into app entities, either inline or through SaasResponseConverter.
 * This class holds no connection settings, credentials or session: sendDeviceCommand, setHost,
 * bindDevice and clearUserSession pass them to the same client instance that the request methods
 * use. Two queries also write the raw reply body into DeviceModelCache, and getDeviceAddStep and
 * getDeviceType read from that cache without sending anything. The method bodies, not the
 * parameter names, decide which argument fills which request field.
 */
package com.mm.android.saasmodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.mm.android.devicemodule.devicemanager.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.AD2DataDetailsInfo;
import com.mm.android.mobilecommon.entity.AD2RealtimeDataInfo;
import com.mm.android.mobilecommon.entity.AD2ThresholdInfo;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.DeviceExtraInfo;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.EventBean;
import com.mm.android.mobilecommon.entity.FamilyMember;
import com.mm.android.mobilecommon.entity.FamilyMemberRequest;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.PageQuery;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.ReportStatisticDataInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyDetailInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyListInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyOrderInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.StatInfo;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.TransferDeviceInfo;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.WebUrlInfo;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo2;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.message.ChannelMessageRequest;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.order.WechatPayOrderInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceDetailInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.EffectPeriod;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.SnapKeyEffectPeriod;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.remote.CloudApiService;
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
import com.telberen.client.api.ai.face.CreateMemberRepository;
import com.telberen.client.api.ai.face.DelFaceMember;
import com.telberen.client.api.ai.face.GetAllFaceMember;
import com.telberen.client.api.ai.face.ModifyFaceMember;
import com.telberen.client.api.ai.face.UserPermissionGet;
import com.telberen.client.api.client.config.DeviceModelImageInfosCheck;
import com.telberen.client.api.client.config.DeviceModelImageInfosGetByLanguage;
import com.telberen.client.api.client.config.IntroductionInfosCheck;
import com.telberen.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.telberen.client.api.client.config.TabListGet;
import com.telberen.client.api.cloud.file.GetFileToken;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteVideoMessage;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetCallRecordList;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessageByAlarmId;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetOpenDoorRecord;
import com.telberen.client.api.cloud.message.GetSystemMessageDetail;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetSystemMessagePop;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageDetail;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByRecordIds;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByTime;
import com.telberen.client.api.cloud.record.DeleteCondensedRecordsByRecordIds;
import com.telberen.client.api.cloud.record.DeleteCondensedRecordsByUserId;
import com.telberen.client.api.cloud.record.GetRecordByAlarmId;
import com.telberen.client.api.cloud.record.GetRecordByRecordId;
import com.telberen.client.api.cloud.record.QueryCloudRecordBitmap;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.cloud.record.QueryCondensedRecords;
import com.telberen.client.api.common.service.GetH5Pages;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.validcode.CheckImageValidCode;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.device.ability.AbilityEnableConfig;
import com.telberen.client.api.device.ability.AbilityEnableQuery;
import com.telberen.client.api.device.doorbell.LinkageAdd;
import com.telberen.client.api.device.doorbell.LinkageByBellIdGet;
import com.telberen.client.api.device.doorbell.LinkageByDoorIdGet;
import com.telberen.client.api.device.doorbell.LinkageDelete;
import com.telberen.client.api.device.doorbell.LinkedBellTestRing;
import com.telberen.client.api.device.info.GetEventRemindSwitch;
import com.telberen.client.api.device.info.GetPushRemindSwitch;
import com.telberen.client.api.device.info.SetEventRemindSwitch;
import com.telberen.client.api.device.info.SetPushRemindSwitch;
import com.telberen.client.api.device.list.DeviceBasicListPageGet;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.telberen.client.api.device.live.CreatePublicLive;
import com.telberen.client.api.device.live.DelPublicLive;
import com.telberen.client.api.device.live.GetPublicLive;
import com.telberen.client.api.device.live.UpdatePublicLive;
import com.telberen.client.api.device.manager.ChannelPicModify;
import com.telberen.client.api.device.manager.DeviceNameModify;
import com.telberen.client.api.device.manager.DeviceOwnerInfoGetPlus;
import com.telberen.client.api.device.manager.DevicePasswordUpdate;
import com.telberen.client.api.device.manager.DeviceVersionGet;
import com.telberen.client.api.device.manager.RemoteDeviceVersionGet;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.client.api.device.manager.UserDeviceCancel;
import com.telberen.client.api.device.manager.UserDeviceInfoToBindGet;
import com.telberen.client.api.device.manager.UserDeviceTransfer;
import com.telberen.client.api.device.manager.UserDeviceUnbind;
import com.telberen.client.api.device.pano.GetPanoPictureUrl;
import com.telberen.client.api.device.pano.GetPanoScanProgress;
import com.telberen.client.api.device.pano.PanoLocationToPtz;
import com.telberen.client.api.device.pano.StartPanoScan;
import com.telberen.client.api.device.pano.StopPanoScan;
import com.telberen.client.api.device.password.PasswordModify;
import com.telberen.client.api.device.password.VerifyPassword;
import com.telberen.client.api.device.realTime.GetChargeServiceDetail;
import com.telberen.client.api.device.time.TimeZoneConfigByDay;
import com.telberen.client.api.device.time.TimeZoneConfigByWeek;
import com.telberen.client.api.device.time.TimeZoneQueryByDay;
import com.telberen.client.api.log.event.TouristEventLogReport;
import com.telberen.client.api.log.event.UserEventLogReport;
import com.telberen.client.api.numberstat.report.CreateReportStrategyOrder;
import com.telberen.client.api.numberstat.report.GetReportStrategyDetail;
import com.telberen.client.api.numberstat.report.GetReportStrategyList;
import com.telberen.client.api.numberstat.report.QueryReportStatisticData;
import com.telberen.client.api.order.info.CreateWechatPayOrder;
import com.telberen.client.api.order.info.OrderBindDev;
import com.telberen.client.api.order.info.QueryOrderInfoByOrderId;
import com.telberen.client.api.share.ag.ApBeSharedDel;
import com.telberen.client.api.share.ag.ApBeSharedGetPlus;
import com.telberen.client.api.share.ag.ApShareListSet;
import com.telberen.client.api.share.ag.ApSharedListDel;
import com.telberen.client.api.share.ag.ApSharedListGet;
import com.telberen.client.api.share.device.BeSharedPageListGet;
import com.telberen.client.api.share.device.DeviceShareGetPlus;
import com.telberen.client.api.share.device.SharedPageListGet;
import com.telberen.client.api.share.message.GetShareMessage;
import com.telberen.client.api.sight.recommend.GetBannerList;
import com.telberen.client.api.sight.recommend.GetPlatList;
import com.telberen.client.api.square.video.GetSquareLives;
import com.telberen.client.api.strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet;
import com.telberen.client.api.strategy.timePhoto.TimePhotoPermissionGet;
import com.telberen.client.api.things.ap.ExecuteApUpgrade;
import com.telberen.client.api.things.ap.GetApAlarmSound;
import com.telberen.client.api.things.ap.GetApUpgradeProgress;
import com.telberen.client.api.things.ap.QueryApUpgradeInfo;
import com.telberen.client.api.things.ap.SetApAlarmSound;
import com.telberen.client.api.things.collection.DeleteCollection;
import com.telberen.client.api.things.collection.GetCollection;
import com.telberen.client.api.things.collection.RenameCollection;
import com.telberen.client.api.things.collection.SetCollection;
import com.telberen.client.api.things.collection.TurnCollection;
import com.telberen.client.api.things.control.CallDevAction;
import com.telberen.client.api.things.control.DeleteDevKeys;
import com.telberen.client.api.things.control.GenerateSnapkey;
import com.telberen.client.api.things.control.GetDevKeys;
import com.telberen.client.api.things.control.GetDevStayTime;
import com.telberen.client.api.things.control.GetDeviceElectric;
import com.telberen.client.api.things.control.GetDeviceElectricFromServer;
import com.telberen.client.api.things.control.GetGear;
import com.telberen.client.api.things.control.GetRemoteDeviceElectric;
import com.telberen.client.api.things.control.GetSecretKeyDetail;
import com.telberen.client.api.things.control.GetSnapkeyList;
import com.telberen.client.api.things.control.GetZoomFocus;
import com.telberen.client.api.things.control.OpenDoor;
import com.telberen.client.api.things.control.QuerySiren;
import com.telberen.client.api.things.control.SetDevKeys;
import com.telberen.client.api.things.control.SetDevStayTime;
import com.telberen.client.api.things.control.SetGear;
import com.telberen.client.api.things.control.SetZoomFocus;
import com.telberen.client.api.things.control.StartSiren;
import com.telberen.client.api.things.control.StopSiren;
import com.telberen.client.api.things.enable.TransferGetEnable;
import com.telberen.client.api.things.enable.TransferSetEnable;
import com.telberen.client.api.things.media.SecretKeyAdd;
import com.telberen.client.api.things.media.SecretKeyDelete;
import com.telberen.client.api.things.media.SecretKeyVerify;
import com.telberen.client.api.things.ptz.PtzMove;
import com.telberen.client.api.things.record.GetLocalRecordBitmap;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.things.wifi.GetDeviceWifiStateFromServer;
import com.telberen.client.api.transfer.ability.AlarmInAbilityGet;
import com.telberen.client.api.transfer.ability.AlarmInAbilitySet;
import com.telberen.client.api.transfer.airdetect.AllDataGet;
import com.telberen.client.api.transfer.airdetect.RealtimeDataGet;
import com.telberen.client.api.transfer.airdetect.ThresholdDataGet;
import com.telberen.client.api.transfer.airdetect.ThresholdDataSet;
import com.telberen.client.api.transfer.alarm.AlarmPlanSet;
import com.telberen.client.api.transfer.alarm.AlarmSoundGet;
import com.telberen.client.api.transfer.alarm.AlarmSoundSet;
import com.telberen.client.api.transfer.alarm.ChnAlarmPlanGet;
import com.telberen.client.api.transfer.alarm.MotionDetectParamGet;
import com.telberen.client.api.transfer.alarm.MotionDetectRegionSet;
import com.telberen.client.api.transfer.alarm.MotionDetectSensitiveSet;
import com.telberen.client.api.transfer.alarm.MotionDetectStallSet;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;
import com.telberen.client.api.transfer.alarm.PirRadiusSet;
import com.telberen.client.api.transfer.alarmdevice.AccessorySignalGet;
import com.telberen.client.api.transfer.alarmdevice.DepartDefenceStateGet;
import com.telberen.client.api.transfer.alarmdevice.DoorsensorStateGet;
import com.telberen.client.api.transfer.alarmdevice.TransferGetApEelectric;
import com.telberen.client.api.transfer.alarmdevice.TransferGetApKeys;
import com.telberen.client.api.transfer.device.AddSound;
import com.telberen.client.api.transfer.device.AlarmContinueTimeGet;
import com.telberen.client.api.transfer.device.AlarmContinueTimeSet;
import com.telberen.client.api.transfer.device.BellSoundQuery;
import com.telberen.client.api.transfer.device.DefenceDelayTimeGet;
import com.telberen.client.api.transfer.device.DefenceDelayTimeSet;
import com.telberen.client.api.transfer.device.DefenceSceneModeInfoGet;
import com.telberen.client.api.transfer.device.DefenceSceneModeInfoSet;
import com.telberen.client.api.transfer.device.DefenceSceneModeSet;
import com.telberen.client.api.transfer.device.DeleteSound;
import com.telberen.client.api.transfer.device.DeviceInit;
import com.telberen.client.api.transfer.device.DoorLockStateQuery;
import com.telberen.client.api.transfer.device.RemoteDebugGet;
import com.telberen.client.api.transfer.device.RemoteDebugSet;
import com.telberen.client.api.transfer.device.RemoteDeviceUnbind;
import com.telberen.client.api.transfer.device.RestartDevice;
import com.telberen.client.api.transfer.device.SIMContactGet;
import com.telberen.client.api.transfer.device.SIMContactSet;
import com.telberen.client.api.transfer.device.SIMInfoGet;
import com.telberen.client.api.transfer.device.SIMInfoSet;
import com.telberen.client.api.transfer.device.SIMSignalInfoGet;
import com.telberen.client.api.transfer.device.SearchLightTimeGet;
import com.telberen.client.api.transfer.device.SearchLightTimeSet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeGet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeSet;
import com.telberen.client.api.transfer.device.SirenTimeGet;
import com.telberen.client.api.transfer.device.SirenTimeSet;
import com.telberen.client.api.transfer.device.StorageCapacityGet;
import com.telberen.client.api.transfer.device.StorageFormat;
import com.telberen.client.api.transfer.device.TimeFormatGet;
import com.telberen.client.api.transfer.device.TimeFormatSet;
import com.telberen.client.api.transfer.device.Wakeup;
import com.telberen.client.api.transfer.doorbell.BellMusicConfig;
import com.telberen.client.api.transfer.doorbell.BellMusicQuery;
import com.telberen.client.api.transfer.doorbell.CallVolumeSizeConfig;
import com.telberen.client.api.transfer.doorbell.CallVolumeSizeQuery;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeConfig;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeQuery;
import com.telberen.client.api.transfer.doorbell.SoundVolumeSizeConfig;
import com.telberen.client.api.transfer.doorbell.SoundVolumeSizeQuery;
import com.telberen.client.api.transfer.doorbell.ThirldRingTypeNotify;
import com.telberen.client.api.transfer.media.VideoDirectionGet;
import com.telberen.client.api.transfer.media.VideoDirectionSet;
import com.telberen.client.api.transfer.record.LocalRecordParamGet;
import com.telberen.client.api.transfer.record.LocalRecordParamSet;
import com.telberen.client.api.transfer.record.LocalRecordPlanGet;
import com.telberen.client.api.transfer.record.LocalRecordPlanSet;
import com.telberen.client.api.transfer.upgrade.RemoteUpgradeExcute;
import com.telberen.client.api.transfer.upgrade.RemoteUpgradePercentGet;
import com.telberen.client.api.transfer.upgrade.UpgradeExcute;
import com.telberen.client.api.transfer.upgrade.UpgradePercentGet;
import com.telberen.client.api.transfer.wifi.WifiCheckAddrGet;
import com.telberen.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.telberen.client.api.transfer.wifi.WifiCurrentInfoForRemoteDevice;
import com.telberen.client.api.transfer.wifi.WifiInfos;
import com.telberen.client.api.transfer.wifi.WifiOperate;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.Cancellation;
import com.telberen.client.api.user.account.CheckCancellation;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.account.ExportAccountInfo;
import com.telberen.client.api.user.account.ForgetPassword;
import com.telberen.client.api.user.account.GetLoginHistory;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.Logout;
import com.telberen.client.api.user.account.ModifyPassword;
import com.telberen.client.api.user.account.Register;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindThirdAccount;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.telberen.client.api.user.push.GetClientPushConfig;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.telberen.client.api.user.push.UpdateClientPushConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ARouter resolves this provider by the path string, so renaming it breaks every lookup that uses
 * the old path. Each remote call builds one request, passes it with the trailing int parameter
 * (whatever that parameter is called) as the second argument of execute, and throws
 * BusinessException(9) when either the response or its data is null.
 *
 * ARouter looks this provider up by this path, so the path must match the callers' route string.
 * Every call goes through the TelberenSaasClient singleton with the caller's domainId. Methods that
 * return boolean mostly report a null response as false. Query methods throw BusinessException(9)
 * instead.
 *
 * Implements CloudApiService by building one telberen request per call, sending it through the
 * TelberenSaasClient singleton with the caller's authenticationType passed unchanged, and mapping
 * the reply to the app's own entities. A null reply becomes BusinessException(9) in every method
 * except verifyCode. ARouter resolves this provider by the path string, so changing it breaks
 * lookups that use the old path.
 *
 * This is registered under this ARouter path as the CloudApiService provider. Each method builds
 * one Telberen action, runs it through the TelberenSaasClient singleton with the caller's retry count,
 * and maps the reply.
 *
 * Cloud API provider that issues Telberen SaaS requests and converts their responses.
 *
 * Every method here builds one request, runs it synchronously through the shared TelberenSaasClient
 * instance with the caller's timeout, and turns a null response into BusinessException(9). Most
 * calls also treat missing data as a failure. ARouter looks this provider up by the route path, so
 * callers that resolve it by path stop finding it if the path changes.
 *
 * ARouter provider for CloudApiService; callers find it by this path, so changing it breaks their
 * lookups. Each method builds one request and sends it through
 * TelberenSaasClient.getInstance().execute with the caller's timeOut. Methods that return boolean
 * never return false: a rejected call throws BusinessException(9) instead.
 *
 * Implements CloudApiService by sending one TelberenSaasClient request per call and blocking until
 * it returns. Every method throws BusinessException(9) when the response is null, and most also
 * throw it when the response data is null. The boolean setters never return false: true only means
 * a response with data arrived.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasProvider implements CloudApiService {

    /**
     * Forwards all eight arguments, unchanged and in the same order, to configure on the shared
     * TelberenSaasClient. Nothing is checked or stored in this class; the values go straight to
     * the client instance that every request method here obtains with getInstance.
     */
    @Override
    public void sendDeviceCommand(String hostUrl, String userId, String userName, String userPassword,
                                  String addrCode, String apiName, int connection_time, String sessionId) {
        TelberenSaasClient.getInstance().configure(hostUrl, userId, userName, userPassword, addrCode, apiName, connection_time, sessionId);
    }

    /**
     * Hands host and port to the shared TelberenSaasClient without any check and keeps no copy in
     * this provider.
     */
    @Override
    public void setHost(String host, int port) {
        TelberenSaasClient.getInstance().setHost(host, port);
    }

    /**
     * Rewrites the prefix of type before passing it to setAuth together with sessionId.
     * "token/abc" becomes "uuid\abc", with a single backslash in the resulting string, and
     * "default/abc" becomes "default\abc". Any other value is passed through unchanged. A null
     * type throws NullPointerException at startsWith.
     */
    @Override
    public void bindDevice(String type, String sessionId) {
        if (type.startsWith("token/")) {
            // replace removes every "token/" in the string, not only the leading one, so
            // "token/a/token/b" becomes "uuid\a/b". The "default/" branch below behaves the same
            // way.
            type = "uuid\\" + type.replace("token/", "");
        } else if (type.startsWith("default/")) {
            type = "default\\" + type.replace("default/", "");
        }
        TelberenSaasClient.getInstance().setAuth(type, sessionId);
    }


    /**
     * Passes url as given to setSessionId on the shared client. No request is sent, so this
     * returns as soon as the client has taken the value.
     */
    @Override
    public void clearUserSession(String url) {
        TelberenSaasClient.getInstance().setSessionId(url);
    }

    /**
     * Queries condensed records with QueryCondensedRecords. The arguments fill fields by position
     * rather than by name: type goes to type, localBeginTime to recordId and localEndTime to
     * count. A null reply or null data throws BusinessException(9); otherwise
     * SaasResponseConverter.toCondensedRecordInfos maps the records list.
     */
    @Override
    public List<RecordInfo> getRecordList(String type, long localBeginTime, String localEndTime, int connection_time) throws BusinessException {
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

    /**
     * Asks GetLocalRecordBitmap for a month bitmap of local records and returns it decoded by
     * SaasResponseConverter.parseBitFlags. date fills deviceId, date2 fills channelId, category
     * the year and deviceId the month. The trailing int named type goes to execute and is not
     * placed in the request.
     */
    @Override
    public boolean[] requestRecordFlags(String date, String date2, int category, int deviceId, RecordInfo.RecordEventType cursor, int type) throws BusinessException {
        GetLocalRecordBitmap queryMonthReport = new GetLocalRecordBitmap();
        queryMonthReport.data.deviceId = date;
        queryMonthReport.data.channelId = date2;
        queryMonthReport.data.year = category;
        queryMonthReport.data.month = deviceId;
        // A null cursor is sent as an empty type string; otherwise the enum's description string
        // is sent.
        queryMonthReport.data.type = cursor == null ? "" : cursor.getDescription();
        GetLocalRecordBitmap.Response queryMonthResponse = (GetLocalRecordBitmap.Response) TelberenSaasClient.getInstance().execute(queryMonthReport, type);
        if (queryMonthResponse == null || queryMonthResponse.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.parseBitFlags(queryMonthResponse.data.bitmap);
    }

    /**
     * Throws BusinessException(9) when the reply or its data is null. Otherwise the cloud bitmap
     * string goes through the same parseBitFlags decoding as the local one, so callers get the
     * same boolean-per-day shape from both methods.
     */
    @Override
    public boolean[] requestEventRecordFlags(String date, String date2, int category, int deviceId, RecordInfo.RecordEventType cursor, int type) throws BusinessException {
        // Same request shape as requestRecordFlags, but it asks for the cloud record bitmap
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

    /**
     * Lists one channel's local records for a time window and page through GetLocalRecords.
     * query.getCategory() is the device id, and query.getOffset() is turned into the channel id
     * string. The start and end times are formatted with DateUtils.formatTime. The reply records
     * are mapped together with the original query by toLocalRecordInfos.
     */
    @Override
    public List<RecordInfo> requestDeviceRecords(PageQuery query, int type) throws BusinessException {
        // Filter translation: DeviceEvent or DeviceDetect descriptions become "videomotion",
        // DeviceManual or DeviceNormal become "normal", and DeviceHeaderDetect or DeviceHuman
        // become "human". Anything else, including a null filter, keeps "all". For example, a
        // filter equal to DeviceHuman's description sends type "human".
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
        imgGetOne.data.channelId = query.getOffset() + "";
        imgGetOne.data.type = filterType;
        imgGetOne.data.beginTime = DateUtils.formatTime(query.getStartTime());
        imgGetOne.data.endTime = DateUtils.formatTime(query.getEndTime());
        // start takes the page value and limit the page size, exactly as the query holds them,
        // with no offset arithmetic.
        imgGetOne.data.start = query.getPage();
        imgGetOne.data.limit = query.getPageSize();
        GetLocalRecords.Response response = (GetLocalRecords.Response) TelberenSaasClient.getInstance().execute(imgGetOne, type);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toLocalRecordInfos(response.data.records, query);
    }

    /**
     * Sends DeleteCloudRecordByRecordIds for the given records, each RecordInfo contributing its
     * id and region; category, offset and label fill deviceId, channelId and type. Returns true
     * once a reply with data arrives and throws BusinessException(9) otherwise. An empty list
     * still sends the request, with an empty records list.
     */
    @Override
    public boolean requestDownloadRecords(List<RecordInfo> infoList, String category, String offset, String label, int type) throws BusinessException {
        DeleteCloudRecordByRecordIds imported = new DeleteCloudRecordByRecordIds();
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
        return true;
    }

    /**
     * Deletes cloud records in a time range with DeleteCloudRecordByTime. category is the channel
     * id, and offset and label are the begin and end times as longs, formatted by
     * DateUtils.formatTime. startTime carries the device id and endTime the record type. Returns
     * true, or throws BusinessException(9) when the reply or its data is missing.
     */
    @Override
    public boolean requestRecordsInTimeRange(String category, long offset, long label, String startTime, String endTime, int type) throws BusinessException {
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

    /**
     * Builds one device entry whose chargeTypes list depends on the channel found in
     * ProviderFactory's device cache, then asks GetChargeServiceDetail for those charge types.
     * When the cache has no such channel, the list stays empty and the request is still sent with
     * that empty list. The reply data is converted by toChargeServiceDetails.
     */
    @Override
    public List<ChargeServiceDetailInfo> queryChargeServiceDetails(String device, String deviceChannelCode, int connection_time) throws BusinessException {
        GetChargeServiceDetail getChargeServiceDetail = new GetChargeServiceDetail();
        List<String> chargeTypes = new ArrayList<>();
        DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(device, deviceChannelCode);
        if (channel != null) {
            // The channel counts as shared when either the channel itself or its parent DHDevice
            // reports sharing.
            boolean isShared = channel.isShared() || (channel.getDhDevice() != null && channel.getDhDevice().isShare());
            boolean isNotIhg = !DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(channel.getDhDevice().getCatalog());
            // cloudStorageStrategy needs all three conditions: a catalog other than IHG, not
            // shared, and the CloudStorage ability in the device.
            if (isNotIhg && !isShared && channel.hasAbilityInDevice("CloudStorage")) {
                chargeTypes.add("cloudStorageStrategy");
            }
            if (isNotIhg) {
                // deviceShareStrategy depends only on the catalog, so every non-IHG channel found
                // in the cache gets it.
                chargeTypes.add("deviceShareStrategy");
            }
            // An app type of 1 is the only way the third phone-alarm group below can match.
            boolean isCruiseMode = ProviderFactory.getAPPProvider().getAppType() == 1;
            boolean hasAlarmInPer = channel.hasShareFuncion(DHDevice.Function.configure);
            // Because && binds tighter than ||, phoneAlarmStrategy is added when any one of four
            // groups holds. The groups are: non-IHG with the configure share function plus channel
            // Siren and WhiteLight; device Siren and WhiteLight; app type 1 plus channel Siren and
            // SearchLight; or device Siren and SearchLight. Example: an IHG device with
            // device-level Siren and WhiteLight gets only phoneAlarmStrategy.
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
        List<ChargeServiceDetailInfo> detailInfoList = SaasResponseConverter.toChargeServiceDetails(response.data);
        return detailInfoList;
    }

    /**
     * Fetches one cloud record, by record id or by alarm id, and wraps it as a VideoMessageInfo.
     * An empty query.getDeviceName() selects the record-id lookup, which uses getLastSyncTime() as
     * the record id, getRegion() as the region and getCursor() as the type. Otherwise
     * getDeviceName() is sent as the alarm id. The reply is read as GetRecordByRecordId.Response
     * in both branches.
     */
    @Override
    public VideoMessageInfo requestVideoMessage(PageQuery query, int type) throws BusinessException {
        GetRecordByRecordId.Response response;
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
            response = (GetRecordByRecordId.Response) TelberenSaasClient.getInstance().execute(getRecordByAlarmId, type);
        }
        // A reply whose recordId is 0 is treated like a missing reply and throws
        // BusinessException(9), just as null reply or null data do.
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
        // The reply's local begin and end strings are parsed by DateUtils.parseTime into the long
        // start and end times stored on the record.
        long start = DateUtils.parseTime(response.data.localBeginTime);
        long end = DateUtils.parseTime(response.data.localEndTime);
        recordInfo.setStartTime(start);
        recordInfo.setEndTime(end);
        // This event type is provisional: the setEventType call after the cursor mapping replaces
        // it.
        recordInfo.setEventType(RecordInfo.RecordEventType.CloudVideoMsg);
        recordInfo.setType(RecordInfo.RecordType.PublicCloud);
        // Cursor mapping: "1" gives CloudManual, "2" CloudVideoMsg, "1000" CloudAlarmMsg, "1001"
        // CloudHeaderDetect and "2000" CloudTimeRecord. Any other cursor keeps this CloudAlarmMsg
        // default. The same enum sets both the description string and the event type.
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
        recordInfo.setEventType(recordEventType);
        recordInfo.setFileName(response.data.recordPath);
        // This second setId overwrites the reply's recordId set earlier, so the returned record
        // carries query.getLastSyncTime() as its id.
        recordInfo.setId(query.getLastSyncTime());
        videoMessageInfo.mRecordInfo = recordInfo;
        videoMessageInfo.setPicUrl(response.data.thumbUrl);
        return videoMessageInfo;
    }

    /**
     * Lists one channel's cloud records with QueryCloudRecords. The begin and end times come from
     * the query times formatted by DateUtils.formatTime, count comes from getTotal() and type from
     * getFilter(). The int parameter named page is execute's second argument and is not written
     * into the request.
     */
    @Override
    public List<RecordInfo> requestEventRecords(PageQuery query, int page) throws BusinessException {
        QueryCloudRecords recordReport = new QueryCloudRecords();
        recordReport.data.deviceId = query.getCategory();
        recordReport.data.channelId = query.getOffset() + "";
        recordReport.data.localBeginTime = DateUtils.formatTime(query.getStartTime());
        recordReport.data.localEndTime = DateUtils.formatTime(query.getEndTime());
        // recordId is fixed at -1. query.getLastSyncTime() only appears in the log line below,
        // under the label recordId.
        recordReport.data.recordId = -1;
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

    /**
     * Sends one PtzMove: zoomW is the horizontal value, zoomH the vertical value, fgPercentage the
     * zoom and windowPercentage the duration. Returns true, or throws BusinessException(9) when
     * the reply or its data is null; no field of the reply data is read.
     */
    @Override
    public boolean controlPtz(String deviceId, String channelId, double zoomW, double zoomH, double fgPercentage, long windowPercentage, int connectionTime) throws BusinessException {
        PtzMove ptzControlApi = new PtzMove();
        ptzControlApi.data.deviceId = deviceId;
        // Concatenating with "" turns a null channelId into the four-character string "null"
        // rather than leaving the field null.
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

    /**
     * Returns the url field from GetPanoPictureUrl. imageUrl is sent as the device id and
     * imageType becomes execute's second argument. A reply without data throws
     * BusinessException(9); a null url inside the data is returned as is.
     */
    @Override
    public String queryPtzConfig(String imageUrl, int imageType) throws BusinessException {
        GetPanoPictureUrl panoPictureUrl = new GetPanoPictureUrl();
        panoPictureUrl.data.deviceId = imageUrl;
        GetPanoPictureUrl.Response response = (GetPanoPictureUrl.Response) TelberenSaasClient.getInstance().execute(panoPictureUrl, imageType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.url;
    }

    /**
     * Reads the pano scan progress percent for deviceId from GetPanoScanProgress. channelId is not
     * placed in the request; it is passed as execute's second argument.
     */
    @Override
    public int queryPtzStatus(String deviceId, int channelId) throws BusinessException {
        GetPanoScanProgress panoScanProgress = new GetPanoScanProgress();
        panoScanProgress.data.deviceId = deviceId;
        GetPanoScanProgress.Response response = (GetPanoScanProgress.Response) TelberenSaasClient.getInstance().execute(panoScanProgress, channelId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.percent;
    }

    /**
     * Sends PanoLocationToPtz with channelId as panoX and rect as panoY; connectionTime goes to
     * execute. Returns true on a reply with data and throws BusinessException(9) otherwise.
     */
    @Override
    public boolean setPtzTimeRange(String deviceId, int channelId, int rect, int connectionTime) throws BusinessException {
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

    /**
     * Starts a pano scan with StartPanoScan. Its secretKey is
     * CryptoUtils.encryptWithKey(deviceUuid, deviceId), so deviceId is both the target device and
     * the second argument to the encryption helper.
     */
    @Override
    public boolean setPtzConfig(String deviceId, String deviceUuid, int connectionTime) throws BusinessException {
        StartPanoScan panoScan = new StartPanoScan();
        panoScan.data.deviceId = deviceId;
        panoScan.data.secretKey = CryptoUtils.encryptWithKey(deviceUuid, deviceId);
        StartPanoScan.Response response = (StartPanoScan.Response) TelberenSaasClient.getInstance().execute(panoScan, connectionTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends StopPanoScan for deviceId. As in queryPtzStatus, channelId only reaches execute and is
     * not part of the request.
     */
    @Override
    public boolean resetPtz(String deviceId, int channelId) throws BusinessException {
        StopPanoScan stopPanoScan = new StopPanoScan();
        stopPanoScan.data.deviceId = deviceId;
        StopPanoScan.Response response = (StopPanoScan.Response) TelberenSaasClient.getInstance().execute(stopPanoScan, channelId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes named collection points with DeleteCollection: category is the device id, offset the
     * channel id and label the list of names. Returns true on a reply with data, otherwise throws
     * BusinessException(9).
     */
    @Override
    public boolean setDeviceList(String category, String offset, List<String> label, int type) throws BusinessException {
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

    /**
     * Lists collection points with GetCollection and builds one CollectionPointInfo per entry from
     * its name and picUrl, tagged with category as the device id. Entries keep the server's order.
     */
    @Override
    public List<CollectionPointInfo> getCollectionPoints(String category, String offset, int type) throws BusinessException {
        GetCollection imported = new GetCollection();
        imported.data.deviceId = category;
        imported.data.channelId = offset;
        GetCollection.Response response = (GetCollection.Response) TelberenSaasClient.getInstance().execute(imported, type);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<CollectionPointInfo> list = new ArrayList<>();
        for (GetCollection.ResponseData.CollectionsElement element : response.data.collections) {
            CollectionPointInfo pointInfo = new CollectionPointInfo(element.name, element.picUrl, category);
            list.add(pointInfo);
        }
        return list;
    }

    /**
     * Renames a collection point with RenameCollection: label is the device id, startTime the
     * channel id, endTime the old name and type the new name. Returns true on a reply with data.
     */
    @Override
    public boolean setDeviceField(String label, String startTime, String endTime, String type, int connection_time) throws BusinessException {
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

    /**
     * Saves a collection point with SetCollection, using label's name and the boolean endTime as
     * bCruise. Returns the picUrl field of the reply, which callers can store in place of any
     * local picture path.
     */
    @Override
    public String addCollectionPoint(String category, String offset, CollectionPointInfo label, int startTime, boolean endTime, String type, int connectionTime) throws BusinessException {
        SetCollection imported = new SetCollection();
        imported.data.deviceId = category;
        imported.data.channelId = offset;
        imported.data.name = label.getName();
        imported.data.bCruise = endTime;
        // The picture field is set only when label has a non-empty URL, so an empty or null URL
        // leaves pic at the request's default.
        if (!TextUtils.isEmpty(label.getPicUrl())) {
            imported.data.pic = label.getPicUrl();
        }
        SetCollection.Response response = (SetCollection.Response) TelberenSaasClient.getInstance().execute(imported, connectionTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.picUrl;
    }

    /**
     * Sends TurnCollection for a named point: categoryName is the device id, categoryId the
     * channel id and uniqueId the point name. Returns true on a reply with data.
     */
    @Override
    public boolean setDeviceField(String categoryName, String categoryId, String uniqueId, int connection_time) throws BusinessException {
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

    /**
     * Creates a public live with CreatePublicLive, sending expireTime as publicTime. The returned
     * info takes its page from the reply, but its expiry is the argument passed in, not a value
     * read back from the server.
     */
    @Override
    public UniPublicLiveInfo openPublicLive(String url, String targetId, long expireTime, int connectionTime) throws BusinessException {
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

    /**
     * Deletes the public live with DelPublicLive. After the null checks, the returned
     * UniPublicLiveInfo is freshly constructed and carries nothing from the reply.
     */
    @Override
    public UniPublicLiveInfo closePublicLive(String url, String uuid, int channel) throws BusinessException {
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

    /**
     * Reads an existing public live for the device and channel. Unlike the open and update
     * methods, the expiry here comes from the reply's publicTime.
     */
    @Override
    public UniPublicLiveInfo queryPublicLive(String url, String targetId, int connectionTime) throws BusinessException {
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

    /**
     * Same shape as openPublicLive but with UpdatePublicLive: durationMillis is sent as publicTime
     * and also copied into the result's expiry, while the page comes from the reply.
     */
    @Override
    public UniPublicLiveInfo updatePublicLive(String url, String targetId, long durationMillis, int connectionTime) throws BusinessException {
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

    /**
     * Sends DevicePasswordUpdate with username as the device user name and deviceUuid as the
     * device password. Returns true on a reply with data, otherwise throws BusinessException(9).
     */
    @Override
    public boolean updateDevicePassword(String deviceId, String username, String deviceUuid, int connectionTime) throws BusinessException {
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

    /**
     * Sends VerifyPassword with category as the device id, offset as the username and label as the
     * password. No field of the reply data is read: any reply with data gives true, and a missing
     * one throws BusinessException(9).
     */
    @Override
    public boolean verifyRtspPassword(String category, String offset, String label, int connection_time) throws BusinessException {
        VerifyPassword verifyPasswordApi = new VerifyPassword();
        verifyPasswordApi.data.deviceId = category;
        verifyPasswordApi.data.username = offset;
        verifyPasswordApi.data.password = label;
        VerifyPassword.Response response = (VerifyPassword.Response) TelberenSaasClient.getInstance().execute(verifyPasswordApi, connection_time);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sets an AP enable flag with SetApEnable from the given type and enable strings. Only the
     * reply object is checked: null gives false, anything else gives true, and the reply data is
     * not inspected.
     */
    @Override
    public boolean setChannelDetail(String deviceId, String apId, String type, String enable, int domainId) throws BusinessException{
        SetApEnable request = new SetApEnable();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.type = type;
        request.data.enable = enable;
        SetApEnable.Response response = (SetApEnable.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        }
        return true;
    }

    /**
     * Reads an AP enable flag with GetApEnable. The result is true only for the exact string "on";
     * "ON", "off" or a null enable all give false.
     */
    @Override
    public boolean startChannelDetail(String deviceId, String apId, String type, int domainId) throws BusinessException{
        GetApEnable request = new GetApEnable();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.type = type;
        GetApEnable.Response response = (GetApEnable.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return "on".equals(response.data.enable);
    }

    /**
     * Lists an AP's linkages with GetApLinkages and maps each entry to a LinkageInfo with the
     * linked device id, channel id and preset flag.
     */
    @Override
    public List<LinkageInfo> getLinkages(String deviceId, String apId, int domainId) throws BusinessException {
        GetApLinkages request = new GetApLinkages();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetApLinkages.Response response = (GetApLinkages.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<LinkageInfo> linkages = new ArrayList<>();
        for(GetApLinkages.ResponseData.LinkagesElement item:response.data.linkages) {
            LinkageInfo linkage = new LinkageInfo();
            linkage.setLinkDeviceId(item.linkDeviceId);
            linkage.setLinkChannelId(item.linkChannelId);
            // hasPreset arrives as an int: 1 means true and every other value means false.
            linkage.setHasPreset(item.hasPreset == 1 ? true:false);
            linkages.add(linkage);
        }
        return linkages;
    }

    /**
     * Adds one linkage for the AP with SetApLinkage, using the linked device and channel from
     * linkage. A null reply returns false and any other reply returns true, with no exception from
     * this method.
     */
    @Override
    public boolean setLinkage(String deviceId, String apId, LinkageInfo linkage, int domainId) throws BusinessException {
        SetApLinkage request = new SetApLinkage();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.linkDeviceId = linkage.getLinkDeviceId();
        request.data.linkChannelId = linkage.getLinkChannelId();
        // This is the inverse of the mapping in getLinkages: true is sent as 1 and false
        // as 0.
        request.data.hasPreset = linkage.isHasPreset()?1:0;
        SetApLinkage.Response response = (SetApLinkage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Deletes AP alarm messages by id with DeleteApAlarmMessage. Only a null reply throws; reply
     * data is not required, so a reply with null data still returns true.
     */
    @Override
    public boolean deleteApAlarms(String deviceId, String apId, List<Long> alarmIds, int domainId) throws BusinessException {
        DeleteApAlarmMessage request = new DeleteApAlarmMessage();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        request.data.alarmIds = alarmIds;
        DeleteApAlarmMessage.Response response = (DeleteApAlarmMessage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Finds the record of an alarm with GetRecordByAlarmId.
     * SaasResponseConverter.toAlarmRecordInfo builds the RecordInfo from the whole reply plus
     * deviceId and type. Only a null reply throws here; null data is left to the converter.
     */
    @Override
    public RecordInfo requestAlarmRecord(String deviceId, String alarmId, String type, int domainId) throws BusinessException {
        GetRecordByAlarmId request = new GetRecordByAlarmId();
        request.data.deviceId = deviceId;
        request.data.alarmId = alarmId;
        request.data.type = type;
        GetRecordByAlarmId.Response response = (GetRecordByAlarmId.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            throw new BusinessException(9);
        }

        return SaasResponseConverter.toAlarmRecordInfo(response, deviceId, type);
    }

    /**
     * Reads AP version data with QueryApUpgradeInfo and copies status, current and upgrade
     * versions, description and URL into an UpgradeInfo. canBeUpgrade is then derived from those
     * two version strings.
     */
    @Override
    public UpgradeInfo getChannelUpgradeInfo(String deviceId, String apId, int domainId) throws BusinessException {
        QueryApUpgradeInfo request = new QueryApUpgradeInfo();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        QueryApUpgradeInfo.Response response = (QueryApUpgradeInfo.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }

        UpgradeInfo upgradeInfo = new UpgradeInfo();
        upgradeInfo.setStatus(response.data.apStatus);
        upgradeInfo.setCurrentVersion(response.data.apVersion);
        upgradeInfo.setUpgradeVersion(response.data.upgradeVersion);
        upgradeInfo.setUpgradeDescription(response.data.upgradeDescription);
        upgradeInfo.setUpgradeUrl(response.data.upgradeUrl);

        // The comparison is String.compareTo, character by character. For example, current "2.1"
        // against upgrade "2.3" is negative, so an upgrade is offered. Equal strings, or a current
        // string that sorts after the upgrade string, give false.
        if(upgradeInfo.getCurrentVersion().compareTo(upgradeInfo.getUpgradeVersion()) >= 0) {
            upgradeInfo.setCanBeUpgrade(false);
        } else {
            upgradeInfo.setCanBeUpgrade(true);
        }

        return upgradeInfo;
    }

    /**
     * Fetches link counts for all device channels with GetDeviceChnLinkNum, which takes no request
     * fields. Each entry becomes a LinkageInfo holding its device id, channel id, count and exceed
     * flag.
     */
    @Override
    public List<LinkageInfo> getAllLinkages(int domainId) throws BusinessException {
        GetDeviceChnLinkNum request = new GetDeviceChnLinkNum();
        GetDeviceChnLinkNum.Response response = (GetDeviceChnLinkNum.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<GetDeviceChnLinkNum.ResponseData.LinkagesElement> elements = response.data.linkages;
        List<LinkageInfo> linkageInfos = new ArrayList<>();
        for(GetDeviceChnLinkNum.ResponseData.LinkagesElement item:elements) {
            LinkageInfo linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(item.deviceId);
            linkageInfo.setLinkChannelId(item.channelId);
            // isExceed is set only when num equals maxNum exactly: num 4 with maxNum 4 gives true,
            // and num 3 with maxNum 4 gives false.
            linkageInfo.setIsExceed(item.num == item.maxNum);
            linkageInfo.setNum(item.num);
            linkageInfos.add(linkageInfo);
        }
        return linkageInfos;
    }

    /**
     * Sends DelApLinkages with one entry per given LinkageInfo, carrying only the linked device id
     * and channel id. An empty list sends an empty linkages list. Returns false only for a null
     * reply; reply data is not checked.
     */
    @Override
    public boolean setLinkages(String deviceId, String apId, List<LinkageInfo> linkageInfoList,int domainId) throws BusinessException {
        List<DelApLinkages.RequestData.LinkagesElement> linkagesList = new ArrayList<>();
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
        DelApLinkages.Response response = (DelApLinkages.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds an AP to the device with AddAPDevice, giving its id, type and model. A null reply or
     * null data throws BusinessException(9), so the method returns true whenever it returns
     * normally.
     */
    @Override
    public boolean enableDeviceItemWithKey(String deviceId, String apId, String apType, String apModel, int domainId) throws BusinessException{
        AddAPDevice request = new AddAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apType = apType;
        request.data.apModel = apModel;
        AddAPDevice.Response response = (AddAPDevice.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response == null ? false: true;
    }

    /**
     * Renames an AP with ModifyAPDevice. canUpdateName becomes toDevice "yes" or "no". Returns
     * false for a null reply and true otherwise.
     */
    @Override
    public boolean unbindChannelDetail(String deviceId, String apId, String apName, boolean canUpdateName, int domainId) throws BusinessException{
        ModifyAPDevice request = new ModifyAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apName = apName;
        request.data.toDevice = canUpdateName?"yes":"no";
        ModifyAPDevice.Response response = (ModifyAPDevice.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        }
        return true;
    }

    /**
     * Removes the AP apId from deviceId with DeleteAPDevice. A null reply gives false; this method
     * does not itself throw for a missing reply.
     */
    @Override
    public boolean deleteDevice(String deviceId, String apId, int domainId) throws BusinessException{
        DeleteAPDevice request = new DeleteAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        DeleteAPDevice.Response response = (DeleteAPDevice.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        }
        return true;
    }

    /**
     * Starts an AP upgrade with ExecuteApUpgrade, using packageUrl as the package location. A null
     * reply gives false and any other reply gives true, without looking at the data.
     */
    @Override
    public boolean resetDeviceAccount(String deviceId, String apId, String packageUrl, int domainId) throws BusinessException{
        ExecuteApUpgrade request = new ExecuteApUpgrade();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.packageUrl = packageUrl;
        ExecuteApUpgrade.Response response = (ExecuteApUpgrade.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            return false;
        }
        return true;
    }

    /**
     * Polls AP upgrade progress with GetApUpgradeProgress and copies version, percent and status
     * as received into an UpgradeStatusInfo.
     */
    @Override
    public UpgradeStatusInfo getChannelUpgradeStatus(String deviceId, String apId, int domainId) throws BusinessException{
        GetApUpgradeProgress request = new GetApUpgradeProgress();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetApUpgradeProgress.Response response = (GetApUpgradeProgress.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeStatusInfo upgradeStatusInfo = new UpgradeStatusInfo();
        upgradeStatusInfo.setVersion(response.data.version);
        upgradeStatusInfo.setPercent(response.data.percent);
        upgradeStatusInfo.setStatus(response.data.status);
        return upgradeStatusInfo;
    }

    /**
     * Queries GetAddApResult for an AP and copies existence, status, name, type, model, version,
     * enable and ioType into an AddApResult. The method only reads the result of an earlier add
     * and sends no add command of its own.
     */
    @Override
    public AddApResult addAp(String deviceId, String apId, int domainId) throws BusinessException {
        GetAddApResult request = new GetAddApResult();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetAddApResult.Response response = (GetAddApResult.Response) TelberenSaasClient.getInstance().execute(request, domainId);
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

    /**
     * Fetches advertisements with GetAdvertisement, which sets no request fields, and converts the
     * whole reply with toAdvertises.
     */
    @Override
    public List<AdvertiseInfo> listAdvertises(int domainId) throws BusinessException {
        GetAdvertisement request = new GetAdvertisement();
        GetAdvertisement.Response response = (GetAdvertisement.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toAdvertises(response);
    }

    /**
     * Reports an advertisement operation with OperateAdvertisement: isClose true sends
     * "checkedClose" and false sends "close". Only a null reply throws; reply data is not
     * required.
     */
    @Override
    public boolean setUserFlag(long advertisementId, boolean isClose, int domainId) throws BusinessException {
        OperateAdvertisement request = new OperateAdvertisement();
        request.data.advertisementId = advertisementId;
        request.data.operation = isClose ? "checkedClose":"close";
        OperateAdvertisement.Response response = (OperateAdvertisement.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Creates a pay order with CreateWechatPayOrder from id, type and num, then copies the order
     * id and signing fields into a WechatPayOrderInfo.
     */
    @Override
    public WechatPayOrderInfo createPayOrder(long id, String type, int num, int domainId) throws BusinessException {
        CreateWechatPayOrder request = new CreateWechatPayOrder();
        request.data.id = id;
        request.data.type = type;
        request.data.num = num;
        CreateWechatPayOrder.Response response = (CreateWechatPayOrder.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        WechatPayOrderInfo payOrderInfo = new WechatPayOrderInfo();
        payOrderInfo.setOrderId(response.data.orderId);
        payOrderInfo.setAppSign(response.data.appSign);
        payOrderInfo.setPrepayInfo(response.data.prepayInfo);
        payOrderInfo.setNoncestr(response.data.noncestr);
        payOrderInfo.setPartnerId(response.data.partnerid);
        // The numeric timestamp in the reply is turned into a string with String.valueOf, e.g.
        // 1700 becomes "1700".
        payOrderInfo.setTimestamp(String.valueOf(response.data.timestamp));
        return payOrderInfo;
    }

    /**
     * Binds an order to a device channel with OrderBindDev. Any non-null reply returns true, and
     * reply data is not required.
     */
    @Override
    public boolean verifyOrder(String orderId, String deviceId, String channelId, String type, int domainId) throws BusinessException {
        OrderBindDev request = new OrderBindDev();
        request.data.orderId = orderId;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        request.data.type = type;
        OrderBindDev.Response response = (OrderBindDev.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Returns the order state string from QueryOrderInfoByOrderId. A null reply, null data, or a
     * null or empty state throws BusinessException(9), so a normal return is never an empty
     * string.
     */
    @Override
    public String queryOrderStatus(String orderId, String type, int domainId) throws BusinessException {
        QueryOrderInfoByOrderId request = new QueryOrderInfoByOrderId();
        request.data.orderId = orderId;
        request.data.type = type;
        QueryOrderInfoByOrderId.Response response = (QueryOrderInfoByOrderId.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null || TextUtils.isEmpty(response.data.state)) {
            throw new BusinessException(9);
        } else {
            return response.data.state;
        }
    }

    /**
     * Empty: the provider keeps no fields, so there is nothing to release here.
     */
    @Override
    public void release() {

    }

    /**
     * Asks GetDeviceLatestAlarmMessage for the latest alarm per device, with one element per
     * ChannelMessageRequest carrying its device id, channel ids and AP ids. Only a null reply
     * throws; the converter reads the rest.
     */
    @Override
    public List<UniChannelLatestMessageInfo> getChannelLatestMessages(List<? extends ChannelMessageRequest> monitorChannels, boolean isShareDevice, int domainId) throws BusinessException {
        GetDeviceLatestAlarmMessage request = new GetDeviceLatestAlarmMessage();
        List<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<>();
        for(ChannelMessageRequest device:monitorChannels) {
            GetDeviceLatestAlarmMessage.RequestData.DeviceListElement value = new GetDeviceLatestAlarmMessage.RequestData.DeviceListElement();
            value.deviceId = device.getDeviceId();
            List<String> channelIds = device.getChannelIds();
            // "-1" is appended to the channel id list before sending, so the server receives the
            // requested channels plus "-1". The append is made on the list object that
            // getChannelIds returned.
            channelIds.add("-1");
            value.channelIds = channelIds;
            value.apIds = device.getApIds();
            deviceList.add(value);
        }
        request.data.deviceList = deviceList;
        GetDeviceLatestAlarmMessage.Response response = (GetDeviceLatestAlarmMessage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toLatestAlarmMessages(response);
    }

    /**
     * Pages device alarm messages between beginTime and endTime and between beginAlarmId and
     * endAlarmId, asking for at most count, through GetDeviceAlarmMessage. Only a null reply
     * throws; SaasResponseConverter handles the data.
     */
    @Override
    public List<UniAlarmMessageInfo> getAlarmList(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId,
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
        if (response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toDeviceAlarmMessages(response);
    }

    @Override
    public List<UniAlarmMessageInfo> getApAlarmList(String deviceId, String apId, String beginTime, String endTime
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
        // This mirrors getAlarmList, keyed by apId instead of channelId. Only a null response
        // throws.
        if (response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toApAlarmMessages(response);
    }

    /**
     * Fetches the linkage messages triggered by one AP alarm, identified by deviceId, apId and
     * alarmId. Only a null reply throws.
     */
    @Override
    public List<UniLinkageMessageInfo> getLinkageMessages(String deviceId, String apId, long alarmId, int domainId) throws BusinessException {
        GetApLinkageMessage request = new GetApLinkageMessage();
        request.data.alarmId = alarmId;
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        GetApLinkageMessage.Response response = (GetApLinkageMessage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if (response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toApLinkageMessages(response);
    }

    /**
     * Asks GetUserLatestMessage for the latest message of each requested type and returns the
     * converter's map. Only a null reply throws.
     */
    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType, int domainId) throws BusinessException {
        GetUserLatestMessage request = new GetUserLatestMessage();
        request.data.msgType = msgType;
        GetUserLatestMessage.Response response = (GetUserLatestMessage.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if (response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toUserLatestMessages(response);
    }

    /**
     * Pages user push messages starting from msgId, count at a time, through
     * GetUserPushMessageList. Only a null reply throws.
     */
    @Override
    public List<UniUserPushMessageInfo> getUserPushMessages(long msgId, int count, int domainId) throws BusinessException {
        GetUserPushMessageList request = new GetUserPushMessageList();
        request.data.msgId = msgId;
        request.data.count = count;
        GetUserPushMessageList.Response response = (GetUserPushMessageList.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if (response == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toUserPushMessages(response);
    }

    /**
     * Queries statistic data for one channel with the given unit and list of time values. A null
     * reply or null data throws; otherwise the converter builds the result from the whole reply.
     */
    @Override
    public ReportStatisticDataInfo requestReportStatisticData(String deviceId, String channelId, String unit, List<String> timeList, int domainId) throws BusinessException {
        QueryReportStatisticData request = new QueryReportStatisticData();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.unit = unit;
        request.data.timeList = timeList;
        QueryReportStatisticData.Response response = (QueryReportStatisticData.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toReportStatisticDataInfo(response);
    }

    /**
     * Reads an AP's guard plan with GetApPlan. Each rule becomes a TimeSlice(period, beginTime,
     * endTime) in server order, and enableDelay and defenceAreaType are copied.
     */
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
        for(GetApPlan.ResponseData.RulesElement element:response.data.rules) {
            timeSliceList.add(new TimeSlice(element.period, element.beginTime, element.endTime));
        }
        apGuardPlanInfo.setRules(timeSliceList);
        apGuardPlanInfo.setEnableDelay(response.data.enableDelay);
        apGuardPlanInfo.setDefenceAreaType(response.data.defenceAreaType);
        return apGuardPlanInfo;
    }

    /**
     * Writes a guard plan with SetApPlan, turning each TimeSlice into a rule element in list
     * order. Returns true on a reply with data, otherwise throws BusinessException(9).
     */
    @Override
    public boolean setApGuardPlan(String deviceId, String apId, ApGuardPlanInfo apGuardPlanInfo, int domainId) throws BusinessException {
        SetApPlan request = new SetApPlan();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        // A null defenceAreaType is sent as "delay"; any other value, including an empty string,
        // is sent as given.
        request.data.defenceAreaType = apGuardPlanInfo.getDefenceAreaType()==null?"delay":apGuardPlanInfo.getDefenceAreaType();
        request.data.enableDelay = apGuardPlanInfo.getEnableDelay();
        List<TimeSlice> rules = apGuardPlanInfo.getRules();
        List<SetApPlan.RequestData.RulesElement> elements = new ArrayList<>();
        for(TimeSlice ruleItem:rules) {
            SetApPlan.RequestData.RulesElement element = new SetApPlan.RequestData.RulesElement();
            element.beginTime = ruleItem.getBeginTime();
            element.endTime = ruleItem.getEndTime();
            element.period = ruleItem.getPeriod();
            elements.add(element);
        }
        request.data.rules = elements;
        SetApPlan.Response response = (SetApPlan.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Creates a report strategy order from reportId, strategyId, num and the thirdPay string. A
     * null reply or null data throws; otherwise the converter maps the whole reply.
     */
    @Override
    public ReportStrategyOrderInfo requestReportStrategyOrder(String reportId, long strategyId, int num, String thirdPay, int domainId) throws BusinessException {
        CreateReportStrategyOrder request = new CreateReportStrategyOrder();
        request.data.reportId = reportId;
        request.data.strategyId = strategyId;
        request.data.num = num;
        request.data.thirdPay = thirdPay;
        CreateReportStrategyOrder.Response response = (CreateReportStrategyOrder.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toReportStrategyOrderInfo(response);
    }

    /**
     * Fetches one report strategy's detail by reportId and converts the whole reply. A null reply
     * or null data throws BusinessException(9).
     */
    @Override
    public ReportStrategyDetailInfo requestReportStrategyDetail(String reportId, int domainId) throws BusinessException {
        GetReportStrategyDetail request = new GetReportStrategyDetail();
        request.data.reportId = reportId;
        GetReportStrategyDetail.Response response = (GetReportStrategyDetail.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toReportStrategyDetail(response);
    }

    /**
     * Lists report strategies of one type. Besides a null reply or null data, a null
     * reportStrategyList also throws BusinessException(9), so the converter always receives a
     * list.
     */
    @Override
    public List<ReportStrategyListInfo> requestReportStrategyList(int strategyType, int domainId) throws BusinessException {
        GetReportStrategyList request = new GetReportStrategyList();
        request.data.strategyType = strategyType;
        GetReportStrategyList.Response response = (GetReportStrategyList.Response) TelberenSaasClient.getInstance().execute(request, domainId);
        if(response == null || response.data == null || response.data.reportStrategyList == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toReportStrategyList(response);
    }

    /**
     * Pages system messages with lastMessageId sent as msgId and count as the page size. The typed
     * execute call returns the reply type without a cast. Only a null reply throws.
     */
    @Override
    public List<UniSystemMessageInfo> getSystemMessages(long lastMessageId, int count, int authenticationType) throws BusinessException {
        GetSystemMessageList getSystemMessageList = new GetSystemMessageList();
        getSystemMessageList.data.count = count;
        getSystemMessageList.data.msgId = lastMessageId;
        GetSystemMessageList.Response rsp = TelberenSaasClient.getInstance().execute(getSystemMessageList, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toSystemMessages(rsp);
    }

    /**
     * Reads one system message and copies id, title, content, image URL and link URL. The time
     * field is converted with DateUtils.convertTime.
     */
    @Override
    public UniSystemMessageInfo getSystemMessage(long messageId, int authenticationType) throws BusinessException {
        GetSystemMessageDetail getSystemMessageDetail = new GetSystemMessageDetail();
        getSystemMessageDetail.data.msgId = messageId;
        GetSystemMessageDetail.Response rsp = TelberenSaasClient.getInstance().execute(getSystemMessageDetail, authenticationType);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        UniSystemMessageInfo uniInfo = new UniSystemMessageInfo();
        uniInfo.setId(rsp.data.msgId);
        uniInfo.setTitle(rsp.data.title);
        uniInfo.setContent(rsp.data.content);
        uniInfo.setImgURL(rsp.data.imgUrl);
        uniInfo.setURL(rsp.data.url);
        uniInfo.setTime(DateUtils.convertTime(rsp.data.time));
        return uniInfo;
    }

    /**
     * Reads one user push message and copies its fields, including the H5 content URL as url and
     * the template parameters. The time field is converted with DateUtils.convertTime.
     */
    @Override
    public UniUserPushMessageInfo getUserPushMessage(long messageId, int authenticationType) throws BusinessException {
        GetUserPushMessageDetail getUserPushMessageDetail = new GetUserPushMessageDetail();
        getUserPushMessageDetail.data.msgId = messageId;
        GetUserPushMessageDetail.Response rsp = TelberenSaasClient.getInstance().execute(getUserPushMessageDetail, authenticationType);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        UniUserPushMessageInfo uniInfo = new UniUserPushMessageInfo();
        uniInfo.setId(rsp.data.msgId);
        uniInfo.setTitle(rsp.data.title);
        uniInfo.setContent(rsp.data.content);
        uniInfo.setType(rsp.data.type);
        uniInfo.setChannelId(rsp.data.channelId);
        uniInfo.setDeviceId(rsp.data.deviceId);
        uniInfo.setUrl(rsp.data.contentH5Url);
        uniInfo.setTemplateParam(rsp.data.templateParam);
        uniInfo.setTime(DateUtils.convertTime(rsp.data.time));

        return uniInfo;
    }

    /**
     * Deletes AP alarm messages between startTime and endTime with DeleteApAlarmMessageByTime; the
     * parameter named channelId is sent as apId. Only a null reply throws.
     */
    @Override
    public boolean clearApAlarms(String deviceId, String channelId, String startTime, String endTime, int authenticationType) throws BusinessException {
        DeleteApAlarmMessageByTime deleteApAlarmMessageByTime = new DeleteApAlarmMessageByTime();
        deleteApAlarmMessageByTime.data.apId = channelId;
        deleteApAlarmMessageByTime.data.deviceId = deviceId;
        deleteApAlarmMessageByTime.data.beginTime = startTime;
        deleteApAlarmMessageByTime.data.endTime = endTime;
        DeleteApAlarmMessageByTime.Response rsp = TelberenSaasClient.getInstance().execute(deleteApAlarmMessageByTime, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes device alarm messages by id for one channel with DeleteDeviceAlarmMessage. Only a
     * null reply throws, and a reply without data still returns true.
     */
    @Override
    public boolean deleteAlarms(String deviceId, String channelId, List<Long> ids, int authenticationType) throws BusinessException {
        DeleteDeviceAlarmMessage deleteDeviceAlarmMessage = new DeleteDeviceAlarmMessage();
        deleteDeviceAlarmMessage.data.alarmIds = ids;
        deleteDeviceAlarmMessage.data.channelId = channelId;
        deleteDeviceAlarmMessage.data.deviceId = deviceId;
        DeleteDeviceAlarmMessage.Response rsp = TelberenSaasClient.getInstance().execute(deleteDeviceAlarmMessage, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes one channel's device alarm messages between start and end with
     * DeleteDeviceAlarmMessageByTime. Only a null reply throws.
     */
    @Override
    public boolean clearAlarms(String deviceId, String channelId, String start, String end, int authenticationType) throws BusinessException {
        DeleteDeviceAlarmMessageByTime deleteDeviceAlarmMessageByTime = new DeleteDeviceAlarmMessageByTime();
        deleteDeviceAlarmMessageByTime.data.beginTime = start;
        deleteDeviceAlarmMessageByTime.data.endTime = end;
        deleteDeviceAlarmMessageByTime.data.channelId = channelId;
        deleteDeviceAlarmMessageByTime.data.deviceId = deviceId;
        DeleteDeviceAlarmMessageByTime.Response rsp = TelberenSaasClient.getInstance().execute(deleteDeviceAlarmMessageByTime, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes video messages by id with DeleteVideoMessage. Only a null reply throws.
     */
    @Override
    public boolean deleteMessages(List<Long> ids, int authenticationType) throws BusinessException {
        DeleteVideoMessage deleteVideoMessage = new DeleteVideoMessage();
        deleteVideoMessage.data.msgIds = ids;
        DeleteVideoMessage.Response rsp = TelberenSaasClient.getInstance().execute(deleteVideoMessage, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Pages video messages for one device channel, starting from lastMessageId and taking count
     * entries. Only a null reply throws; toVideoMessages maps the list.
     */
    @Override
    public List<VideoMessageInfo> getVideoMessages(long lastMessageId, String deviceId, String channelId, int count, int authenticationType) throws BusinessException {
        GetVideoMessageList getVideoMessageList = new GetVideoMessageList();
        getVideoMessageList.data.msgId = lastMessageId;
        getVideoMessageList.data.count = count;
        getVideoMessageList.data.channelId = channelId;
        getVideoMessageList.data.deviceId = deviceId;
        GetVideoMessageList.Response rsp = TelberenSaasClient.getInstance().execute(getVideoMessageList, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toVideoMessages(rsp);
    }

    /**
     * Sends GetSystemMessagePop with no request fields; the int parameter only reaches execute. A
     * null reply or null data throws BusinessException(9).
     */
    @Override
    public List<UniSystemMessageInfo> listSystemMessagesByType(int authenticationType) throws BusinessException {
        GetSystemMessagePop getSystemMessagePop = new GetSystemMessagePop();

        GetSystemMessagePop.Response rsp = TelberenSaasClient.getInstance().execute(getSystemMessagePop, authenticationType);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toSystemPopMessages(rsp);
    }

    /**
     * Reads the push configuration stored for this app key and push client id, copying status,
     * language, time format, sound, timezone offset and receive time.
     */
    @Override
    public UniPushConfigInfo getPushConfig(String appKey, String pushClientKey, int authenticationType) throws BusinessException {
        GetClientPushConfig getClientPushConfig = new GetClientPushConfig();
        getClientPushConfig.data.appKey = appKey;
        getClientPushConfig.data.clientPushId = pushClientKey;
        GetClientPushConfig.Response rsp = TelberenSaasClient.getInstance().execute(getClientPushConfig, authenticationType);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        UniPushConfigInfo uniPushConfigInfo = new UniPushConfigInfo();
        uniPushConfigInfo.setStatus(rsp.data.status);
        uniPushConfigInfo.setLanguage(rsp.data.language);
        uniPushConfigInfo.setTimeFormat(rsp.data.timeFormat);
        uniPushConfigInfo.setSound(rsp.data.sound);
        uniPushConfigInfo.setTimezoneOffset(rsp.data.timezoneOffset);
        uniPushConfigInfo.setReceiveTime(rsp.data.receiveTime);
        return uniPushConfigInfo;
    }

    /**
     * Writes the push configuration with SetClientPushConfig; appore is sent as appKey and
     * timezone as timezoneOffset. Only a null reply throws.
     */
    @Override
    public boolean setPushConfig(String appore, String pushClientKey, String language, String timeFormat, String sound, int timezone, int authenticationType) throws BusinessException {
        SetClientPushConfig setClientPushConfig = new SetClientPushConfig();
        setClientPushConfig.data.appKey = appore;
        setClientPushConfig.data.clientPushId = pushClientKey;
        setClientPushConfig.data.language = language;
        setClientPushConfig.data.timeFormat = timeFormat;
        setClientPushConfig.data.sound = sound;
        setClientPushConfig.data.timezoneOffset = timezone;
        SetClientPushConfig.Response rsp = TelberenSaasClient.getInstance().execute(setClientPushConfig, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends an UpdateClientPushConfig that carries status and the receiveTime list in addition to
     * the fields set by setPushConfig.
     */
    @Override
    public boolean setPushToken(String appore, String pushClientKey, String language, String timeFormat, String sound, int status, int timezone, List<String> list, int authenticationType) throws BusinessException {
        UpdateClientPushConfig updateClientPushConfig = new UpdateClientPushConfig();
        updateClientPushConfig.data.appKey = appore;
        updateClientPushConfig.data.clientPushId = pushClientKey;
        updateClientPushConfig.data.language = language;
        updateClientPushConfig.data.timeFormat = timeFormat;
        updateClientPushConfig.data.sound = sound;
        updateClientPushConfig.data.status = status;
        updateClientPushConfig.data.timezoneOffset = timezone;
        updateClientPushConfig.data.receiveTime = list;
        UpdateClientPushConfig.Response rsp = TelberenSaasClient.getInstance().execute(updateClientPushConfig, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Binds an email or phone to the account with BindEmailOrPhone, using the account type's type
     * string, the account and its valid code. Only a null reply throws.
     */
    @Override
    public boolean updateAccount(UniAccountUniversalInfo uniAccountInfo, int authenticationType) throws BusinessException {
        BindEmailOrPhone bindEmailOrPhone = new BindEmailOrPhone();
        bindEmailOrPhone.data.type = uniAccountInfo.getAccountType().type;
        bindEmailOrPhone.data.account = uniAccountInfo.getAccount();
        bindEmailOrPhone.data.validCode = uniAccountInfo.getValideCode();
        BindEmailOrPhone.Response rsp = TelberenSaasClient.getInstance().execute(bindEmailOrPhone, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Exchanges the account's email or phone with ExchangeEmailOrPhone. The current account's
     * getValideCode() value is sent as accessToken, while the new account's code is sent as
     * newValidCode.
     */
    @Override
    public boolean changeAccount(UniAccountUniversalInfo currentAccInfo, UniAccountUniversalInfo newAcctInfo, int authenticationType) throws BusinessException {
        ExchangeEmailOrPhone exchangeInfo = new ExchangeEmailOrPhone();
        exchangeInfo.data.oldType = currentAccInfo.getAccountType().type;
        exchangeInfo.data.oldAccount = currentAccInfo.getAccount();
        exchangeInfo.data.accessToken = currentAccInfo.getValideCode();
        exchangeInfo.data.newType = newAcctInfo.getAccountType().type;
        exchangeInfo.data.newAccount = newAcctInfo.getAccount();
        exchangeInfo.data.newValidCode = newAcctInfo.getValideCode();
        ExchangeEmailOrPhone.Response rsp = TelberenSaasClient.getInstance().execute(exchangeInfo, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends ForgetPassword with the account, its valid code and the new password taken from
     * uniAccountInfo. Any non-null reply returns true.
     */
    @Override
    public boolean checkAccountRegistered(UniAccountUniversalInfo uniAccountInfo, int authenticationType) throws BusinessException {
        ForgetPassword forgetPassword = new ForgetPassword();
        forgetPassword.data.type = uniAccountInfo.getAccountType().type;
        forgetPassword.data.account = uniAccountInfo.getAccount();
        forgetPassword.data.validCode = uniAccountInfo.getValideCode();
        forgetPassword.data.password = uniAccountInfo.getPassword();
        ForgetPassword.Response rsp = TelberenSaasClient.getInstance().execute(forgetPassword, authenticationType);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Requests a login token, sending the latitude and longitude in the gpsInfo block. A null
     * reply or null data throws; the converter builds UniLoginInfo.
     */
    @Override
    public UniLoginInfo getLoginToken(double latitude, double longitude, int authenticationType) throws BusinessException {
        GetToken getToken = new GetToken();
        getToken.data.gpsInfo.latitude = latitude;
        getToken.data.gpsInfo.longitude = longitude;
        GetToken.Response response = TelberenSaasClient.getInstance().execute(getToken, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toLoginInfo(response);
    }

    /**
     * Sends Login with the int parameter named type as timezoneOffset. The reply must carry data,
     * and it is converted to UniUserInfo.
     */
    @Override
    public UniUserInfo loginAccount(int type, int authenticationType) throws BusinessException {
        Login login = new Login();
        login.data.timezoneOffset = type;
        Login.Response response = TelberenSaasClient.getInstance().execute(login, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return SaasResponseConverter.toUserInfo(response);
    }

    /**
     * Sends Logout with key as clientPushId. It is the only account call in this group that
     * returns false for a null reply instead of throwing.
     */
    @Override
    public boolean verifyCode(String key, int authenticationType) throws BusinessException {
        Logout logout = new Logout();
        logout.data.clientPushId = key;
        Logout.Response response = TelberenSaasClient.getInstance().execute(logout, authenticationType);
        if (response == null) {
            return false;
        }
        return true;
    }

    /**
     * Changes the account password with ModifyPassword from oldPassword and newPassword. Only a
     * null reply throws.
     */
    @Override
    public boolean changePassword(String oldPassword, String newPassword, int authenticationType) throws BusinessException {
        ModifyPassword modifyPassword = new ModifyPassword();
        modifyPassword.data.oldPassword = oldPassword;
        modifyPassword.data.newPassword = newPassword;
        ModifyPassword.Response response = TelberenSaasClient.getInstance().execute(modifyPassword, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends Register with the account's type, account, valid code and password. The second
     * parameter, named password, is sent as the country field. Only a null reply throws.
     */
    @Override
    public boolean checkAccountCode(UniAccountUniversalInfo uniAccountInfo, String password, int authenticationType) throws BusinessException {
        Register register = new Register();
        register.data.type = uniAccountInfo.getAccountType().type;
        register.data.account = uniAccountInfo.getAccount();
        register.data.validCode = uniAccountInfo.getValideCode();
        register.data.password = uniAccountInfo.getPassword();
        register.data.country = password;
        Register.Response response = TelberenSaasClient.getInstance().execute(register, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Authenticates with a third-party code through ThirdAccountAuth, sending the enum's type
     * string and oauthCode. A reply without data throws BusinessException(9).
     */
    @Override
    public UniLoginInfo loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String oauthCode, int authenticationType) throws BusinessException {
        ThirdAccountAuth thirdAccountAuth = new ThirdAccountAuth();
        thirdAccountAuth.data.type = thirdAccountType.type;
        thirdAccountAuth.data.authCode = oauthCode;
        ThirdAccountAuth.Response response = TelberenSaasClient.getInstance().execute(thirdAccountAuth, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toThirdAccountLoginInfo(response);
    }

    /**
     * Binds an email or phone to a third-party account with ThirdAccountBindEmailOrPhone and
     * returns the user converted from the reply, which must carry data.
     */
    @Override
    public UniUserInfo registerAccount(UniAccountUniversalInfo accountInfo, int authenticationType) throws BusinessException {
        ThirdAccountBindEmailOrPhone thirdAccountBindEmailOrPhone = new ThirdAccountBindEmailOrPhone();
        thirdAccountBindEmailOrPhone.data.type = accountInfo.getAccountType().type;
        thirdAccountBindEmailOrPhone.data.account = accountInfo.getAccount();
        thirdAccountBindEmailOrPhone.data.validCode = accountInfo.getValideCode();
        ThirdAccountBindEmailOrPhone.Response response = TelberenSaasClient.getInstance().execute(thirdAccountBindEmailOrPhone, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toUserInfo(response);
    }

    /**
     * Sends UnbindEmailOrPhone with the account's type, account and valid code. Only a null reply
     * throws.
     */
    @Override
    public boolean bindAccount(UniAccountUniversalInfo accountInfo, int authenticationType) throws BusinessException {
        UnbindEmailOrPhone unbindEmailOrPhone = new UnbindEmailOrPhone();
        unbindEmailOrPhone.data.type = accountInfo.getAccountType().type;
        unbindEmailOrPhone.data.account = accountInfo.getAccount();
        unbindEmailOrPhone.data.validCode = accountInfo.getValideCode();
        UnbindEmailOrPhone.Response response = TelberenSaasClient.getInstance().execute(unbindEmailOrPhone, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches server configuration entries with an empty type field and converts the reply data
     * into ServerInfo objects.
     */
    @Override
    public List<ServerInfo> getServerInfos(int authenticationType) throws BusinessException {
        GetServerConfig getServerConfig = new GetServerConfig();
        getServerConfig.data.type = "";
        GetServerConfig.Response response = TelberenSaasClient.getInstance().execute(getServerConfig, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toServerInfos(response.data);
    }

    /**
     * Sends an UnbindThirdAccount request with the same type and auth code fields used by
     * loginWithThirdAccount.
     */
    @Override
    public boolean isThirdAccountBound(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String oauthCode, int authenticationType) throws BusinessException {
        UnbindThirdAccount unbindThirdAccount = new UnbindThirdAccount();
        unbindThirdAccount.data.type = thirdAccountType.type;
        unbindThirdAccount.data.authCode = oauthCode;
        UnbindThirdAccount.Response response = TelberenSaasClient.getInstance().execute(unbindThirdAccount, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches the logged-in user's info with GetUserInfo, which sets no fields. A reply without
     * data throws BusinessException(9).
     */
    @Override
    public UniUserInfo queryUserInfo(int authenticationType) throws BusinessException {
        GetUserInfo getUserInfo = new GetUserInfo();
        GetUserInfo.Response response = TelberenSaasClient.getInstance().execute(getUserInfo, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return SaasResponseConverter.toUserInfo(response);
    }

    /**
     * Sets the user's nickname with ModifyUserNickname. Only a null reply throws.
     */
    @Override
    public boolean modifyNickName(String nickname, int authenticationType) throws BusinessException {
        ModifyUserNickname modifyUserNickname = new ModifyUserNickname();
        modifyUserNickname.data.nickname = nickname;
        ModifyUserNickname.Response response = TelberenSaasClient.getInstance().execute(modifyUserNickname, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Updates the user icon with UpdateUserIcon, sending url as pic. The reply must carry data and
     * is converted to UserIcon.
     */
    @Override
    public UniUserInfo.UserIcon modifyUserIcon(String url, int authenticationType) throws BusinessException {
        UpdateUserIcon updateUserIcon = new UpdateUserIcon();
        updateUserIcon.data.pic = url;
        UpdateUserIcon.Response response = TelberenSaasClient.getInstance().execute(updateUserIcon, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toUserIcon(response);
    }

    /**
     * Requests a verification code for the account with GetValidCode. The usage enum is sent by
     * its name(), and getAccountKey must send the same name when checking the code.
     */
    @Override
    public boolean sendAccountCode(UniAccountUniversalInfo accInfo, int authenticationType) throws BusinessException {
        GetValidCode getValidCode = new GetValidCode();
        getValidCode.data.type = accInfo.getAccountType().type;
        getValidCode.data.account = accInfo.getAccount();
        getValidCode.data.usage = accInfo.getUsage().name();
        GetValidCode.Response response = TelberenSaasClient.getInstance().execute(getValidCode, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Checks a verification code with CheckValidCode and returns the accessToken from the reply.
     * That token is what changeAccount and generateSnapKey later send in their accessToken fields
     * when callers pass it back.
     */
    @Override
    public String getAccountKey(UniAccountUniversalInfo accountInfo, int authenticationType) throws BusinessException {
        CheckValidCode checkValidCode = new CheckValidCode();
        checkValidCode.data.type = accountInfo.getAccountType().type;
        checkValidCode.data.account = accountInfo.getAccount();
        checkValidCode.data.validCode = accountInfo.getValideCode();
        // Same name() rule as in sendAccountCode: the usage string must match the one used when the
        // code was requested.
        checkValidCode.data.usage = accountInfo.getUsage().name();
        CheckValidCode.Response response = TelberenSaasClient.getInstance().execute(checkValidCode, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.accessToken;
    }

    /**
     * Fetches up to count recent client logins and converts them with toLoginHistory.
     */
    @Override
    public List<UniClientLoginInfo> getClientLoginHistory(int count, int authenticationType) throws BusinessException {
        GetLoginHistory getLoginHistory = new GetLoginHistory();
        getLoginHistory.data.count = count;
        GetLoginHistory.Response response = TelberenSaasClient.getInstance().execute(getLoginHistory, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toLoginHistory(response);
    }


    /**
     * Checks an image verification code with CheckImageValidCode, using codeId, code and usage.
     * Only a null reply throws, and any reply gives true.
     */
    @Override
    public boolean isDeviceItemReady(String codeId, String code, String usage, int authenticationType) throws BusinessException {
        CheckImageValidCode checkImageValidCode = new CheckImageValidCode();
        checkImageValidCode.data.codeId = codeId;
        checkImageValidCode.data.code = code;
        checkImageValidCode.data.usage = usage;
        CheckImageValidCode.Response response = TelberenSaasClient.getInstance().execute(checkImageValidCode, authenticationType);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }


    /**
     * Requests an image verification code of the given width and height. The reply must carry data
     * and is converted by toImageValidCodeInfo.
     */
    @Override
    public UniImageValidCodeInfo getImageValidCode(int width, int height, int authenticationType) throws BusinessException {
        GetImageValidCode getImageValidCode = new GetImageValidCode();
        getImageValidCode.data.width = width;
        getImageValidCode.data.height = height;
        GetImageValidCode.Response response = TelberenSaasClient.getInstance().execute(getImageValidCode, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toImageValidCodeInfo(response);
    }

    /**
     * Lists a lock's snap keys and orders them for display: all notUsed keys first, then bUsed and
     * failed keys. Each group is sorted with Collections.sort. The unused count is the size of the
     * notUsed group only.
     */
    @Override
    public SmartLockSnapKeyInfos querySnapKeys(String deviceId, int authenticationType) throws BusinessException {
        GetSnapkeyList getSnapkeyList = new GetSnapkeyList();
        getSnapkeyList.data.deviceId = deviceId;
        GetSnapkeyList.Response response = TelberenSaasClient.getInstance().execute(getSnapkeyList, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        List<GetSnapkeyList.ResponseData.SnapkeysElement> snapkeysElements = response.data.snapkeys;
        List<SmartLockSnapKeyInfo> k5SnapKeyList = new ArrayList<>();
        SmartLockSnapKeyInfos k5SnapKeyInfos = new SmartLockSnapKeyInfos();

        List<SmartLockSnapKeyInfo> unActivedList = new ArrayList<>();
        List<SmartLockSnapKeyInfo> nonValidList = new ArrayList<>();

        for (GetSnapkeyList.ResponseData.SnapkeysElement element : snapkeysElements) {
            SmartLockSnapKeyInfo k5SnapKeyInfo = new SmartLockSnapKeyInfo();
            k5SnapKeyInfo.setKeyId(element.keyId);
            k5SnapKeyInfo.setSnapKey(element.snapKey);
            k5SnapKeyInfo.setName(element.name);
            // Statuses are matched case-insensitively to the enum names. A key whose status
            // matches none of the three is built but added to no list, so it is left out of the
            // result. Example: [bUsed, notUsed, other, failed] yields [notUsed] followed by the
            // sorted [bUsed, failed], with an unused count of 1.
            if (SmartLockSnapKeyInfo.SnapKeyStatus.notUsed.name().equalsIgnoreCase(element.status)) {
                k5SnapKeyInfo.setStatus(SmartLockSnapKeyInfo.SnapKeyStatus.notUsed);
                unActivedList.add(k5SnapKeyInfo);
            } else if (SmartLockSnapKeyInfo.SnapKeyStatus.bUsed.name().equalsIgnoreCase(element.status)) {
                k5SnapKeyInfo.setStatus(SmartLockSnapKeyInfo.SnapKeyStatus.bUsed);
                nonValidList.add(k5SnapKeyInfo);
            } else if (SmartLockSnapKeyInfo.SnapKeyStatus.failed.name().equalsIgnoreCase(element.status)) {
                k5SnapKeyInfo.setStatus(SmartLockSnapKeyInfo.SnapKeyStatus.failed);
                nonValidList.add(k5SnapKeyInfo);
            }
            // The time fields are filled after the object has been added to its list. That still
            // takes effect because the list holds the same object, and sorting runs only after the
            // loop.
            k5SnapKeyInfo.setCreateUtcTime(element.createUtcTime);
            k5SnapKeyInfo.setCreateLocalTime(element.createLocalTime);
            k5SnapKeyInfo.setLocalTime(element.localTime);
            k5SnapKeyInfo.setUtcTime(element.utcTime);
        }
        Collections.sort(unActivedList);
        Collections.sort(nonValidList);
        k5SnapKeyList.addAll(unActivedList);
        k5SnapKeyList.addAll(nonValidList);
        k5SnapKeyInfos.setUnUsedKeyCount(unActivedList.size());
        k5SnapKeyInfos.setK5SnapKeyList(k5SnapKeyList);
        return k5SnapKeyInfos;
    }

    /**
     * Generates a snap key with GenerateSnapkey, copying type, account, name, number, effect time
     * and each effect period from the parameter. The parameter's getValidCode() value is sent as
     * accessToken.
     */
    @Override
    public SmartLockSnapKeyInfo generateSnapKey(GenerateSnapKeyParam generateSnapKeyParam, int authenticationType) throws BusinessException {
        GenerateSnapkey generateSnapkey = new GenerateSnapkey();
        generateSnapkey.data.type = generateSnapKeyParam.getType();
        generateSnapkey.data.account = generateSnapKeyParam.getAccount();
        generateSnapkey.data.accessToken = generateSnapKeyParam.getValidCode();
        generateSnapkey.data.deviceId = generateSnapKeyParam.getDeviceId();
        generateSnapkey.data.name = generateSnapKeyParam.getName();
        generateSnapkey.data.number = generateSnapKeyParam.getNumber();
        generateSnapkey.data.effectTime = generateSnapKeyParam.getEffectTime();
        List<SnapKeyEffectPeriod> periodList = generateSnapKeyParam.getEffectPeriod();
        List<GenerateSnapkey.RequestData.EffectPeriodElement> elementList = new ArrayList<>();
        for (SnapKeyEffectPeriod period : periodList) {
            GenerateSnapkey.RequestData.EffectPeriodElement element = new GenerateSnapkey.RequestData.EffectPeriodElement();
            element.period = period.getPeriod();
            element.beginTime = period.getBeginTime();
            element.endTime = period.getEndTime();
            elementList.add(element);
        }
        generateSnapkey.data.effectPeriod = elementList;
        GenerateSnapkey.Response response = TelberenSaasClient.getInstance().execute(generateSnapkey, authenticationType);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The result holds only the key id, key, name and creation times from the reply. The
        // status is not set here.
        SmartLockSnapKeyInfo k5SnapKeyInfo = new SmartLockSnapKeyInfo();
        k5SnapKeyInfo.setKeyId(response.data.keyId);
        k5SnapKeyInfo.setSnapKey(response.data.key);
        k5SnapKeyInfo.setName(response.data.name);
        k5SnapKeyInfo.setCreateUtcTime(response.data.utcTime);
        k5SnapKeyInfo.setCreateLocalTime(response.data.localTime);
        return k5SnapKeyInfo;
    }

    /**
     * Pages call records for device uuid from recordId, taking count entries, with offHour sent as
     * the timezone offset. A reply without data throws BusinessException(9).
     */
    @Override
    public List<CallRecordInfo> getCallRecords(String uuid, long recordId, int count, int offHour, int retry)
            throws BusinessException {
        GetCallRecordList action = new GetCallRecordList();
        action.data.deviceId = uuid;
        action.data.timezoneOffset = offHour;
        action.data.callRecordId = recordId;
        action.data.count = count;
        GetCallRecordList.Response result = (GetCallRecordList.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toCallRecords(result);
        }
    }

    /**
     * Returns the unlock records converted by toUnlockRecords. It needs the same reply and data
     * checks as getCallRecords.
     */
    @Override
    public List<UnlockRecordInfo> getUnlockRecords(String uuid, long recordId, int count, int offHour, int retry)
            throws BusinessException {
        GetOpenDoorRecord action = new GetOpenDoorRecord();
        // The unlock-record query mirrors getCallRecords. Here recordId is sent as recordId
        // instead of callRecordId.
        action.data.timezoneOffset = offHour;
        action.data.deviceId = uuid;
        action.data.recordId = recordId;
        action.data.count = count;
        GetOpenDoorRecord.Response result = (GetOpenDoorRecord.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toUnlockRecords(result);
        }
    }

    /**
     * Reads the device stay-time setting with GetDevStayTime and converts it to HoverAlarmInfo. A
     * reply without data throws BusinessException(9).
     */
    @Override
    public HoverAlarmInfo getHoverAlarm(String uuid, int retry) throws BusinessException {
        GetDevStayTime action = new GetDevStayTime();
        action.data.deviceId = uuid;
        GetDevStayTime.Response result = (GetDevStayTime.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toHoverAlarmInfo(result);
        }
    }

    /**
     * Reads the device's electric info with GetDeviceElectric. The reply must carry data before
     * toDeviceElectricInfo runs.
     */
    @Override
    public DeviceEletricInfo getDeviceElectric(String uuid, int retry) throws BusinessException {
        GetDeviceElectric action = new GetDeviceElectric();
        action.data.deviceId = uuid;
        GetDeviceElectric.Response result = (GetDeviceElectric.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toDeviceElectricInfo(result);
        }
    }

    /**
     * Writes the device stay time with SetDevStayTime; the int parameter named type is the
     * stayTime value. Only a null reply throws.
     */
    @Override
    public boolean resetChannel(String uuid, int type, int retry) throws BusinessException {
        SetDevStayTime action = new SetDevStayTime();
        action.data.deviceId = uuid;
        action.data.stayTime = type;
        SetDevStayTime.Response result = (SetDevStayTime.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    /**
     * Sets an enable switch with TransferSetEnable: element is the switch type and on becomes "on"
     * or "off". The reply must carry data.
     */
    @Override
    public boolean updateDeviceConfig(String uuid, String channelId, String element, boolean on, int retry)
            throws BusinessException {
        TransferSetEnable action = new TransferSetEnable();
        action.data.deviceId = uuid;
        // An empty or null channelId leaves the field unset, so the switch is set for the device
        // as a whole.
        if (!TextUtils.isEmpty(channelId)) {
            action.data.channelId = channelId;
        }
        action.data.type = element;
        action.data.enable = on ? "on" : "off";
        TransferSetEnable.Response result = (TransferSetEnable.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    /**
     * Returns SaasResponseConverter.isEnableOn applied to the TransferGetEnable reply. The reply
     * and its data must both be present.
     */
    @Override
    public boolean getConfigEnable(String uuid, String channelId, String element, int retry) throws BusinessException {
        TransferGetEnable action = new TransferGetEnable();
        action.data.deviceId = uuid;
        // As with updateDeviceConfig, an empty or null channelId leaves the field unset, so the
        // query targets the device as a whole.
        if (!TextUtils.isEmpty(channelId)) {
            action.data.channelId = channelId;
        }
        action.data.type = element;
        TransferGetEnable.Response result = (TransferGetEnable.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.isEnableOn(result);
        }
    }

    /**
     * Sends OpenDoor for uuid and returns whether any reply arrived. This method throws no
     * BusinessException of its own for a null reply; it returns false instead.
     */
    @Override
    public boolean queryLock(String uuid, int retry) throws BusinessException {
        OpenDoor action = new OpenDoor();
        action.data.deviceId = uuid;
        OpenDoor.Response result = (OpenDoor.Response) TelberenSaasClient.getInstance().execute(action, retry);
        return (null != result);
    }

    /**
     * Sends CallDevAction with actionName as the action. Like queryLock, it reports a null reply
     * as false rather than throwing.
     */
    @Override
    public boolean setLock(String uuid, String actionName, int retry) throws BusinessException {
        CallDevAction action = new CallDevAction();
        action.data.deviceId = uuid;
        action.data.action = actionName;
        CallDevAction.Response result = (CallDevAction.Response) TelberenSaasClient.getInstance().execute(action, retry);
        return (null != result);
    }

    /**
     * Lists a device's keys with GetDevKeys. The reply must carry data before toDevKeys runs.
     */
    @Override
    public List<DevKeyInfo> getDevKeys(String uuid, int retry) throws BusinessException {
        GetDevKeys action = new GetDevKeys();
        action.data.deviceId = uuid;
        GetDevKeys.Response result = (GetDevKeys.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toDevKeys(result);
        }
    }

    /**
     * Deletes one key of the given type and id with DeleteDevKeys. Only a null reply throws.
     */
    @Override
    public boolean deleteKeyAlias(String uuid, String type, String keyId, int retry) throws BusinessException {
        DeleteDevKeys action = new DeleteDevKeys();
        action.data.deviceId = uuid;
        action.data.type = type;
        action.data.keyId = keyId;
        DeleteDevKeys.Response result = (DeleteDevKeys.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    /**
     * Reads a key's detail with GetSecretKeyDetail. The converter receives type and keyId along
     * with the reply, so those values come from the arguments rather than from the reply.
     */
    @Override
    public SecretKeyInfo getSecretKey(String uuid, String type, String keyId, int retry) throws BusinessException {
        GetSecretKeyDetail action = new GetSecretKeyDetail();
        action.data.deviceId = uuid;
        action.data.type = type;
        action.data.keyId = keyId;
        GetSecretKeyDetail.Response result = (GetSecretKeyDetail.Response) TelberenSaasClient.getInstance().execute(action, retry);

        if (null == result){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toSecretKeyInfo(type, keyId, result);
        }
    }

    /**
     * Writes a key with SetDevKeys. The key type and each period are sent by their enum name(),
     * together with the effect time, hijack-alarm flag, location and phone.
     */
    @Override
    public boolean saveSecretKey(String uuid, SecretKeyInfo keyInfo, int retry) throws BusinessException {
        SetDevKeys action = new SetDevKeys();
        action.data.deviceId = uuid;
        action.data.type = keyInfo.getType().name();
        action.data.keyId = keyInfo.getKeyId();
        action.data.name = keyInfo.getName();
        action.data.effectTime = keyInfo.getEffectTime();

        List<SetDevKeys.RequestData.EffectPeriodElement> periods = new ArrayList<>();
        for (EffectPeriod component : keyInfo.getPeriods()) {
            SetDevKeys.RequestData.EffectPeriodElement ele = new SetDevKeys.RequestData.EffectPeriodElement();
            ele.period = component.getPeriod().name();
            ele.beginTime = component.getBeginTime();
            ele.endTime = component.getEndTime();
            periods.add(ele);
        }
        action.data.effectPeriod = periods;

        action.data.bHijackAlarm = keyInfo.isbHijackAlarm();
        action.data.location = keyInfo.getLocation();
        action.data.phone = keyInfo.getPhone();
        SetDevKeys.Response result = (SetDevKeys.Response) TelberenSaasClient.getInstance().execute(action, retry);

        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    /**
     * Sends Wakeup to uuid and returns true when any reply arrives; the reply content is not read.
     */
    @Override
    public boolean isOnline(String uuid, int retry) throws BusinessException {
        Wakeup action = new Wakeup();
        action.data.deviceId = uuid;
        Wakeup.Response result = (Wakeup.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    /**
     * Fetches one alarm by id with GetDeviceAlarmMessageByAlarmId. The parameter named h5url is
     * sent as channelId and the one named channelId as type. A reply without data, or data without
     * an alarm, throws BusinessException(9).
     */
    @Override
    public UniAlarmMessageInfo getAlarmMessage(String uuid, String h5url, long alarmId, String channelId, int retry)
            throws BusinessException {
        GetDeviceAlarmMessageByAlarmId action = new GetDeviceAlarmMessageByAlarmId();
        action.data.deviceId = uuid;
        action.data.channelId = h5url;
        action.data.alarmId = alarmId;
        action.data.type = channelId;
        GetDeviceAlarmMessageByAlarmId.Response result = (GetDeviceAlarmMessageByAlarmId.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data || null == result.data.alarm) {
            throw new BusinessException(9);
        } else {
            return SaasResponseConverter.toAlarmMessage(result);
        }
    }

    /**
     * Starts the siren with StartSiren, passing localTime as the client local time. The countdown
     * time and the parsed local time are read from the reply data; only the reply object itself is
     * null-checked.
     */
    @Override
    public SoundCameraStatusInfo startSiren(String uuid, String localTime, int retry) throws BusinessException {
        StartSiren action = new StartSiren();
        action.data.deviceId = uuid;
        action.data.clientLocalTime = localTime;
        StartSiren.Response result = (StartSiren.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            SoundCameraStatusInfo array = new SoundCameraStatusInfo();
            array.setCountDownTime(result.data.time);
            array.setClientLocalTime(DateUtils.parseDate(result.data.clientLocalTime));
            return array;
        }
    }

    /**
     * Stops the siren with StopSiren. Only a null reply throws.
     */
    @Override
    public boolean stopSiren(String uuid, int retry) throws BusinessException {
        StopSiren action = new StopSiren();
        action.data.deviceId = uuid;
        StopSiren.Response result = (StopSiren.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    /**
     * The result carries the countdown time and the client local time parsed by
     * DateUtils.parseDate, like startSiren, and is returned only when both reply and data are
     * present.
     */
    @Override
    public SoundCameraStatusInfo querySiren(String uuid, String localTime, int retry) throws
            BusinessException {
        // This queries the siren state with QuerySiren. Unlike startSiren, it also
        // records the device id and the white light state.
        QuerySiren action = new QuerySiren();
        action.data.deviceId = uuid;
        action.data.clientLocalTime = localTime;
        QuerySiren.Response result = (QuerySiren.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            SoundCameraStatusInfo array = new SoundCameraStatusInfo();
            array.setDeviceId(uuid);
            array.setCountDownTime(result.data.time);
            array.setClientLocalTime(DateUtils.parseDate(result.data.clientLocalTime));
            // The white light counts as on only for the exact string "on".
            array.setWhiteLightOn("on".equals(result.data.whiteLight));
            return array;
        }
    }

    /**
     * Reads gear values with GetGear, sending the channels list as the type field. The converter
     * builds GearInfo objects from the reply data.
     */
    @Override
    public List<GearInfo> getGears(String uuid, List<String> channels, int retry) throws BusinessException {
        GetGear action = new GetGear();
        action.data.deviceId = uuid;
        action.data.type = channels;
        GetGear.Response result = (GetGear.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toGearInfos(result.data);
        }
    }

    /**
     * Sets one gear with SetGear: channel is the gear type and types is its value. Only a null
     * reply throws.
     */
    @Override
    public boolean setChannelValue(String uuid, String channel, int types, int retry) throws BusinessException {
        SetGear action = new SetGear();
        action.data.deviceId = uuid;
        action.data.type = channel;
        action.data.value = types;
        SetGear.Response result = (SetGear.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    /**
     * Sets zoom focus with SetZoomFocus for channel id, then returns a StatInfo. The StatInfo uses
     * the channel number as count, the reply's zoomFocus as ratio and uuid as name.
     */
    @Override
    public StatInfo setChannelValue(String uuid, String id, String type, double x, int retry) throws BusinessException {
        SetZoomFocus action = new SetZoomFocus();
        action.data.deviceId = uuid;
        action.data.channelId = id;
        action.data.zoomFocus = x;
        action.data.type = type;
        SetZoomFocus.Response result = (SetZoomFocus.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            int channelId;
            // id is parsed only after the request has succeeded. A non-numeric id such as "A1"
            // turns into BusinessException(9) even though the device already received the command;
            // "2" gives count 2.
            try {
                channelId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                throw new BusinessException(9);
            }
            StatInfo detailInfo = new StatInfo();
            detailInfo.setCount(channelId);
            detailInfo.setRatio(result.data.zoomFocus);
            detailInfo.setName(uuid);
            return detailInfo;
        }
    }

    /**
     * Reads zoom focus for several channels with GetZoomFocus, and toStatInfos builds one StatInfo
     * per channel, tagged with uuid.
     */
    @Override
    public List<StatInfo> queryChannelValues(String uuid, List<Integer> channelIds, int retry) throws
        BusinessException {
        GetZoomFocus action = new GetZoomFocus();
        action.data.deviceId = uuid;
        action.data.channels = channelIds;
        GetZoomFocus.Response result = (GetZoomFocus.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toStatInfos(uuid, result.data);
        }
    }

    /**
     * Sets the push-remind switch for the channel named by name.
     * Boolean.valueOf(bValue).booleanValue() is simply bValue. Only a null reply throws.
     */
    @Override
    public boolean setDeviceFlag(String uuid, String name, boolean bValue, int retry) throws
        BusinessException {
        SetPushRemindSwitch action = new SetPushRemindSwitch();
        action.data.deviceId = uuid;
        action.data.channelId = name;
        action.data.enable = Boolean.valueOf(bValue).booleanValue();
        SetPushRemindSwitch.Response result = (SetPushRemindSwitch.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    /**
     * Asks CheckCancellation whether the account still has bound devices, shared devices or an
     * open-platform user. The three flags are copied into AccountCancellationInfo.
     */
    @Override
    public AccountCancellationInfo getCancellationInfo(int retry) throws BusinessException {
        CheckCancellation action = new CheckCancellation();
        CheckCancellation.Response result = (CheckCancellation.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            AccountCancellationInfo info = new AccountCancellationInfo();
            info.setHasBindDev(result.data.bHaveBindDev);
            info.setHasShareDev(result.data.bHaveShareDev);
            info.setOpenPlatformUser(result.data.bOpenUser);
            return info;
        }
    }

    /**
     * Submits a Cancellation request with the account's type, account and valid code. A reply
     * without data throws BusinessException(9).
     */
    @Override
    public AccountCancellationInfo getCancellationInfoByAccount(UniAccountUniversalInfo accountInfo, int retry)
            throws BusinessException {
        Cancellation action = new Cancellation();
        action.data.type = accountInfo.getAccountType().type;
        action.data.account = accountInfo.getAccount();
        action.data.validCode = accountInfo.getValideCode();
        Cancellation.Response result = (Cancellation.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            // The cancellation response sets only the bind and open-platform flags. hasShareDev is
            // left at its AccountCancellationInfo default, unlike getCancellationInfo, which
            // fills all three.
            AccountCancellationInfo info = new AccountCancellationInfo();
            info.setHasBindDev(result.data.bHaveBindDev);
            info.setOpenPlatformUser(result.data.bOpenUser);
            return info;
        }
    }

    @Override
    public boolean checkAccountBound(UniAccountUniversalInfo accountInfo, int retry) throws BusinessException {
        // This sends an ExportAccountInfo action using the same account fields as getCancellationInfoByAccount.
        // Any response counts as valid.
        ExportAccountInfo action = new ExportAccountInfo();
        action.data.type = accountInfo.getAccountType().type;
        action.data.account = accountInfo.getAccount();
        action.data.validCode = accountInfo.getValideCode();
        ExportAccountInfo.Response result = (ExportAccountInfo.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return true;
        }
    }

    /**
     * Reads server-side electric info and converts the reply data with Gson, through
     * convertByGson, into DeviceEletricInfo. Only the reply object is null-checked before that
     * conversion.
     */
    @Override
    public DeviceEletricInfo queryDeviceElectric(String uuid, int retry) throws BusinessException {
        GetDeviceElectricFromServer action = new GetDeviceElectricFromServer();
        action.data.deviceId = uuid;
        GetDeviceElectricFromServer.Response result = (GetDeviceElectricFromServer.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result) {
            throw new BusinessException(9);
        } else {
            Type type = new TypeToken<DeviceEletricInfo>() {
            }.getType();
            return (DeviceEletricInfo) SaasResponseConverter.convertByGson(result.data, type);
        }
    }

    /**
     * Wraps channelId in a one-element list and asks GetRemoteDeviceElectric for it.
     * toRemoteElectricInfo returns a single result.
     */
    @Override
    public DeviceEletricInfo getChannelElectric(String uuid, int channelId, int retry) throws BusinessException {
        List<Integer> channels = new ArrayList<>();
        channels.add(channelId);
        GetRemoteDeviceElectric action = new GetRemoteDeviceElectric();
        action.data.deviceId = uuid;
        action.data.channels = channels;
        GetRemoteDeviceElectric.Response result = (GetRemoteDeviceElectric.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data) {
            throw new BusinessException(9);
        } else {
            return SaasResponseConverter.toRemoteElectricInfo(result.data);
        }
    }

    /**
     * Same request as getChannelElectric but for the caller's channel list; toRemoteElectricInfos
     * returns one entry per channel in the reply.
     */
    @Override
    public List<DeviceEletricInfo> listDeviceElectricInfos(String uuid, List<Integer> channelIds, int retry)
            throws BusinessException {
        GetRemoteDeviceElectric action = new GetRemoteDeviceElectric();
        action.data.deviceId = uuid;
        action.data.channels = channelIds;
        GetRemoteDeviceElectric.Response result = (GetRemoteDeviceElectric.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toRemoteElectricInfos(result.data);
        }
    }

    @Override
    public WifiStateInfo getWifiStateById(String uuid, int retry) throws BusinessException {
        GetDeviceWifiStateFromServer action = new GetDeviceWifiStateFromServer();
        action.data.deviceId = uuid;
        GetDeviceWifiStateFromServer.Response result = (GetDeviceWifiStateFromServer.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            // This is the same TypeToken conversion as queryDeviceElectric, here to
            // WifiStateInfo. Only result is checked for null before the data is converted.
            Type type = new TypeToken<WifiStateInfo>() {
            }.getType();
            return (WifiStateInfo) SaasResponseConverter.convertByGson(result.data, type);
        }
    }

    /**
     * Wraps channel in a one-element list for WifiCurrentInfoForRemoteDevice. The reply data is
     * converted by toWifiStateInfo into a single state.
     */
    @Override
    public WifiStateInfo getChannelWifiState(String uuid, int channel, int retry) throws BusinessException {
        List<Integer> channelInts = new ArrayList<>();
        channelInts.add(channel);
        WifiCurrentInfoForRemoteDevice action = new WifiCurrentInfoForRemoteDevice();
        action.data.deviceId = uuid;
        action.data.content.channels = channelInts;
        WifiCurrentInfoForRemoteDevice.Response result = (WifiCurrentInfoForRemoteDevice.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toWifiStateInfo(result.data);
        }
    }

    /**
     * Same request as getChannelWifiState with the caller's channel list, converted into a list of
     * states.
     */
    @Override
    public List<WifiStateInfo> listWifiStates(String uuid, List<Integer> channels, int retry)
            throws BusinessException {
        WifiCurrentInfoForRemoteDevice action = new WifiCurrentInfoForRemoteDevice();
        action.data.deviceId = uuid;
        action.data.content.channels = channels;
        WifiCurrentInfoForRemoteDevice.Response result = (WifiCurrentInfoForRemoteDevice.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toWifiStateInfos(result.data);
        }
    }

    /**
     * Reads the current Wi-Fi connection with WifiCurrentConnectionInfo and converts the reply
     * data by Gson into WifiStateInfo. Unlike getWifiStateById, null data throws.
     */
    @Override
    public WifiStateInfo getDeviceWifiState(String uuid, int retry) throws BusinessException {
        WifiCurrentConnectionInfo action = new WifiCurrentConnectionInfo();
        action.data.deviceId = uuid;
        WifiCurrentConnectionInfo.Response result = (WifiCurrentConnectionInfo.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            Type type = new TypeToken<WifiStateInfo>() {
            }.getType();
            return (WifiStateInfo) SaasResponseConverter.convertByGson(result.data, type);
        }
    }

    /**
     * Reads SIM signal info with SIMSignalInfoGet and converts the reply data by Gson into
     * DHNetworkSignal.
     */
    @Override
    public DHNetworkSignal getNetworkSignal(String uuid, int retry) throws BusinessException {
        SIMSignalInfoGet action = new SIMSignalInfoGet();
        action.data.deviceId = uuid;
        SIMSignalInfoGet.Response result = (SIMSignalInfoGet.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result || null == result.data){
            throw new BusinessException(9);
        }else{
            Type type = new TypeToken<DHNetworkSignal>() {
            }.getType();
            return (DHNetworkSignal) SaasResponseConverter.convertByGson(result.data, type);
        }
    }

    /**
     * Fetches bind information with UserDeviceInfoToBindGet: sn is sent as deviceCodeModel and
     * model as deviceModelName. Only a null reply throws before toDeviceAddInfo runs.
     */
    @Override
    public DeviceAddInfo getDeviceAddInfo(String uuid, String sn, String model, int retry) throws BusinessException {
        UserDeviceInfoToBindGet action = new UserDeviceInfoToBindGet();
        action.data.deviceId = uuid;
        action.data.deviceCodeModel = sn;
        action.data.deviceModelName = model;
        UserDeviceInfoToBindGet.Response result = (UserDeviceInfoToBindGet.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            return SaasResponseConverter.toDeviceAddInfo(result.data);
        }
    }

    /**
     * Fetches the add-device introduction for a model and language, caches the raw body, and
     * converts the data. getDeviceAddStep later reads that cache.
     */
    @Override
    public DeviceAddDetail getDeviceAddResult(String lang, String modelName, int retry) throws BusinessException {
        IntroductionInfosGetByLanguageModel action = new IntroductionInfosGetByLanguageModel();
        action.data.deviceModelName = modelName;
        action.data.language = lang;
        IntroductionInfosGetByLanguageModel.Response result = (IntroductionInfosGetByLanguageModel.Response) TelberenSaasClient.getInstance().execute(action, retry);
        if (null == result){
            throw new BusinessException(9);
        }else{
            // keep the raw response body cached per model and language
            String fileName = modelName + "_" + lang + "_" + DeviceModelCache.introductionFileName;
            String body = result.getBody();
            DeviceModelCache.saveToCache(body, fileName);
            return SaasResponseConverter.toDeviceAddDetail(result.data);
        }
    }

    /**
     * Sends no request: it reads from DeviceModelCache.loadIntroduction for the model and
     * language, which getDeviceAddResult uses to name its cache file.
     */
    @Override
    public DeviceAddDetail getDeviceAddStep(String lang, String modelName) throws BusinessException {
        return DeviceModelCache.loadIntroduction(modelName, lang);
    }

    /**
     * Binds a device to the user with UserDeviceBind, carrying the SN code, device key, longitude
     * and latitude strings, and the device credentials.
     */
    @Override
    public DeviceAddInfo2 addDevice(String deviceId, String snCode, String deviceKey, String longitude, String latitude, String username, String password, int connectOutTime) throws BusinessException {
        // Each call in this provider hands connectOutTime to TelberenSaasClient.execute. A null
        // response is turned into BusinessException(9) before any field is read, so callers get a
        // single error code for a missing reply.
        UserDeviceBind tag = new UserDeviceBind();
        tag.data.deviceId = deviceId;
        tag.data.code = snCode;
        tag.data.deviceKey = deviceKey;
        tag.data.longitude = longitude;
        tag.data.latitude = latitude;
        tag.data.deviceUsername = username;
        tag.data.devicePassword = password;
        UserDeviceBind.Response tagResponse = (UserDeviceBind.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        // The bind reply fields land in generic text slots: deviceName in primary, bindStatus in
        // secondary, userAccount in tertiary, recordSaveDays in quaternary, streamType in quinary
        // and the service time in senary.
        DeviceAddInfo2 result = new DeviceAddInfo2();
        result.setSecondaryText(tagResponse.data.bindStatus);
        result.setPrimaryText(tagResponse.data.deviceName);
        result.setTertiaryText(tagResponse.data.userAccount);
        result.setQuaternaryText(tagResponse.data.recordSaveDays);
        result.setQuinaryText(tagResponse.data.streamType);
        // Worked examples: "172800" gives 172800 / 86400 = "2", and "100000" truncates to "1".
        // Null or "" gives "". A non-numeric string makes Integer.valueOf throw
        // NumberFormatException instead of BusinessException.
        String str = tagResponse.data.seviceTime;
        // service time arrives in seconds and is stored in days; "-1" is passed through unchanged
        result.setSenaryText("-1".equals(str) ? tagResponse.data.seviceTime : TextUtils.isEmpty(str) ? "" : (Integer.valueOf(tagResponse.data.seviceTime).intValue() / 86400) + "");
        return result;
    }

    /**
     * Fetches model images for a language, saves the raw body under language + "_" +
     * modelInfoFileName, then converts the data. getDeviceType reads the cache this fills.
     */
    @Override
    public DeviceTypeInfo getDeviceTypeInfo(String language, int connectOutTime) throws BusinessException {
        DeviceModelImageInfosGetByLanguage tag = new DeviceModelImageInfosGetByLanguage();
        tag.data.language = language;
        DeviceModelImageInfosGetByLanguage.Response tagResponse = (DeviceModelImageInfosGetByLanguage.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        DeviceModelCache.saveToCache(tagResponse.getBody(), language + "_" + DeviceModelCache.modelInfoFileName);
        return SaasResponseConverter.toDeviceTypeInfo(tagResponse.data, language);
    }

    /**
     * Sends no request: it reads from DeviceModelCache.loadDeviceTypeInfo, which getDeviceTypeInfo
     * fills.
     */
    @Override
    public DeviceTypeInfo getDeviceType(String deviceType) throws BusinessException {
        return DeviceModelCache.loadDeviceTypeInfo(deviceType);
    }

    /**
     * Sets a day-based time zone with TimeZoneConfigByDay: channelId is the area index and report
     * the time zone. Only a null reply throws, so a normal return is true.
     */
    @Override
    public boolean setDeviceExtra(String deviceId, String channelId, String report, String sunrise, String sunset, int connectOutTime) throws BusinessException {
        TimeZoneConfigByDay tag = new TimeZoneConfigByDay();
        tag.data.deviceId = deviceId;
        tag.data.areaIndex = channelId;
        tag.data.timeZone = report;
        // Sunrise and sunset are sent only as a pair. If either one is empty or null, neither is
        // set.
        if (!(TextUtils.isEmpty(sunrise) || TextUtils.isEmpty(sunset))) {
            tag.data.beginSunTime = sunrise;
            tag.data.endSunTime = sunset;
        }
        TimeZoneConfigByDay.Response tagResponse = (TimeZoneConfigByDay.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return tagResponse != null;
    }

    /**
     * Renames a device or, when channelUuid is non-empty, one of its channels with
     * DeviceNameModify; frameUuid is the new name. Only a null reply throws.
     */
    @Override
    public boolean setChannelName(String deviceId, String channelUuid, String frameUuid, int connectOutTime) throws BusinessException {
        DeviceNameModify tag = new DeviceNameModify();
        tag.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelUuid)) {
            tag.data.channelId = channelUuid;
        }
        tag.data.name = frameUuid;
        DeviceNameModify.Response tagResponse = (DeviceNameModify.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return tagResponse != null;
    }

    /**
     * Sends DeviceModelImageInfosCheck with the parameter named deviceId as updateTime and returns
     * the reply's isUpdated string. A reply without data throws BusinessException(9).
     */
    @Override
    public String getDeviceSerial(String deviceId, int connectOutTime) throws BusinessException {
        DeviceModelImageInfosCheck tag = new DeviceModelImageInfosCheck();
        tag.data.updateTime = deviceId;
        DeviceModelImageInfosCheck.Response tagResponse = (DeviceModelImageInfosCheck.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return tagResponse.data.isUpdated;
    }

    /**
     * Sends IntroductionInfosCheck with channelUuid as the model name and frameUuid as updateTime,
     * and returns the isUpdated string.
     */
    @Override
    public String getDeviceAlias(String channelUuid, String frameUuid, int connectOutTime) throws BusinessException {
        IntroductionInfosCheck tag = new IntroductionInfosCheck();
        tag.data.deviceModelName = channelUuid;
        tag.data.updateTime = frameUuid;
        IntroductionInfosCheck.Response tagResponse = (IntroductionInfosCheck.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return tagResponse.data.isUpdated;
    }

    /**
     * Pages the user's basic device list with DeviceBasicListPageGet: userId is bindId, pageSize
     * is limit, pageToken is type and query is needApInfo. Only a null reply throws.
     */
    @Override
    public List<DHDeviceLite> listDeviceLites(long userId, int pageSize, String pageToken, String query, int connectOutTime) throws BusinessException {
        DeviceBasicListPageGet tag = new DeviceBasicListPageGet();
        tag.data.bindId = userId;
        tag.data.limit = pageSize;
        tag.data.type = pageToken;
        tag.data.needApInfo = query;
        DeviceBasicListPageGet.Response tagResponse = (DeviceBasicListPageGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toDeviceLites(tagResponse.data);
    }

    /**
     * Fetches full details of one device and converts them into DHDevice. Only a null reply throws
     * here.
     */
    @Override
    public DHDevice fetchDevice(String deviceId, int connectOutTime) throws BusinessException {
        DeviceDetailsInfoGetByDeviceId tag = new DeviceDetailsInfoGetByDeviceId();
        tag.data.deviceId = deviceId;
        DeviceDetailsInfoGetByDeviceId.Response tagResponse = (DeviceDetailsInfoGetByDeviceId.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toDHDevice(tagResponse.data);
    }

    /**
     * Fetches full details for several devices at once, sending each lite entry's device id, AP id
     * list and channel id list. toDHDevices converts the reply.
     */
    @Override
    public List<DHDevice> listDevicesFromLite(List<DHDeviceLite> liteList, int connectOutTime) throws BusinessException {
        DeviceDetailsInfoGetByDeviceIds tag = new DeviceDetailsInfoGetByDeviceIds();
        List<DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement> deviceList = new ArrayList<>();
        for (DHDeviceLite deviceLite : liteList) {
            DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement element = new DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement();
            element.deviceId = deviceLite.getDeviceId();
            element.apList = deviceLite.getApIdList();
            element.channelList = deviceLite.getChannelIdList();
            deviceList.add(element);
        }
        tag.data.deviceList = deviceList;
        DeviceDetailsInfoGetByDeviceIds.Response tagResponse = (DeviceDetailsInfoGetByDeviceIds.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toDHDevices(tagResponse.data);
    }

    /**
     * Reads the push-remind switch with GetPushRemindSwitch, with channelUuid as the device id and
     * frameUuid as the channel id. Returns the reply's enable flag.
     */
    @Override
    public boolean startChannelName(String channelUuid, String frameUuid, int connectOutTime) throws BusinessException {
        GetPushRemindSwitch tag = new GetPushRemindSwitch();
        tag.data.deviceId = channelUuid;
        tag.data.channelId = frameUuid;
        GetPushRemindSwitch.Response tagResponse = (GetPushRemindSwitch.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return tagResponse.data.enable;
    }

    /**
     * Reads motion detection parameters for a channel and converts the reply data by Gson into
     * MotionRegionInfo.
     */
    @Override
    public MotionRegionInfo getMotionRegion(String channelUuid, String taskUuid, int connectOutTime) throws BusinessException {
        MotionDetectParamGet tag = new MotionDetectParamGet();
        tag.data.deviceId = channelUuid;
        tag.data.channelId = taskUuid;
        MotionDetectParamGet.Response tagResponse = (MotionDetectParamGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return (MotionRegionInfo) SaasResponseConverter.convertByGson(tagResponse.data, new TypeToken<MotionRegionInfo>() {
        }.getType());
    }

    /**
     * Sets the motion detection region with MotionDetectRegionSet: the parameter named region is
     * the channel id and regionName is the region content. Only a null reply throws.
     */
    @Override
    public boolean updateMotionRegion(String channelUuid, String region, String regionName, int connectOutTime) throws BusinessException {
        MotionDetectRegionSet tag = new MotionDetectRegionSet();
        tag.data.deviceId = channelUuid;
        tag.data.channelId = region;
        tag.data.content.region = regionName;
        MotionDetectRegionSet.Response tagResponse = (MotionDetectRegionSet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sets the motion detection stall for a channel to number with MotionDetectStallSet. Only a
     * null reply throws.
     */
    @Override
    public boolean setChannelIndex(String deviceId, String channelId, int number, int connectOutTime) throws BusinessException {
        MotionDetectStallSet tag = new MotionDetectStallSet();
        tag.data.deviceId = deviceId;
        tag.data.channelId = channelId;
        tag.data.content.stall = number;
        MotionDetectStallSet.Response tagResponse = (MotionDetectStallSet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Turns a motion sensitivity level into a sensitive/threshold pair and sends it with
     * MotionDetectSensitiveSet for deviceId and channelUuid. Only a null reply throws.
     */
    @Override
    public boolean deleteChannelIndex(String deviceId, String channelUuid, int level, int connectOutTime) throws BusinessException {
        int sensitive = 40;
        int threshold = 0;
        // Level table: 1 gives 40/20, 2 gives 40/8, 3 gives 60/8, 4 gives 70/3 and 5 gives 80/1.
        // Any other level, such as 0 or 6, sends sensitive 0 and threshold 0.
        switch (level) {
            case 1:
                threshold = 20;
                break;
            case 2:
                threshold = 8;
                break;
            case 3:
                sensitive = 60;
                threshold = 8;
                break;
            case 4:
                sensitive = 70;
                threshold = 3;
                break;
            case 5:
                sensitive = 80;
                threshold = 1;
                break;
            default:
                sensitive = 0;
                break;
        }
        MotionDetectSensitiveSet tag = new MotionDetectSensitiveSet();
        tag.data.deviceId = deviceId;
        tag.data.channelId = channelUuid;
        tag.data.content.sensitive = sensitive;
        tag.data.content.threshold = threshold;
        MotionDetectSensitiveSet.Response tagResponse = (MotionDetectSensitiveSet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads all air-detection data for the device with AllDataGet. toDataDetailList receives the
     * device id with the reply data; only a null reply throws.
     */
    @Override
    public List<AD2DataDetailsInfo> getAD2DataDetails(String deviceId, int connectOutTime) throws BusinessException {
        AllDataGet tag = new AllDataGet();
        tag.data.deviceId = deviceId;
        AllDataGet.Response tagResponse = (AllDataGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toDataDetailList(deviceId, tagResponse.data);
    }

    /**
     * Reads real-time air-detection values for the given type codes with RealtimeDataGet and
     * converts them per device id.
     */
    @Override
    public List<AD2RealtimeDataInfo> getAD2RealtimeData(String deviceId, List<String> typeCodeList, int connectOutTime) throws BusinessException {
        RealtimeDataGet tag = new RealtimeDataGet();
        tag.data.deviceId = deviceId;
        tag.data.content.type = typeCodeList;
        RealtimeDataGet.Response tagResponse = (RealtimeDataGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toRealtimeDataInfos(deviceId, tagResponse.data);
    }

    /**
     * Reads thresholds for the given type codes with ThresholdDataGet and converts them per device
     * id.
     */
    @Override
    public List<AD2ThresholdInfo> getAD2Thresholds(String deviceId, List<String> typeCodeList, int connectOutTime) throws BusinessException {
        ThresholdDataGet tag = new ThresholdDataGet();
        tag.data.deviceId = deviceId;
        tag.data.content.type = typeCodeList;
        ThresholdDataGet.Response tagResponse = (ThresholdDataGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toThresholdInfos(deviceId, tagResponse.data);
    }

    /**
     * Writes one threshold with ThresholdDataSet, built from tag's type and its desc info. Only a
     * null reply throws.
     */
    @Override
    public boolean setAD2Threshold(String deviceId, AD2ThresholdInfo tag, int connectOutTime) throws BusinessException {
        ThresholdDataSet setTag = new ThresholdDataSet();
        setTag.data.deviceId = deviceId;
        setTag.data.content.type = tag.getType();
        // The desc info is mapped field by field: getCode() is sent as maxValue, getName() as
        // minValue and getType() as qualityType.
        setTag.data.content.desc.maxValue = tag.getDescInfo().getCode();
        setTag.data.content.desc.minValue = tag.getDescInfo().getName();
        setTag.data.content.desc.qualityType = tag.getDescInfo().getType();
        ThresholdDataSet.Response tagResponse = (ThresholdDataSet.Response) TelberenSaasClient.getInstance().execute(setTag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the siren duration with SirenTimeGet and converts the reply data. Only a null reply
     * throws.
     */
    @Override
    public SirenDurationInfo getSirenDuration(String deviceId, int connectOutTime) throws BusinessException {
        SirenTimeGet tag = new SirenTimeGet();
        tag.data.deviceId = deviceId;
        SirenTimeGet.Response tagResponse = (SirenTimeGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toSirenDuration(tagResponse.data);
    }

    /**
     * Writes the siren duration as a string index, e.g. 3 becomes "3". Only a null reply throws.
     */
    @Override
    public boolean setSirenDuration(String deviceId, int sirenTime, int connectOutTime) throws BusinessException {
        SirenTimeSet tag = new SirenTimeSet();
        tag.data.deviceId = deviceId;
        tag.data.content.index = String.valueOf(sirenTime);
        SirenTimeSet.Response tagResponse = (SirenTimeSet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches H5 page URLs with no request fields and converts them into WebUrlInfo objects.
     */
    @Override
    public List<WebUrlInfo> listWebUrls(int connectOutTime) throws BusinessException {
        GetH5Pages tag = new GetH5Pages();
        GetH5Pages.Response tagResponse = (GetH5Pages.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toWebUrls(tagResponse.data);
    }

    @Override
    public List<CloudStorageInfo> getCloudStorageInfo(ChannelRequest tag, int connectOutTime) throws BusinessException {
        DeviceCloudCurrentStorageStrategyBatchGet request = new DeviceCloudCurrentStorageStrategyBatchGet();
        // This builds one device/channel element per ChannelBean. The request is identical to the
        // one in queryCloudState; the two methods differ only in how the response data is converted.
        for (ChannelRequest.ChannelBean bean : tag.getChannels()) {
            DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement element = new DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement();
            element.deviceId = bean.getDeviceId();
            element.channelId = bean.getChannelId();
            request.data.deviceList.add(element);
        }
        DeviceCloudCurrentStorageStrategyBatchGet.Response response = (DeviceCloudCurrentStorageStrategyBatchGet.Response) TelberenSaasClient.getInstance().execute(request, connectOutTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toCloudStorages(response.data);
    }

    /**
     * Sends the same storage-strategy batch request as getCloudStorageInfo, but converts the reply
     * data by Gson into a single CloudStateInfo.
     */
    @Override
    public CloudStateInfo queryCloudState(ChannelRequest tag, int connectOutTime) throws BusinessException {
        DeviceCloudCurrentStorageStrategyBatchGet request = new DeviceCloudCurrentStorageStrategyBatchGet();
        for (ChannelRequest.ChannelBean bean : tag.getChannels()) {
            DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement element = new DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement();
            element.deviceId = bean.getDeviceId();
            element.channelId = bean.getChannelId();
            request.data.deviceList.add(element);
        }
        DeviceCloudCurrentStorageStrategyBatchGet.Response response = (DeviceCloudCurrentStorageStrategyBatchGet.Response) TelberenSaasClient.getInstance().execute(request, connectOutTime);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (CloudStateInfo) SaasResponseConverter.convertByGson(response.data, new TypeToken<CloudStateInfo>() {
        }.getType());
    }

    /**
     * Verifies a secret key with SecretKeyVerify: channelName is the device id and the parameter
     * named deviceId is the secret key.
     */
    @Override
    public VerifyEncryptInfo getVerifyEncryptInfo(String channelName, String deviceId, int connectOutTime) throws BusinessException {
        SecretKeyVerify tag = new SecretKeyVerify();
        tag.data.deviceId = channelName;
        tag.data.secretKey = deviceId;
        SecretKeyVerify.Response tagResponse = (SecretKeyVerify.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        VerifyEncryptInfo info = new VerifyEncryptInfo();
        info.setValid(tagResponse.data.valid);
        // The access token is copied only when the key is reported valid. An invalid result leaves
        // the token unset on the returned info.
        if (tagResponse.data.valid) {
            info.setAccessToken(tagResponse.data.accessToken);
        }
        return info;
    }

    /**
     * Adds a secret key with SecretKeyAdd: channelUuid is the key and deviceName is the access
     * token. A reply without data throws BusinessException(9).
     */
    @Override
    public boolean unbindDevice(String deviceId, String channelUuid, String deviceName, int connectOutTime) throws BusinessException {
        SecretKeyAdd tag = new SecretKeyAdd();
        tag.data.deviceId = deviceId;
        tag.data.accessToken = deviceName;
        tag.data.secretKey = channelUuid;
        SecretKeyAdd.Response tagResponse = (SecretKeyAdd.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes the secret key identified by deviceId and accessToken with SecretKeyDelete. A reply
     * without data throws BusinessException(9).
     */
    @Override
    public boolean unbindChannel(String deviceId, String accessToken, int connectOutTime) throws BusinessException {
        SecretKeyDelete tag = new SecretKeyDelete();
        tag.data.deviceId = deviceId;
        tag.data.accessToken = accessToken;
        SecretKeyDelete.Response tagResponse = (SecretKeyDelete.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Queries ability switches at device level for each code in typeCodeList and at channel level
     * for each entry of typeCodeMap. toAbilityStatus receives both the request and the reply to
     * pair answers with what was asked.
     */
    @Override
    public AbilityStatusInfo getAbilityStatus(String deviceId, List<String> typeCodeList, Map<String, List<String>> typeCodeMap, int connectOutTime) throws BusinessException {
        AbilityEnableQuery tag = new AbilityEnableQuery();
        tag.data.deviceId = deviceId;
        if (!(typeCodeList == null || typeCodeList.isEmpty())) {
            for (String type : typeCodeList) {
                AbilityEnableQuery.RequestData.DeviceElement element = new AbilityEnableQuery.RequestData.DeviceElement();
                element.type = type;
                tag.data.device.add(element);
            }
        }
        if (!(typeCodeMap == null || typeCodeMap.keySet().isEmpty())) {
            for (String channelId : typeCodeMap.keySet()) {
                AbilityEnableQuery.RequestData.ChannelsElement element = new AbilityEnableQuery.RequestData.ChannelsElement();
                List<String> typeCodeList2 = typeCodeMap.get(channelId);
                // Map keys are channel ids as strings and are parsed with Integer.valueOf. A key
                // such as "1" becomes channel 1, and a non-numeric key throws
                // NumberFormatException before any request is sent.
                element.channelId = Integer.valueOf(channelId);
                element.type = typeCodeList2;
                tag.data.channels.add(element);
            }
        }
        AbilityEnableQuery.Response tagResponse = (AbilityEnableQuery.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toAbilityStatus(tag, tagResponse);
    }

    /**
     * Writes ability switches with AbilityEnableConfig. A null abilityStatusInfo returns false
     * without sending anything. A reply with data returns true; anything else throws
     * BusinessException(9).
     */
    @Override
    public boolean setAbilityStatus(String deviceId, String channelId, AbilityStatusInfo abilityStatusInfo, int connectOutTime) throws BusinessException {
        if (abilityStatusInfo == null) {
            return false;
        }
        AbilityEnableConfig tag = new AbilityEnableConfig();
        tag.data.deviceId = deviceId;
        int i;
        // An empty channelId sends only the device-level map. A non-empty one sends every channel
        // in getChannelArray, whatever channel id was passed. Element order within a map follows
        // HashMap iteration.
        if (TextUtils.isEmpty(channelId)) {
            List<AbilityEnableConfig.RequestData.DeviceElement> deviceElements = new ArrayList<>();
            HashMap<String, String> deviceMap = abilityStatusInfo.getDeviceMap();
            if (deviceMap != null) {
                for (String type : deviceMap.keySet()) {
                    AbilityEnableConfig.RequestData.DeviceElement deviceElement = new AbilityEnableConfig.RequestData.DeviceElement();
                    deviceElement.type = type;
                    deviceElement.enable = deviceMap.get(type);
                    deviceElements.add(deviceElement);
                }
            }
            tag.data.device = deviceElements;
        } else {
            List<AbilityEnableConfig.RequestData.ChannelsElement> channelsElements = new ArrayList<>();
            SparseArray<HashMap<String, String>> typeMapArray = abilityStatusInfo.getChannelArray();
            // SparseArray keeps keys in ascending order, so channel elements are sent sorted by
            // channel id.
            for (i = 0; i < typeMapArray.size(); i++) {
                AbilityEnableConfig.RequestData.ChannelsElement channelsElement = new AbilityEnableConfig.RequestData.ChannelsElement();
                List<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement> detailElements = new ArrayList<>();
                HashMap<String, String> map = typeMapArray.valueAt(i);
                for (String type2 : map.keySet()) {
                    AbilityEnableConfig.RequestData.ChannelsElement.DetailElement detailElement = new AbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detailElement.type = type2;
                    detailElement.enable = map.get(type2);
                    detailElements.add(detailElement);
                }
                channelsElement.channelId = typeMapArray.keyAt(i);
                channelsElement.detail = detailElements;
                channelsElements.add(channelsElement);
            }
            tag.data.channels = channelsElements;
        }
        AbilityEnableConfig.Response tagResponse = (AbilityEnableConfig.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse != null && tagResponse.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Reads the device version with DeviceVersionGet. The upgrade description, URL and version are
     * read from upgradeInfo only when canBeUpgrade is true; otherwise they stay unset.
     */
    @Override
    public UpgradeInfo getDeviceUpgradeInfo(String uuid, int connectOutTime) throws BusinessException {
        DeviceVersionGet tag = new DeviceVersionGet();
        tag.data.deviceId = uuid;
        DeviceVersionGet.Response tagResponse = (DeviceVersionGet.Response) TelberenSaasClient.getInstance().execute(tag, connectOutTime);
        if (tagResponse == null || tagResponse.data == null) {
            throw new BusinessException(9);
        }
        UpgradeInfo info = new UpgradeInfo();
        info.setCurrentVersion(tagResponse.data.version);
        info.setCanBeUpgrade(tagResponse.data.canBeUpgrade);
        if (tagResponse.data.canBeUpgrade) {
            info.setUpgradeDescription(tagResponse.data.upgradeInfo.description);
            info.setUpgradeUrl(tagResponse.data.upgradeInfo.packageUrl);
            info.setUpgradeVersion(tagResponse.data.upgradeInfo.version);
        }
        return info;
    }

    /**
     * Same mapping as getDeviceUpgradeInfo, but uses RemoteDeviceVersionGet keyed by
     * accessDeviceId.
     */
    @Override
    public UpgradeInfo queryDeviceUpgradeInfo(String accessDeviceId, int timeout) throws BusinessException {
        RemoteDeviceVersionGet request = new RemoteDeviceVersionGet();
        request.data.accessDeviceId = accessDeviceId;
        RemoteDeviceVersionGet.Response response = (RemoteDeviceVersionGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            UpgradeInfo info = new UpgradeInfo();
            info.setCurrentVersion(response.data.version);
            info.setCanBeUpgrade(response.data.canBeUpgrade);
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
     * Starts a device upgrade with UpgradeExcute from packageUrl. Returns true only for a reply
     * with data and throws BusinessException(9) otherwise.
     */
    @Override
    public boolean resumeChannel(String deviceId, String packageUrl, int timeout) throws BusinessException {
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
     * Starts an upgrade of a remote device identified by sn, with RemoteUpgradeExcute and
     * packageUrl. The reply must carry data.
     */
    @Override
    public boolean clearDeviceAccount(String deviceId, String sn, String packageUrl, int timeout) throws BusinessException {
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
     * Reads upgrade percent and status with UpgradePercentGet. A reply without data throws
     * BusinessException(9).
     */
    @Override
    public UpgradeStatusInfo getDeviceUpgradeStatus(String deviceId, int timeout) throws BusinessException {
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
     * Same mapping as getDeviceUpgradeStatus, with sn added to the request content.
     */
    @Override
    public UpgradeStatusInfo queryChannelUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException {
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
    public List<Long> startDevice(String deviceId, int timeout) throws BusinessException {
        StorageCapacityGet request = new StorageCapacityGet();
        request.data.deviceId = deviceId;
        StorageCapacityGet.Response response = (StorageCapacityGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            List<Long> list = new ArrayList<Long>(2);
            list.add(response.data.totalBytes);
            list.add(response.data.usedBytes);
            return list;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Reads the current Wi-Fi connection and converts it with toCurWifiInfo. The reply must carry
     * data.
     */
    @Override
    public CurWifiInfo getCurrentWifiInfo(String deviceId, int timeout) throws BusinessException {
        WifiCurrentConnectionInfo request = new WifiCurrentConnectionInfo();
        request.data.deviceId = deviceId;
        WifiCurrentConnectionInfo.Response response = (WifiCurrentConnectionInfo.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return SaasResponseConverter.toCurWifiInfo(response);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Reads the device's Wi-Fi list and configuration with WifiInfos and converts it with
     * toWifiConfig.
     */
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

    /**
     * Joins a Wi-Fi network with WifiOperate using ssid, bssid, link and password. Only a null
     * reply throws, so a reply without data still returns true.
     */
    @Override
    public boolean setDeviceSecret(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException {
        WifiOperate request = new WifiOperate();
        request.data.deviceId = deviceId;
        request.data.content.BSSID = bssid;
        request.data.content.SSID = ssid;
        request.data.content.link = link;
        request.data.content.password = password;
        WifiOperate.Response response = (WifiOperate.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Uploads a channel cover picture with ChannelPicModify and returns the picUrl from the reply.
     * A reply without data throws BusinessException(9).
     */
    @Override
    public String uploadCoverImage(String deviceId, String channelId, String pictureData, String picType, int timeout) throws BusinessException {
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
     * Changes the device login password with PasswordModify from username, oldPassword and
     * newPassword. The reply must carry data.
     */
    @Override
    public boolean setDeviceAccount(String deviceId, String username, String oldPassword, String newPassword, int timeout) throws BusinessException {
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
     * Sends StorageFormat for the device and returns the status string from the reply.
     */
    @Override
    public String pauseDevice(String deviceId, int timeout) throws BusinessException {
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
     * Returns the music volume percent from MusicVolumeSizeQuery.
     */
    @Override
    public int getSpeakerVolume(String deviceId, int timeout) throws BusinessException {
        MusicVolumeSizeQuery request = new MusicVolumeSizeQuery();
        request.data.deviceId = deviceId;
        MusicVolumeSizeQuery.Response response = (MusicVolumeSizeQuery.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.percent;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Sets the music volume percent with MusicVolumeSizeConfig. The reply must carry data.
     */
    @Override
    public boolean setSpeakerVolume(String deviceId, int percent, int timeout) throws BusinessException {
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

    /**
     * Lists chimes linked to a doorbell with LinkageByDoorIdGet and converts the infos by Gson
     * into RelateChimeInfo objects.
     */
    @Override
    public List<RelateChimeInfo> getRelateChimes(String doorId, int timeout) throws BusinessException {
        LinkageByDoorIdGet request = new LinkageByDoorIdGet();
        request.data.doorId = doorId;
        LinkageByDoorIdGet.Response response = (LinkageByDoorIdGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            List<RelateChimeInfo> chimes = (List<RelateChimeInfo>) SaasResponseConverter.convertByGson(response.data.infos,
                    new TypeToken<List<RelateChimeInfo>>() {
                    }.getType());
            // Each chime is stamped with doorId, because the converted infos do not supply it.
            // When conversion yields null, null is returned as is.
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
     * Removes the given bell ids from the door's linkage with LinkageDelete. The reply must carry
     * data.
     */
    @Override
    public boolean setDeviceList(String doorId, List<String> bellIds, int timeout) throws BusinessException {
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

    /**
     * Reads the bell music list with BellMusicQuery and converts it with toRingsInfos.
     */
    @Override
    public List<RingsInfo> getRings(String deviceId, int timeout) throws BusinessException {
        BellMusicQuery request = new BellMusicQuery();
        request.data.deviceId = deviceId;
        BellMusicQuery.Response response = (BellMusicQuery.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return SaasResponseConverter.toRingsInfos(response);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Sends LinkedBellTestRing to the given bells, with index as a string such as "2". It logs
     * before the request and again only on success.
     */
    @Override
    public boolean setGroupMembers(int index, List<String> bellIds, int timeout) throws BusinessException {
        LinkedBellTestRing request = new LinkedBellTestRing();
        request.data.index = String.valueOf(index);
        request.data.bellIds = bellIds;
        Log.i("33084", "  linkedBellTestRing start");
        LinkedBellTestRing.Response response = (LinkedBellTestRing.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            Log.i("33084", "  linkedBellTestRing success");
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Selects bell music by index with BellMusicConfig. relateType is left unset here, unlike
     * setRelateType.
     */
    @Override
    public boolean setDeviceVolume(String deviceId, int index, int timeout) throws BusinessException {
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
     * Adds the given bell ids to the door's linkage with LinkageAdd. The reply must carry data.
     */
    @Override
    public boolean unbindList(String doorId, List<String> bellIds, int timeout) throws BusinessException {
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
     * Sends ThirldRingTypeNotify with the ring type as an int. The reply must carry data.
     */
    @Override
    public boolean deleteChannel(String deviceId, int type, int timeout) throws BusinessException {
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
     * Reads the PIR radius and zone states with PirRadiusGet and converts them with toPIRArea.
     */
    @Override
    public PIRAreaInfo getPirArea(String deviceId, int timeout) throws BusinessException {
        PirRadiusGet request = new PirRadiusGet();
        request.data.deviceId = deviceId;
        PirRadiusGet.Response response = (PirRadiusGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return SaasResponseConverter.toPIRArea(response);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Writes the PIR radius and zone switches with PirRadiusSet. Because SparseBooleanArray keeps
     * keys in ascending order, {0:true, 2:false} is sent as [{0,"on"},{2,"off"}].
     */
    @Override
    public boolean setChannelSelection(String deviceId, int radius, SparseBooleanArray areas, int timeout) throws BusinessException {
        PirRadiusSet request = new PirRadiusSet();
        List<PirRadiusSet.RequestData.Content.ShapedEnableElement> elements = new ArrayList<>();
        // each area index is sent with its state as "on" or "off"
        for (int i = 0; i < areas.size(); i++) {
            PirRadiusSet.RequestData.Content.ShapedEnableElement element = new PirRadiusSet.RequestData.Content.ShapedEnableElement();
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

    /**
     * Reads a channel's alarm plan with ChnAlarmPlanGet. Only a null reply throws, so null data
     * reaches toTimeSlices.
     */
    @Override
    public List<TimeSlice> getTimeSlices(String deviceId, String channelId, int timeout) throws BusinessException {
        ChnAlarmPlanGet request = new ChnAlarmPlanGet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        ChnAlarmPlanGet.Response response = (ChnAlarmPlanGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null) {
            return SaasResponseConverter.toTimeSlices(response);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Unbinds the device with UserDeviceUnbind. Cloud alarms are always kept ("retain"), while
     * cloud records are handled by the caller's deleteCloudRecords string.
     */
    @Override
    public boolean checkDeviceSn(String deviceId, String deleteCloudRecords, int timeout) throws BusinessException {
        UserDeviceUnbind request = new UserDeviceUnbind();
        request.data.deviceId = deviceId;
        request.data.deleteCloudRecords = deleteCloudRecords;
        request.data.deleteCloudAlarms = "retain";
        UserDeviceUnbind.Response response = (UserDeviceUnbind.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Sends RemoteDeviceUnbind for one channel id. Only a null reply throws.
     */
    @Override
    public boolean setFaultDetection(String deviceId, int channelId, int timeout) throws BusinessException {
        RemoteDeviceUnbind request = new RemoteDeviceUnbind();
        request.data.deviceId = deviceId;
        request.data.content.channelId = channelId;
        RemoteDeviceUnbind.Response response = (RemoteDeviceUnbind.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Returns the video direction string for the channel from VideoDirectionGet.
     */
    @Override
    public String getReverseMode(String deviceId, String channelId, int timeout) throws BusinessException {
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
     * Sets the channel's video direction with VideoDirectionSet. The reply must carry data.
     */
    @Override
    public boolean setReverseMode(String deviceId, String channelId, String direction, int timeout) throws BusinessException {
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

    /**
     * Reads the share list of a device channel with DeviceShareGetPlus.
     */
    @Override
    public DeviceShareInfo getDeviceShareInfo(String deviceId, String channelId, int timeout) throws BusinessException {
        DeviceShareGetPlus request = new DeviceShareGetPlus();
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        DeviceShareGetPlus.Response response = (DeviceShareGetPlus.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return SaasResponseConverter.toDeviceShareInfo(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Reads the share list of an AP with ApSharedListGet. Both this and getDeviceShareInfo end in
     * a toDeviceShareInfo overload.
     */
    @Override
    public DeviceShareInfo getDeviceShareDetail(String deviceId, String apId, int timeout) throws BusinessException {
        ApSharedListGet request = new ApSharedListGet();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        ApSharedListGet.Response response = (ApSharedListGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return SaasResponseConverter.toDeviceShareInfo(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Shares an AP with friends using ApShareListSet. Each friend's function flags are formatted
     * by DeviceUtils.formatFlags. Only a null reply throws.
     */
    @Override
    public boolean addDeviceShareFriends(String deviceId, String apId, List<ShareFriendInfo> friends, int timeout) throws BusinessException {
        ApShareListSet request = new ApShareListSet();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        List<ApShareListSet.RequestData.ShareListElement> shareList = new ArrayList<>();
        ApShareListSet.RequestData.ShareListElement element;
        for (ShareFriendInfo info : friends) {
            element = new ApShareListSet.RequestData.ShareListElement();
            element.userId = info.getUserId();
            element.functions = DeviceUtils.formatFlags(info.getFunction());
            shareList.add(element);
        }
        request.data.shareList = shareList;
        ApShareListSet.Response response = (ApShareListSet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null) {
            return (response != null);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Removes the listed user ids from the AP's share list. Any non-null reply gives true.
     */
    @Override
    public boolean removeDeviceShareFriends(String deviceId, String apId, List<String> userIdList, int timeout) throws BusinessException {
        ApSharedListDel request = new ApSharedListDel();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.userIdList = userIdList;
        ApSharedListDel.Response response = (ApSharedListDel.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null) {
            return (response != null);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Reads the owner info of a shared device channel with DeviceOwnerInfoGetPlus and converts it
     * with toOwnerFriendInfo.
     */
    @Override
    public ShareFriendInfo getShareFriendInfo(String deviceId, String channelId, int timeout) throws BusinessException {
        DeviceOwnerInfoGetPlus request = new DeviceOwnerInfoGetPlus();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        DeviceOwnerInfoGetPlus.Response response = (DeviceOwnerInfoGetPlus.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return SaasResponseConverter.toOwnerFriendInfo(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Reads what the current user was shared for an AP with ApBeSharedGetPlus and converts it with
     * toShareFriendInfo.
     */
    @Override
    public ShareFriendInfo getShareFriendDetail(String deviceId, String apId, int timeout) throws BusinessException {
        ApBeSharedGetPlus request = new ApBeSharedGetPlus();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        ApBeSharedGetPlus.Response response = (ApBeSharedGetPlus.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return SaasResponseConverter.toShareFriendInfo(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Pages devices shared to acceptUserId with SharedPageListGet, starting after bindId and
     * taking up to limit. A missing deviceList throws BusinessException(9).
     */
    @Override
    public List<MyFriendDeviceDetailInfo> getFriendUnsharedDevices(long bindId, int limit, boolean needApInfo, String acceptUserId, int timeout) throws BusinessException {
        SharedPageListGet request = new SharedPageListGet();
        request.data.bindId = bindId;
        request.data.limit = limit;
        request.data.needApInfo = needApInfo;
        request.data.acceptUserId = acceptUserId;
        SharedPageListGet.Response response = (SharedPageListGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null && response.data.deviceList != null) {
            return SaasResponseConverter.toSharedDevices(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public List<MyFriendDeviceDetailInfo> getFriendSharedDevices(long bindId, int limit, boolean needApInfo, String ownerId, int timeout) throws BusinessException {
        BeSharedPageListGet request = new BeSharedPageListGet();
        request.data.bindId = bindId;
        request.data.limit = limit;
        request.data.needApInfo = needApInfo;
        request.data.ownerId = ownerId;
        BeSharedPageListGet.Response response = (BeSharedPageListGet.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        // A null deviceList also throws here, exactly as in getFriendUnsharedDevices.
        if (response != null && response.data != null && response.data.deviceList != null) {
            return SaasResponseConverter.toBeSharedDevices(response.data);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Cancels a share of an AP that was shared to the user, with ApBeSharedDel. Only a null reply
     * throws.
     */
    @Override
    public boolean cancelDeviceShare(String deviceId, String apId, int timeout) throws BusinessException {
        ApBeSharedDel request = new ApBeSharedDel();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        ApBeSharedDel.Response response = (ApBeSharedDel.Response) TelberenSaasClient.getInstance().execute(request, timeout);
        if (response != null) {
            return (response != null);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * No setup is needed: the class holds no state, and every call goes through the
     * TelberenSaasClient singleton.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Returns the device's time format string from TimeFormatGet.
     */
    @Override
    public String getDateFormat(String deviceSn, int timeOut) throws BusinessException {
        TimeFormatGet request = new TimeFormatGet();
        request.data.deviceId = deviceSn;
        TimeFormatGet.Response response = (TimeFormatGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return response.data.format;
    }

    /**
     * Sets the device time format with TimeFormatSet. The reply must carry data.
     */
    @Override
    public boolean setDateFormat(String deviceId, String timeFormat, int timeOut) throws BusinessException {
        TimeFormatSet request = new TimeFormatSet();
        request.data.deviceId = deviceId;
        request.data.content.format = timeFormat;
        TimeFormatSet.Response response = (TimeFormatSet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads signal strength for the given accessory ids and maps each reply element to a
     * SignalStrengthInfo holding the accessory id and intensity.
     */
    @Override
    public List<SignalStrengthInfo> getSignalStrength(String deviceId, List<String> channelIds, int timeOut) throws BusinessException {
        AccessorySignalGet request = new AccessorySignalGet();
        request.data.deviceId = deviceId;
        request.data.content.accessoryId = channelIds;
        AccessorySignalGet.Response response = (AccessorySignalGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        List<SignalStrengthInfo> bindResults = new ArrayList<>();
        List<AccessorySignalGet.ResponseData.SignalElement> signalList = response.data.signal;
        for (AccessorySignalGet.ResponseData.SignalElement ele : signalList) {
            SignalStrengthInfo info = new SignalStrengthInfo();
            info.setAccessoryId(ele.accessoryId);
            info.setIntensity(ele.intensity);
            bindResults.add(info);
        }
        return bindResults;


    }

    /**
     * Returns an accessory's electric value; channelId is sent as accessoryId.
     */
    @Override
    public int getChannelBattery(String deviceId, String channelId, int timeOut) throws BusinessException {
        TransferGetApEelectric request = new TransferGetApEelectric();
        request.data.deviceId = deviceId;
        request.data.accessoryId = channelId;
        TransferGetApEelectric.Response response = (TransferGetApEelectric.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return response.data.electric;

    }

    /**
     * Lists an accessory's keys with TransferGetApKeys, mapping id, name and type.
     */
    @Override
    public  List<ApKeyInfo> getApKeys(String deviceId,String channelId,int timeOut) throws BusinessException{
        TransferGetApKeys request = new TransferGetApKeys();
        request.data.deviceId = deviceId;
        request.data.accessoryId = channelId;
        TransferGetApKeys.Response response = (TransferGetApKeys.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        List<TransferGetApKeys.ResponseData.KeysElement> keys = response.data.keys;
        List<ApKeyInfo> apKeyInfos = new ArrayList<>();
        for(TransferGetApKeys.ResponseData.KeysElement ele : keys){
            ApKeyInfo info = new ApKeyInfo();
            info.setKeyId(ele.keyId);
            info.setName(ele.name);
            // Key types match the enum names case-insensitively. An unrecognised type leaves the
            // type unset, but the key is still included.
            if (DHDevice.KeyType.password.name().equalsIgnoreCase(ele.type)){
                info.setType(DHDevice.KeyType.password);
            }else if(DHDevice.KeyType.card.name().equalsIgnoreCase(ele.type)){
                info.setType(DHDevice.KeyType.card);
            }else if(DHDevice.KeyType.fingerPrint.name().equalsIgnoreCase(ele.type)){
                info.setType(DHDevice.KeyType.fingerPrint);
            }
            apKeyInfos.add(info);
        }
        return apKeyInfos;
    }

    /**
     * Returns the device alarm sound string from AlarmSoundGet.
     */
    @Override
    public String getDeviceAlarmSound(String deviceId, int timeOut) throws BusinessException {
        AlarmSoundGet request = new AlarmSoundGet();
        request.data.deviceId = deviceId;
        AlarmSoundGet.Response response = (AlarmSoundGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return response.data.sound;
    }

    /**
     * Sets the device alarm sound with AlarmSoundSet; the parameter named channelId carries the
     * sound value.
     */
    @Override
    public boolean setDeviceAlarmSound(String deviceId,String channelId, int timeOut) throws BusinessException {
        AlarmSoundSet request = new AlarmSoundSet();
        request.data.deviceId = deviceId;
        request.data.content.sound = channelId;
        AlarmSoundSet.Response response = (AlarmSoundSet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }


    /**
     * Returns the AP alarm sound from GetApAlarmSound; the parameter named validCode is the device
     * id.
     */
    @Override
    public String getAlarmSound(String validCode, int timeOut) throws BusinessException {
        GetApAlarmSound request = new GetApAlarmSound();
        request.data.deviceId = validCode;
        GetApAlarmSound.Response response = (GetApAlarmSound.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return response.data.sound;
    }

    /**
     * Sets the AP alarm sound: validCode is the device id and the parameter named deviceId is the
     * sound value.
     */
    @Override
    public boolean setAlarmSound(String validCode, String deviceId, int timeOut) throws BusinessException {
        SetApAlarmSound request = new SetApAlarmSound();
        request.data.deviceId = validCode;
        request.data.sound = deviceId;
        SetApAlarmSound.Response response = (SetApAlarmSound.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Transfers devices to another account with UserDeviceTransfer. Cloud alarms are always kept,
     * and cloud records are deleted or kept according to getDeleteCloudRecords(). The reply must
     * carry data.
     */
    @Override
    public boolean transferDevice(TransferDeviceInfo info, int timeOut) throws BusinessException {
        UserDeviceTransfer request = new UserDeviceTransfer();
        request.data.acceptUserId = info.getAcceptAccount();
        request.data.validCode = info.getValidCode();
        request.data.deleteCloudAlarms = "retain";
        request.data.deleteCloudRecords = info.getDeleteCloudRecords() ? "delete":"retain";
        request.data.deviceIds = info.getDeviceIds();
        request.data.sendCodeAccount = info.getSendCodeAccount();

        UserDeviceTransfer.Response response = (UserDeviceTransfer.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches tab settings for the given default icon names and merges them onto
     * TabListInfo.getDefaultTabList(). A null list throws BusinessException(9) before any request
     * is sent.
     */
    @Override
    public TabListInfo getTabList(String[] list, int timeOut) throws BusinessException {
        if (list == null) {
            throw new BusinessException(9);
        }
        TabListGet tabListGet = new TabListGet();
        List<TabListGet.RequestData.TabNameListElement> jsonArray = new ArrayList<>();
        for (String name : list) {
            TabListGet.RequestData.TabNameListElement e = new TabListGet.RequestData.TabNameListElement();
            e.iconNameDefault = name;
            jsonArray.add(e);
        }
        tabListGet.data.tabNameList = jsonArray;
        TabListGet.Response response = (TabListGet.Response) TelberenSaasClient.getInstance().execute(tabListGet, timeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        TabListInfo info = (TabListInfo) SaasResponseConverter.convertByGson(response.data,new TypeToken<TabListInfo>(){}.getType());
        List<TabListInfo.TabListBean> temp = TabListInfo.getDefaultTabList();
        // Each server tab is matched to default tabs by iconNameDefault, and matches take the
        // server's name and pictures. Defaults without a match keep their values, and server tabs
        // without a match are dropped. A null or empty server list returns info unchanged.
        if (info != null && info.getTabList() != null && !info.getTabList().isEmpty()) {
            for (TabListInfo.TabListBean e : info.getTabList()) {
                for (TabListInfo.TabListBean tabListBean : temp) {
                    if (TextUtils.equals(tabListBean.getIconNameDefault(), e.getIconNameDefault())) {
                        tabListBean.setIconNameDefault(e.getIconNameDefault());
                        tabListBean.setIconName(e.getIconName());
                        tabListBean.setIconPic(e.getIconPic());
                        tabListBean.setIconPicSelected(e.getIconPicSelected());
                    }
                }
            }
            info.setTabList(temp);
        }
        return info;
    }

    /**
     * Writes an alarm plan with AlarmPlanSet for the single channel parsed from timesliceId, e.g.
     * "1" becomes channel 1, with one rule per TimeSlice in order.
     */
    @Override
    public boolean setTimeSlices(String validCode, String timesliceId, List<TimeSlice> timeSlices, int timeOut) throws BusinessException {
        AlarmPlanSet request = new AlarmPlanSet();
        request.data.deviceId = validCode;
        List<AlarmPlanSet.RequestData.Content.ChannelsElement> jsonArray = new ArrayList<>();
        AlarmPlanSet.RequestData.Content.ChannelsElement e = new AlarmPlanSet.RequestData.Content.ChannelsElement();
        List<AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement> temp = new ArrayList<>();
        for (TimeSlice slice : timeSlices) {
            AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement rule = new AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement();
            rule.period = slice.getPeriod();
            rule.beginTime = slice.getBeginTime();
            rule.endTime = slice.getEndTime();
            temp.add(rule);
        }
        e.channelId = Integer.valueOf(timesliceId);
        e.rules = temp;
        jsonArray.add(e);
        request.data.content.channels = jsonArray;
        AlarmPlanSet.Response response = (AlarmPlanSet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the door names linked to a bell. Null infos give an empty list rather than an
     * exception.
     */
    @Override
    public List<String> refreshDevice(String bellId, int timeOut) throws BusinessException {
        LinkageByBellIdGet request = new LinkageByBellIdGet();
        request.data.bellId = bellId;
        LinkageByBellIdGet.Response response = (LinkageByBellIdGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        List<String> result = new ArrayList<>();
        if (response.data.infos != null) {
            for (LinkageByBellIdGet.ResponseData.InfosElement info : response.data.infos) {
                result.add(info.doorName);
            }
        }
        return result;
    }

    /**
     * Sends the same UpgradeExcute request as resumeChannel but checks only that some reply
     * arrived.
     */
    @Override
    public boolean isRingBound(String deviceId, String packageUrl, int timeOut) throws BusinessException {
        UpgradeExcute request = new UpgradeExcute();
        request.data.deviceId = deviceId;
        request.data.content.packageUrl = packageUrl;
        if(TelberenSaasClient.getInstance().execute(request, timeOut) == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the search-light work mode with SearchLightWorkModeGet and converts it with
     * toResponseMap.
     */
    @Override
    public ResponseMapInfo getDeviceLightMode(String deviceId, int timeOut) throws BusinessException {
        SearchLightWorkModeGet request = new SearchLightWorkModeGet();
        request.data.deviceId = deviceId;
        SearchLightWorkModeGet.Response response = (SearchLightWorkModeGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toResponseMap(response.data);
    }

    /**
     * Sets the search-light work mode index as a string, e.g. 2 becomes "2". Only a null reply
     * throws.
     */
    @Override
    public boolean setDeviceLightMode(String deviceId, int index, int timeOut) throws BusinessException {
        SearchLightWorkModeSet request = new SearchLightWorkModeSet();
        request.data.deviceId = deviceId;
        request.data.content.index = String.valueOf(index);
        if (TelberenSaasClient.getInstance().execute(request, timeOut) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the search-light on-time with SearchLightTimeGet and converts it with toResponseMap.
     */
    @Override
    public ResponseMapInfo getDeviceLightDuration(String deviceId, int timeOut) throws BusinessException {
        SearchLightTimeGet request = new SearchLightTimeGet();
        request.data.deviceId = deviceId;
        SearchLightTimeGet.Response response = (SearchLightTimeGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toResponseMap(response.data);
    }

    /**
     * Sets the search-light time index as a string. Only a null reply throws.
     */
    @Override
    public boolean setDeviceLightDuration(String deviceId, int index, int timeOut) throws BusinessException {
        SearchLightTimeSet request = new SearchLightTimeSet();
        request.data.deviceId = deviceId;
        request.data.content.index = String.valueOf(index);
        if (TelberenSaasClient.getInstance().execute(request, timeOut) == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Unbinds the device; cloud records and cloud alarms are always deleted,
     * the third and fourth arguments are not used.
     */
    @Override
    public boolean loginWithPassword(String validCode, String deviceId, String extraParam1, String extraParam2, int timeOut) throws BusinessException {
        UserDeviceCancel request = new UserDeviceCancel();
        request.data.validCode = validCode;
        request.data.deviceId = deviceId;
        request.data.deleteCloudRecords = "delete";
        request.data.deleteCloudAlarms = "delete";
        if(TelberenSaasClient.getInstance().execute(request, timeOut) == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the day-based time zone setting with TimeZoneQueryByDay and converts it with
     * toTimeZoneInfo.
     */
    @Override
    public DeviceExtraInfo getDeviceExtra(String deviceId, int timeOut) throws BusinessException {
        TimeZoneQueryByDay request = new TimeZoneQueryByDay();
        request.data.deviceId = deviceId;
        TimeZoneQueryByDay.Response response = (TimeZoneQueryByDay.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toTimeZoneInfo(response.data);
    }

    /**
     * Deletes condensed records by id with DeleteCondensedRecordsByRecordIds, boxing each record's
     * id as a Long. A null list sends an empty id list.
     */
    @Override
    public boolean deleteRecords(List<RecordInfo> records, int timeOut) throws BusinessException {
        DeleteCondensedRecordsByRecordIds request = new DeleteCondensedRecordsByRecordIds();
        List<Long> recordIds = new ArrayList<>();
        if (records != null) {
            for (RecordInfo info : records) {
                recordIds.add(Long.valueOf(info.getId()));
            }
        }
        request.data.recordIds = recordIds;
        DeleteCondensedRecordsByRecordIds.Response response = (DeleteCondensedRecordsByRecordIds.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes all condensed records of the current user with DeleteCondensedRecordsByUserId, which
     * sets no fields. The reply must carry data.
     */
    @Override
    public boolean clearRecords(int timeOut) throws BusinessException {
        DeleteCondensedRecordsByUserId request = new DeleteCondensedRecordsByUserId();
        DeleteCondensedRecordsByUserId.Response response = (DeleteCondensedRecordsByUserId.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Creates a member repository entry with the name, type and token from memberRequest.
     * toMemberBean receives the request so it can combine the sent values with the reply.
     */
    @Override
    public FamilyMember.MembersBean addFamilyMember(FamilyMemberRequest memberRequest, int timeOut) throws BusinessException {
        CreateMemberRepository request = new CreateMemberRepository();
        request.data.name = memberRequest.getName();
        request.data.repositoryType = memberRequest.getRepositoryType();
        request.data.token = memberRequest.getToken();
        CreateMemberRepository.Response response = (CreateMemberRepository.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toMemberBean(response.data, request);
    }

    /**
     * Deletes a face member by id with DelFaceMember. The reply must carry data.
     */
    @Override
    public boolean deleteFamilyMember(long memberId, int timeOut) throws BusinessException {
        DelFaceMember request = new DelFaceMember();
        request.data.memberId = memberId;
        DelFaceMember.Response response = (DelFaceMember.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches all face members and converts the reply data by Gson into FamilyMember.
     */
    @Override
    public FamilyMember requestFamilyInfo(int timeOut) throws BusinessException {
        GetAllFaceMember request = new GetAllFaceMember();
        GetAllFaceMember.Response response = (GetAllFaceMember.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return (FamilyMember) SaasResponseConverter.convertByGson(response.data, new TypeToken<FamilyMember>(){}.getType());
    }

    /**
     * Requests upload tokens for number files with GetFileToken, sending the upload type's name()
     * as businessType.
     */
    @Override
    public UploadInfo getUploadInfo(UploadInfo.UploadType uploadType, int number, int timeOut) throws BusinessException {
        GetFileToken request = new GetFileToken();
        request.data.businessType = uploadType.name();
        request.data.number = number;
        GetFileToken.Response response = (GetFileToken.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return (UploadInfo) SaasResponseConverter.convertByGson(response.data, new TypeToken<UploadInfo>(){}.getType());
    }

    /**
     * Renames a face member with ModifyFaceMember, using the bean's id and name.
     */
    @Override
    public boolean updateFamilyMember(FamilyMember.MembersBean bean, int timeOut) throws BusinessException {
        ModifyFaceMember request = new ModifyFaceMember();
        request.data.memberId = bean.getMemberId();
        request.data.name = bean.getName();
        ModifyFaceMember.Response response = (ModifyFaceMember.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the local record plan for one channel. channelId is parsed with Integer.valueOf, so
     * "2" becomes 2 and a non-numeric id throws NumberFormatException.
     */
    @Override
    public SparseArray<List<TimeSlice>> getTimeSliceArray(String deviceId, String channelId, int timeOut) throws BusinessException {
        LocalRecordPlanGet request = new LocalRecordPlanGet();
        request.data.deviceId = deviceId;
        List<Integer> channels = new ArrayList<>();
        channels.add(Integer.valueOf(channelId));
        request.data.content.channels = channels;
        LocalRecordPlanGet.Response response = (LocalRecordPlanGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toLocalRecordPlanSlices(response);
    }

    /**
     * Writes the local record plan for one parsed channel id with LocalRecordPlanSet, using the
     * same rule-building steps as setTimeSlices.
     */
    @Override
    public boolean resetTimeSlices(String deviceId, String channelId, List<TimeSlice> timeSlices, int timeOut) throws BusinessException {
        LocalRecordPlanSet request = new LocalRecordPlanSet();
        request.data.deviceId = deviceId;
        List<LocalRecordPlanSet.RequestData.Content.ChannelsElement> jsonArray = new ArrayList<>();
        LocalRecordPlanSet.RequestData.Content.ChannelsElement e = new LocalRecordPlanSet.RequestData.Content.ChannelsElement();
        List<LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement> temp = new ArrayList<>();
        for (TimeSlice slice : timeSlices) {
            LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement rule = new LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement();
            rule.period = slice.getPeriod();
            rule.beginTime = slice.getBeginTime();
            rule.endTime = slice.getEndTime();
            temp.add(rule);
        }
        e.channelId = Integer.valueOf(channelId);
        e.rules = temp;
        jsonArray.add(e);
        request.data.content.channels = jsonArray;
        LocalRecordPlanSet.Response response = (LocalRecordPlanSet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads alarm-in ability switches for the listed channels and converts them into a
     * SparseBooleanArray keyed by channel.
     */
    @Override
    public SparseBooleanArray clearIds(String deviceId, List<Integer> channels, int timeOut) throws BusinessException {
        AlarmInAbilityGet request = new AlarmInAbilityGet();
        request.data.deviceId = deviceId;
        request.data.content.channels = channels;
        AlarmInAbilityGet.Response response = (AlarmInAbilityGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return SaasResponseConverter.toAlarmInAbilityArray(response.data);
    }

    /**
     * Sets one channel's alarm-in switch, sending enable as "on" or "off".
     */
    @Override
    public boolean setChannelEnabled(String deviceId, int channelId, boolean enable, int timeOut) throws BusinessException {
        AlarmInAbilitySet request = new AlarmInAbilitySet();
        request.data.deviceId = deviceId;
        List<AlarmInAbilitySet.RequestData.Content.ChannelsElement> jsonArray = new ArrayList<>();
        AlarmInAbilitySet.RequestData.Content.ChannelsElement e = new AlarmInAbilitySet.RequestData.Content.ChannelsElement();
        e.channelId = channelId;
        e.enable = enable ? "on" : "off";
        jsonArray.add(e);
        request.data.content.channels = jsonArray;
        AlarmInAbilitySet.Response response = (AlarmInAbilitySet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sets a week-based time zone with TimeZoneConfigByWeek. Unlike setDeviceExtra, the sun times
     * are always sent, even when null or empty.
     */
    @Override
    public boolean deleteDeviceExtra(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int timeOut)
            throws BusinessException {
        TimeZoneConfigByWeek request = new TimeZoneConfigByWeek();
        request.data.deviceId = deviceId;
        request.data.areaIndex = areaIndex;
        request.data.timeZone = timeZone;
        request.data.beginSunTime = beginSunTime;
        request.data.endSunTime = endSunTime;
        if(TelberenSaasClient.getInstance().execute(request, timeOut) == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reports events with UserEventLogReport. Each EventBean's ssl and api costs are sent as
     * strings via String.valueOf, e.g. 12 becomes "12".
     */
    @Override
    public boolean reportEvents(List<EventBean> events, int timeOut) throws BusinessException {
        UserEventLogReport request = new UserEventLogReport();
        ArrayList<UserEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();
        for (EventBean bean : events) {
            UserEventLogReport.RequestData.LogsElement e = new UserEventLogReport.RequestData.LogsElement();
            e.id = bean.getId();
            e.name = bean.getName();
            e.object = bean.getObject();
            e.sslcost = String.valueOf(bean.getSslcost());
            e.apicost = String.valueOf(bean.getApicost());
            e.startTimestamp = bean.getStartTimestamp();
            e.stopTimestamp = bean.getStopTimestamp();
            logs.add(e);
        }
        request.data.logs = logs;
        UserEventLogReport.Response response = (UserEventLogReport.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the type string from DepartDefenceStateGet for the accessory accessoryId.
     */
    @Override
    public String updateChannel(String deviceId, String accessoryId, int timeOut) throws BusinessException {
        DepartDefenceStateGet request = new DepartDefenceStateGet();
        request.data.deviceId = deviceId;
        request.data.accessoryId = accessoryId;
        DepartDefenceStateGet.Response response = (DepartDefenceStateGet.Response) TelberenSaasClient.getInstance().execute(request, timeOut);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return response.data.type;
    }

    /**
     * Returns the door-sensor state type for the accessory; channelId is sent as accessoryId.
     */
    @Override
    public String updateSettings(String deviceCode, String channelId, int timeout) throws BusinessException {
        DoorsensorStateGet req = new DoorsensorStateGet();
        req.data.accessoryId = channelId;
        req.data.deviceId = deviceCode;


        DoorsensorStateGet.Response rsp = (DoorsensorStateGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.type;
    }

    /**
     * Reads the scene-mode list for type with DefenceSceneModeInfoGet and converts it by Gson into
     * a List of strings.
     */
    @Override
    public List<String> requestList(String deviceCode, String type, int timeout) throws BusinessException {
        DefenceSceneModeInfoGet req = new DefenceSceneModeInfoGet();
        req.data.deviceId = deviceCode;
        req.data.content.type = type;


        DefenceSceneModeInfoGet.Response rsp = (DefenceSceneModeInfoGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return (List<String>) SaasResponseConverter.convertByGson(rsp.data.list, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Writes the scene-mode list for type with DefenceSceneModeInfoSet. The reply must carry data.
     */
    @Override
    public boolean requestBoolean(String deviceCode, String type, List<String> args, int timeout) throws BusinessException {
        DefenceSceneModeInfoSet req = new DefenceSceneModeInfoSet();
        req.data.deviceId = deviceCode;
        req.data.content.type = type;
        req.data.content.list = args;

        DefenceSceneModeInfoSet.Response rsp = (DefenceSceneModeInfoSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Switches the scene mode with DefenceSceneModeSet and returns the time string from the reply.
     */
    @Override
    public String setSceneMode(String deviceCode, String type, int timeout) throws BusinessException {
        DefenceSceneModeSet req = new DefenceSceneModeSet();
        req.data.deviceId = deviceCode;
        req.data.content.type = type;


        DefenceSceneModeSet.Response rsp = (DefenceSceneModeSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.time;
    }

    /**
     * Returns the SIM contact phone numbers in reply order.
     */
    @Override
    public List<String> getChannelIds(String deviceCode, int timeout) throws BusinessException {
        SIMContactGet req = new SIMContactGet();
        req.data.deviceId = deviceCode;


        SIMContactGet.Response rsp = (SIMContactGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        List<String> phoneList = new ArrayList<>();
        for (SIMContactGet.ResponseData.DetailsElement ele : rsp.data.details) {
            phoneList.add(ele.phone);
        }
        // No contacts on the device: fall back to eight empty slots
        if (phoneList.size() == 0) {
            for (int i = 0; i < 8; i++) {
                phoneList.add("");
            }
        }
        return phoneList;
    }

    /**
     * Writes SIM contacts with SIMContactSet. Each phone's list position becomes its index string,
     * so ["a","b"] is sent as index "0" with "a" and index "1" with "b".
     */
    @Override
    public boolean updateAbilities(String deviceCode, List<String> args, int timeout) throws BusinessException {
        SIMContactSet req = new SIMContactSet();
        req.data.deviceId = deviceCode;
        List<SIMContactSet.RequestData.Content.DetailsElement> details = new ArrayList<>();
        for (int i = 0; i < args.size(); i++) {
            SIMContactSet.RequestData.Content.DetailsElement ele = new SIMContactSet.RequestData.Content.DetailsElement();
            ele.index = "" + i;
            ele.phone = args.get(i);
            details.add(ele);
        }
        req.data.content.details = details;


        SIMContactSet.Response rsp = (SIMContactSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Writes SIM APN settings from info with SIMInfoSet. The reply must carry data.
     */
    @Override
    public boolean setSimInfo(String deviceCode, SIMInfo info, int timeout) throws BusinessException {
        SIMInfoSet req = new SIMInfoSet();
        req.data.deviceId = deviceCode;
        req.data.content.apn = info.getApn();
        req.data.content.authMode = info.getAuthMode();
        req.data.content.userName = info.getUserName();
        req.data.content.userPW = info.getUserPW();
        req.data.content.number = info.getNumber();

        SIMInfoSet.Response rsp = (SIMInfoSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads SIM APN settings and copies apn, auth mode, user name, password and number into a new
     * SIMInfo.
     */
    @Override
    public SIMInfo getSimInfo(String deviceCode, int timeout) throws BusinessException {
        SIMInfoGet req = new SIMInfoGet();
        req.data.deviceId = deviceCode;


        SIMInfoGet.Response rsp = (SIMInfoGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        SIMInfo info = new SIMInfo();
        info.setApn(rsp.data.apn);
        info.setAuthMode(rsp.data.authMode);
        info.setUserName(rsp.data.userName);
        info.setUserPW(rsp.data.userPW);
        info.setNumber(rsp.data.number);
        return info;
    }

    /**
     * Returns the alarm continue time string from AlarmContinueTimeGet.
     */
    @Override
    public String getDeviceVersion(String deviceCode, int timeout) throws BusinessException {
        AlarmContinueTimeGet req = new AlarmContinueTimeGet();
        req.data.deviceId = deviceCode;


        AlarmContinueTimeGet.Response rsp = (AlarmContinueTimeGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.time;
    }

    /**
     * Sets the alarm continue time; the parameter named type is the time value.
     */
    @Override
    public boolean isSecurityEnabled(String deviceCode, String type, int timeout) throws BusinessException {
        AlarmContinueTimeSet req = new AlarmContinueTimeSet();
        req.data.deviceId = deviceCode;
        req.data.content.time = type;


        AlarmContinueTimeSet.Response rsp = (AlarmContinueTimeSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the defence delay time string from DefenceDelayTimeGet.
     */
    @Override
    public String getSecurityCode(String deviceCode, int timeout) throws BusinessException {
        DefenceDelayTimeGet req = new DefenceDelayTimeGet();
        req.data.deviceId = deviceCode;


        DefenceDelayTimeGet.Response rsp = (DefenceDelayTimeGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.time;
    }

    /**
     * Sets the defence delay time; the parameter named type is the time value.
     */
    @Override
    public boolean isTrustedByUser(String deviceCode, String type, int timeout) throws BusinessException {
        DefenceDelayTimeSet req = new DefenceDelayTimeSet();
        req.data.deviceId = deviceCode;
        req.data.content.time = type;


        DefenceDelayTimeSet.Response rsp = (DefenceDelayTimeSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the time-photo permission for a channel. Only the exact string "true" gives true.
     */
    @Override
    public boolean queryTimeLineState(String deviceCode, String channelId, int timeout) throws BusinessException {
        TimePhotoPermissionGet req = new TimePhotoPermissionGet();
        req.data.deviceId = deviceCode;
        req.data.channelId = channelId;


        TimePhotoPermissionGet.Response rsp = (TimePhotoPermissionGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return TextUtils.equals(rsp.data.result, "true");
    }

    /**
     * Reads the user permission result with UserPermissionGet. Only the exact string "true" gives
     * true.
     */
    @Override
    public boolean getRealNameAuthStatus(int timeout) throws BusinessException {
        UserPermissionGet req = new UserPermissionGet();

        UserPermissionGet.Response rsp = (UserPermissionGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return TextUtils.equals(rsp.data.result, "true");
    }

    /**
     * Reports events with UserEventLogReport, using each event's type as the log id.
     */
    @Override
    public boolean reportJjEvents(List<com.mm.android.mobilecommon.jjevent.bean.EventBean> events, int timeout) throws BusinessException {
        UserEventLogReport req = new UserEventLogReport();


        List<UserEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();
        for (com.mm.android.mobilecommon.jjevent.bean.EventBean eve : events) {
            UserEventLogReport.RequestData.LogsElement ele = new UserEventLogReport.RequestData.LogsElement();
            ele.id = eve.getType();
            ele.startTimestamp = eve.getStartTimestamp();
            ele.stopTimestamp = eve.getStopTimestamp();
            // content is set only when non-empty, so an empty content leaves the field at its
            // default.
            if (!TextUtils.isEmpty(eve.getContent())) {
                ele.content = eve.getContent();
            }
            logs.add(ele);
        }
        req.data.logs = logs;
        UserEventLogReport.Response rsp = (UserEventLogReport.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Same log building as reportJjEvents, but sent through TouristEventLogReport.
     */
    @Override
    public boolean sendJjEvents(List<com.mm.android.mobilecommon.jjevent.bean.EventBean> events, int timeout) throws BusinessException {
        TouristEventLogReport req = new TouristEventLogReport();

        List<TouristEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();
        for (com.mm.android.mobilecommon.jjevent.bean.EventBean eve : events) {
            TouristEventLogReport.RequestData.LogsElement ele = new TouristEventLogReport.RequestData.LogsElement();
            ele.id = eve.getType();
            ele.startTimestamp = eve.getStartTimestamp();
            ele.stopTimestamp = eve.getStopTimestamp();
            if (!TextUtils.isEmpty(eve.getContent())) {
                ele.content = eve.getContent();
            }
            logs.add(ele);
        }
        req.data.logs = logs;


        TouristEventLogReport.Response rsp = (TouristEventLogReport.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends RestartDevice to the device id passed as deviceModel. The reply must carry data.
     */
    @Override
    public boolean testDevice(String deviceModel, int timeout) throws BusinessException {
        RestartDevice req = new RestartDevice();
        req.data.deviceId = deviceModel;


        RestartDevice.Response rsp = (RestartDevice.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads a sound volume of the given type, sending the enum name().
     */
    @Override
    public int getSoundVolume(String deviceCode, DHDevice.SoundVolumeType type, int timeout) throws BusinessException {
        SoundVolumeSizeQuery req = new SoundVolumeSizeQuery();
        req.data.deviceId = deviceCode;
        req.data.content.type = type.name();


        SoundVolumeSizeQuery.Response rsp = (SoundVolumeSizeQuery.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        // The value arrives as a string: "35" gives 35. A non-numeric or null value prints the
        // stack trace and becomes BusinessException(9).
        try {
            return Integer.parseInt(rsp.data.value);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
    }

    /**
     * Sets the volume of the given type, sending the enum name() and volume as a string.
     */
    @Override
    public boolean setSoundVolume(String deviceCode, DHDevice.SoundVolumeType type, String volume, int timeout) throws BusinessException {
        SoundVolumeSizeConfig req = new SoundVolumeSizeConfig();
        req.data.deviceId = deviceCode;
        req.data.content.type = type.name();
        req.data.content.value = volume;


        SoundVolumeSizeConfig.Response rsp = (SoundVolumeSizeConfig.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the door lock state string from DoorLockStateQuery.
     */
    @Override
    public String getDoorLockState(String deviceCode, int timeout) throws BusinessException {
        DoorLockStateQuery req = new DoorLockStateQuery();
        req.data.deviceId = deviceCode;


        DoorLockStateQuery.Response rsp = (DoorLockStateQuery.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.state;
    }

    /**
     * Returns the call volume percent from CallVolumeSizeQuery.
     */
    @Override
    public int calibrateDevice(String deviceId, int timeout) throws BusinessException {
        CallVolumeSizeQuery req = new CallVolumeSizeQuery();
        req.data.deviceId = deviceId;


        CallVolumeSizeQuery.Response rsp = (CallVolumeSizeQuery.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.percent;
    }

    /**
     * Sets the call volume percent to value with CallVolumeSizeConfig.
     */
    @Override
    public boolean clearChannel(String deviceId, int value, int timeout) throws BusinessException {
        CallVolumeSizeConfig req = new CallVolumeSizeConfig();
        req.data.deviceId = deviceId;
        req.data.content.percent = value;


        CallVolumeSizeConfig.Response rsp = (CallVolumeSizeConfig.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the raw body of the square live reply rather than parsed data, so callers parse it
     * themselves. Only a null reply throws.
     */
    @Override
    public String getSquareLives(int timeout) throws BusinessException {
        // The count sent is fixed at 4 and cannot be changed by callers.
        int count = 4;
        GetSquareLives req = new GetSquareLives();
        req.data.count = count;


        GetSquareLives.Response rsp = (GetSquareLives.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return rsp.getBody();
    }

    /**
     * Returns the raw body of GetBannerList, which sets no request fields.
     */
    @Override
    public String getBannerList(int timeout) throws BusinessException {
        GetBannerList req = new GetBannerList();


        GetBannerList.Response rsp = (GetBannerList.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return rsp.getBody();
    }

    /**
     * Returns the raw body of GetPlatList, which sets no request fields.
     */
    @Override
    public String getPlatList(int timeout) throws BusinessException {
        GetPlatList req = new GetPlatList();


        GetPlatList.Response rsp = (GetPlatList.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null) {
            throw new BusinessException(9);
        }
        return rsp.getBody();
    }

    /**
     * Sets the local record stream type for one channel, parsed with Integer.valueOf. recordTime
     * is execute's second argument and is not a request field.
     */
    @Override
    public boolean stopChannelDetail(String deviceId, String channelId, String streamType, int recordTime) throws BusinessException {
        LocalRecordParamSet req = new LocalRecordParamSet();
        req.data.deviceId = deviceId;

        LocalRecordParamSet.RequestData.Content.ChannelsElement chat = new LocalRecordParamSet.RequestData.Content.ChannelsElement();
        chat.channelId = Integer.valueOf(channelId);
        chat.streamType = streamType;
        req.data.content.channels.add(chat);


        LocalRecordParamSet.Response rsp = (LocalRecordParamSet.Response) TelberenSaasClient.getInstance().execute(req, recordTime);

        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Reads local record parameters for one channel and returns the first channel's streamType. A
     * missing or empty channel list throws BusinessException(9).
     */
    @Override
    public String loadSettings(String deviceId, String channelId, int recordTime) throws BusinessException {
        LocalRecordParamGet req = new LocalRecordParamGet();
        req.data.deviceId = deviceId;
        req.data.content.channels.add(Integer.valueOf(channelId));


        LocalRecordParamGet.Response rsp = (LocalRecordParamGet.Response) TelberenSaasClient.getInstance().execute(req, recordTime);
        if (rsp == null || rsp.data == null || rsp.data.channels == null || rsp.data.channels.isEmpty()) {
            throw new BusinessException(9);
        }
        return rsp.data.channels.get(0).streamType;
    }

    /**
     * Returns the addr string from WifiCheckAddrGet, which sets no request fields.
     */
    @Override
    public String getStringByRole(int timeout) throws BusinessException {
        WifiCheckAddrGet req = new WifiCheckAddrGet();


        WifiCheckAddrGet.Response rsp = (WifiCheckAddrGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.addr;
    }

    /**
     * Adds a ring with AddSound from the request's name, ring type and URL.
     */
    @Override
    public boolean uploadRing(String deviceId, UploadRingRequest request, int timeout) throws BusinessException {
        AddSound req = new AddSound();
        req.data.deviceId = deviceId;
        req.data.content.name = request.getName();
        req.data.content.type = request.getRingType();
        req.data.content.url = request.getUrl();


        AddSound.Response rsp = (AddSound.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes the ring at index tag with DeleteSound.
     */
    @Override
    public boolean startChannel(String deviceId, int tag, int timeout) throws BusinessException {
        DeleteSound req = new DeleteSound();
        req.data.deviceId = deviceId;
        req.data.content.index = tag;


        DeleteSound.Response rsp = (DeleteSound.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads bell sound settings for relateType and converts the reply data by Gson into
     * RingstoneConfig.
     */
    @Override
    public RingstoneConfig getRingstoneConfig(String deviceId, String relateType, int timeout) throws BusinessException {
        BellSoundQuery req = new BellSoundQuery();
        req.data.deviceId = deviceId;
        req.data.content.relateType = relateType;


        BellSoundQuery.Response rsp = (BellSoundQuery.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return (RingstoneConfig) SaasResponseConverter.convertByGson(rsp.data, new TypeToken<RingstoneConfig>() {
        }.getType());
    }

    /**
     * Selects bell music by index with BellMusicConfig, also setting relateType from id.
     */
    @Override
    public boolean setRelateType(String deviceId, int tag, String id, int timeout) throws BusinessException {
        BellMusicConfig req = new BellMusicConfig();
        req.data.deviceId = deviceId;
        req.data.content.index = tag;
        req.data.content.relateType = id;


        BellMusicConfig.Response rsp = (BellMusicConfig.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Writes cruise settings; the channel elements are built by toCruiseChannels from the device
     * model and config list.
     */
    @Override
    public boolean setCruiseConfig(String deviceId, String deviceModel, List<CruiseConfig> config, int timeout) throws BusinessException {
        com.telberen.client.api.transfer.media.CruiseConfig req = new com.telberen.client.api.transfer.media.CruiseConfig();
        req.data.deviceId = deviceId;
        req.data.content.channels = SaasResponseConverter.toCruiseChannels(deviceModel, config);


        com.telberen.client.api.transfer.media.CruiseConfig.Response rsp = (com.telberen.client.api.transfer.media.CruiseConfig.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeviceInit for the device. The reply must carry data.
     */
    @Override
    public boolean loadDeviceInfo(String deviceId, int timeout) throws BusinessException {
        DeviceInit req = new DeviceInit();
        req.data.deviceId = deviceId;
        DeviceInit.Response rsp = (DeviceInit.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sets an event-remind switch of type command to on.
     */
    @Override
    public boolean setDeviceEnabledWithName(String deviceId, boolean on, String command, int timeout) throws BusinessException {
        SetEventRemindSwitch req = new SetEventRemindSwitch();
        req.data.deviceId = deviceId;
        req.data.enable = on;
        req.data.type = command;

        SetEventRemindSwitch.Response rsp = (SetEventRemindSwitch.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the event-remind switch of type id and returns its enable flag.
     */
    @Override
    public boolean stopChannel(String deviceId, String id, int timeout) throws BusinessException {
        GetEventRemindSwitch req = new GetEventRemindSwitch();
        req.data.deviceId = deviceId;
        req.data.type = id;
        GetEventRemindSwitch.Response rsp = (GetEventRemindSwitch.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.enable;
    }

    /**
     * Sends RemoteDebugGet with no request fields and returns the log string from the reply.
     */
    @Override
    public String updateDevice(String code, int timeout) throws BusinessException {
        RemoteDebugGet req = new RemoteDebugGet();

        RemoteDebugGet.Response rsp = (RemoteDebugGet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.log;
    }

    /**
     * Sends RemoteDebugSet with content as log and debug fixed to "off".
     */
    @Override
    public boolean resetEnabled(String deviceId, String content, int timeout) throws BusinessException {
        RemoteDebugSet req = new RemoteDebugSet();
        req.data.deviceId = deviceId;
        req.data.content.log = content;
        req.data.content.debug = "off";

        RemoteDebugSet.Response rsp = (RemoteDebugSet.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches a share message for the code passed as shareCode and returns its shareMessage
     * string.
     */
    @Override
    public String requestCancelMediaTask(int timeout, String shareCode) throws BusinessException {
        GetShareMessage req = new GetShareMessage();
        // data is replaced with a new RequestData before deviceCode is set, so the request carries
        // only that field.
        req.data = new GetShareMessage.RequestData();
        req.data.deviceCode = shareCode;

        GetShareMessage.Response rsp = (GetShareMessage.Response) TelberenSaasClient.getInstance().execute(req, timeout);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
        return rsp.data.shareMessage;
    }
}
