/*
 * Stand-in for the vendor's cloud: the calls that read or write a device's settings, tell a
 * device to act, keep named items per device, serve read-only content or take reports. A set call
 * stores what it sent under its family (e.g. transfer.alarm.AlarmSound for AlarmSoundSet and
 * AlarmSoundGet), device, channel and type, and the matching get answers what was stored, over
 * the data file's catalog entry for that get, if any.
 */
package com.telberen.cloudstub;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class GeneralApi {
	/** "method family" of the calls that read settings. */
	private static final String[] GETS = {
			"ag.operate.GetApEnable ag.operate.ApEnable",
			"ag.operate.GetApPlan ag.operate.ApPlan",
			"ag.operate.GetDeviceChnLinkNum ag.operate.DeviceChnLinkNum",
			"ai.face.UserPermissionGet ai.face.UserPermission",
			"civil.ag.GetApPlan civil.ag.ApPlan",
			"civil.ag.GetChnLinkNum civil.ag.ChnLinkNum",
			"civil.device.GetAlarmPlanConfig civil.message.RemindPlan",
			"civil.device.GetMotionDetectPlan civil.device.MotionDetectPlan",
			"civil.device.GetUnbindLastestUpdateTime civil.device.UnbindLastestUpdateTime",
			"civil.encrypt.GetEncryptPermisson civil.encrypt.EncryptPermisson",
			"civil.message.GetRemindPlan civil.message.RemindPlan",
			"civil.storage.GetDefaultStorage civil.storage.DefaultStorage",
			"civil.storage.GetDevStorageList civil.storage.DevStorageList",
			"civil.storage.GetPrivateCloudList civil.storage.PrivateCloudList",
			"civil.storage.GetRecordPlan civil.message.RemindPlan",
			"civil.storage.GetStorageStrategy civil.storage.StorageStrategy",
			"cloud.file.GetFileUploadPath cloud.file.FileUploadPath",
			"cloud.record.GetCondensedRecordByToken cloud.record.CondensedRecordByToken",
			"cloud.record.QueryCondensedRecordList cloud.record.CondensedRecordList",
			"device.group.GetGroupDeviceDetailList device.group.GroupDeviceDetailList",
			"device.group.GroupListPageGet device.group.GroupListPage",
			"device.info.GetEventRemindSwitch device.info.EventRemindSwitch",
			"device.info.GetPushRemindSwitch device.info.PushRemindSwitch",
			"device.info.SwitchGet device.info.Switch",
			"device.live.GetPublicLive device.live.PublicLive",
			"device.manager.RemoteDeviceVersionGet device.manager.RemoteDeviceVersion",
			"device.pano.GetPanoPictureUrl device.pano.PanoPictureUrl",
			"device.pano.GetPanoScanProgress device.pano.PanoScanProgress",
			"device.time.TimeZoneQueryByDay device.time.TimeZone",
			"dms.ag.GetAlarmEnable dms.ag.AlarmEnable",
			"dms.ag.GetAlarmSound dms.ag.AlarmSound",
			"dms.ag.GetApUpgradeProcess dms.ag.ApUpgradeProcess",
			"dms.base.GetFrameParameters dms.base.FrameParameters",
			"dms.base.GetHeaderDetect dms.base.HeaderDetect",
			"dms.base.GetMotionDetectSensitive dms.base.MotionDetectSensitive",
			"dms.base.GetMotionDetectWindow dms.base.MotionDetectWindow",
			"dms.base.GetSpeechRecognition dms.base.SpeechRecognition",
			"dms.base.GetWeatherArea dms.base.WeatherArea",
			"dms.base.GetWifiCurrent dms.base.WifiCurrent",
			"dms.base.GetWifiStatus dms.base.WifiStatus",
			"dms.ext.GetBreathingLight dms.ext.BreathingLight",
			"share.ag.ApBeSharedGetPlus share.ag.ApBeShared",
			"strategy.encrypt.BindDeviceInfoListGet strategy.encrypt.BindDeviceInfoList",
			"strategy.encrypt.StrategyDetailGet strategy.encrypt.StrategyDetail",
			"strategy.humanAlarm.HumanAlarmStrategyBatchGet strategy.humanAlarm.HumanAlarmStrategyBatch",
			"strategy.humanAlarm.HumanAlarmStrategyDetailGet strategy.humanAlarm.HumanAlarmStrategyDetail",
			"strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet strategy.storage.DeviceCloudCurrentStorageStrategyBatch",
			"strategy.timePhoto.TimePhotoPermissionGet strategy.timePhoto.TimePhotoPermission",
			"things.ap.GetApAlarmSound things.ap.ApAlarmSound",
			"things.ap.GetApUpgradeProgress things.ap.ApUpgradeProgress",
			"things.control.GetRemoteDeviceElectric things.control.RemoteDeviceElectric",
			"things.control.GetSnapkeyList things.control.SnapkeyList",
			"things.control.GetZoomFocus things.control.ZoomFocus",
			"things.control.QuerySiren things.control.Siren",
			"things.cruise.TransferGetCruiseConfig things.cruise.CruiseConfig",
			"things.enable.TransferGetEnable things.enable.Enable",
			"things.wifi.GetDeviceWifiStateFromServer things.wifi.DeviceWifiStateFromServer",
			"transfer.ability.AlarmInAbilityGet transfer.ability.AlarmInAbility",
			"transfer.airdetect.AllDataGet transfer.airdetect.AllData",
			"transfer.airdetect.RealtimeDataGet transfer.airdetect.RealtimeData",
			"transfer.alarm.AlarmSoundGet transfer.alarm.AlarmSound",
			"transfer.alarm.MotionDetectParamGet transfer.alarm.MotionDetectParam",
			"transfer.alarm.PirRadiusGet transfer.alarm.PirRadius",
			"transfer.device.AlarmContinueTimeGet transfer.device.AlarmContinueTime",
			"transfer.device.DefenceDelayTimeGet transfer.device.DefenceDelayTime",
			"transfer.device.DoorLockStateQuery transfer.device.DoorLockState",
			"transfer.device.RemoteDebugGet transfer.device.RemoteDebug",
			"transfer.device.SIMContactGet transfer.device.SIMContact",
			"transfer.device.SIMInfoGet transfer.device.SIMInfo",
			"transfer.device.SIMSignalInfoGet transfer.device.SIMSignalInfo",
			"transfer.device.SearchLightWorkModeGet transfer.device.SearchLightWorkMode",
			"transfer.device.SearchLightTimeGet transfer.device.SearchLightTime",
			"transfer.device.SirenTimeGet transfer.device.SirenTime",
			"transfer.device.TimeFormatGet transfer.device.TimeFormat",
			"transfer.doorbell.CallVolumeSizeQuery transfer.doorbell.CallVolumeSize",
			"transfer.doorbell.MusicVolumeSizeQuery transfer.doorbell.MusicVolumeSize",
			"transfer.media.VideoDirectionGet transfer.media.VideoDirection",
			"transfer.record.LocalRecordParamGet transfer.record.LocalRecordParam",
			"transfer.upgrade.RemoteUpgradePercentGet transfer.upgrade.RemoteUpgradePercent",
			"transfer.wifi.WifiCheckAddrGet transfer.wifi.WifiCheckAddr",
			"transfer.wifi.WifiCurrentConnectionInfo transfer.wifi.WifiCurrentConnectionInfo",
			"transfer.wifi.WifiCurrentInfoForRemoteDevice transfer.wifi.WifiCurrentConnectionInfo",
	};
	/** "method family" of the calls that write settings. */
	private static final String[] SETS = {
			"ag.operate.SetApEnable ag.operate.ApEnable",
			"ag.operate.SetApPlan ag.operate.ApPlan",
			"civil.ag.SetApPlan civil.ag.ApPlan",
			"civil.device.GrantPermission civil.device.Permissions",
			"civil.device.SetDevicePlanEnable civil.device.DevicePlanEnable",
			"civil.device.SetMotionDetectPlan civil.device.MotionDetectPlan",
			"civil.encrypt.SetEncryptPermisson civil.encrypt.EncryptPermisson",
			"civil.message.SetRemindPlan civil.message.RemindPlan",
			"device.info.SetEventRemindSwitch device.info.EventRemindSwitch",
			"device.info.SetPushRemindSwitch device.info.PushRemindSwitch",
			"device.info.SwitchSet device.info.Switch",
			"device.live.UpdatePublicLive device.live.PublicLive",
			"device.time.TimeZoneConfigByDay device.time.TimeZone",
			"device.time.TimeZoneConfigByWeek device.time.TimeZone",
			"dms.ag.SetAlarmEnable dms.ag.AlarmEnable",
			"dms.ag.SetAlarmSound dms.ag.AlarmSound",
			"dms.ag.SetAlarmStatus dms.ag.AlarmStatus",
			"dms.base.SetFrameParameters dms.base.FrameParameters",
			"dms.base.SetHeaderDetect dms.base.HeaderDetect",
			"dms.base.SetMotionDetectSensitive dms.base.MotionDetectSensitive",
			"dms.base.SetMotionDetectWindow dms.base.MotionDetectWindow",
			"dms.base.SetSpeechRecognition dms.base.SpeechRecognition",
			"dms.base.SetWeatherArea dms.base.WeatherArea",
			"dms.ext.SetBreathingLight dms.ext.BreathingLight",
			"things.ap.SetApAlarmSound things.ap.ApAlarmSound",
			"things.control.SetDevStayTime things.control.DevStayTime",
			"things.control.SetGear things.control.Gear",
			"things.control.SetZoomFocus things.control.ZoomFocus",
			"things.cruise.TransferSetCruiseConfig things.cruise.CruiseConfig",
			"things.enable.TransferSetEnable things.enable.Enable",
			"transfer.ability.AlarmInAbilitySet transfer.ability.AlarmInAbility",
			"transfer.alarm.AlarmPlanSet transfer.alarm.ChnAlarmPlan",
			"transfer.alarm.AlarmSoundSet transfer.alarm.AlarmSound",
			"transfer.alarm.MotionDetectRegionSet transfer.alarm.MotionDetectParam",
			"transfer.alarm.MotionDetectSensitiveSet transfer.alarm.MotionDetectParam",
			"transfer.alarm.MotionDetectStallSet transfer.alarm.MotionDetectParam",
			"transfer.alarm.PirRadiusSet transfer.alarm.PirRadius",
			"transfer.device.AlarmContinueTimeSet transfer.device.AlarmContinueTime",
			"transfer.device.DefenceDelayTimeSet transfer.device.DefenceDelayTime",
			"transfer.device.RemoteDebugSet transfer.device.RemoteDebug",
			"transfer.device.SIMContactSet transfer.device.SIMContact",
			"transfer.device.SIMInfoSet transfer.device.SIMInfo",
			"transfer.device.SearchLightTimeSet transfer.device.SearchLightTime",
			"transfer.device.SearchLightWorkModeSet transfer.device.SearchLightWorkMode",
			"transfer.device.SirenTimeSet transfer.device.SirenTime",
			"transfer.device.TimeFormatSet transfer.device.TimeFormat",
			"transfer.doorbell.BellMusicConfig transfer.doorbell.BellMusic",
			"transfer.doorbell.CallVolumeSizeConfig transfer.doorbell.CallVolumeSize",
			"transfer.doorbell.MusicVolumeSizeConfig transfer.doorbell.MusicVolumeSize",
			"transfer.media.CruiseConfig things.cruise.CruiseConfig",
			"transfer.media.VideoDirectionSet transfer.media.VideoDirection",
			"transfer.record.LocalRecordParamSet transfer.record.LocalRecordParam",
			"transfer.record.LocalRecordPlanSet transfer.record.LocalRecordPlan",
			"user.push.SetClientPushConfig user.push.ClientPushConfig",
	};
	/** Calls that tell a device to do something. */
	private static final String[] ACTIONS = {
			"additional.device.UnbindApplyAdd",
			"ag.operate.AddAPDevice",
			"ag.operate.DeleteAPDevice",
			"ag.operate.ModifyAPDevice",
			"civil.ag.DeleteAPDevice",
			"civil.ag.ModifyAPDevice",
			"civil.zb.DeleteZBDevice",
			"civil.zb.RenameZBDevice",
			"device.doorbell.LinkedBellTestRing",
			"device.live.CreatePublicLive",
			"device.live.DelPublicLive",
			"device.manager.DevicePasswordUpdate",
			"device.pano.PanoLocationToPtz",
			"device.pano.StartPanoScan",
			"device.pano.StopPanoScan",
			"device.password.PasswordModify",
			"device.password.VerifyPassword",
			"dms.ag.UpgradeAP",
			"strategy.encrypt.CreateFreeEncryptStrategy",
			"things.ap.ExecuteApUpgrade",
			"things.collection.TurnCollection",
			"things.control.CallDevAction",
			"things.control.GenerateSnapkey",
			"things.control.OpenDoor",
			"things.control.StartSiren",
			"things.control.StopSiren",
			"things.ptz.PtzMove",
			"transfer.device.DeviceInit",
			"transfer.device.RestartDevice",
			"transfer.device.Wakeup",
			"transfer.doorbell.ThirldRingTypeNotify",
			"transfer.upgrade.RemoteUpgradeExcute",
			"transfer.wifi.WifiOperate",
	};
	/** Calls that read content that the data file's catalog gives. */
	private static final String[] CONTENT = {
			"advertisement.info.GetAdvertisement",
			"charge.info.GetChargeAdvert",
			"civil.area.GetWeatherAreaList",
			"civil.device.GetDeviceModelInfo",
			"civil.message.GetAdvertMessage",
			"civil.message.GetAppStartupPages",
			"civil.message.GetAppVersionInfo",
			"civil.misc.GetRegionWeather",
			"civil.misc.GetSignDomain",
			"civil.recommend.GetChargeServices",
			"civil.share.GetDevShareStrategyList",
			"civil.share.GetShareStrategyList",
			"civil.store.GetStrategies",
			"client.config.DeviceModelImageInfosCheck",
			"client.config.DeviceModelImageInfosGetByLanguage",
			"client.config.GetWeather",
			"client.config.GetWeatherList",
			"client.config.IntroductionInfosCheck",
			"client.config.IntroductionInfosGetByLanguageModel",
			"client.config.TabListGet",
			"common.service.GetH5Pages",
			"common.service.GetRnInfoByModule",
			"device.realTime.GetChargeServiceDetail",
			"game.rotateTable.GetAwardDisplayList",
			"game.rotateTable.GetMyAwardInfoList",
			"game.rotateTable.GetSignInInfo",
			"goods.info.GetChargeGoods",
			"goods.info.GetStorageStrategyGoods",
			"numberstat.report.GetReportStrategyDetail",
			"numberstat.report.GetReportStrategyList",
			"sight.advert.AdvertInfoQuery",
			"sight.attention.FollowersQuery",
			"sight.attention.FollowsQuery",
			"sight.attention.LabelsQuery",
			"sight.ranking.RankingDetail",
			"sight.ranking.RankingGet",
			"sight.recommend.GetBannerList",
			"sight.recommend.GetPlatList",
			"sight.recommend.GetResourceById",
			"sight.resource.CommentList",
			"sight.resource.ResourceGet",
			"sight.resource.ResourceInfoQueryByTab",
			"sight.resource.ResourceList",
			"square.video.GetSquareLives",
	};
	/** Reports and feedback, only recorded. */
	private static final String[] REPORTS = {
			"advertisement.info.OperateAdvertisement",
			"civil.message.AddAdvertViewTimes",
			"civil.message.PostFeedback",
			"civil.message.UpdateAdvertClicks",
			"civil.share.PublicUserRecord",
			"civil.share.SaveUserRecord",
			"log.event.TouristEventLogReport",
			"log.event.UserEventLogReport",
			"sight.resource.ResourceAdd",
	};

	/** Store key prefix of an upload token that GetFileToken gave: {user, fileId once a picture came}. */
	static final String UPLOAD_TOKEN = "cloud.file.FileToken|";
	/** Store key prefix of a broadcast's plays counted by UpdatePlayTimes: {activity, "live TOKEN"}. */
	private static final String PLAYS = "civil.live.PlayTimes|";
	/** Store key prefix of a broadcast's likes counted by ClickLike: each user who liked it, as a key. */
	private static final String LIKES = "civil.live.Likes|";
	/** Store key prefix of a broadcast's comments that PublishComment stored: {comments}, newest first. */
	private static final String COMMENTS = "civil.live.Comments|";
	/** The answer to a member made from a token that brought no picture: the picture check failed. */
	private static final int PICTURE_CHECK_FAILED = 16002;
	/** The answer to a cloud storage card number the cloud does not know: one of the card errors (1601-1603) the card page tells of. */
	private static final int NO_SUCH_CARD = 1601;
	/** The push receive period until one is set: the whole day, as the push page shows none. */
	private static final String WHOLE_DAY = "00:00-23:59";
	/** How long an upgrade downloads, and then how long it installs. */
	private static final long UPGRADE_STEP_MILLIS = 3000;

	private GeneralApi() {
	}

	static void register(Map<String, CloudServer.Handler> h) {
		for (String row : GETS) {
			final String family = row.split(" ")[1];
			h.put(row.split(" ")[0], c -> get(c, family));
		}
		for (String row : SETS) {
			final String family = row.split(" ")[1];
			h.put(row.split(" ")[0], c -> set(c, family));
		}
		for (String m : ACTIONS) {
			h.put(m, GeneralApi::action);
		}
		for (String m : CONTENT) {
			h.put(m, c -> content(c, c.method));
		}
		for (String m : REPORTS) {
			h.put(m, c -> {
				c.store.log.add(Json.obj("method", c.method, "data", c.data.deepCopy()));
				return new JsonObject();
			});
		}
		registerItems(h);
		// the push config: an update keeps the receive periods it sends, but one with none (the
		// push page's switch before a period is set sends an empty one) keeps the stored ones;
		// the whole day until one is set
		h.put("user.push.UpdateClientPushConfig", c -> {
			List<String> periods = Json.texts(c.data, "receiveTime");
			c.data.remove("receiveTime");
			if (!periods.isEmpty()) {
				c.data.add("receiveTime", Json.strings(periods));
			}
			return set(c, "user.push.ClientPushConfig");
		});
		h.put("user.push.GetClientPushConfig", c -> {
			JsonObject out = get(c, "user.push.ClientPushConfig");
			if (Json.texts(out, "receiveTime").isEmpty()) {
				out.add("receiveTime", Json.strings(Collections.singletonList(WHOLE_DAY)));
			}
			return out;
		});
		h.put("civil.storage.SetStorageStrategy", GeneralApi::useStoragePlan);
		// a cloud storage card of the catalog's (its cardNo) gives the plan sold under its
		// strategyId; another number is refused with the card error that the card page tells of
		h.put("civil.storage.GetCardStorage", c -> {
			for (JsonObject card : Json.objects(content(c, c.method), "cards")) {
				JsonObject plan = Json.str(card, "cardNo").equals(c.str("cardNo")) ? soldPlan(c, Json.num(card, "strategyId")) : null;
				if (plan != null) {
					plan.addProperty("strategyId", Json.num(card, "strategyId"));
					return plan;
				}
			}
			throw new ApiError(NO_SUCH_CARD, "no cloud storage card " + c.str("cardNo"));
		});
		// a device's permission of a type (the device log's LogDebug) is the flag that
		// GrantPermission last gave it, off until then
		h.put("civil.device.GetPermissions", c -> {
			JsonObject granted = c.store.settings.get(key(c, "civil.device.Permissions"));
			JsonArray permissions = new JsonArray();
			permissions.add(Json.obj("flag", granted != null && Json.bool(granted, "flag")));
			return Json.obj("permissions", permissions);
		});
		// a device's upgrade to the newer version its data gives (upgradeInfo): UpgradeExcute
		// (recorded as a command) starts it, UpgradePercentGet reports it downloading, then
		// upgrading, each for UPGRADE_STEP_MILLIS, then done (idle at 100), when the device has
		// the new version; idle at 0 before any upgrade. dms.base.UpgradeDevice and
		// GetUpgradeProgress are the same in the civil cloud's form.
		for (String start : new String[] {"transfer.upgrade.UpgradeExcute", "dms.base.UpgradeDevice"}) {
			h.put(start, c -> {
				c.store.settings.put(key(c, "transfer.upgrade.Upgrade"), Json.obj("begin", System.currentTimeMillis()));
				return action(c);
			});
		}
		h.put("transfer.upgrade.UpgradePercentGet", c -> {
			long step = upgradeStep(c);
			return Json.obj("status", step < 0 || step >= 200 ? "idle" : step < 100 ? "downloading" : "upgrading",
					"percent", String.valueOf(step < 0 ? 0 : step >= 200 ? 100 : step % 100));
		});
		h.put("dms.base.GetUpgradeProgress", c -> {
			long step = upgradeStep(c);
			return Json.obj("Status", step < 0 || step >= 200 ? "Idle" : step < 100 ? "Downloading" : "Upgrading",
					"Percent", step < 0 ? 0 : step >= 200 ? 100 : step % 100, "Version", Json.str(c.device(deviceOf(c.data)), "version"));
		});
		// the newer version of each device asked that can be upgraded (its upgradeInfo), then the catalog's
		h.put("civil.device.GetDeviceUpgradeVersion", c -> {
			JsonArray versions = new JsonArray();
			for (String id : Json.texts(c.data, "deviceIds")) {
				JsonObject device = c.device(id);
				JsonObject newer = Json.child(device, "upgradeInfo");
				if (Json.bool(device, "canBeUpgrade") && newer != null) {
					versions.add(Json.obj("deviceId", id, "version", Json.str(newer, "version"), "url", Json.str(newer, "packageUrl"),
							"description", Json.str(newer, "description")));
				}
			}
			JsonObject out = content(c, c.method);
			versions.addAll(out.has("versionList") ? out.getAsJsonArray("versionList") : new JsonArray());
			out.add("versionList", versions);
			return out;
		});
		// where to upload a file: this server's address (with the scheme) and port, and a new
		// token that the picture upload (CloudServer) keeps the picture under
		h.put("cloud.file.GetFileToken", c -> {
			String token = c.store.randomToken();
			c.store.settings.put(UPLOAD_TOKEN + token, Json.obj("user", c.username()));
			int colon = c.host.lastIndexOf(':');
			return Json.obj("addr", "http://" + c.host.substring(0, colon), "tlsPort", Integer.parseInt(c.host.substring(colon + 1)),
					"token", token);
		});
		// a channel's passenger report: named after its device, with no one counted (there is no
		// counting camera here) in each period asked for
		h.put("numberstat.report.QueryReportStatisticData", c -> {
			JsonObject device = c.device(c.str("deviceId"));
			JsonObject report = c.store.settings.computeIfAbsent(key(c, "numberstat.report.Report"), k -> Json.obj("reportId", c.store.newId()));
			JsonArray periods = new JsonArray();
			for (String time : Json.texts(c.data, "timeList")) {
				periods.add(Json.obj("time", time, "number", new JsonArray()));
			}
			return Json.obj("reportId", Json.num(report, "reportId"), "reportName", Json.str(device, "name"), "strategyType", "normal",
					"updateTime", new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date()), "dataList", periods);
		});
		// the on/off switches of a device and of its channels, by type: a set stores each one
		// sent, a get answers each one asked, off until set (the ability calls send them at top level)
		h.put("things.ability.TransferSetEnable", c -> {
			JsonObject sent = c.data.has("transferContent") ? Json.child(c.data, "transferContent") : c.data;
			for (JsonObject e : Json.objects(sent, "device")) {
				c.store.settings.put(switchKey(c, "", Json.str(e, "type")), Json.obj("enable", Json.str(e, "enable")));
			}
			for (JsonObject ch : Json.objects(sent, "channels")) {
				for (JsonObject e : Json.objects(ch, "detail")) {
					c.store.settings.put(switchKey(c, Json.str(ch, "channelId"), Json.str(e, "type")), Json.obj("enable", Json.str(e, "enable")));
				}
			}
			return new JsonObject();
		});
		h.put("things.ability.TransferGetEnable", c -> {
			JsonObject asked = c.data.has("transferContent") ? Json.child(c.data, "transferContent") : c.data;
			JsonArray device = new JsonArray();
			for (JsonObject e : Json.objects(asked, "device")) {
				device.add(Json.obj("type", Json.str(e, "type"), "enable", switchState(c, "", Json.str(e, "type"))));
			}
			JsonArray channels = new JsonArray();
			for (JsonObject ch : Json.objects(asked, "channels")) {
				JsonArray detail = new JsonArray();
				for (String type : Json.texts(ch, "type")) {
					detail.add(Json.obj("type", type, "enable", switchState(c, Json.str(ch, "channelId"), type)));
				}
				channels.add(Json.obj("channelId", Json.num(ch, "channelId"), "detail", detail));
			}
			return Json.obj("device", device, "channels", channels);
		});
		// a gateway's Home and Away modes (the type in the content) each arm the accessories last
		// set for them, none until set; the mode put in force is the device's sceneMode, which the
		// device lists then answer
		h.put("transfer.device.DefenceSceneModeInfoSet", c -> {
			c.store.settings.put(sceneModeKey(c), Json.obj("list", Json.strings(Json.texts(Json.child(c.data, "content"), "list"))));
			return new JsonObject();
		});
		h.put("transfer.device.DefenceSceneModeInfoGet", c -> {
			JsonObject stored = c.store.settings.get(sceneModeKey(c));
			return stored == null ? Json.obj("list", new JsonArray()) : stored.deepCopy();
		});
		h.put("transfer.device.DefenceSceneModeSet", c -> {
			c.device(deviceOf(c.data)).addProperty("sceneMode", Json.str(Json.child(c.data, "content"), "type"));
			return new JsonObject();
		});
		h.put("device.ability.AbilityEnableConfig", h.get("things.ability.TransferSetEnable"));
		h.put("device.ability.AbilityEnableQuery", h.get("things.ability.TransferGetEnable"));
		// a device joins one of the networks it sees (GetWifiStatus, the catalog's until it joins
		// one): the list then marks that one connected and GetWifiCurrent names it; a network it
		// does not see times out
		h.put("dms.base.ConnectWifi", c -> {
			String key = key(c, "dms.base.WifiStatus");
			JsonObject seen = c.store.settings.containsKey(key) ? c.store.settings.get(key) : content(c, "dms.base.GetWifiStatus");
			String joined = null;
			for (JsonObject network : Json.objects(seen, "WLan")) {
				boolean asked = Json.str(network, "BSSID").equals(Json.str(Json.child(c.data, "body"), "BSSID"));
				network.addProperty("LinkStatus", asked ? "Connected" : "");
				joined = asked ? Json.str(network, "SSID") : joined;
			}
			if (joined == null) {
				return Json.obj("Status", "Timeout");
			}
			c.store.settings.put(key, seen);
			c.store.settings.put(key(c, "dms.base.WifiCurrent"), Json.obj("LinkEnable", true, "SSID", joined));
			return Json.obj("Status", "Success");
		});
		// a channel's defence periods (AlarmPlanSet, its channel's rules) are read as top-level
		// rules, and its recording schedule (LocalRecordPlanSet) by each channel asked; the
		// catalog's rules until set
		h.put("transfer.alarm.ChnAlarmPlanGet", c -> plan(c, "transfer.alarm.ChnAlarmPlan", c.str("channelId")));
		h.put("transfer.record.LocalRecordPlanGet", c -> {
			JsonArray channels = new JsonArray();
			for (String channel : Json.texts(Json.child(c.data, "content"), "channels")) {
				channels.add(Json.obj("channelId", Long.parseLong(channel), "rules", plan(c, "transfer.record.LocalRecordPlan", channel).get("rules")));
			}
			return Json.obj("channels", channels);
		});
		// a device's gears (SetGear: a type and its value) and sound volumes (SoundVolumeSizeConfig:
		// the type in its content), each type asked answered as last set, else as the catalog gives it
		h.put("things.control.GetGear", c -> {
			JsonObject defaults = content(c, c.method);
			JsonArray gear = new JsonArray();
			for (String type : Json.texts(c.data, "type")) {
				JsonObject stored = c.store.settings.get(key(c, "things.control.Gear", "", type));
				if (stored != null || defaults.has(type)) {
					gear.add(Json.obj("type", type, "value", stored != null ? Json.num(stored, "value") : Json.num(defaults, type)));
				}
			}
			return Json.obj("gear", gear);
		});
		h.put("transfer.doorbell.SoundVolumeSizeConfig", c -> {
			JsonObject sent = Json.child(c.data, "content");
			c.store.settings.put(key(c, "transfer.doorbell.SoundVolumeSize", "", Json.str(sent, "type")), Json.obj("value", Json.str(sent, "value")));
			return new JsonObject();
		});
		h.put("transfer.doorbell.SoundVolumeSizeQuery", c -> {
			String type = Json.str(Json.child(c.data, "content"), "type");
			JsonObject stored = c.store.settings.get(key(c, "transfer.doorbell.SoundVolumeSize", "", type));
			return Json.obj("value", stored != null ? Json.str(stored, "value") : Json.str(content(c, c.method), type));
		});
		// an air detector's thresholds by type (ThresholdDataSet's content): each type asked is
		// answered as last set, else as the catalog's threshold list gives it
		h.put("transfer.airdetect.ThresholdDataSet", c -> {
			JsonObject sent = Json.child(c.data, "content");
			c.store.settings.put(key(c, "transfer.airdetect.ThresholdData", "", Json.str(sent, "type")), sent.deepCopy());
			return new JsonObject();
		});
		h.put("transfer.airdetect.ThresholdDataGet", c -> {
			JsonArray threshold = new JsonArray();
			for (String type : Json.texts(Json.child(c.data, "content"), "type")) {
				JsonObject stored = c.store.settings.get(key(c, "transfer.airdetect.ThresholdData", "", type));
				for (JsonObject given : Json.objects(content(c, c.method), "threshold")) {
					stored = stored == null && Json.str(given, "type").equals(type) ? given : stored;
				}
				if (stored != null) {
					threshold.add(stored.deepCopy());
				}
			}
			return Json.obj("threshold", threshold);
		});
		// the networks a device sees (GetWifiStatus's, as a ConnectWifi left them) in the Wi-Fi list's shape
		h.put("transfer.wifi.WifiInfos", c -> {
			String key = key(c, "dms.base.WifiStatus");
			JsonObject seen = c.store.settings.containsKey(key) ? c.store.settings.get(key) : content(c, "dms.base.GetWifiStatus");
			JsonArray infos = new JsonArray();
			for (JsonObject network : Json.objects(seen, "WLan")) {
				infos.add(Json.obj("SSID", Json.str(network, "SSID"), "BSSID", Json.str(network, "BSSID"), "intensity", Json.num(network, "Intensity"),
						"auth", Json.str(network, "Auth"), "status", Json.str(network, "LinkStatus")));
			}
			return Json.obj("enable", Json.bool(seen, "Enable"), "infos", infos);
		});
		// the loitering alarm: its stay time (SetDevStayTime, the catalog's until set) and its
		// switch, the device's hoveringAlarm ability switch
		h.put("things.control.GetDevStayTime", c -> {
			JsonObject out = get(c, "things.control.DevStayTime");
			out.addProperty("hoveringAlarm", switchState(c, "", "hoveringAlarm"));
			return out;
		});
		// a doorbell's rings (the catalog's list) and the one chosen: BellMusicConfig's index, the
		// catalog's ringIndex until set
		h.put("transfer.doorbell.BellMusicQuery", c -> {
			JsonObject out = content(c, c.method);
			JsonObject chosen = c.store.settings.get(key(c, "transfer.doorbell.BellMusic"));
			if (chosen != null) {
				out.addProperty("ringIndex", Json.num(chosen, "index"));
			}
			return out;
		});
		// a broadcast's plays: UpdatePlayTimes counts one for the broadcast and one for the live it
		// played (its token) and answers their counts; the list and the broadcast give the catalog's
		// counts with the plays counted since
		h.put("civil.live.UpdatePlayTimes", c -> {
			JsonObject plays = c.store.settings.computeIfAbsent(PLAYS + c.num("activityId"), k -> new JsonObject());
			for (String of : new String[] {"activity", "live " + c.str("token")}) {
				plays.addProperty(of, Json.num(plays, of) + 1);
			}
			JsonObject played = broadcast(c, c.num("activityId"));
			JsonArray lives = new JsonArray();
			for (JsonObject live : Json.objects(played, "lives")) {
				lives.add(Json.obj("token", Json.str(live, "token"), "playTimes", Json.num(live, "playTimes")));
			}
			return Json.obj("playTimes", Json.num(played, "playTimes"), "lives", lives);
		});
		h.put("civil.live.GetActivityById", c -> broadcast(c, c.num("activityId")));
		h.put("civil.live.GetActivityList", c -> {
			JsonObject out = content(c, c.method);
			for (JsonObject a : Json.objects(out, "activities")) {
				a.addProperty("playTimes", Json.num(a, "playTimes") + plays(c, Json.num(a, "activityId"), "activity"));
			}
			return out;
		});
		// a broadcast's likes: ClickLike counts the caller's like, once, and answers the count;
		// QueryLike answers the catalog's count with the likes counted since, and whether the caller
		// liked it
		h.put("civil.live.ClickLike", c -> {
			c.store.settings.computeIfAbsent(LIKES + c.num("activityId"), k -> new JsonObject()).addProperty(c.username(), true);
			return Json.obj("likeTimes", Json.num(liked(c), "likeTimes"));
		});
		h.put("civil.live.QueryLike", GeneralApi::liked);
		// a broadcast's comments: PublishComment stores one from the caller (nickname, userId,
		// picture) at the time it came, with the user it replies to, if any; QueryComments answers
		// them newest first, then the catalog's, count at a time from the one after the commentId
		// asked (the first page for one it does not know, such as -1)
		h.put("civil.live.PublishComment", c -> {
			JsonObject me = c.user();
			JsonObject comment = Json.obj("nickname", Json.str(me, "nickname"), "userId", Json.num(me, "userId"), "userType", 0,
					"commentId", c.store.newId(), "content", c.str("content"),
					"commentTime", String.valueOf(System.currentTimeMillis() / 1000), "userIconUrl", Json.str(me, "avatarUrl"));
			JsonObject to = Json.child(c.data, "reply");
			if (to != null) {
				comment.add("reply", Json.obj("nickname", Json.str(c.store.userById(Json.str(to, "userId")), "nickname"),
						"userId", Json.str(to, "userId"), "userType", Json.num(to, "userType")));
			}
			JsonArray comments = new JsonArray();
			comments.add(comment);
			JsonObject stored = c.store.settings.computeIfAbsent(COMMENTS + c.num("activityId"), k -> Json.obj("comments", new JsonArray()));
			comments.addAll(stored.getAsJsonArray("comments"));
			stored.add("comments", comments);
			return new JsonObject();
		});
		h.put("civil.live.QueryComments", c -> {
			List<JsonObject> all = Json.objects(c.store.settings.get(COMMENTS + c.num("activityId")), "comments");
			all.addAll(Json.objects(content(c, c.method), "comments"));
			int from = 0;
			for (int i = 0; i < all.size(); i++) {
				if (Json.num(all.get(i), "commentId") == c.num("commentId")) {
					from = i + 1;
				}
			}
			long end = c.num("count") <= 0 ? all.size() : Math.min(all.size(), from + c.num("count"));
			JsonArray page = new JsonArray();
			for (JsonObject comment : all.subList(from, (int) end)) {
				page.add(comment.deepCopy());
			}
			return Json.obj("comments", page);
		});
		// the things.media calls on a device's video encryption key are DeviceApi's civil.encrypt ones
		h.put("things.media.SecretKeyVerify", h.get("civil.encrypt.VerifySecretKey"));
		h.put("things.media.SecretKeyAdd", h.get("civil.encrypt.AddSecretKey"));
		h.put("things.media.SecretKeyDelete", h.get("civil.encrypt.DeleteSecretKey"));
		h.put("common.service.GetServerConfig", c -> {
			JsonObject all = content(c, c.method);
			String type = c.str("type");
			if (!type.isEmpty() && !type.equals("all")) {
				JsonArray kept = new JsonArray();
				for (JsonObject s : Json.objects(all, "services")) {
					if (Json.str(s, "type").equals(type)) {
						kept.add(s);
					}
				}
				all.add("services", kept);
			}
			return all;
		});
	}

	static String deviceOf(JsonObject d) {
		for (String k : new String[] {"deviceId", "devId"}) {
			if (!Json.str(d, k).isEmpty()) {
				return Json.str(d, k);
			}
		}
		return Json.str(Json.child(d, "content"), "deviceId");
	}

	static String channelOf(JsonObject d) {
		if (!Json.str(d, "channelId").isEmpty()) {
			return Json.str(d, "channelId");
		}
		if (!Json.objects(d, "channels").isEmpty()) {
			return Json.str(Json.objects(d, "channels").get(0), "channelId");
		}
		for (String k : new String[] {"content", "body", "transferContent"}) {
			JsonObject o = Json.child(d, k);
			for (String ck : new String[] {"channelId", "ChannelID"}) {
				if (!Json.str(o, ck).isEmpty()) {
					return Json.str(o, ck);
				}
			}
			List<JsonObject> chs = Json.objects(o, "channels");
			if (!chs.isEmpty()) {
				return Json.str(chs.get(0), "channelId");
			}
		}
		return "";
	}

	/**
	 * The store key of a setting: family, device, channel and the call's type, if it has one.
	 */
	private static String key(Call c, String family) throws ApiError {
		return key(c, family, channelOf(c.data), Json.str(c.data, "type"));
	}

	private static String key(Call c, String family, String channel, String type) throws ApiError {
		String device = deviceOf(c.data);
		if (!device.isEmpty()) {
			c.device(device);
		} else {
			device = "user:" + c.username();
		}
		return family + "|" + device + "|" + channel + "|" + type;
	}

	/**
	 * A channel's time plan as {rules}: the rules of the channel that the plan's last set sent,
	 * else the catalog's for the get.
	 */
	private static JsonObject plan(Call c, String family, String channel) throws ApiError {
		List<JsonObject> set = Json.objects(c.store.settings.get(key(c, family, channel, "")), "channels");
		return set.isEmpty() ? content(c, c.method) : Json.obj("rules", set.get(0).get("rules").deepCopy());
	}

	/**
	 * How far the upgrade the device was last told to make has come, in hundredths of a step:
	 * under 100 downloading, under 200 upgrading, else done, when the device has the newer version
	 * its upgradeInfo gave (and none newer) and the phone gets the upgradeSuccess push; -1 before
	 * any upgrade.
	 */
	private static long upgradeStep(Call c) throws ApiError {
		JsonObject run = c.store.settings.get(key(c, "transfer.upgrade.Upgrade"));
		if (run == null) {
			return -1;
		}
		long step = (System.currentTimeMillis() - Json.num(run, "begin")) * 100 / UPGRADE_STEP_MILLIS;
		JsonObject device = c.device(deviceOf(c.data));
		JsonObject newer = Json.child(device, "upgradeInfo");
		if (step >= 200 && newer != null) {
			device.addProperty("version", Json.str(newer, "version"));
			device.remove("upgradeInfo");
			device.addProperty("canBeUpgrade", false);
			PushServiceFactory.deliver(Json.obj("msgType", "upgradeSuccess", "deviceId", Json.str(device, "deviceId")).toString());
		}
		return step;
	}

	/** The catalog's broadcast with the plays counted since, its own and each live's (by token). */
	private static JsonObject broadcast(Call c, long activityId) {
		JsonObject out = content(c, "civil.live.GetActivityById");
		out.addProperty("playTimes", Json.num(out, "playTimes") + plays(c, activityId, "activity"));
		for (JsonObject live : Json.objects(out, "lives")) {
			live.addProperty("playTimes", Json.num(live, "playTimes") + plays(c, activityId, "live " + Json.str(live, "token")));
		}
		return out;
	}

	private static long plays(Call c, long activityId, String of) {
		return Json.num(c.store.settings.get(PLAYS + activityId), of);
	}

	/** The catalog's likes of the broadcast asked with those that ClickLike counted since, and whether the caller liked it. */
	private static JsonObject liked(Call c) throws ApiError {
		JsonObject likes = c.store.settings.get(LIKES + c.num("activityId"));
		JsonObject out = content(c, "civil.live.QueryLike");
		out.addProperty("likeTimes", Json.num(out, "likeTimes") + (likes == null ? 0 : likes.size()));
		out.addProperty("clickedFlag", likes != null && likes.has(c.username()));
		return out;
	}

	private static String sceneModeKey(Call c) throws ApiError {
		return key(c, "transfer.device.DefenceSceneModeInfo") + Json.str(Json.child(c.data, "content"), "type");
	}

	private static String switchKey(Call c, String channel, String type) throws ApiError {
		return "things.ability.Enable|" + Json.str(c.device(c.str("deviceId")), "deviceId") + "|" + channel + "|" + type;
	}

	private static String switchState(Call c, String channel, String type) throws ApiError {
		JsonObject stored = c.store.settings.get(switchKey(c, channel, type));
		return stored == null ? "off" : Json.str(stored, "enable");
	}

	private static JsonObject get(Call c, String family) throws ApiError {
		JsonObject out = content(c, c.method);
		JsonObject stored = c.store.settings.get(key(c, family));
		if (stored != null) {
			for (Map.Entry<String, JsonElement> e : stored.entrySet()) {
				out.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return out;
	}

	/**
	 * Merges what the call sent (its content or body when it has one) into the stored setting.
	 */
	private static JsonObject set(Call c, String family) throws ApiError {
		String key = key(c, family);
		JsonObject sent = Json.child(c.data, "content");
		if (sent == null) {
			sent = Json.child(c.data, "body");
		}
		if (sent == null) {
			sent = Json.child(c.data, "transferContent");
		}
		if (sent == null) {
			sent = c.data.deepCopy();
			for (String k : new String[] {"deviceId", "devId", "channelId", "optional"}) {
				sent.remove(k);
			}
		}
		JsonObject stored = c.store.settings.get(key);
		if (stored == null) {
			stored = new JsonObject();
			c.store.settings.put(key, stored);
		}
		for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
			stored.add(e.getKey(), e.getValue().deepCopy());
		}
		return new JsonObject();
	}

	/**
	 * Records a command for a device the caller may use; there is no device to run it.
	 */
	static JsonObject action(Call c) throws ApiError {
		String device = deviceOf(c.data);
		if (!device.isEmpty()) {
			c.device(device);
			System.out.println("[cloud stand-in] device " + device + " told: " + c.method);
		} else {
			c.user();
		}
		c.store.log.add(Json.obj("method", c.method, "user", c.username(), "deviceId", device, "data", c.data.deepCopy()));
		return new JsonObject();
	}

	/**
	 * Puts a cloud storage plan (the trial or one the cloud sells) in effect on a channel from now
	 * to the last of its days (timeLimit, today the first: 30 days end 29 days from now, as the
	 * app's card page promises; a card used after a stopped plan that has not expired, from the
	 * day after its end, as the page promises then), the trial's too, which the app shows as
	 * having no time limit (hasTimeLimit false); the channel's strategy then answers it in use,
	 * with no trial on offer, and its services (GetDevStorageList) list it, the one in use before
	 * it stopped. While a plan is in effect, a new one waits (not opened, -1): it is listed from
	 * the day after the channel's last plan ends until its days after that end are over, as the
	 * app's card page promises, and the one in use goes on. Strategy -1 stops the plan.
	 */
	private static JsonObject useStoragePlan(Call c) throws ApiError {
		String key = key(c, "civil.storage.StorageStrategy");
		JsonObject state = c.store.settings.computeIfAbsent(key, k -> new JsonObject());
		long id = Json.num(c.data, "strategyId");
		JsonObject plan = null;
		JsonObject trial = c.store.catalog.get("civil.storage.GetDefaultStorage");
		if (trial != null && Json.num(trial, "strategyId") == id) {
			plan = Json.child(trial, "strategyInfo").deepCopy();
		}
		if (plan == null) {
			plan = soldPlan(c, id);
		}
		if (plan == null && id != -1) {
			throw new ApiError(ApiError.NOT_FOUND, "no cloud storage plan " + id);
		}
		JsonObject services = c.store.settings.computeIfAbsent(key(c, "civil.storage.DevStorageList"), k -> Json.obj("strategies", new JsonArray()));
		long now = System.currentTimeMillis() / 1000;
		long lastEnd = 0;
		for (JsonObject used : Json.objects(services, "strategies")) {
			if (Json.num(used, "status") == 1 || Json.num(used, "status") == -1) {
				lastEnd = Math.max(lastEnd, Json.num(used, "endTime"));
			}
		}
		long days = Json.num(plan, "timeLimit") * 86400;
		if (id != -1 && lastEnd > now) {
			JsonObject waiting = plan.deepCopy();
			Json.put(waiting, "strategyId", id);
			Json.put(waiting, "status", -1);
			Json.put(waiting, "beginTime", lastEnd + 86400);
			Json.put(waiting, "endTime", lastEnd + days);
			Json.put(waiting, "timeLeft", days);
			services.getAsJsonArray("strategies").add(waiting);
			return new JsonObject();
		}
		long begin = now;
		for (JsonObject used : Json.objects(services, "strategies")) {
			if (Json.num(used, "status") == 1) {
				used.addProperty("status", 2);
			}
			if (Json.num(used, "status") != 0 && !Json.str(c.data, "cardNo").isEmpty()) {
				begin = Math.max(begin, Json.num(used, "endTime") + 86400);
			}
		}
		if (id == -1) {
			state.addProperty("status", 2);
			return new JsonObject();
		}
		state.add("strategyInfo", plan);
		state.addProperty("strategyId", id);
		state.addProperty("status", 1);
		state.addProperty("beginTime", begin);
		state.addProperty("endTime", begin + days - 86400);
		state.addProperty("timeLeft", days);
		state.addProperty("hasDefault", false);
		JsonObject listed = plan.deepCopy();
		for (String k : new String[] {"strategyId", "status", "beginTime", "endTime", "timeLeft"}) {
			listed.add(k, state.get(k));
		}
		services.getAsJsonArray("strategies").add(listed);
		return new JsonObject();
	}

	/** The plan that the catalog's goods (civil.store.GetStrategies) sell under a strategy id, or null. */
	private static JsonObject soldPlan(Call c, long id) {
		for (JsonObject sold : Json.objects(c.store.catalog.get("civil.store.GetStrategies"), "strategies")) {
			if (Json.num(sold, "strategyId") == id) {
				return Json.obj("name", Json.str(sold, "name"), "recordStorageTimeLimit", Json.num(sold, "recordStorageTimeLimit"),
						"fee", Json.str(sold, "fee"), "timeLimit", Json.num(sold, "timeLimit"), "hasTimeLimit", true);
			}
		}
		return null;
	}

	private static JsonObject content(Call c, String method) {
		JsonObject o = c.store.catalog.get(method);
		JsonObject out = o == null ? new JsonObject() : o.deepCopy();
		// the goods that the data file gives a picColour are shown by a plain picture of it
		for (Map.Entry<String, JsonElement> e : out.entrySet()) {
			for (JsonObject item : Json.objects(out, e.getKey())) {
				if (item.has("picColour")) {
					item.addProperty("picUrl", "http://" + c.host + "/pictures/" + Json.str(item, "picColour").substring(1) + ".png");
				}
			}
		}
		return out;
	}

	/**
	 * The named items of a device's channel: presets, door keys, ring sounds; and a user's faces.
	 */
	private static void registerItems(Map<String, CloudServer.Handler> h) {
		h.put("things.collection.SetCollection", c -> {
			List<JsonObject> list = items(c, "collection");
			remove(list, "name", c.str("name"));
			String picUrl = "";
			if (!c.str("pic").isEmpty()) {
				String id = Long.toString(c.store.newId());
				c.store.files.put(id, AccountApi.decode(c.str("pic")));
				picUrl = "http://" + c.host + "/files/" + id;
			}
			list.add(Json.obj("name", c.str("name"), "picUrl", picUrl));
			return Json.obj("picUrl", picUrl);
		});
		h.put("things.collection.GetCollection", c -> Json.obj("collections", copy(items(c, "collection"))));
		h.put("things.collection.TransferGetCollection", c -> Json.obj("channelId", Json.num(Json.child(c.data, "transferContent"), "channelId"),
				"collections", copy(items(c, "collection"))));
		h.put("things.collection.DeleteCollection", c -> {
			List<JsonObject> list = items(c, "collection");
			for (String name : Json.texts(c.data, "names")) {
				remove(list, "name", name);
			}
			return new JsonObject();
		});
		h.put("things.collection.RenameCollection", c -> {
			for (JsonObject o : items(c, "collection")) {
				if (Json.str(o, "name").equals(c.str("oldName"))) {
					o.addProperty("name", c.str("newName"));
					return new JsonObject();
				}
			}
			throw new ApiError(ApiError.NOT_FOUND, "no preset " + c.str("oldName"));
		});
		h.put("things.control.SetDevKeys", c -> {
			List<JsonObject> list = items(c, "key");
			String keyId = c.str("keyId").isEmpty() ? Long.toString(c.store.newId()) : c.str("keyId");
			remove(list, "keyId", keyId);
			JsonObject k = c.data.deepCopy();
			k.remove("deviceId");
			k.addProperty("keyId", keyId);
			k.addProperty("bManager", false);
			list.add(k);
			return new JsonObject();
		});
		h.put("things.control.GetDevKeys", c -> Json.obj("keys", copy(items(c, "key"))));
		h.put("things.control.GetSecretKeyDetail", c -> {
			for (JsonObject o : items(c, "key")) {
				if (Json.str(o, "keyId").equals(c.str("keyId"))) {
					return o.deepCopy();
				}
			}
			throw new ApiError(ApiError.NOT_FOUND, "no key " + c.str("keyId"));
		});
		h.put("things.control.DeleteDevKeys", c -> {
			if (!remove(items(c, "key"), "keyId", c.str("keyId"))) {
				throw new ApiError(ApiError.NOT_FOUND, "no key " + c.str("keyId"));
			}
			return new JsonObject();
		});
		// a smart lock's temporary keys are keys of type snapkey: made for an account whose code
		// was just checked (its access token), listed by GetSnapkeyList, deleted by DeleteDevKeys
		h.put("things.control.GenerateSnapkey", c -> {
			if (!c.str("account").equals(c.store.validCodes.get("token:" + c.str("accessToken")))) {
				throw new ApiError(ApiError.BAD_VALID_CODE, "the account's code was not checked");
			}
			String keyId = Long.toString(c.store.newId());
			String key = c.store.randomDigits(6);
			Date made = new Date();
			SimpleDateFormat localTime = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
			String local = localTime.format(made);
			SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			String created = utc.format(made);
			// it expires when its days of validity (effectTime) are over
			Date end = new Date(made.getTime() + c.num("effectTime") * 86400000L);
			items(c, "key").add(Json.obj("keyId", keyId, "type", "snapkey", "snapKey", key, "name", c.str("name"), "status", "notUsed",
					"createUtcTime", created, "createLocalTime", local, "utcTime", utc.format(end),
					"localTime", localTime.format(end)));
			return Json.obj("keyId", keyId, "key", key, "name", c.str("name"), "utcTime", created, "localTime", local);
		});
		h.put("things.control.GetSnapkeyList", c -> {
			JsonArray keys = new JsonArray();
			for (JsonObject o : items(c, "key")) {
				if (Json.str(o, "type").equals("snapkey")) {
					keys.add(o.deepCopy());
				}
			}
			return Json.obj("snapkeys", keys);
		});
		h.put("transfer.device.AddSound", c -> {
			List<JsonObject> list = items(c, "sound");
			JsonObject content = Json.child(c.data, "content");
			int index = 1;
			for (JsonObject o : list) {
				index = (int) Math.max(index, Json.num(o, "index") + 1);
			}
			list.add(Json.obj("index", index, "name", Json.str(content, "name"), "ringMode", Json.str(content, "type"), "url", Json.str(content, "url")));
			return new JsonObject();
		});
		h.put("transfer.device.DeleteSound", c -> {
			if (!remove(items(c, "sound"), "index", Json.str(Json.child(c.data, "content"), "index"))) {
				throw new ApiError(ApiError.NOT_FOUND, "no such sound");
			}
			return new JsonObject();
		});
		h.put("transfer.device.BellSoundQuery", c -> {
			JsonObject ring = c.store.settings.get(key(c, "transfer.doorbell.BellMusic"));
			return Json.obj("ringIndex", ring == null ? 0 : Json.num(ring, "index"), "list", copy(items(c, "sound")));
		});
		// a member is made from the picture uploaded with the caller's token, which its address shows
		h.put("ai.face.CreateMemberRepository", c -> {
			JsonObject upload = c.store.settings.get(UPLOAD_TOKEN + c.str("token"));
			if (upload == null || !Json.str(upload, "user").equals(c.username()) || Json.str(upload, "fileId").isEmpty()) {
				throw new ApiError(PICTURE_CHECK_FAILED, "no picture uploaded with token " + c.str("token"));
			}
			long id = c.store.newId();
			JsonArray types = new JsonArray();
			types.add(Integer.valueOf(c.str("repositoryType").isEmpty() ? "0" : c.str("repositoryType")));
			items(c, "face").add(Json.obj("memberId", id, "name", c.str("name"), "repositoryTypeList", types,
					"downloadUrl", "http://" + c.host + "/files/" + Json.str(upload, "fileId")));
			return Json.obj("memberId", id);
		});
		h.put("ai.face.GetAllFaceMember", c -> Json.obj("memberList", copy(items(c, "face"))));
		h.put("ai.face.DelFaceMember", c -> {
			if (!remove(items(c, "face"), "memberId", c.str("memberId"))) {
				throw new ApiError(ApiError.NOT_FOUND, "no member " + c.str("memberId"));
			}
			return new JsonObject();
		});
		h.put("ai.face.ModifyFaceMember", c -> {
			for (JsonObject o : items(c, "face")) {
				if (Json.str(o, "memberId").equals(c.str("memberId"))) {
					o.addProperty("name", c.str("name"));
					return new JsonObject();
				}
			}
			throw new ApiError(ApiError.NOT_FOUND, "no member " + c.str("memberId"));
		});
	}

	private static List<JsonObject> items(Call c, String list) throws ApiError {
		String device = deviceOf(c.data);
		String owner = device.isEmpty() ? "user:" + c.username() : Json.str(c.device(device), "deviceId");
		return c.store.items(list + "|" + owner + "|" + channelOf(c.data));
	}

	private static boolean remove(List<JsonObject> list, String key, String value) {
		return list.removeIf(o -> Json.str(o, key).equals(value));
	}

	private static JsonArray copy(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o.deepCopy());
		}
		return a;
	}
}
