/*
 * Stand-in for the vendor's cloud: what the smart-home kinds of device carry, read from the
 * devices of the data file: a gateway's accessories ("aps") as the plug and sensor lists give
 * them (a plug switches; its readings: power, daily and total consumption, battery), the keys and unlock records of a door lock or of a lock accessory, a
 * lock accessory's temporary keys ("snapKeys", made for the code last sent to the account), a
 * lock's call records, and the chimes linked to a doorbell ("chimes", the chimes' device ids);
 * an accessory's battery ("electric"), arming ("apEnable"), linked camera channels ("linkages")
 * and key names, a plug's plans ("plans"), a move sensor's "alarmMode" and "timeLimit", the users
 * an accessory is shared with ("shares"), and a lock's or doorbell's batteries ("electric",
 * "alkElec", "litElec"), which the sets change; an accessory's signal ("sigIntensity"), lid
 * ("lid") and door ("doormagnetic") states and version as the data file gives them; an accessory
 * bound to no one joins the gateway that pairs it.
 */
package com.telberen.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccessoryApi {
	private AccessoryApi() {
	}

	static void register(Map<String, CloudServer.Handler> h) {
		h.put("civil.zb.GetZBDeviceList", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject d : c.store.owned(c.username())) {
				for (JsonObject ap : Json.objects(d, "aps")) {
					String id = Json.str(ap, "apId");
					out.add(Json.obj("zbDeviceId", id, "deviceId", Json.str(d, "deviceId"), "channelId", id, "name", Json.str(ap, "apName"),
							"isOnline", DeviceApi.online(d, ap), "status", "on".equals(Json.str(ap, "status")) ? "on" : "off",
							"type", Json.str(ap, "apModel"), "model", Json.str(ap, "apModel")));
				}
			}
			return Json.obj("zbDevices", out);
		});
		h.put("dms.zb.SwitchZBDevice", c -> {
			JsonObject body = Json.child(c.data, "body");
			ap(c.ownDevice(c.str("devId")), Json.str(body, "ZBDeviceID")).addProperty("status", Json.str(body, "Operation"));
			return new JsonObject();
		});
		// a plug draws its power only while switched on
		h.put("dms.zb.QuerySocketRealPower", c -> {
			JsonObject ap = ap(c.device(c.str("devId")), c.str("optional"));
			return Json.obj("RealPower", "on".equals(Json.str(ap, "status")) ? number(ap, "power") : 0.0);
		});
		h.put("dms.zb.QueryBatteryPower", c -> Json.obj("BatteryPower", Json.num(ap(c.device(c.str("devId")), c.str("optional")), "electric")));
		h.put("things.alarmdevice.TransferGetApEelectric", c -> Json.obj("electric", Json.num(ap(c.device(c.str("deviceId")), c.str("apId")), "electric")));
		h.put("transfer.alarmdevice.TransferGetApEelectric", c -> Json.obj("electric", Json.num(ap(c.device(c.str("deviceId")), c.str("accessoryId")), "electric")));
		// a lock's own batteries: -1 for a reading the data file does not give
		h.put("things.control.GetDeviceElectric", c -> {
			JsonObject d = c.device(c.str("deviceId"));
			return Json.obj("electric", reading(d, "electric"), "alkElec", reading(d, "alkElec"), "litElec", reading(d, "litElec"));
		});
		// the readings the cloud keeps of a device (a doorbell's battery), the same
		h.put("things.control.GetDeviceElectricFromServer", h.get("things.control.GetDeviceElectric"));
		// an accessory's signal ("sigIntensity", 0 to 5; -1 when the data file gives none), each asked
		h.put("transfer.alarmdevice.AccessorySignalGet", c -> {
			JsonObject d = c.device(c.str("deviceId"));
			JsonArray out = new JsonArray();
			for (String apId : Json.texts(Json.child(c.data, "content"), "accessoryId")) {
				out.add(Json.obj("accessoryId", apId, "intensity", reading(ap(d, apId), "sigIntensity")));
			}
			return Json.obj("signal", out);
		});
		// an accessory's lid ("lid": on when open, else off) and its door ("doormagnetic": open or close)
		h.put("transfer.alarmdevice.DepartDefenceStateGet", c -> Json.obj("type",
				"on".equals(Json.str(ap(c.device(c.str("deviceId")), c.str("accessoryId")), "lid")) ? "on" : "off"));
		h.put("transfer.alarmdevice.DoorsensorStateGet", c -> Json.obj("type",
				"open".equals(Json.str(ap(c.device(c.str("deviceId")), c.str("accessoryId")), "doormagnetic")) ? "open" : "close"));
		// an accessory's version; this cloud knows no newer one
		h.put("things.ap.QueryApUpgradeInfo", c -> {
			JsonObject d = c.device(c.str("deviceId"));
			JsonObject ap = ap(d, c.str("apId"));
			return Json.obj("apStatus", DeviceApi.online(d, ap) ? "online" : "offline", "apVersion", Json.str(ap, "apVersion"),
					"upgradeVersion", Json.str(ap, "apVersion"), "upgradeDescription", "", "upgradeUrl", "");
		});
		// the users an accessory is shared with ("shares": userId, functions, shareTime): a set adds
		// or changes each user sent, a delete takes the users off
		h.put("share.ag.ApShareListSet", c -> {
			JsonObject ap = ap(c.ownDevice(c.str("deviceId")), c.str("apId"));
			List<JsonObject> shares = Json.objects(ap, "shares");
			for (JsonObject sent : Json.objects(c.data, "shareList")) {
				JsonObject u = c.store.userById(Json.str(sent, "userId"));
				if (u == null) {
					throw new ApiError(ApiError.NO_SUCH_USER, "no such user");
				}
				String userId = Json.str(u, "userId");
				shares.removeIf(s -> Json.str(s, "userId").equals(userId));
				shares.add(Json.obj("userId", userId, "functions", Json.str(sent, "functions"), "shareTime", System.currentTimeMillis()));
			}
			ap.add("shares", Json.arr(shares));
			return new JsonObject();
		});
		h.put("share.ag.ApSharedListDel", c -> {
			JsonObject ap = ap(c.ownDevice(c.str("deviceId")), c.str("apId"));
			List<JsonObject> shares = Json.objects(ap, "shares");
			shares.removeIf(s -> Json.texts(c.data, "userIdList").contains(Json.str(s, "userId")));
			ap.add("shares", Json.arr(shares));
			return new JsonObject();
		});
		h.put("share.ag.ApSharedListGet", c -> {
			List<JsonObject> shares = Json.objects(ap(c.ownDevice(c.str("deviceId")), c.str("apId")), "shares");
			JsonArray out = new JsonArray();
			for (JsonObject s : shares) {
				JsonObject u = c.store.userById(Json.str(s, "userId"));
				JsonObject f = c.store.friendOf(c.username(), Json.str(u, "username"));
				out.add(Json.obj("userId", Json.str(s, "userId"), "account", Json.str(u, "username"), "nickname", Json.str(u, "nickname"),
						"userIcon", Json.str(u, "avatarUrl"), "shareTime", Json.str(s, "shareTime"), "functions", Json.str(s, "functions"),
						"friendAlias", f == null ? "" : Json.str(f, "alias")));
			}
			return Json.obj("shareCount", Integer.toString(shares.size()), "allowShareCount", Integer.toString(ShareApi.MAX_SHARES),
					"leftShareCount", Integer.toString(ShareApi.MAX_SHARES - shares.size()), "defaultNum", Integer.toString(ShareApi.MAX_SHARES),
					"shareList", out);
		});
		h.put("dms.zb.QuerySocketPowerConsumption", c -> {
			JsonObject ap = ap(c.device(c.str("devId")), c.str("optional"));
			BigDecimal month = BigDecimal.ZERO;
			BigDecimal today = BigDecimal.ZERO;
			for (JsonElement day : copy(ap, "daily")) {
				today = day.getAsBigDecimal();
				month = month.add(today);
			}
			return Json.obj("Daily", today, "Month", month, "Total", Json.num(ap, "total"));
		});
		// each plug's readings (the accessories with daily consumption), by gateway
		h.put("civil.zb.GetPowerConsumptionStatistics", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject d : c.store.owned(c.username())) {
				JsonArray plugs = new JsonArray();
				for (JsonObject ap : Json.objects(d, "aps")) {
					if (ap.has("daily")) {
						plugs.add(Json.obj("channelId", Json.str(ap, "apId"), "zbDeviceId", Json.str(ap, "apId"), "name", Json.str(ap, "apName"),
								"total", Json.num(ap, "total"), "month", copy(ap, "daily")));
					}
				}
				if (plugs.size() > 0) {
					out.add(Json.obj("deviceId", Json.str(d, "deviceId"), "channels", plugs));
				}
			}
			return Json.obj("devices", out);
		});
		// a plug's timing plans ("plans") and its count-down, the plan of period temporary: a
		// count-down replaces it (cancel 1 drops it), a plans set keeps it
		h.put("civil.zb.SetZBDeviceCountDown", c -> {
			JsonObject ap = ap(c.ownDevice(c.str("deviceId")), c.str("channelId"));
			JsonArray plans = plans(ap, false);
			if (c.num("cancel") != 1) {
				plans.add(Json.obj("time", c.str("cdTime"), "operation", c.str("operation"), "period", "temporary", "state", "on"));
			}
			ap.add("plans", plans);
			return new JsonObject();
		});
		h.put("civil.zb.SetZBDevicePlan", c -> {
			JsonObject ap = ap(c.ownDevice(c.str("deviceId")), c.str("channelId"));
			JsonArray plans = plans(ap, true);
			plans.addAll(copy(c.data, "actions"));
			ap.add("plans", plans);
			return new JsonObject();
		});
		h.put("civil.zb.GetZBDevicePlan", c -> Json.obj("actions", copy(ap(c.device(c.str("deviceId")), c.str("channelId")), "plans")));
		// a move sensor's alarm mode (Normal or Timing) and its time limit
		h.put("dms.base.GetAlarmMode", c -> {
			JsonObject ap = ap(c.device(c.str("devId")), c.str("optional"));
			return Json.obj("AlarmMode", Json.str(ap, "alarmMode"), "TimeLimit", Json.num(ap, "timeLimit"));
		});
		h.put("dms.base.SetAlarmMode", c -> {
			JsonObject ap = ap(c.ownDevice(c.str("devId")), c.str("optional"));
			JsonObject body = Json.child(c.data, "body");
			ap.addProperty("alarmMode", Json.str(body, "AlarmMode"));
			ap.addProperty("timeLimit", Json.num(body, "TimeLimit"));
			return new JsonObject();
		});
		h.put("civil.zb.GetUserPowerConsumptionStatistics", c -> {
			List<Double> month = new ArrayList<>();
			long total = 0;
			for (JsonObject d : c.store.owned(c.username())) {
				for (JsonObject ap : Json.objects(d, "aps")) {
					JsonArray daily = copy(ap, "daily");
					for (int i = 0; i < daily.size(); i++) {
						if (i == month.size()) {
							month.add(0.0);
						}
						month.set(i, month.get(i) + daily.get(i).getAsDouble());
					}
					total += Json.num(ap, "total");
				}
			}
			JsonArray out = new JsonArray();
			for (Double day : month) {
				out.add(day);
			}
			return Json.obj("total", total, "month", out);
		});
		h.put("things.alarmdevice.TransferGetApKeys", c -> Json.obj("keys", copy(ap(c.device(c.str("deviceId")), c.str("apId")), "keys")));
		h.put("transfer.alarmdevice.TransferGetApKeys", c -> Json.obj("keys", copy(ap(c.device(c.str("deviceId")), c.str("accessoryId")), "keys")));
		h.put("things.alarmdevice.TransferRenameApKeys", c -> {
			JsonObject ap = ap(c.ownDevice(c.str("deviceId")), c.str("apId"));
			for (JsonObject sent : Json.objects(Json.child(c.data, "transferContent"), "keys")) {
				for (JsonObject key : Json.objects(ap, "keys")) {
					if (Json.str(key, "keyId").equals(Json.str(sent, "keyId")) && Json.str(key, "type").equalsIgnoreCase(Json.str(sent, "type"))) {
						key.addProperty("name", Json.str(sent, "name"));
					}
				}
			}
			return new JsonObject();
		});
		// a lock accessory's temporary key: made for the code last sent to the account, in effect
		// from now (its time) for effectTime seconds, listed newest first
		h.put("civil.ag.ObtainApSnapKey", c -> {
			JsonObject ap = ap(c.ownDevice(c.str("deviceId")), c.str("apId"));
			AccountApi.checkCode(c, c.str("sendValidCodeAccount"), c.str("validCode"));
			long now = System.currentTimeMillis() / 1000;
			long id = c.store.newId();
			JsonObject key = Json.obj("recordId", id, "keyId", Long.toString(id), "snapKey", c.store.randomDigits(6), "status", "unused",
					"unusedTime", now, "expired", now + Json.num(Json.child(c.data, "transferContent"), "effectTime"));
			JsonArray keys = copy(ap, "snapKeys");
			keys.add(key);
			ap.add("snapKeys", keys);
			return Json.obj("keyId", Json.str(key, "keyId"), "snapKey", Json.str(key, "snapKey"), "time", now);
		});
		h.put("civil.ag.GetSnapKeyList", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject k : page(ap(c.device(c.str("deviceId")), c.str("apId")), "snapKeys", c.num("snapKeyRecordId"), c.num("count"))) {
				out.add(Json.obj("keyId", Json.str(k, "keyId"), "snapKey", Json.str(k, "snapKey"), "snapKeyRecordId", Json.num(k, "recordId"),
						"status", Json.str(k, "status"), "expired", Json.num(k, "expired"), "usedTime", Json.num(k, "usedTime"),
						"unusedTime", Json.num(k, "unusedTime")));
			}
			return Json.obj("snapKeys", out);
		});
		// pairing an accessory: the gateway, asked while it pairs, joins the accessory of that
		// serial that is bound to no one (a device of the data file with an apType and no owner)
		// and answers paired once the accessory is one of its own
		h.put("ag.operate.GetAddApResult", c -> {
			JsonObject gateway = c.ownDevice(c.str("deviceId"));
			JsonObject free = c.store.device(c.str("apId"));
			if (free != null && Json.str(free, "owner").isEmpty() && !Json.str(free, "apType").isEmpty()) {
				c.store.devices.remove(free);
				JsonArray aps = copy(gateway, "aps");
				aps.add(Json.obj("apId", Json.str(free, "deviceId"), "apName", Json.str(free, "name"), "apType", Json.str(free, "apType"),
						"apModel", Json.str(free, "deviceModel"), "ioType", Json.str(free, "ioType"), "apVersion", Json.str(free, "version"), "apEnable", "on"));
				gateway.add("aps", aps);
			}
			for (JsonObject ap : Json.objects(gateway, "aps")) {
				if (Json.str(ap, "apId").equals(c.str("apId"))) {
					return Json.obj("isExist", true, "apStatus", DeviceApi.online(gateway, ap) ? "online" : "offline", "apName", Json.str(ap, "apName"),
							"apType", Json.str(ap, "apType"), "apModel", Json.str(ap, "apModel"), "apVersion", Json.str(ap, "apVersion"),
							"apEnable", "on".equals(Json.str(ap, "apEnable")), "ioType", Json.str(ap, "ioType"));
				}
			}
			return Json.obj("isExist", false);
		});
		// resetting a lock accessory's temporary key: its number stops working (the record
		// expires now) and the key gets a new number, in effect as long as the old one was
		h.put("things.alarmdevice.TransferResetApSnapKey", c -> {
			// the device pages' picture code dialog checks its code with this call: the picture's
			// codeId as deviceId, the code typed as apId and the use as keyId
			if (c.store.validCodes.containsKey("image:" + c.str("deviceId"))) {
				return AccountApi.checkImageCode(c, c.str("deviceId"), c.str("apId"), Json.str(Json.child(c.data, "transferContent"), "keyId"));
			}
			JsonObject ap = ap(c.ownDevice(c.str("deviceId")), c.str("apId"));
			String keyId = Json.str(Json.child(c.data, "transferContent"), "keyId");
			for (JsonObject old : Json.objects(ap, "snapKeys")) {
				if (Json.str(old, "keyId").equals(keyId) && "unused".equals(Json.str(old, "status"))) {
					long now = System.currentTimeMillis() / 1000;
					ap.getAsJsonArray("snapKeys").add(Json.obj("recordId", c.store.newId(), "keyId", keyId, "snapKey", c.store.randomDigits(6),
							"status", "unused", "unusedTime", now, "expired", now + Json.num(old, "expired") - Json.num(old, "unusedTime")));
					old.addProperty("status", "expired");
					old.addProperty("expired", now);
					return new JsonObject();
				}
			}
			throw new ApiError(ApiError.NOT_FOUND, "no temporary key " + keyId + " in use");
		});
		// an accessory's guard (arming) is its apEnable; the app's one action is set-guard
		h.put("civil.ag.TransferApAction", c -> {
			ap(c.ownDevice(c.str("deviceId")), c.str("apId")).addProperty("apEnable", Json.bool(c.data, "enable") ? "on" : "off");
			return Json.obj("code", 0);
		});
		h.put("dms.ag.GetApGuard", c -> Json.obj("Code", 0,
				"Enable", "on".equals(Json.str(ap(c.device(c.str("devId")), Json.str(Json.child(c.data, "body"), "ID")), "apEnable"))));
		// the cameras' channels linked to an accessory ("linkages"); the SaaS calls read
		// hasPreset, the civil ones a preset
		for (String family : new String[] {"ag.operate", "civil.ag"}) {
			h.put(family + ".GetApLinkages", c -> {
				JsonArray out = new JsonArray();
				for (JsonObject l : Json.objects(ap(c.device(c.str("deviceId")), c.str("apId")), "linkages")) {
					JsonObject v = l.deepCopy();
					v.add("preset", Json.num(l, "hasPreset") == 1 ? new JsonObject() : JsonNull.INSTANCE);
					out.add(v);
				}
				return Json.obj("linkages", out);
			});
			h.put(family + ".SetApLinkage", c -> {
				JsonObject ap = ap(c.ownDevice(c.str("deviceId")), c.str("apId"));
				List<JsonObject> kept = unlinked(ap, c.str("oldLinkDeviceId"), c.str("oldLinkChannelId"));
				kept.removeIf(l -> Json.str(l, "linkDeviceId").equals(c.str("linkDeviceId")) && Json.str(l, "linkChannelId").equals(c.str("linkChannelId")));
				kept.add(Json.obj("linkDeviceId", c.str("linkDeviceId"), "linkChannelId", c.str("linkChannelId"), "hasPreset", c.num("hasPreset")));
				ap.add("linkages", Json.arr(kept));
				return new JsonObject();
			});
			h.put(family + ".DelApLinkages", c -> {
				JsonObject ap = ap(c.ownDevice(c.str("deviceId")), c.str("apId"));
				for (JsonObject gone : Json.objects(c.data, "linkages")) {
					ap.add("linkages", Json.arr(unlinked(ap, Json.str(gone, "linkDeviceId"), Json.str(gone, "linkChannelId"))));
				}
				return new JsonObject();
			});
		}
		h.put("cloud.message.GetOpenDoorRecord", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject r : page(c.device(c.str("deviceId")), "unlockRecords", c.num("recordId"), c.num("count"))) {
				out.add(Json.obj("recordId", Json.num(r, "recordId"), "name", Json.str(r, "name"), "type", Json.str(r, "type"),
						"title", Json.str(r, "title"), "localTime", compact(Json.str(r, "time"))));
			}
			return Json.obj("records", out);
		});
		h.put("cloud.message.GetCallRecordList", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject r : page(c.device(c.str("deviceId")), "callRecords", c.num("callRecordId"), c.num("count"))) {
				out.add(Json.obj("callRecordId", Json.num(r, "recordId"), "status", "answer".equals(Json.str(r, "status")) ? "answer" : "call",
						"title", Json.str(r, "title"), "localTime", compact(Json.str(r, "time"))));
			}
			return Json.obj("callRecords", out);
		});
		h.put("civil.ag.GetOpenLockRecords", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject r : page(ap(c.device(c.str("deviceId")), c.str("apId")), "unlockRecords", c.num("unlockRecordId"), c.num("count"))) {
				out.add(Json.obj("unlockRecordId", Json.num(r, "recordId"), "keyId", Json.str(r, "keyId"), "name", Json.str(r, "name"),
						"type", Json.str(r, "type"), "number", Json.num(r, "number"), "result", !"false".equals(Json.str(r, "result")),
						"unlockTime", seconds(Json.str(r, "time"))));
			}
			return Json.obj("unlockRecords", out);
		});
		h.put("device.doorbell.LinkageByDoorIdGet", c -> {
			JsonObject door = c.device(c.str("doorId"));
			JsonArray out = new JsonArray();
			for (String id : Json.texts(door, "chimes")) {
				JsonObject chime = c.store.device(id);
				out.add(Json.obj("doorbellId", Json.str(door, "deviceId"), "bellId", id, "bellName", Json.str(chime, "name")));
			}
			return Json.obj("infos", out);
		});
		h.put("device.doorbell.LinkageByBellIdGet", c -> {
			String bell = Json.str(c.device(c.str("bellId")), "deviceId");
			JsonArray out = new JsonArray();
			for (JsonObject d : c.store.devices) {
				if (Json.texts(d, "chimes").contains(bell)) {
					out.add(Json.obj("doorName", Json.str(d, "name")));
				}
			}
			return Json.obj("infos", out);
		});
		h.put("device.doorbell.LinkageAdd", c -> link(c, true));
		h.put("device.doorbell.LinkageDelete", c -> link(c, false));
	}

	/**
	 * Links the chimes bellIds (devices the caller owns) to the caller's doorbell doorId, or
	 * unlinks them.
	 */
	private static JsonObject link(Call c, boolean add) throws ApiError {
		JsonObject door = c.ownDevice(c.str("doorId"));
		List<String> chimes = new ArrayList<>(Json.texts(door, "chimes"));
		for (String id : Json.texts(c.data, "bellIds")) {
			String chime = Json.str(c.ownDevice(id), "deviceId");
			chimes.remove(chime);
			if (add) {
				chimes.add(chime);
			}
		}
		door.add("chimes", Json.strings(chimes));
		return new JsonObject();
	}

	/**
	 * The accessory apId of the device d.
	 */
	static JsonObject ap(JsonObject d, String apId) throws ApiError {
		for (JsonObject ap : Json.objects(d, "aps")) {
			if (Json.str(ap, "apId").equals(apId)) {
				return ap;
			}
		}
		throw new ApiError(ApiError.NOT_FOUND, "no accessory " + apId);
	}

	/**
	 * The linkages of the accessory ap but the one to the channel channelId of deviceId.
	 */
	private static List<JsonObject> unlinked(JsonObject ap, String deviceId, String channelId) {
		List<JsonObject> out = Json.objects(ap, "linkages");
		out.removeIf(l -> Json.str(l, "linkDeviceId").equals(deviceId) && Json.str(l, "linkChannelId").equals(channelId));
		return out;
	}

	/**
	 * A copy of the plug ap's count-down (temporary true) or of its timing plans.
	 */
	private static JsonArray plans(JsonObject ap, boolean temporary) {
		JsonArray out = new JsonArray();
		for (JsonObject plan : Json.objects(ap, "plans")) {
			if (temporary == "temporary".equals(Json.str(plan, "period"))) {
				out.add(plan.deepCopy());
			}
		}
		return out;
	}

	/**
	 * The number o[key], -1 when o has none.
	 */
	private static long reading(JsonObject o, String key) {
		return o.has(key) ? Json.num(o, key) : -1;
	}

	/**
	 * A copy of the list o[key], empty when o has none.
	 */
	private static JsonArray copy(JsonObject o, String key) {
		JsonElement list = o.get(key);
		return CloudStore.copy(list != null && list.isJsonArray() ? list.getAsJsonArray() : null);
	}

	private static double number(JsonObject o, String key) {
		try {
			return Json.str(o, key).isEmpty() ? 0 : Double.parseDouble(Json.str(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The records of owner's list, newest (highest id) first: those before the id from (all when
	 * from is not above 0), at most count of them (all when count is not above 0).
	 */
	private static List<JsonObject> page(JsonObject owner, String list, long from, long count) {
		List<JsonObject> all = Json.objects(owner, list);
		all.sort((a, b) -> Long.compare(Json.num(b, "recordId"), Json.num(a, "recordId")));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : all) {
			if ((from <= 0 || Json.num(r, "recordId") < from) && (count <= 0 || out.size() < count)) {
				out.add(r);
			}
		}
		return out;
	}

	/**
	 * A stored local time ("yyyy-MM-dd HH:mm:ss") in the compact form records carry (yyyyMMddTHHmmss).
	 */
	private static String compact(String time) {
		return time.replace("-", "").replace(":", "").replace(' ', 'T');
	}

	private static long seconds(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}
}
