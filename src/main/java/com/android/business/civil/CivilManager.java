/*
 * Implements the civil business API by turning each call into one Telberen request object and
 * sending it through the shared TelberenApiClient singleton, which start() configures with host,
 * client credentials, push registration id and the app provider's session id. Cloud-side calls put
 * flat fields such as deviceId, channelId or userId straight into request.data. Device-side calls
 * put settings under data.body, next to devId and an optional string. Some methods hard-code
 * request values or wrap one argument into a transferContent list. The class declares no fields,
 * so the only shared state is the client singleton and the app provider that start() sets up.
 */
package com.android.business.civil;

import android.text.TextUtils;

import com.android.business.AppContext;
import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;
import com.android.business.config.UnifiedApiConfig;
import com.android.business.doorkey.KeyInfo;
import com.android.business.entity.AddUnbindApplyInfo;
import com.android.business.entity.Linkage;
import com.android.business.entity.TextToggleInfo;
import com.android.business.exception.BusinessException;
import com.android.business.push.PushModule;
import com.android.business.util2.BusinessFacade;
import com.telberen.client.api.civil.ag.DelApLinkages;
import com.telberen.client.api.civil.ag.DeleteAPDevice;
import com.telberen.client.api.civil.ag.GetApLinkages;
import com.telberen.client.api.civil.ag.GetApPlan;
import com.telberen.client.api.civil.ag.GetChnLinkNum;
import com.telberen.client.api.civil.ag.GetOpenLockRecords;
import com.telberen.client.api.civil.ag.GetSnapKeyList;
import com.telberen.client.api.civil.ag.ModifyAPDevice;
import com.telberen.client.api.civil.ag.ObtainApSnapKey;
import com.telberen.client.api.civil.ag.SetApLinkage;
import com.telberen.client.api.civil.ag.SetApPlan;
import com.telberen.client.api.civil.ag.TransferApAction;
import com.telberen.client.api.civil.area.GetWeatherAreaList;
import com.telberen.client.api.civil.chat.AcceptFriendPlus;
import com.telberen.client.api.civil.chat.AddFriend;
import com.telberen.client.api.civil.chat.AliasFriendPlus;
import com.telberen.client.api.civil.chat.DeleteAddFriendMessage;
import com.telberen.client.api.civil.chat.DeleteFriendPlus;
import com.telberen.client.api.civil.chat.GetAddFriendMessagePlus;
import com.telberen.client.api.civil.chat.GetFriendListPlus;
import com.telberen.client.api.civil.chat.GetFriendPlus;
import com.telberen.client.api.civil.chat.InviteFriend;
import com.telberen.client.api.civil.common.GetImageValidCode;
import com.telberen.client.api.civil.common.VerifyImageValidCode;
import com.telberen.client.api.civil.device.AddUnbindApply;
import com.telberen.client.api.civil.device.DeleteDeviceSharePlus;
import com.telberen.client.api.civil.device.GetAlarmPlanConfig;
import com.telberen.client.api.civil.device.GetBeSharedList;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.device.GetDeviceModelInfo;
import com.telberen.client.api.civil.device.GetDeviceSharePlus;
import com.telberen.client.api.civil.device.GetDeviceUpgradeVersion;
import com.telberen.client.api.civil.device.GetMotionDetectPlan;
import com.telberen.client.api.civil.device.GetPermissions;
import com.telberen.client.api.civil.device.GetSharedDeviceListAsPage;
import com.telberen.client.api.civil.device.GetUnbindApplyInfo;
import com.telberen.client.api.civil.device.GetUnbindApplyList;
import com.telberen.client.api.civil.device.GetUnbindLastestUpdateTime;
import com.telberen.client.api.civil.device.GrantPermission;
import com.telberen.client.api.civil.device.ModifyDeviceName;
import com.telberen.client.api.civil.device.SetDevicePlanEnable;
import com.telberen.client.api.civil.device.SetDeviceSharePlus;
import com.telberen.client.api.civil.device.SetMotionDetectPlan;
import com.telberen.client.api.civil.device.UnbindDevice;
import com.telberen.client.api.civil.device.UploadDeviceCoverPicture;
import com.telberen.client.api.civil.encrypt.AddSecretKey;
import com.telberen.client.api.civil.encrypt.DeleteSecretKey;
import com.telberen.client.api.civil.encrypt.GetEncryptPermisson;
import com.telberen.client.api.civil.encrypt.SetEncryptPermisson;
import com.telberen.client.api.civil.encrypt.VerifyEncryptValidCode;
import com.telberen.client.api.civil.encrypt.VerifySecretKey;
import com.telberen.client.api.civil.live.ClickLike;
import com.telberen.client.api.civil.live.GetActivityById;
import com.telberen.client.api.civil.live.GetActivityList;
import com.telberen.client.api.civil.live.PublishComment;
import com.telberen.client.api.civil.live.QueryComments;
import com.telberen.client.api.civil.live.QueryLike;
import com.telberen.client.api.civil.live.UpdatePlayTimes;
import com.telberen.client.api.civil.message.AddAdvertViewTimes;
import com.telberen.client.api.civil.message.GetAdvertMessage;
import com.telberen.client.api.civil.message.GetAlarmStatistics;
import com.telberen.client.api.civil.message.GetAppStartupPages;
import com.telberen.client.api.civil.message.GetAppVersionInfo;
import com.telberen.client.api.civil.message.GetRemindPlan;
import com.telberen.client.api.civil.message.PostFeedback;
import com.telberen.client.api.civil.message.SetRemindPlan;
import com.telberen.client.api.civil.message.UpdateAdvertClicks;
import com.telberen.client.api.civil.misc.GetRegionWeather;
import com.telberen.client.api.civil.misc.GetSignDomain;
import com.telberen.client.api.civil.misc.GetUploadToken;
import com.telberen.client.api.civil.recommend.GetChargeServices;
import com.telberen.client.api.civil.share.CreateDevShareStrategy;
import com.telberen.client.api.civil.share.GetDevShareStrategyList;
import com.telberen.client.api.civil.share.GetShareStrategyList;
import com.telberen.client.api.civil.share.PublicUserRecord;
import com.telberen.client.api.civil.share.QueryShareStrategyOrderState;
import com.telberen.client.api.civil.share.SaveUserRecord;
import com.telberen.client.api.civil.storage.GetCardStorage;
import com.telberen.client.api.civil.storage.GetDefaultStorage;
import com.telberen.client.api.civil.storage.GetDevStorageList;
import com.telberen.client.api.civil.storage.GetPrivateCloudList;
import com.telberen.client.api.civil.storage.GetRecordPlan;
import com.telberen.client.api.civil.storage.GetStorageStrategy;
import com.telberen.client.api.civil.storage.SetStorageStrategy;
import com.telberen.client.api.civil.store.GetStrategies;
import com.telberen.client.api.civil.store.QueryState;
import com.telberen.client.api.civil.user.GetValidCodeToPhone;
import com.telberen.client.api.civil.user.VerifyValidCode;
import com.telberen.client.api.civil.zb.DeleteZBDevice;
import com.telberen.client.api.civil.zb.GetPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetUserPowerConsumptionStatistics;
import com.telberen.client.api.civil.zb.GetZBDeviceList;
import com.telberen.client.api.civil.zb.GetZBDevicePlan;
import com.telberen.client.api.civil.zb.RenameZBDevice;
import com.telberen.client.api.civil.zb.SetZBDeviceCountDown;
import com.telberen.client.api.civil.zb.SetZBDevicePlan;
import com.telberen.client.api.dms.ag.GetAlarmEnable;
import com.telberen.client.api.dms.ag.GetAlarmSound;
import com.telberen.client.api.dms.ag.GetApGuard;
import com.telberen.client.api.dms.ag.GetApUpgradeProcess;
import com.telberen.client.api.dms.ag.SetAlarmEnable;
import com.telberen.client.api.dms.ag.SetAlarmSound;
import com.telberen.client.api.dms.ag.SetAlarmStatus;
import com.telberen.client.api.dms.ag.UpgradeAP;
import com.telberen.client.api.dms.base.ConnectWifi;
import com.telberen.client.api.dms.base.GetAlarmMode;
import com.telberen.client.api.dms.base.GetFrameParameters;
import com.telberen.client.api.dms.base.GetHeaderDetect;
import com.telberen.client.api.dms.base.GetMotionDetectSensitive;
import com.telberen.client.api.dms.base.GetMotionDetectWindow;
import com.telberen.client.api.dms.base.GetSpeechRecognition;
import com.telberen.client.api.dms.base.GetUpgradeProgress;
import com.telberen.client.api.dms.base.GetWeatherArea;
import com.telberen.client.api.dms.base.GetWifiCurrent;
import com.telberen.client.api.dms.base.GetWifiStatus;
import com.telberen.client.api.dms.base.QueryRecordBitmap;
import com.telberen.client.api.dms.base.RecoverSDCard;
import com.telberen.client.api.dms.base.SetAlarmMode;
import com.telberen.client.api.dms.base.SetFrameParameters;
import com.telberen.client.api.dms.base.SetHeaderDetect;
import com.telberen.client.api.dms.base.SetMotionDetectSensitive;
import com.telberen.client.api.dms.base.SetMotionDetectWindow;
import com.telberen.client.api.dms.base.SetSpeechRecognition;
import com.telberen.client.api.dms.base.SetWeatherArea;
import com.telberen.client.api.dms.base.UpgradeDevice;
import com.telberen.client.api.dms.ext.GetBreathingLight;
import com.telberen.client.api.dms.ext.SetBreathingLight;
import com.telberen.client.api.dms.zb.QueryBatteryPower;
import com.telberen.client.api.dms.zb.QuerySocketPowerConsumption;
import com.telberen.client.api.dms.zb.QuerySocketRealPower;
import com.telberen.client.api.dms.zb.SwitchZBDevice;
import com.telberen.client.api.things.ability.TransferGetEnable;
import com.telberen.client.api.things.ability.TransferSetEnable;
import com.telberen.client.api.things.alarmdevice.TransferGetApEelectric;
import com.telberen.client.api.things.alarmdevice.TransferGetApKeys;
import com.telberen.client.api.things.alarmdevice.TransferRenameApKeys;
import com.telberen.client.api.things.alarmdevice.TransferResetApSnapKey;
import com.telberen.client.api.things.collection.TransferGetCollection;
import com.telberen.client.api.things.cruise.TransferGetCruiseConfig;
import com.telberen.client.api.things.cruise.TransferSetCruiseConfig;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin gateway from the CivilBusinessApi interface to TelberenApiClient. Each method builds one
 * request object, copies its arguments into the request's data fields, and hands it to the client
 * singleton. It returns whatever send returns, cast to that request's Response type. Failures
 * reach the caller as the declared BusinessException. A reply of another type would fail the cast
 * with ClassCastException.
 */
public class CivilManager extends BusinessModule implements CivilBusinessApi{

	/**
	 * Only passes the owning component to BusinessModule. The client singleton and the app
	 * provider are configured in start(), not here.
	 */
	public CivilManager(BusinessComponent component) {
		super(component);
	}

	/**
	 * Brings up two layers in order: TelberenApiClient from the component's AppContext, then the app
	 * provider from ProviderFactory. The credentials used by the two layers come from different
	 * sources and are not compared.
	 */
	@Override
	public boolean start() {
		// The AppContext supplies the client type, client key and app version given to the client.
		// The host comes from BusinessFacade.
		AppContext appContext = getBusiness().getConfig();
		// The module registered under "push" is cast to PushModule. A module of another type
		// throws ClassCastException here. A null result gets through the cast and then throws
		// NullPointerException at getRegistrationId below.
		PushModule pushModule = (PushModule) getBusiness().getModule("push");
		// initialize takes positional arguments in this order: host, client type, client key, push
		// registration id, app version. Swapping two String arguments would still compile.
		TelberenApiClient.getInstance().initialize(
				BusinessFacade.getInstance().getHost(),
				appContext.getClientType(),
				appContext.getClientKey(),
				pushModule.getRegistrationId(),
				appContext.getAppVersion());

		// 初始化统一sdk
		String sessionId = ProviderFactory.getAppProvider().getSessionId();
		// Copies the app provider's session id into the client so that requests sent through send
		// carry it. It is passed on without any check, so a null or empty id is forwarded as is.
		TelberenApiClient.getInstance().setSessionId(sessionId);
		String username = ProviderFactory.getAppProvider().getUsername();
		String password = ProviderFactory.getAppProvider().getPassword();
		// TextUtils.isEmpty is true for null and for a zero-length string. A missing username or a
		// missing password is enough to take the first branch, and the credential branch runs only
		// when both are non-empty.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
			// With no usable credentials, init receives the server host and server URL from
			// UnifiedApiConfig. The login flag is cleared only after init returns.
			ProviderFactory.getAppProvider().init(UnifiedApiConfig.getInstance().getServerHost(),UnifiedApiConfig.getInstance().getServerUrl());
			ProviderFactory.getAppProvider().setLoginState(false);
		}else {
			// With stored credentials, the login flag is raised before init is called with the
			// username and password. This is the reverse of the order in the other branch.
			ProviderFactory.getAppProvider().setLoginState(true);
			ProviderFactory.getAppProvider().init(username, password);
		}
		// Returns true on every normal completion. Any failure in initialize or in the provider
		// calls surfaces as a thrown exception instead of a false result.
		return true;
	}

	/**
	 * stop does nothing beyond returning true. The client singleton and the app provider keep
	 * whatever state start() gave them.
	 */
	@Override
	public boolean stop() {
		return true;
	}

	/**
	 * Sends userId together with the accept flag. Accepting and rejecting both use this one
	 * request, with true or false.
	 */
	@Override
	public AcceptFriendPlus.Response acceptFriend(String userId,boolean accept) throws BusinessException {
		AcceptFriendPlus request = new AcceptFriendPlus();
		request.data.userId = userId;
		request.data.accept = accept;
		AcceptFriendPlus.Response response = (AcceptFriendPlus.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Identifies the target by username. The other friend calls in this group (alias, delete, get)
	 * identify a friend by userId.
	 */
	@Override
	public AddFriend.Response addFriend(String username) throws BusinessException {
		AddFriend request = new AddFriend();
		request.data.username = username;
		AddFriend.Response response = (AddFriend.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Both values are forwarded without checks, so an empty alias is sent as an empty string and
	 * not refused locally.
	 */
	@Override
	public AliasFriendPlus.Response aliasFriend(String userId, String alias) throws BusinessException {
		AliasFriendPlus request = new AliasFriendPlus();
		request.data.userId = userId;
		request.data.alias = alias;
		AliasFriendPlus.Response response = (AliasFriendPlus.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Carries only the userId. Whether the friend existed is known only from the response or from
	 * a thrown BusinessException.
	 */
	@Override
	public DeleteFriendPlus.Response deleteFriend(String userId) throws BusinessException {
		DeleteFriendPlus request = new DeleteFriendPlus();
		request.data.userId = userId;
		DeleteFriendPlus.Response response = (DeleteFriendPlus.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * count, msgId and mode are forwarded as given. msgId stays a long end to end, so no id is
	 * narrowed. No value of mode is checked here. A caller paging through messages must supply the
	 * msgId cursor itself, because nothing is remembered between calls.
	 */
	@Override
	public GetAddFriendMessagePlus.Response getAddFriendMessages(int count, long msgId, int mode) throws BusinessException {
		GetAddFriendMessagePlus request = new GetAddFriendMessagePlus();
		request.data.count = count;
		request.data.msgId = msgId;
		request.data.mode = mode;
		GetAddFriendMessagePlus.Response response = (GetAddFriendMessagePlus.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields. The list comes entirely from the session the client was given in
	 * start().
	 */
	@Override
	public GetFriendListPlus.Response getFriendList() throws BusinessException {
		GetFriendListPlus request = new GetFriendListPlus();
		GetFriendListPlus.Response response = (GetFriendListPlus.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Looks up one friend by userId, with no caching between calls.
	 */
	@Override
	public GetFriendPlus.Response getFriend(String userId) throws BusinessException {
		GetFriendPlus request = new GetFriendPlus();
		request.data.userId = userId;
		GetFriendPlus.Response response = (GetFriendPlus.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * The phone number goes out as the caller's string, with no formatting or validation here.
	 */
	@Override
	public InviteFriend.Response inviteFriend(String phoneNumber) throws BusinessException {
		InviteFriend request = new InviteFriend();
		request.data.phoneNumber = phoneNumber;
		InviteFriend.Response response = (InviteFriend.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Takes three String identifiers in the order userId, channelId, deviceId. Passing them in
	 * another order still compiles and sends the wrong ids.
	 */
	@Override
	public DeleteDeviceSharePlus.Response deleteDeviceShare(String userId, String channelId, String deviceId) throws BusinessException {
		DeleteDeviceSharePlus request = new DeleteDeviceSharePlus();
		request.data.userId = userId;
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		DeleteDeviceSharePlus.Response response = (DeleteDeviceSharePlus.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Like the other per-channel cloud queries in this class, it takes channelId before deviceId
	 * and sends both as strings.
	 */
	@Override
	public GetAlarmPlanConfig.Response getAlarmPlanConfig(String channelId, String deviceId) throws BusinessException {
		GetAlarmPlanConfig request = new GetAlarmPlanConfig();
		request.data.channelId=channelId;
		request.data.deviceId=deviceId;
		GetAlarmPlanConfig.Response response = (GetAlarmPlanConfig.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Same shape as getAlarmPlanConfig: a channelId and deviceId pair, sent with the client's
	 * default timeout.
	 */
	@Override
	public GetRecordPlan.Response getRecordPlan(String channelId, String deviceId) throws BusinessException {
		GetRecordPlan request = new GetRecordPlan();
		request.data.channelId = channelId;
		request.data.deviceId=deviceId;
		GetRecordPlan.Response response = (GetRecordPlan.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Reads the plan that setRemindPlan writes, but addresses a single channelId, whereas
	 * setRemindPlan takes a list of channel elements.
	 */
	@Override
	public GetRemindPlan.Response getRemindPlan(String channelId, String deviceId) throws BusinessException {
		GetRemindPlan request = new GetRemindPlan();
		request.data.channelId = channelId;
		request.data.deviceId=deviceId;
		GetRemindPlan.Response response = (GetRemindPlan.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * channelId is an int here, unlike the String channel ids of the neighbouring plan queries.
	 * The timeout is not stored in the request. It picks the send overload that takes a timeout,
	 * so the caller controls how long this call may wait.
	 */
	@Override
	public GetMotionDetectPlan.Response getMotionDetectPlan(int channelId, String deviceId,int timeout) throws BusinessException {
		GetMotionDetectPlan request = new GetMotionDetectPlan();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		GetMotionDetectPlan.Response response = (GetMotionDetectPlan.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * The filter list object is assigned to the request itself, so changes the caller makes to it
	 * before send returns would show up in the request. The caller's timeout is passed to send.
	 */
	@Override
	public GetDeviceList.Response getDeviceList(List<String> filter, String mode, int timeout) throws BusinessException {
		GetDeviceList request = new GetDeviceList();
		request.data.filter = filter;
		request.data.mode = mode;
		GetDeviceList.Response response = (GetDeviceList.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * Queries by model string, not by device id, so the result describes a model and not one bound
	 * device.
	 */
	@Override
	public GetDeviceModelInfo.Response getDeviceModelInfo(String deviceModel) throws BusinessException {
		GetDeviceModelInfo request = new GetDeviceModelInfo();
		request.data.deviceModel = deviceModel;
		GetDeviceModelInfo.Response response = (GetDeviceModelInfo.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Reads the share list for a channel. setDeviceShare writes it and deleteDeviceShare removes
	 * single users from it.
	 */
	@Override
	public GetDeviceSharePlus.Response getDeviceShare(String channelId, String deviceId) throws BusinessException {
		GetDeviceSharePlus request = new GetDeviceSharePlus();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		GetDeviceSharePlus.Response response = (GetDeviceSharePlus.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Sends the whole list of device ids in one request, so one call covers many devices. An empty
	 * list is forwarded as is.
	 */
	@Override
	public GetDeviceUpgradeVersion.Response getDeviceUpgradeVersion(List<String> deviceIds) throws BusinessException {
		GetDeviceUpgradeVersion request = new GetDeviceUpgradeVersion();
		request.data.deviceIds = deviceIds;
		GetDeviceUpgradeVersion.Response response = (GetDeviceUpgradeVersion.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * The parameter order is channelId, name, deviceId, with the new name in the middle. All three
	 * are Strings, so a swapped call compiles and renames the wrong thing.
	 */
	@Override
	public ModifyDeviceName.Response modifyDeviceName(String channelId, String name, String deviceId) throws BusinessException {
		ModifyDeviceName request = new ModifyDeviceName();
		request.data.channelId = channelId;
		request.data.name = name;
		request.data.deviceId = deviceId;
		ModifyDeviceName.Response response = (ModifyDeviceName.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * The channel elements carry the plan content. deviceId is the last parameter, after the list.
	 */
	@Override
	public SetRemindPlan.Response setRemindPlan(List<SetRemindPlan.RequestData.ChannelsElement> channels, String deviceId) throws BusinessException {
		SetRemindPlan request = new SetRemindPlan();
		request.data.channels = channels;
		request.data.deviceId = deviceId;
		SetRemindPlan.Response response = (SetRemindPlan.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * timeout is the third parameter and goes to send. The rules list comes last. channelId is an
	 * int, as in getMotionDetectPlan.
	 */
	@Override
	public SetMotionDetectPlan.Response setMotionDetectPlan(int channelId, String deviceId, int timeout, List<SetMotionDetectPlan.RequestData.RulesElement> rules) throws BusinessException {
		SetMotionDetectPlan request = new SetMotionDetectPlan();
		request.data.channelId = channelId;
		request.data.rules = rules;
		request.data.deviceId = deviceId;
		SetMotionDetectPlan.Response response = (SetMotionDetectPlan.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * The shareInfos list is sent as one batch for one channel. Parameter order is channelId,
	 * list, deviceId.
	 */
	@Override
	public SetDeviceSharePlus.Response setDeviceShare(String channelId, List<SetDeviceSharePlus.RequestData.ShareInfosElement> shareInfos, String deviceId) throws BusinessException {
		SetDeviceSharePlus request = new SetDeviceSharePlus();
		request.data.channelId = channelId;
		request.data.shareInfos = shareInfos;
		request.data.deviceId = deviceId;
		SetDeviceSharePlus.Response response = (SetDeviceSharePlus.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * The deleteCloudRecords flag travels in the same request as the unbind, so the choice cannot
	 * be made afterwards through this class.
	 */
	@Override
	public UnbindDevice.Response unbindDevice(boolean deleteCloudRecords, String deviceId) throws BusinessException {
		UnbindDevice request = new UnbindDevice();
		request.data.deleteCloudRecords = deleteCloudRecords;
		request.data.deviceId = deviceId;
		UnbindDevice.Response response = (UnbindDevice.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * pictureData is a String, so any binary image must already be encoded by the caller. The four
	 * Strings go in the order pictureType, channelId, pictureData, deviceId. A swapped call still
	 * compiles.
	 */
	@Override
	public UploadDeviceCoverPicture.Response uploadDeviceCoverPicture(String pictureType, String channelId, String pictureData, String deviceId) throws BusinessException {
		UploadDeviceCoverPicture request = new UploadDeviceCoverPicture();
		request.data.pictureType = pictureType;
		request.data.channelId = channelId;
		request.data.pictureData = pictureData;
		request.data.deviceId = deviceId;
		UploadDeviceCoverPicture.Response response = (UploadDeviceCoverPicture.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields. The reply depends only on the session.
	 */
	@Override
	public GetAdvertMessage.Response getAdvertMessage() throws BusinessException {
		GetAdvertMessage request = new GetAdvertMessage();
		GetAdvertMessage.Response response = (GetAdvertMessage.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Takes a numeric advertId. updateAdvertClicks, further down, takes a String id and returns
	 * nothing.
	 */
	@Override
	public AddAdvertViewTimes.Response addAdvertViewTimes(long advertId) throws BusinessException {
		AddAdvertViewTimes request = new AddAdvertViewTimes();
		request.data.advertId = advertId;
		AddAdvertViewTimes.Response response = (AddAdvertViewTimes.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * statisticsMode is the nested enum type of the request, so only its declared constants can be
	 * passed. types is a list of Integer codes, forwarded unchecked, including an empty or null
	 * list.
	 */
	@Override
	public GetAlarmStatistics.Response getAlarmStatistics(GetAlarmStatistics.RequestData.StatisticsMode statisticsMode, String channelId, List<Integer> types, String deviceId) throws BusinessException {
		GetAlarmStatistics request = new GetAlarmStatistics();
		request.data.statisticsMode = statisticsMode;
		request.data.channelId = channelId;
		request.data.types = types;
		request.data.deviceId = deviceId;
		GetAlarmStatistics.Response response = (GetAlarmStatistics.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * appType is forwarded unchecked. No default is supplied when it is null.
	 */
	@Override
	public GetAppStartupPages.Response getAppStartupPages(String appType) throws BusinessException {
		GetAppStartupPages request = new GetAppStartupPages();
		request.data.appType = appType;
		GetAppStartupPages.Response response = (GetAppStartupPages.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields. The version data comes back from the server in the response.
	 */
	@Override
	public GetAppVersionInfo.Response getAppVersionInfo() throws BusinessException {
		GetAppVersionInfo request = new GetAppVersionInfo();
		GetAppVersionInfo.Response response = (GetAppVersionInfo.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * content and email are sent as given. No format check is made on email.
	 */
	@Override
	public PostFeedback.Response postFeedback(String content, String email) throws BusinessException {
		PostFeedback request = new PostFeedback();
		request.data.content = content;
		request.data.email = email;
		PostFeedback.Response response = (PostFeedback.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields. Each call sends a new request, so no token is reused between calls.
	 */
	@Override
	public GetUploadToken.Response getUploadToken() throws BusinessException {
		GetUploadToken request = new GetUploadToken();
		GetUploadToken.Response response = (GetUploadToken.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Pairs a numeric userRecordId with a title. The id is the caller's, typically obtained after
	 * saveUserRecord.
	 */
	@Override
	public PublicUserRecord.Response publicUserRecord(long userRecordId, String title) throws BusinessException {
		PublicUserRecord request = new PublicUserRecord();
		request.data.userRecordId = userRecordId;
		request.data.title = title;
		PublicUserRecord.Response response = (PublicUserRecord.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Only the filePath string is sent. No file is opened or read by this method.
	 */
	@Override
	public SaveUserRecord.Response saveUserRecord(String filePath) throws BusinessException {
		SaveUserRecord request = new SaveUserRecord();
		request.data.filePath = filePath;
		SaveUserRecord.Response response = (SaveUserRecord.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields and returns the server's list for the current session.
	 */
	@Override
	public GetPrivateCloudList.Response getPrivateCloudList() throws BusinessException {
		GetPrivateCloudList request = new GetPrivateCloudList();
		GetPrivateCloudList.Response response = (GetPrivateCloudList.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Reads the storage strategy for one channel. setStorageStrategy writes it with a numeric
	 * strategyId.
	 */
	@Override
	public GetStorageStrategy.Response getStorageStrategy(String channelId,String deviceId) throws BusinessException {
		GetStorageStrategy request = new GetStorageStrategy();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		GetStorageStrategy.Response response = (GetStorageStrategy.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Same channelId and deviceId pair as getStorageStrategy, sent as a separate request.
	 */
	@Override
	public GetDefaultStorage.Response getDefaultStorage(String channelId, String deviceId) throws BusinessException {
		GetDefaultStorage request = new GetDefaultStorage();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		GetDefaultStorage.Response response = (GetDefaultStorage.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Per-channel list query. Parameter order matches the other channel queries: channelId first.
	 */
	@Override
	public GetDevStorageList.Response getDevStorageList(String channelId, String deviceId) throws BusinessException {
		GetDevStorageList request = new GetDevStorageList();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		GetDevStorageList.Response response = (GetDevStorageList.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Parameter order is channelId, strategyId, deviceId, cardNo. strategyId is a long and cardNo
	 * is a String, so those two cannot be swapped silently, but channelId and deviceId can.
	 */
	@Override
	public SetStorageStrategy.Response setStorageStrategy(String channelId, long strategyId, String deviceId, String cardNo) throws BusinessException {
		SetStorageStrategy request = new SetStorageStrategy();
		request.data.channelId = channelId;
		request.data.strategyId = strategyId;
		request.data.deviceId = deviceId;
		request.data.cardNo = cardNo;
		SetStorageStrategy.Response response = (SetStorageStrategy.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Sends only the phone number. verifyValidCode later checks the code against that same number.
	 */
	@Override
	public GetValidCodeToPhone.Response getValidCodeToPhone(String phoneNumber) throws BusinessException {
		GetValidCodeToPhone request = new GetValidCodeToPhone();
		request.data.phoneNumber = phoneNumber;
		GetValidCodeToPhone.Response response = (GetValidCodeToPhone.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Sends the phone number and code as a pair. verifyEncryptValidCode has the same fields but
	 * builds a different request class.
	 */
	@Override
	public VerifyValidCode.Response verifyValidCode(String phoneNumber, String validCode) throws BusinessException {
		VerifyValidCode request = new VerifyValidCode();
		request.data.phoneNumber = phoneNumber;
		request.data.validCode = validCode;
		VerifyValidCode.Response response = (VerifyValidCode.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Identifies a sub-device by zbDeviceId within channelId and deviceId. All three are Strings,
	 * so their order must be kept.
	 */
	@Override
	public DeleteZBDevice.Response deleteZBDevice(String channelId, String zbDeviceId, String deviceId) throws BusinessException {
		DeleteZBDevice request = new DeleteZBDevice();
		request.data.channelId = channelId;
		request.data.zbDeviceId = zbDeviceId;
		request.data.deviceId = deviceId;
		DeleteZBDevice.Response response = (DeleteZBDevice.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields. Its sibling getUserPowerConsumptionStatistics also takes none and
	 * uses a different request class.
	 */
	@Override
	public GetPowerConsumptionStatistics.Response getPowerConsumptionStatistics() throws BusinessException {
		GetPowerConsumptionStatistics request = new GetPowerConsumptionStatistics();
		GetPowerConsumptionStatistics.Response response = (GetPowerConsumptionStatistics.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields, like getPowerConsumptionStatistics, but sends its own request type.
	 */
	@Override
	public GetUserPowerConsumptionStatistics.Response getUserPowerConsumptionStatistics() throws BusinessException {
		GetUserPowerConsumptionStatistics request = new GetUserPowerConsumptionStatistics();
		GetUserPowerConsumptionStatistics.Response response = (GetUserPowerConsumptionStatistics.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields. The list is scoped only by the session.
	 */
	@Override
	public GetZBDeviceList.Response getZBDeviceList() throws BusinessException {
		GetZBDeviceList request = new GetZBDeviceList();
		GetZBDeviceList.Response response = (GetZBDeviceList.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Reads the plan that setZBDevicePlan writes, for one channel of a device.
	 */
	@Override
	public GetZBDevicePlan.Response getZBDevicePlan(String channelId, String deviceId) throws BusinessException {
		GetZBDevicePlan request = new GetZBDevicePlan();
		request.data.channelId = channelId;
		request.data.deviceId = deviceId;
		GetZBDevicePlan.Response response = (GetZBDevicePlan.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Four String arguments in the order new name, channelId, zbDeviceId, deviceId. The name comes
	 * first, unlike modifyDeviceName.
	 */
	@Override
	public RenameZBDevice.Response renameZBDevice(String zbDeviceName, String channelId, String zbDeviceId, String deviceId) throws BusinessException {
		RenameZBDevice request = new RenameZBDevice();
		request.data.zbDeviceName = zbDeviceName;
		request.data.channelId = channelId;
		request.data.zbDeviceId = zbDeviceId;
		request.data.deviceId = deviceId;
		RenameZBDevice.Response response = (RenameZBDevice.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * cdTime is a String and cancel is an int, both forwarded without interpretation. No value is
	 * checked locally, so cancel may be any int.
	 */
	@Override
	public SetZBDeviceCountDown.Response setZBDeviceCountDown(String operation, String cdTime, String channelId, int cancel, String deviceId) throws BusinessException {
		SetZBDeviceCountDown request = new SetZBDeviceCountDown();
		request.data.operation = operation;
		request.data.cdTime = cdTime;
		request.data.channelId = channelId;
		request.data.cancel = cancel;
		request.data.deviceId = deviceId;
		SetZBDeviceCountDown.Response response = (SetZBDeviceCountDown.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * The actions list is assigned to the request as is. An empty list is sent as empty rather
	 * than refused.
	 */
	@Override
	public SetZBDevicePlan.Response setZBDevicePlan(String channelId, List<SetZBDevicePlan.RequestData.ActionsElement> actions, String deviceId) throws BusinessException {
		SetZBDevicePlan request = new SetZBDevicePlan();
		request.data.channelId = channelId;
		request.data.actions = actions;
		request.data.deviceId = deviceId;
		SetZBDevicePlan.Response response = (SetZBDevicePlan.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * The first device-side call in this class. password, linkEnable and bssid go into data.body
	 * under capitalised field names (Password, LinkEnable, BSSID). optional and devId sit at the
	 * data level. The timeout goes to send.
	 */
	@Override
	public ConnectWifi.Response connectWifi(String password, boolean linkEnable, String bssid, String optional, String devId, int timeout) throws BusinessException {
		ConnectWifi request = new ConnectWifi();
		request.data.body.Password = password;
		request.data.body.LinkEnable = linkEnable;
		request.data.body.BSSID = bssid;
		request.data.optional = optional;
		request.data.devId = devId;
		ConnectWifi.Response response = (ConnectWifi.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * A device-side read. It has no body fields and sends only optional and devId, with the
	 * caller's timeout.
	 */
	@Override
	public GetAlarmMode.Response getAlarmMode(String optional, String devId, int timeout) throws BusinessException {
		GetAlarmMode request = new GetAlarmMode();
		request.data.optional = optional;
		request.data.devId = devId;
		GetAlarmMode.Response response = (GetAlarmMode.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * Same shape as getAlarmMode. setFrameParameters writes the Direction value it reports.
	 */
	@Override
	public GetFrameParameters.Response getFrameParameters(String optional, String devId, int timeout) throws BusinessException {
		GetFrameParameters request = new GetFrameParameters();
		request.data.optional = optional;
		request.data.devId = devId;
		GetFrameParameters.Response response = (GetFrameParameters.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * Same read shape. The call can be repeated after upgradeDevice, since nothing here depends on
	 * an earlier call.
	 */
	@Override
	public GetUpgradeProgress.Response getUpgradeProgress(String optional, String devId, int timeout) throws BusinessException {
		GetUpgradeProgress request = new GetUpgradeProgress();
		request.data.optional = optional;
		request.data.devId = devId;
		GetUpgradeProgress.Response response = (GetUpgradeProgress.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * Device-side read with no body fields, bounded by the caller's timeout.
	 */
	@Override
	public GetWifiCurrent.Response getWifiCurrent(String optional, String devId, int timeout) throws BusinessException {
		GetWifiCurrent request = new GetWifiCurrent();
		request.data.optional = optional;
		request.data.devId = devId;
		GetWifiCurrent.Response response = (GetWifiCurrent.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * Same as getWifiCurrent but sends the GetWifiStatus request.
	 */
	@Override
	public GetWifiStatus.Response getWifiStatus(String optional, String devId, int timeout) throws BusinessException {
		GetWifiStatus request = new GetWifiStatus();
		request.data.optional = optional;
		request.data.devId = devId;
		GetWifiStatus.Response response = (GetWifiStatus.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * year and month are ints copied into body.Year and body.Month without range checks, so a
	 * month of 13 or 0 would be sent unchanged. ChannelID is a String here even though some
	 * channel ids elsewhere are ints.
	 */
	@Override
	public QueryRecordBitmap.Response queryRecordBitmap(int year, String channelId, int month, String optional, String devId, int timeout) throws BusinessException {
		QueryRecordBitmap request = new QueryRecordBitmap();
		request.data.body.Year = year;
		request.data.body.ChannelID = channelId;
		request.data.body.Month = month;
		request.data.optional = optional;
		request.data.devId = devId;
		QueryRecordBitmap.Response response = (QueryRecordBitmap.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * Takes no settings. The caller's timeout bounds the call.
	 */
	@Override
	public RecoverSDCard.Response recoverSDCard(String optional, String devId, int timeout) throws BusinessException {
		RecoverSDCard request = new RecoverSDCard();
		request.data.optional = optional;
		request.data.devId = devId;
		RecoverSDCard.Response response = (RecoverSDCard.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * Takes no timeout, unlike most neighbouring device calls, so it uses the default send.
	 * timeLimit (int) and alarmMode (String) go into the body.
	 */
	@Override
	public SetAlarmMode.Response setAlarmMode(int timeLimit, String alarmMode, String optional, String devId) throws BusinessException {
		SetAlarmMode request = new SetAlarmMode();
		request.data.body.TimeLimit = timeLimit;
		request.data.body.AlarmMode = alarmMode;
		request.data.optional = optional;
		request.data.devId = devId;
		SetAlarmMode.Response response = (SetAlarmMode.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * direction goes into body.Direction. The timeout is passed to send.
	 */
	@Override
	public SetFrameParameters.Response setFrameParameters(String direction, String optional, String devId, int timeout) throws BusinessException {
		SetFrameParameters request = new SetFrameParameters();
		request.data.body.Direction = direction;
		request.data.optional = optional;
		request.data.devId = devId;
		SetFrameParameters.Response response = (SetFrameParameters.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * The upgradePackage parameter is written to body.Package. The name differs, which matters
	 * when searching request fields.
	 */
	@Override
	public UpgradeDevice.Response upgradeDevice(String upgradePackage, String optional, String devId, int timeout) throws BusinessException {
		UpgradeDevice request = new UpgradeDevice();
		request.data.body.Package = upgradePackage;
		request.data.optional = optional;
		request.data.devId = devId;
		UpgradeDevice.Response response = (UpgradeDevice.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * Device-side read with optional, devId and timeout only.
	 */
	@Override
	public GetBreathingLight.Response getBreathingLight(String optional, String devId, int timeout) throws BusinessException {
		GetBreathingLight request = new GetBreathingLight();
		request.data.optional = optional;
		request.data.devId = devId;
		GetBreathingLight.Response response = (GetBreathingLight.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * The status string goes into body.Status unchanged. No set of allowed values is checked here.
	 */
	@Override
	public SetBreathingLight.Response setBreathingLight(String status, String optional, String devId, int timeout) throws BusinessException {
		SetBreathingLight request = new SetBreathingLight();
		request.data.body.Status = status;
		request.data.optional = optional;
		request.data.devId = devId;
		SetBreathingLight.Response response = (SetBreathingLight.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * Takes no timeout, so the default send is used. No body fields are set.
	 */
	@Override
	public QueryBatteryPower.Response queryBatteryPower(String optional, String devId) throws BusinessException {
		QueryBatteryPower request = new QueryBatteryPower();
		request.data.optional = optional;
		request.data.devId = devId;
		QueryBatteryPower.Response response = (QueryBatteryPower.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Same no-timeout shape as queryBatteryPower.
	 */
	@Override
	public QuerySocketPowerConsumption.Response querySocketPowerConsumption(String optional, String devId) throws BusinessException {
		QuerySocketPowerConsumption request = new QuerySocketPowerConsumption();
		request.data.optional = optional;
		request.data.devId = devId;
		QuerySocketPowerConsumption.Response response = (QuerySocketPowerConsumption.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Same no-timeout shape. Only optional and devId are sent.
	 */
	@Override
	public QuerySocketRealPower.Response querySocketRealPower(String optional, String devId) throws BusinessException {
		QuerySocketRealPower request = new QuerySocketRealPower();
		request.data.optional = optional;
		request.data.devId = devId;
		QuerySocketRealPower.Response response = (QuerySocketRealPower.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Sets body.Operation and body.ZBDeviceID. No timeout is taken, so the default send applies.
	 */
	@Override
	public SwitchZBDevice.Response switchZBDevice(String operation, String zbDeviceId, String optional, String devId) throws BusinessException {
		SwitchZBDevice request = new SwitchZBDevice();
		request.data.body.Operation = operation;
		request.data.body.ZBDeviceID = zbDeviceId;
		request.data.optional = optional;
		request.data.devId = devId;
		SwitchZBDevice.Response response = (SwitchZBDevice.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Queries by card number alone, without device or channel ids.
	 */
	@Override
	public GetCardStorage.Response getCardStorage(String cardNo) throws BusinessException {
		GetCardStorage request = new GetCardStorage();
		request.data.cardNo = cardNo;
		GetCardStorage.Response response = (GetCardStorage.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * The only difference from the other device reads is the order of assignments. devId and
	 * optional are both set before send.
	 */
	@Override
	public GetAlarmEnable.Response getAlarmEnable(String optional, String devId, int timeout) throws BusinessException {
		GetAlarmEnable request = new GetAlarmEnable();
		request.data.devId = devId;
		request.data.optional = optional;
		GetAlarmEnable.Response response = (GetAlarmEnable.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * isEnable goes into body.Enable as a boolean. setHeaderDetect instead turns its boolean into
	 * 1 or 0.
	 */
	@Override
	public SetAlarmEnable.Response setAlarmEnable(boolean isEnable, String optional, String devId, int timeout) throws BusinessException {
		SetAlarmEnable request = new SetAlarmEnable();
		request.data.devId = devId;
		request.data.optional = optional;
		request.data.body.Enable = isEnable;
		SetAlarmEnable.Response response = (SetAlarmEnable.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * Device-side read of the alarm sound. setAlarmSound writes body.Sound.
	 */
	@Override
	public GetAlarmSound.Response getAlarmSound(String optional, String devId, int timeout) throws BusinessException {
		GetAlarmSound request = new GetAlarmSound();
		request.data.devId = devId;
		request.data.optional = optional;
		GetAlarmSound.Response response = (GetAlarmSound.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * The sound string is forwarded unchecked into body.Sound.
	 */
	@Override
	public SetAlarmSound.Response setAlarmSound(String sound, String optional, String devId, int timeout) throws BusinessException {
		SetAlarmSound request = new SetAlarmSound();
		request.data.devId = devId;
		request.data.optional = optional;
		request.data.body.Sound = sound;
		SetAlarmSound.Response response = (SetAlarmSound.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * status goes into body.Status. The timeout is passed to send.
	 */
	@Override
	public SetAlarmStatus.Response setAlarmStatus(String status, String optional, String devId, int timeout) throws BusinessException {
		SetAlarmStatus request = new SetAlarmStatus();
		request.data.devId = devId;
		request.data.optional = optional;
		request.data.body.Status = status;
		SetAlarmStatus.Response response = (SetAlarmStatus.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * apId is sent alongside deviceId. Both are Strings in the order deviceId, apId, which the
	 * other AP calls here share.
	 */
	@Override
	public DeleteAPDevice.Response deleteAPDevice(String deviceId, String apId) throws BusinessException {
		DeleteAPDevice request = new DeleteAPDevice();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		DeleteAPDevice.Response response = (DeleteAPDevice.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Reads the plan that setApPlan writes for the same deviceId and apId pair.
	 */
	@Override
	public GetApPlan.Response getApPlan(String deviceId, String apId) throws BusinessException {
		GetApPlan request = new GetApPlan();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		GetApPlan.Response response = (GetApPlan.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * The rules list is assigned to the request as is. An empty list is forwarded.
	 */
	@Override
	public SetApPlan.Response setApPlan(String deviceId, String apId, List<SetApPlan.RequestData.RulesElement> rules) throws BusinessException {
		SetApPlan request = new SetApPlan();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.rules = rules;
		SetApPlan.Response response = (SetApPlan.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * upgradeFileId goes into body.Package and id into body.ID. optional is set to an empty string
	 * instead of being taken from the caller. Parameter order is file id, devId, id, timeout.
	 */
	@Override
	public UpgradeAP.Response upgradeAP(String upgradeFileId, String devId, String id, int timeout) throws BusinessException {
		UpgradeAP request = new UpgradeAP();
		request.data.devId = devId;
		request.data.optional = "";
		request.data.body.Package = upgradeFileId;
		request.data.body.ID = id;
		UpgradeAP.Response response = (UpgradeAP.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * Like upgradeAP, it sends body.ID with optional set to an empty string. The caller can poll
	 * it after upgradeAP, since no state is kept between calls.
	 */
	@Override
	public GetApUpgradeProcess.Response getApUpgradeProcess(String devId, String id, int timeout) throws BusinessException {
		GetApUpgradeProcess request = new GetApUpgradeProcess();
		request.data.optional = "";
		request.data.devId = devId;
		request.data.body.ID = id;
		GetApUpgradeProcess.Response response = (GetApUpgradeProcess.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * action is the constant "set-guard" whatever the caller passes. Only enable varies, so this
	 * method cannot send any other action.
	 */
	@Override
	public TransferApAction.Response transferApAction(String deviceId, String apId, boolean enable) throws BusinessException {
		TransferApAction request = new TransferApAction();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.enable = enable;
		request.data.action = "set-guard";
		TransferApAction.Response response = (TransferApAction.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Sends body.ID with optional set to an empty string. The timeout bounds the call.
	 */
	@Override
	public GetApGuard.Response getApGuard(String devId, String id, int timeout) throws BusinessException {
		GetApGuard request = new GetApGuard();
		request.data.devId = devId;
		request.data.body.ID = id;
		request.data.optional = "";
		GetApGuard.Response response = (GetApGuard.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * Reads the list that setApLinkage adds to and deleteApLinkages removes from.
	 */
	@Override
	public GetApLinkages.Response getApLinkages(String deviceId, String apId) throws BusinessException {
		GetApLinkages request = new GetApLinkages();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		GetApLinkages.Response response = (GetApLinkages.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Unpacks the Linkage into flat fields. Both the new and the old link device and channel ids
	 * are sent, so the request describes a replacement. hasPreset becomes 1 for true and 0 for
	 * false. A null linkage throws NullPointerException before anything is sent.
	 */
	@Override
	public SetApLinkage.Response setApLinkage(String deviceId, String apId, Linkage linkage) throws BusinessException {
		SetApLinkage request = new SetApLinkage();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.linkDeviceId = linkage.getLinkDeviceId();
		request.data.linkChannelId = linkage.getLinkChannelId();
		request.data.hasPreset = linkage.isHasPreset() ? 1 : 0;
		request.data.oldLinkDeviceId = linkage.getOldLinkDeviceId();
		request.data.oldLinkChannelId = linkage.getOldLinkChannelId();
		SetApLinkage.Response response = (SetApLinkage.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Takes a list of linkage elements, so several links can go in one request.
	 */
	@Override
	public DelApLinkages.Response deleteApLinkages(String deviceId, String apId, List<DelApLinkages.RequestData.LinkagesElement> linkages) throws BusinessException {
		DelApLinkages request = new DelApLinkages();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.linkages = linkages;
		DelApLinkages.Response response = (DelApLinkages.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Sends the new apName with the deviceId and apId pair. No empty-name check is made.
	 */
	@Override
	public ModifyAPDevice.Response modifyAPDevice(String deviceId, String apId, String apName) throws BusinessException {
		ModifyAPDevice request = new ModifyAPDevice();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.apName = apName;
		ModifyAPDevice.Response response = (ModifyAPDevice.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields.
	 */
	@Override
	public GetChnLinkNum.Response getChnLinkNum() throws BusinessException {
		GetChnLinkNum request = new GetChnLinkNum();
		GetChnLinkNum.Response response = (GetChnLinkNum.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * The response is discarded and the method returns void. Errors still reach the caller as
	 * exceptions from send.
	 */
	@Override
	public void updateAdvertClicks(String id) throws BusinessException {
		UpdateAdvertClicks request = new UpdateAdvertClicks();
		request.data.id = id;
		TelberenApiClient.getInstance().send(request);
	}

	/**
	 * The type string selects which permission is read. It is forwarded unchecked.
	 */
	@Override
	public GetPermissions.Response getPermissions(String deviceId, String type) throws BusinessException {
		GetPermissions request = new GetPermissions();
		request.data.deviceId = deviceId;
		request.data.type = type;
		GetPermissions.Response response = (GetPermissions.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * flag is a boolean sent as is. true and false use the same request.
	 */
	@Override
	public GrantPermission.Response grantPermission(String deviceId, String type, boolean flag) throws BusinessException {
		GrantPermission request = new GrantPermission();
		request.data.deviceId = deviceId;
		request.data.type = type;
		request.data.flag = flag;
		GrantPermission.Response response = (GrantPermission.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields.
	 */
	@Override
	public GetStrategies.Response getStrategies() throws BusinessException {
		GetStrategies request = new GetStrategies();
		GetStrategies.Response response = (GetStrategies.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Looks up by orderId alone. queryShareStrategyOrderState uses a different request class for
	 * share orders.
	 */
	@Override
	public QueryState.Response queryState(String orderId) throws BusinessException {
		QueryState request = new QueryState();
		request.data.orderId = orderId;
		QueryState.Response response = (QueryState.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Sends the device id, the key and an access token together. deleteSecretKey sends the token
	 * without a key.
	 */
	@Override
	public AddSecretKey.Response addSecretKey(String deviceId, String secretKey, String accessToken) throws BusinessException {
		AddSecretKey request = new AddSecretKey();
		request.data.deviceId = deviceId;
		request.data.secretKey = secretKey;
		request.data.accessToken = accessToken;
		AddSecretKey.Response response = (AddSecretKey.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Needs the access token but no key.
	 */
	@Override
	public DeleteSecretKey.Response deleteSecretKey(String deviceId, String accessToken) throws BusinessException {
		DeleteSecretKey request = new DeleteSecretKey();
		request.data.deviceId = deviceId;
		request.data.accessToken = accessToken;
		DeleteSecretKey.Response response = (DeleteSecretKey.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Sends the key for checking, without an access token, unlike add and delete.
	 */
	@Override
	public VerifySecretKey.Response verifySecretKey(String deviceId, String secretKey) throws BusinessException {
		VerifySecretKey request = new VerifySecretKey();
		request.data.deviceId = deviceId;
		request.data.secretKey = secretKey;
		VerifySecretKey.Response response = (VerifySecretKey.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Same fields as verifyValidCode but a different request class, so the two checks go to
	 * separate server calls.
	 */
	@Override
	public VerifyEncryptValidCode.Response verifyEncryptValidCode(String phoneNumber, String validCode) throws BusinessException {
		VerifyEncryptValidCode request = new VerifyEncryptValidCode();
		request.data.phoneNumber = phoneNumber;
		request.data.validCode = validCode;
		VerifyEncryptValidCode.Response response = (VerifyEncryptValidCode.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * type is an int and need a String, both forwarded without checks.
	 */
	@Override
	public GetActivityList.Response getActivityList(int type, String need) throws BusinessException {
		GetActivityList request = new GetActivityList();
		request.data.type = type;
		request.data.need = need;
		GetActivityList.Response response = (GetActivityList.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Fetches one activity by its long id.
	 */
	@Override
	public GetActivityById.Response getActivityById(long activityId) throws BusinessException {
		GetActivityById request = new GetActivityById();
		request.data.activityId = activityId;
		GetActivityById.Response response = (GetActivityById.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Sends activityId with a token string.
	 */
	@Override
	public UpdatePlayTimes.Response updatePlayTimes(long activityId, String token) throws BusinessException {
		UpdatePlayTimes request = new UpdatePlayTimes();
		request.data.activityId = activityId;
		request.data.token = token;
		UpdatePlayTimes.Response response = (UpdatePlayTimes.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * commentId and count page through comments. The caller keeps the cursor, since nothing is
	 * stored between calls.
	 */
	@Override
	public QueryComments.Response queryComments(long activityId, long commentId, int count) throws BusinessException {
		QueryComments request = new QueryComments();
		request.data.activityId = activityId;
		request.data.commentId = commentId;
		request.data.count = count;
		QueryComments.Response response = (QueryComments.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * reply is the request's nested Reply type and is assigned as given. A null reply is forwarded
	 * without a check.
	 */
	@Override
	public PublishComment.Response publishComment(long activityId, String content, PublishComment.RequestData.Reply reply) throws BusinessException {
		PublishComment request = new PublishComment();
		request.data.activityId = activityId;
		request.data.content = content;
		request.data.reply = reply;
		PublishComment.Response response = (PublishComment.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * The request's type is always set to 1 here, so callers can only send that one value through
	 * this method.
	 */
	@Override
	public ClickLike.Response clickLike(long activityId) throws BusinessException {
		ClickLike request = new ClickLike();
		request.data.activityId = activityId;
		request.data.type = 1;
		ClickLike.Response response = (ClickLike.Response) TelberenApiClient.getInstance().send(request);
		return  response;
	}

	/**
	 * Reads like data for one activity. clickLike writes it.
	 */
	@Override
	public QueryLike.Response queryLike(long activityId) throws BusinessException {
		QueryLike request = new QueryLike();
		request.data.activityId = activityId;
		QueryLike.Response response = (QueryLike.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * The request class name is spelled Permisson. The method name uses the usual spelling.
	 */
	@Override
	public GetEncryptPermisson.Response getEncryptPermission() throws BusinessException {
		GetEncryptPermisson request = new GetEncryptPermisson();
		GetEncryptPermisson.Response response = (GetEncryptPermisson.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * encryptFlag is a boxed Boolean, so a null from the caller is forwarded as null and not
	 * turned into false.
	 */
	@Override
	public SetEncryptPermisson.Response setEncryptPermission(Boolean encryptFlag) throws BusinessException {
		SetEncryptPermisson request = new SetEncryptPermisson();
		request.data.encryptFlag = encryptFlag;
		SetEncryptPermisson.Response response = (SetEncryptPermisson.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Sends deviceId only. No enable value is passed.
	 */
	@Override
	public SetDevicePlanEnable.Response setDevicePlanEnable(String deviceId) throws BusinessException {
		SetDevicePlanEnable request = new SetDevicePlanEnable();
		request.data.deviceId = deviceId;
		SetDevicePlanEnable.Response response = (SetDevicePlanEnable.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * authVersion is always the constant string set here. Callers cannot choose another.
	 */
	@Override
	public GetSignDomain.Response getSignDomain() throws BusinessException {
		GetSignDomain request = new GetSignDomain();
		request.data.authVersion = "V2.0";
		GetSignDomain.Response response = (GetSignDomain.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * sensitive and threshold are both ints, placed in body.Sensitive and body.Threshold. Swapping
	 * them in a call still compiles.
	 */
	@Override
	public SetMotionDetectSensitive.Response setMotionDetectSensitive(String optional, String devId, int sensitive, int threshold, int timeout) throws BusinessException {
		SetMotionDetectSensitive request = new SetMotionDetectSensitive();
		request.data.devId = devId;
		request.data.optional = optional;
		request.data.body.Sensitive = sensitive;
		request.data.body.Threshold = threshold;
		SetMotionDetectSensitive.Response response = (SetMotionDetectSensitive.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * Device-side read with the caller's timeout.
	 */
	@Override
	public GetMotionDetectSensitive.Response getMotionDetectSensitive(String optional, String devId, int timeout) throws BusinessException {
		GetMotionDetectSensitive request = new GetMotionDetectSensitive();
		request.data.devId = devId;
		request.data.optional = optional;
		GetMotionDetectSensitive.Response response = (GetMotionDetectSensitive.Response) TelberenApiClient.getInstance().send(request,timeout);
		return response;
	}

	/**
	 * Deletes one message by its long id.
	 */
	@Override
	public DeleteAddFriendMessage.Response deleteAddFriendMessage(long msgId) throws BusinessException {
		DeleteAddFriendMessage request = new DeleteAddFriendMessage();
		request.data.msgId = msgId;
		DeleteAddFriendMessage.Response response = (DeleteAddFriendMessage.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * username and type are forwarded unchecked. getBeSharedList takes the same two arguments.
	 */
	@Override
	public GetSharedDeviceListAsPage.Response getSharedDeviceListAsPage(String username, String type) throws BusinessException {
		GetSharedDeviceListAsPage request = new GetSharedDeviceListAsPage();
		request.data.username = username;
		request.data.type = type;
		GetSharedDeviceListAsPage.Response response = (GetSharedDeviceListAsPage.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Same arguments as getSharedDeviceListAsPage but a separate request class.
	 */
	@Override
	public GetBeSharedList.Response getBeSharedList(String username, String type) throws BusinessException {
		GetBeSharedList request = new GetBeSharedList();
		request.data.username = username;
		request.data.type = type;
		GetBeSharedList.Response response = (GetBeSharedList.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Parameter order is devId then optional, the reverse of the earlier device reads that take
	 * optional first. Both are Strings, so a swapped call compiles.
	 */
	@Override
	public GetSpeechRecognition.Response getSpeechRecognition(String devId, String optional, int timeout) throws BusinessException {
		GetSpeechRecognition request = new GetSpeechRecognition();
		request.data.devId = devId;
		request.data.optional = optional;
		return (GetSpeechRecognition.Response) TelberenApiClient.getInstance().send(request, timeout);
	}

	/**
	 * enable is an int placed in body.Enable. It is not converted from a boolean as in
	 * setHeaderDetect.
	 */
	@Override
	public SetSpeechRecognition.Response setSpeechRecognition(String devId, String optional, int enable, int timeout) throws BusinessException {
		SetSpeechRecognition request = new SetSpeechRecognition();
		request.data.devId  = devId;
		request.data.optional = optional;
		request.data.body.Enable = enable;
		return (SetSpeechRecognition.Response) TelberenApiClient.getInstance().send(request, timeout);
	}

	/**
	 * Takes devId first, like getSpeechRecognition.
	 */
	@Override
	public GetWeatherArea.Response getWeatherArea(String devId, String optional, int timeout) throws BusinessException {
		GetWeatherArea request = new GetWeatherArea();
		request.data.devId = devId;
		request.data.optional = optional;
		return (GetWeatherArea.Response) TelberenApiClient.getInstance().send(request, timeout);
	}

	/**
	 * The capitalised parameters Province, City and Area go into body fields of the same names.
	 * optional comes after them, before the timeout.
	 */
	@Override
	public SetWeatherArea.Response setWeatherArea(String devId, String Province, String City, String Area, String optional, int timeout) throws BusinessException {
		SetWeatherArea request = new SetWeatherArea();
		request.data.devId = devId;
		request.data.body.Province = Province;
		request.data.body.City = City;
		request.data.body.Area = Area;
		request.data.optional = optional;
		return (SetWeatherArea.Response) TelberenApiClient.getInstance().send(request,timeout);
	}

	/**
	 * region is a single String written to body.Region. Its format is not checked here.
	 */
	@Override
	public SetMotionDetectWindow.Response setMotionDetectWindow(String devId, String optional, String region, int timeout) throws BusinessException {
		SetMotionDetectWindow request = new SetMotionDetectWindow();
		request.data.devId = devId;
		request.data.optional = optional;
		request.data.body.Region = region;
		return (SetMotionDetectWindow.Response) TelberenApiClient.getInstance().send(request,timeout);
	}

	/**
	 * Reads the region that setMotionDetectWindow writes.
	 */
	@Override
	public GetMotionDetectWindow.Response getMotionDetectWindow(String devId, String optional, int timeout) throws BusinessException {
		GetMotionDetectWindow request = new GetMotionDetectWindow();
		request.data.devId = devId;
		request.data.optional = optional;
		return (GetMotionDetectWindow.Response) TelberenApiClient.getInstance().send(request,timeout);
	}

	/**
	 * Has no request fields.
	 */
	@Override
	public GetWeatherAreaList.Response getWeatherAreaList() throws BusinessException {
		GetWeatherAreaList request = new GetWeatherAreaList();
		return (GetWeatherAreaList.Response) TelberenApiClient.getInstance().send(request);
	}

	/**
	 * The boolean is turned into an int for body.Enable: true sends 1 and false sends 0.
	 */
	@Override
	public SetHeaderDetect.Response setHeaderDetect(String devId, String optional, boolean isEnable, int timeout) throws BusinessException {
		SetHeaderDetect request = new SetHeaderDetect();
		request.data.devId = devId;
		request.data.optional = optional;
		request.data.body.Enable = isEnable ? 1 : 0;
		return (SetHeaderDetect.Response) TelberenApiClient.getInstance().send(request,timeout);
	}

	/**
	 * Device-side read with devId first and the caller's timeout.
	 */
	@Override
	public GetHeaderDetect.Response getHeaderDetect(String devId, String optional, int timeout) throws BusinessException {
		GetHeaderDetect request = new GetHeaderDetect();
		request.data.devId = devId;
		request.data.optional = optional;
		return (GetHeaderDetect.Response) TelberenApiClient.getInstance().send(request,timeout);
	}

	/**
	 * startDate is a String and days an int, both forwarded unchecked. No range is applied to
	 * days.
	 */
	@Override
	public GetRegionWeather.Response getRegionWeather(String region,String startDate, int days) throws BusinessException {
		GetRegionWeather request = new GetRegionWeather();
		request.data.region = region;
		request.data.startDate = startDate;
		request.data.days = days;
		return (GetRegionWeather.Response) TelberenApiClient.getInstance().send(request);
	}

	/**
	 * Copies seven fields from the info object. The getter names differ from the field names in
	 * two places: getIdBacPicUrl fills idBackPicUrl and getSignPic fills signPicUrl. A null info
	 * throws NullPointerException before send.
	 */
	@Override
	public AddUnbindApply.Response addUnbindApply(AddUnbindApplyInfo info) throws BusinessException {
		AddUnbindApply request = new AddUnbindApply();
		request.data.applicant = info.getApplicant();
		request.data.phoneNum = info.getPhoneNum();
		request.data.deviceCode = info.getDeviceCode();
		request.data.devicePicUrl = info.getDevicePicUrl();
		request.data.idFrontPicUrl = info.getIdFrontPicUrl();
		request.data.idBackPicUrl = info.getIdBacPicUrl();
		request.data.signPicUrl = info.getSignPic();
		AddUnbindApply.Response response = (AddUnbindApply.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields.
	 */
	@Override
	public GetUnbindApplyList.Response getUnbindApplyList() throws BusinessException {
		GetUnbindApplyList request = new GetUnbindApplyList();
		return (GetUnbindApplyList.Response) TelberenApiClient.getInstance().send(request);
	}

	/**
	 * Has no request fields. Only the response carries data.
	 */
	@Override
	public GetUnbindLastestUpdateTime.Response getUnbindLastestUpdateTime() throws BusinessException {
		GetUnbindLastestUpdateTime request = new GetUnbindLastestUpdateTime();
		return (GetUnbindLastestUpdateTime.Response) TelberenApiClient.getInstance().send(request);
	}

	/**
	 * Looks up one application by its long applyId with the default send.
	 */
	@Override
	public GetUnbindApplyInfo.Response getUnbindApplyInfo(long applyId) throws BusinessException {
		GetUnbindApplyInfo request = new GetUnbindApplyInfo();
		try {
			request.data.applyId = applyId;
		}catch (NumberFormatException e){
		}
		return (GetUnbindApplyInfo.Response) TelberenApiClient.getInstance().send(request);
	}

	/**
	 * apId and deviceId go into flat fields. The timeout is passed to send.
	 */
	@Override
	public TransferGetApKeys.Response getApKeys(String deviceId, String apId, int timeout) throws BusinessException {
		TransferGetApKeys request = new TransferGetApKeys();
		request.data.apId = apId;
		request.data.deviceId = deviceId;
		TransferGetApKeys.Response response = (TransferGetApKeys.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * The request class is named TransferGetApEelectric. The method name uses getApElectric.
	 */
	@Override
	public TransferGetApEelectric.Response getApElectric(String deviceId, String apId, int timeout) throws BusinessException {
		TransferGetApEelectric request = new TransferGetApEelectric();
		request.data.apId = apId;
		request.data.deviceId = deviceId;
		TransferGetApEelectric.Response response = (TransferGetApEelectric.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * Builds exactly one KeysElement from the KeyInfo and appends it to the request's keys list,
	 * so each call renames one key. type is the name() string of info.getType(). A null info or
	 * null type throws NullPointerException.
	 */
	@Override
	public TransferRenameApKeys.Response transferRenameApKeys(String deviceId, String apId, KeyInfo info, int timeout) throws BusinessException {
		TransferRenameApKeys request = new TransferRenameApKeys();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		TransferRenameApKeys.RequestData.TransferContent.KeysElement keysElement = new TransferRenameApKeys.RequestData.TransferContent.KeysElement();
		keysElement.keyId = info.getKeyId();
		keysElement.name = info.getName();
		keysElement.type = info.getType().name();
		request.data.transferContent.keys.add(keysElement);
		TransferRenameApKeys.Response response = (TransferRenameApKeys.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * The caller's account and validCode authorise the request. The transferContent values type
	 * "default", effectTime 1800 and number 1 are constants and cannot be changed through this
	 * method. The last parameter, time, is the send timeout.
	 */
	@Override
	public ObtainApSnapKey.Response obtainApSnapKey(String sendValidCodeAccount, String validCode, String deviceId, String apId, int time) throws BusinessException {
		ObtainApSnapKey request = new ObtainApSnapKey();
		request.data.sendValidCodeAccount = sendValidCodeAccount;
		request.data.validCode = validCode;
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.transferContent.type = "default";
		request.data.transferContent.effectTime = 1800L;
		request.data.transferContent.number = 1L;
		ObtainApSnapKey.Response response = (ObtainApSnapKey.Response) TelberenApiClient.getInstance().send(request, time);
		return response;
	}

	/**
	 * keyId goes into transferContent and not into the flat data. time is the send timeout.
	 */
	@Override
	public TransferResetApSnapKey.Response transferResetApSnapKey(String deviceId, String apId, String keyId, int time) throws BusinessException {
		TransferResetApSnapKey request = new TransferResetApSnapKey();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.transferContent.keyId = keyId;
		TransferResetApSnapKey.Response response = (TransferResetApSnapKey.Response) TelberenApiClient.getInstance().send(request, time);
		return response;
	}

	/**
	 * unlockRecordId and count page through records. The caller supplies the last id seen, since
	 * no cursor is stored here.
	 */
	@Override
	public GetOpenLockRecords.Response getOpenLockRecords(String deviceId, String apId, long unlockRecordId, int count) throws BusinessException {
		GetOpenLockRecords request = new GetOpenLockRecords();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.unlockRecordId = unlockRecordId;
		request.data.count = count;
		GetOpenLockRecords.Response response = (GetOpenLockRecords.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Same paging shape as getOpenLockRecords, using snapKeyRecordId as the cursor.
	 */
	@Override
	public GetSnapKeyList.Response getSnapKeyList(String deviceId, String apId, long snapKeyRecordId, int count) throws BusinessException {
		GetSnapKeyList request = new GetSnapKeyList();
		request.data.deviceId = deviceId;
		request.data.apId = apId;
		request.data.snapKeyRecordId = snapKeyRecordId;
		request.data.count = count;
		GetSnapKeyList.Response response = (GetSnapKeyList.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Device-level variant: one DeviceElement with type goes into transferContent.device, and no
	 * channel is named. transferGetEnable sends the channel-level form with the same request
	 * class.
	 */
	@Override
	public TransferGetEnable.Response getEnableStatus(String deviceId, String type, int timeout) throws BusinessException {
		TransferGetEnable request = new TransferGetEnable();
		request.data.deviceId = deviceId;
		TransferGetEnable.RequestData.TransferContent.DeviceElement deviceElement = new TransferGetEnable.RequestData.TransferContent.DeviceElement();
		deviceElement.type = type;
		request.data.transferContent.device.add(deviceElement);
		TransferGetEnable.Response response = (TransferGetEnable.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * Channel-level variant of getEnableStatus. It adds one ChannelsElement for channelId to
	 * transferContent.channels.
	 */
	@Override
	public TransferGetEnable.Response transferGetEnable(String deviceId, int channelId, String type, int timeout) throws BusinessException {
		TransferGetEnable request = new TransferGetEnable();
		request.data.deviceId = deviceId;
		TransferGetEnable.RequestData.TransferContent.ChannelsElement element = new TransferGetEnable.RequestData.TransferContent.ChannelsElement();
		element.channelId = channelId;
		// A ChannelsElement holds its type as a list, so the single type string is wrapped into a
		// one-element list. For "X" the element carries ["X"].
		List<String> strings = new ArrayList<>();
		strings.add(type);
		element.type = strings;
		request.data.transferContent.channels.add(element);
		TransferGetEnable.Response response = (TransferGetEnable.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * Device-level set: a single DeviceElement carrying type and enable, with no channel.
	 */
	@Override
	public TransferSetEnable.Response transferSetEnableNamed(String deviceId, String type, boolean on, int timeout) throws BusinessException {
		TransferSetEnable request = new TransferSetEnable();
		request.data.deviceId = deviceId;
		TransferSetEnable.RequestData.TransferContent.DeviceElement element = new TransferSetEnable.RequestData.TransferContent.DeviceElement();
		element.type = type;
		// The boolean becomes a string: true sends "on" and false sends "off".
		element.enable = on ? "on" : "off";
		request.data.transferContent.device.add(element);
		TransferSetEnable.Response response = (TransferSetEnable.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * Channel-level set: one channel holding a single detail entry. transferSetApEnableInfos
	 * builds the same structure with many entries.
	 */
	@Override
	public TransferSetEnable.Response transferSetEnable(String deviceId, int channelId, String type, boolean on, int timeout) throws BusinessException {
		TransferSetEnable request = new TransferSetEnable();
		request.data.deviceId = deviceId;
		TransferSetEnable.RequestData.TransferContent.ChannelsElement element = new TransferSetEnable.RequestData.TransferContent.ChannelsElement();
		element.channelId = channelId;
		TransferSetEnable.RequestData.TransferContent.ChannelsElement.DetailElement detailElement = new TransferSetEnable.RequestData.TransferContent.ChannelsElement.DetailElement();
		detailElement.type = type;
		detailElement.enable = on ? "on" : "off";
		element.detail.add(detailElement);
		request.data.transferContent.channels.add(element);
		TransferSetEnable.Response response = (TransferSetEnable.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * Sends several toggles for one channel in one request. For the list [A on, null, B off],
	 * detail gets two entries, A "on" then B "off", in list order.
	 */
	@Override
	public TransferSetEnable.Response transferSetApEnableInfos(String deviceId, int channelId, List<TextToggleInfo> textToggleInfos, int timeout) throws BusinessException {
		TransferSetEnable request = new TransferSetEnable();
		request.data.deviceId = deviceId;
		TransferSetEnable.RequestData.TransferContent.ChannelsElement element = new TransferSetEnable.RequestData.TransferContent.ChannelsElement();
		element.channelId = channelId;
		// A null list is allowed. The channel element is then sent with no detail entries.
		if (textToggleInfos != null) {
			for (TextToggleInfo textToggleInfo : textToggleInfos) {
				// Null entries are skipped and do not stop the loop.
				if (textToggleInfo != null) {
					TransferSetEnable.RequestData.TransferContent.ChannelsElement.DetailElement detailElement = new TransferSetEnable.RequestData.TransferContent.ChannelsElement.DetailElement();
					detailElement.type = textToggleInfo.getText();
					detailElement.enable = textToggleInfo.isEnabled() ? "on" : "off";
					element.detail.add(detailElement);
				}
			}
		}
		// The channel element is added even when no detail was built, so the request always
		// carries exactly one channel.
		request.data.transferContent.channels.add(element);
		TransferSetEnable.Response response = (TransferSetEnable.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * channelId goes into transferContent and deviceId into the flat data.
	 */
	@Override
	public TransferGetCollection.Response transferGetCollection(String deviceId, int channelId, int timeout) throws BusinessException {
		TransferGetCollection request = new TransferGetCollection();
		request.data.deviceId = deviceId;
		request.data.transferContent.channelId = channelId;
		TransferGetCollection.Response response = (TransferGetCollection.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * Reads the cruise plan that setCruiseConfig writes for the same channel.
	 */
	@Override
	public TransferGetCruiseConfig.Response getCruiseConfig(String deviceId, int channelId, int timeout) throws BusinessException {
		TransferGetCruiseConfig request = new TransferGetCruiseConfig();
		request.data.deviceId = deviceId;
		request.data.transferContent.channelId = channelId;
		TransferGetCruiseConfig.Response response = (TransferGetCruiseConfig.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * The cruisePlan list is assigned to transferContent as is. An empty list is sent empty.
	 */
	@Override
	public TransferSetCruiseConfig.Response setCruiseConfig(String deviceId, int channelId, List<TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement> cruisePlan, int timeout) throws BusinessException {
		TransferSetCruiseConfig request = new TransferSetCruiseConfig();
		request.data.deviceId = deviceId;
		request.data.transferContent.channelId = channelId;
		request.data.transferContent.cruisePlan = cruisePlan;
		TransferSetCruiseConfig.Response response = (TransferSetCruiseConfig.Response) TelberenApiClient.getInstance().send(request, timeout);
		return response;
	}

	/**
	 * count is always 0 and type always 2. Only the types list comes from the caller.
	 */
	@Override
	public GetChargeServices.Response getChargeServices(List<String> types) throws BusinessException {
		GetChargeServices request = new GetChargeServices();
		request.data.count = 0;
		request.data.type = 2;
		request.data.types = types;
		return (GetChargeServices.Response) TelberenApiClient.getInstance().send(request);
	}

	/**
	 * width and height are ints forwarded without bounds.
	 */
	@Override
	public GetImageValidCode.Response getImageValidCode(int width, int height) throws BusinessException {
		GetImageValidCode request = new GetImageValidCode();
		request.data.width = width;
		request.data.height = height;
		GetImageValidCode.Response response = (GetImageValidCode.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * codeId, code and method are three Strings in that order. A swapped call still compiles.
	 */
	@Override
	public VerifyImageValidCode.Response verifyImageValidCode(String codeId, String code, String method) throws BusinessException {
		VerifyImageValidCode request = new VerifyImageValidCode();
		request.data.codeId = codeId;
		request.data.code = code;
		request.data.method = method;
		VerifyImageValidCode.Response response = (VerifyImageValidCode.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Has no request fields.
	 */
	@Override
	public GetShareStrategyList.Response getShareStrategyList() throws BusinessException {
		GetShareStrategyList request = new GetShareStrategyList();
		GetShareStrategyList.Response response = (GetShareStrategyList.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Parameter order is deviceId then channelId, the reverse of the channel-first cloud queries
	 * above. Both are Strings, so a swapped call compiles.
	 */
	@Override
	public GetDevShareStrategyList.Response getDevShareStrategyList(String deviceId, String channelId) throws BusinessException {
		GetDevShareStrategyList request = new GetDevShareStrategyList();
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		GetDevShareStrategyList.Response response = (GetDevShareStrategyList.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Takes deviceId before channelId, like getDevShareStrategyList. strategyId is a long,
	 * shareNum an int and thirdPay a String, all forwarded unchecked.
	 */
	@Override
	public CreateDevShareStrategy.Response createDevShareStrategy(String deviceId, String channelId, long strategyId, int shareNum, String thirdPay) throws BusinessException {
		CreateDevShareStrategy request = new CreateDevShareStrategy();
		request.data.deviceId = deviceId;
		request.data.channelId = channelId;
		request.data.strategyId = strategyId;
		request.data.shareNum = shareNum;
		request.data.thirdPay = thirdPay;
		CreateDevShareStrategy.Response response = (CreateDevShareStrategy.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

	/**
	 * Looks up an order by orderId with its own request class, separate from queryState.
	 */
	@Override
	public QueryShareStrategyOrderState.Response queryShareStrategyOrderState(String orderId) throws BusinessException {
		QueryShareStrategyOrderState request = new QueryShareStrategyOrderState();
		request.data.orderId = orderId;
		QueryShareStrategyOrderState.Response response = (QueryShareStrategyOrderState.Response) TelberenApiClient.getInstance().send(request);
		return response;
	}

}
