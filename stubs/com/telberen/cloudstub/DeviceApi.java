/*
 * Stand-in for the vendor's cloud: devices and channels bound to users (lists, binding, unbinding,
 * renaming, cover pictures, owners, versions, video encryption keys), the applications to unbind
 * one (and the address their pictures are uploaded to) and the card of a device (its state, size
 * and formatting). A device the data file lists without an owner is one that has come online and
 * waits to be bound.
 */
package com.telberen.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class DeviceApi {
	/** The size of a device's card when the data file gives no sdcardBytes: 32 GiB. */
	private static final long CARD_BYTES = 32L << 30;
	/** Store key prefix of a token that GetUploadToken gave, which the upload address ends with. */
	static final String UPLOAD_TOKEN = "civil.misc.UploadToken|";
	/** Path of the upload address that GetUploadToken gives, before its token. */
	static final String UPLOAD_PATH = "/civil/upload/";

	private DeviceApi() {
	}

	static void register(Map<String, CloudServer.Handler> h) {
		h.put("civil.device.GetDeviceList", c -> {
			List<String> filter = Json.texts(c.data, "filter");
			JsonArray out = new JsonArray();
			for (JsonObject d : visible(c, "")) {
				if (filter.isEmpty() || filter.contains(Json.str(d, "deviceId"))) {
					out.add(civilView(c, d));
				}
			}
			return Json.obj("devices", out);
		});
		h.put("device.list.DeviceBasicListPageGet", c -> page(c));
		h.put("device.list.DeviceDetailsInfoPageGet", c -> page(c));
		h.put("device.list.BindDeviceBasicListGet", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject d : c.store.owned(c.username())) {
				out.add(saasView(c, d, null, null));
			}
			return Json.obj("deviceList", out);
		});
		CloudServer.Handler byIds = c -> {
			JsonArray out = new JsonArray();
			for (JsonObject want : Json.objects(c.data, "deviceList")) {
				JsonObject d = visibleDevice(c, Json.str(want, "deviceId"));
				if (d != null) {
					out.add(saasView(c, d, Json.texts(want, "channelList"), Json.texts(want, "apList")));
				}
			}
			return Json.obj("deviceList", out);
		};
		h.put("device.list.DeviceDetailsInfoGetByDeviceIds", byIds);
		h.put("device.list.DeviceCommonInfoGetByDeviceIds", byIds);
		h.put("device.list.DeviceCustomDetailsByDeviceIds", byIds);
		h.put("device.list.DeviceDetailsInfoGet", c -> {
			JsonArray out = new JsonArray();
			for (String id : Json.texts(c.data, "deviceIds")) {
				JsonObject d = visibleDevice(c, id);
				if (d != null) {
					out.add(saasView(c, d, null, null));
				}
			}
			return Json.obj("deviceList", out);
		});
		h.put("device.list.DeviceDetailsInfoGetByDeviceId", c -> {
			JsonArray out = new JsonArray();
			out.add(saasView(c, c.device(c.str("deviceId")), null, null));
			return Json.obj("deviceList", out);
		});
		h.put("device.manager.UserDeviceInfoToBindGet", c -> {
			JsonObject d = c.store.device(c.str("deviceId"));
			if (d == null) {
				return Json.obj("deviceExist", "false", "canBeBind", "false");
			}
			String owner = Json.str(d, "owner");
			String status = owner.isEmpty() ? "unbind" : owner.equals(c.username()) ? "bindByMe" : "bindByOther";
			return Json.obj("deviceExist", "true", "canBeBind", Boolean.toString(owner.isEmpty()), "bindStatus", status,
					"userAccount", owner, "deviceModel", Json.str(d, "deviceModel"), "modelName", Json.str(d, "deviceModelName"),
					"catalog", Json.str(d, "catalog"), "brand", Json.str(d, "brand"), "ability", Json.str(d, "ability"),
					"status", Json.bool(d, "online") ? "online" : "offline", "channelNum", Integer.toString(Json.objects(d, "channels").size()));
		});
		h.put("device.manager.UserDeviceBind", c -> {
			JsonObject d = c.store.device(c.str("deviceId"));
			if (d == null) {
				throw new ApiError(ApiError.NO_SUCH_DEVICE, "the device has not come online");
			}
			String owner = Json.str(d, "owner");
			if (!owner.isEmpty() && !owner.equals(c.username())) {
				throw new ApiError(ApiError.BOUND_BY_OTHER, "the device is bound to another account");
			}
			String code = c.str("code").isEmpty() ? c.str("deviceKey") : c.str("code");
			if (!Json.str(d, "bindCode").isEmpty() && !Json.str(d, "bindCode").equals(code)) {
				throw new ApiError(ApiError.BAD_DEVICE_CODE, "wrong device code");
			}
			if (owner.isEmpty()) {
				d.addProperty("owner", c.username());
				d.addProperty("bindId", c.store.newId());
			}
			if (!c.str("deviceUsername").isEmpty()) {
				d.addProperty("deviceUsername", c.str("deviceUsername"));
				d.addProperty("devicePassword", c.str("devicePassword"));
			}
			return Json.obj("bindStatus", "bindByMe", "deviceName", Json.str(d, "name"), "userAccount", c.username());
		});
		h.put("device.manager.UserDeviceUnbind", c -> unbind(c, c.ownDevice(c.str("deviceId")),
				Json.bool(c.data, "deleteCloudRecords"), Json.bool(c.data, "deleteCloudAlarms")));
		h.put("civil.device.UnbindDevice", c -> unbind(c, c.ownDevice(c.str("deviceId")), Json.bool(c.data, "deleteCloudRecords"), false));
		h.put("device.manager.UserDeviceCancel", c -> {
			JsonObject d = c.ownDevice(c.str("deviceId"));
			String code = c.str("validCode");
			String phone = Json.str(c.user(), "phone");
			AccountApi.checkCode(c, code.equals(c.store.validCodes.get(phone)) ? phone : Json.str(c.user(), "email"), code);
			return unbind(c, d, Json.bool(c.data, "deleteCloudRecords"), Json.bool(c.data, "deleteCloudAlarms"));
		});
		h.put("device.manager.UserDeviceTransfer", c -> {
			AccountApi.checkCode(c, c.str("sendCodeAccount"), c.str("validCode"));
			JsonObject to = c.store.findUser(c.str("acceptUserId"));
			if (to == null) {
				to = c.store.userById(c.str("acceptUserId"));
			}
			if (to == null) {
				throw new ApiError(ApiError.NO_SUCH_USER, "no account " + c.str("acceptUserId"));
			}
			for (String id : Json.texts(c.data, "deviceIds")) {
				JsonObject d = c.ownDevice(id);
				unbind(c, d, false, false);
				d.addProperty("owner", Json.str(to, "username"));
				d.addProperty("bindId", c.store.newId());
			}
			return new JsonObject();
		});
		CloudServer.Handler rename = c -> {
			JsonObject d = c.ownDevice(c.str("deviceId"));
			JsonObject ch = c.str("channelId").isEmpty() ? null : CloudStore.channel(d, c.str("channelId"));
			if (!c.str("channelId").isEmpty() && ch == null) {
				// a gateway's accessory is named as its channel
				AccessoryApi.ap(d, c.str("channelId")).addProperty("apName", c.str("name"));
				return new JsonObject();
			}
			(ch != null ? ch : d).addProperty(ch != null ? "channelName" : "name", c.str("name"));
			// the one channel of a device is named with it, as the app names a one-channel device
			if (ch != null && Json.objects(d, "channels").size() == 1) {
				d.addProperty("name", c.str("name"));
			}
			return new JsonObject();
		};
		h.put("device.manager.DeviceNameModify", rename);
		h.put("civil.device.ModifyDeviceName", rename);
		CloudServer.Handler picture = c -> {
			JsonObject d = c.ownDevice(c.str("deviceId"));
			JsonObject ch = CloudStore.channel(d, c.str("channelId"));
			if (ch == null) {
				throw new ApiError(ApiError.NOT_FOUND, "no channel " + c.str("channelId"));
			}
			String id = Long.toString(c.store.newId());
			c.store.files.put(id, AccountApi.decode(c.str("pictureData")));
			ch.addProperty("picUrl", "http://" + c.host + "/files/" + id);
			return Json.obj("picUrl", Json.str(ch, "picUrl"));
		};
		h.put("device.manager.ChannelPicModify", picture);
		h.put("civil.device.UploadDeviceCoverPicture", picture);
		// the device's version and, when it can be upgraded, the newer one the data file gives it
		h.put("device.manager.DeviceVersionGet", c -> {
			JsonObject d = c.device(c.str("deviceId"));
			boolean newer = Json.bool(d, "canBeUpgrade") && Json.child(d, "upgradeInfo") != null;
			return Json.obj("version", Json.str(d, "version"), "canBeUpgrade", newer, "upgradeInfo", newer ? Json.child(d, "upgradeInfo").deepCopy() : null);
		});
		// a device's video encryption key: VerifySecretKey checks a key (the empty one while none
		// is set) and gives a token for AddSecretKey, which sets the key, or DeleteSecretKey
		h.put("civil.encrypt.VerifySecretKey", c -> {
			JsonObject d = c.ownDevice(c.str("deviceId"));
			if (!c.str("secretKey").equals(Json.str(d, "secretKey"))) {
				return Json.obj("valid", false);
			}
			String token = c.store.randomToken();
			c.store.validCodes.put("encrypt:" + token, Json.str(d, "deviceId"));
			return Json.obj("valid", true, "accessToken", token);
		});
		// a forgotten key: the code last sent to the account's phone or mail (phoneNumber), used up
		// when right, gives a token for AddSecretKey on any of the account's devices; else not valid
		h.put("civil.encrypt.VerifyEncryptValidCode", c -> {
			String account = c.str("phoneNumber").equals(Json.str(c.user(), "email")) ? c.str("phoneNumber") : Json.str(c.user(), "phone");
			if (c.str("validCode").isEmpty() || !c.str("validCode").equals(c.store.validCodes.get(account))) {
				return Json.obj("valid", false);
			}
			c.store.validCodes.remove(account);
			String token = c.store.randomToken();
			c.store.validCodes.put("encrypt:" + token, c.username());
			return Json.obj("valid", true, "accessToken", token);
		});
		CloudServer.Handler secretKey = c -> {
			JsonObject d = c.ownDevice(c.str("deviceId"));
			String verified = c.store.validCodes.remove("encrypt:" + c.str("accessToken"));
			if (!Json.str(d, "deviceId").equals(verified) && !c.username().equals(verified)) {
				throw new ApiError(ApiError.BAD_VALID_CODE, "the device's key was not verified");
			}
			d.addProperty("secretKey", c.str("secretKey"));
			return new JsonObject();
		};
		h.put("civil.encrypt.AddSecretKey", secretKey);
		h.put("civil.encrypt.DeleteSecretKey", secretKey);
		h.put("device.manager.DeviceOwnerInfoGetPlus", c -> {
			JsonObject owner = c.store.findUser(Json.str(c.device(c.str("deviceId")), "owner"));
			return Json.obj("ownerId", Json.str(owner, "userId"), "ownerAccount", Json.str(owner, "username"),
					"ownerNickname", Json.str(owner, "nickname"), "ownerUserIcon", Json.str(owner, "avatarUrl"));
		});
		h.put("transfer.device.RemoteDeviceUnbind", c -> {
			JsonObject d = c.ownDevice(c.str("deviceId"));
			String channelId = Json.str(Json.child(c.data, "content"), "channelId");
			JsonArray kept = new JsonArray();
			for (JsonObject ch : Json.objects(d, "channels")) {
				if (!Json.str(ch, "channelId").equals(channelId)) {
					kept.add(ch);
				}
			}
			d.add("channels", kept);
			return new JsonObject();
		});
		// applications to unbind a device that another account holds: kept as the applicant's
		// "unbindApplies" (a data file may give some), each waiting for review (status 0) since it
		// was filed, listed newest first
		h.put("civil.device.AddUnbindApply", c -> {
			JsonObject apply = c.data.deepCopy();
			// times in seconds, as the cloud gives them
			long now = System.currentTimeMillis() / 1000;
			apply.addProperty("applyId", c.store.newId());
			apply.addProperty("status", 0);
			apply.addProperty("startTime", now);
			apply.addProperty("updateTime", now);
			List<JsonObject> applies = Json.objects(c.user(), "unbindApplies");
			applies.add(0, apply);
			c.user().add("unbindApplies", Json.arr(applies));
			return new JsonObject();
		});
		// where an application's pictures are uploaded: this server's address with a new token, which
		// the upload (CloudServer) takes a file under
		h.put("civil.misc.GetUploadToken", c -> {
			String token = c.store.randomToken();
			c.store.settings.put(UPLOAD_TOKEN + token, Json.obj("user", c.username()));
			return Json.obj("uploadUrl", "http://" + c.host + UPLOAD_PATH + token, "uploadToken", token);
		});
		h.put("civil.device.GetUnbindApplyList", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject a : Json.objects(c.user(), "unbindApplies")) {
				out.add(Json.obj("applyId", Json.num(a, "applyId"), "deviceCode", Json.str(a, "deviceCode"), "status", Json.num(a, "status"),
						"startTime", Json.num(a, "startTime"), "updateTime", Json.num(a, "updateTime")));
			}
			return Json.obj("applies", out);
		});
		h.put("civil.device.GetUnbindApplyInfo", c -> {
			for (JsonObject a : Json.objects(c.user(), "unbindApplies")) {
				if (Json.num(a, "applyId") == c.num("applyId")) {
					JsonArray states = new JsonArray();
					states.add(Json.obj("time", Json.num(a, "startTime"), "status", Json.num(a, "status"), "explain", ""));
					return Json.obj("deviceCode", Json.str(a, "deviceCode"), "statusList", states);
				}
			}
			throw new ApiError(ApiError.NOT_FOUND, "no application " + c.num("applyId"));
		});
		// the device's card, which holds its local records; formatting erases them
		h.put("transfer.device.StorageCapacityGet", c -> {
			JsonObject d = c.device(c.str("deviceId"));
			long used = 0;
			for (JsonObject r : c.store.localRecords) {
				used += Json.str(r, "deviceId").equals(Json.str(d, "deviceId")) ? Json.num(r, "fileLength") : 0;
			}
			return Json.obj("totalBytes", d.has("sdcardBytes") ? Json.num(d, "sdcardBytes") : CARD_BYTES, "usedBytes", used);
		});
		CloudServer.Handler format = c -> {
			GeneralApi.action(c);
			JsonObject d = c.device(GeneralApi.deviceOf(c.data));
			boolean card = !sdcardStatus(d).equals("empty");
			if (card) {
				c.store.localRecords.removeIf(r -> Json.str(r, "deviceId").equals(Json.str(d, "deviceId")));
				d.addProperty("sdcardStatus", "normal");
			}
			return c.method.equals("dms.base.RecoverSDCard") ? Json.obj("Result", card ? "start-recover" : "no-sdcard")
					: Json.obj("status", card ? "formated" : "");
		};
		h.put("transfer.device.StorageFormat", format);
		h.put("dms.base.RecoverSDCard", format);
	}

	/**
	 * The state of d's card: the data file's sdcardStatus (normal, abnormal, empty or recovering),
	 * else normal for a device with the LocalStorage ability and empty for others.
	 */
	static String sdcardStatus(JsonObject d) {
		return d.has("sdcardStatus") ? Json.str(d, "sdcardStatus") : Json.texts(d, "ability").contains("LocalStorage") ? "normal" : "empty";
	}

	/**
	 * The devices the caller owns ("bind"), that are shared with the caller ("share") or both
	 * (any other type), by bind id.
	 */
	static List<JsonObject> visible(Call c, String type) throws ApiError {
		String me = c.username();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject d : c.store.devices) {
			boolean mine = Json.str(d, "owner").equals(me);
			boolean shared = !mine && !c.store.sharesTo(me, Json.str(d, "deviceId")).isEmpty();
			if ((mine && !"share".equals(type)) || (shared && !"bind".equals(type))) {
				out.add(d);
			}
		}
		out.sort((a, b) -> Long.compare(bindId(c.store, me, a), bindId(c.store, me, b)));
		return out;
	}

	private static JsonObject visibleDevice(Call c, String deviceId) throws ApiError {
		try {
			return c.device(deviceId);
		} catch (ApiError e) {
			return null;
		}
	}

	/**
	 * The caller's bind id of d: the owner's binding, or the share's.
	 */
	static long bindId(Call c, JsonObject d) throws ApiError {
		return bindId(c.store, c.username(), d);
	}

	private static long bindId(CloudStore store, String me, JsonObject d) {
		if (Json.str(d, "owner").equals(me)) {
			return Json.num(d, "bindId");
		}
		List<JsonObject> s = store.sharesTo(me, Json.str(d, "deviceId"));
		return s.isEmpty() ? 0 : Json.num(s.get(0), "bindId");
	}

	/**
	 * The devices after bindId, at most limit of them (0: all).
	 */
	private static JsonObject page(Call c) throws ApiError {
		JsonArray out = new JsonArray();
		for (JsonObject d : visible(c, c.str("type"))) {
			if (bindId(c, d) > c.num("bindId") && (c.num("limit") <= 0 || out.size() < c.num("limit"))) {
				out.add(saasView(c, d, null, null));
			}
		}
		return Json.obj("deviceList", out);
	}

	/**
	 * The channels of d that the caller sees: all for the owner, the shared ones for others.
	 */
	static List<JsonObject> channels(Call c, JsonObject d) throws ApiError {
		List<JsonObject> all = Json.objects(d, "channels");
		if (Json.str(d, "owner").equals(c.username())) {
			return all;
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : c.store.sharesTo(c.username(), Json.str(d, "deviceId"))) {
			for (JsonObject ch : all) {
				if ((Json.str(s, "channelId").isEmpty() || Json.str(s, "channelId").equals(Json.str(ch, "channelId"))) && !out.contains(ch)) {
					out.add(ch);
				}
			}
		}
		return out;
	}

	static String functions(Call c, JsonObject d) throws ApiError {
		List<JsonObject> s = c.store.sharesTo(c.username(), Json.str(d, "deviceId"));
		return s.isEmpty() ? "" : Json.str(s.get(0), "functions");
	}

	/**
	 * Whether the owner shares d's channel channelId (any channel when null) with someone.
	 */
	private static boolean sharedOut(Call c, JsonObject d, String channelId) {
		for (JsonObject s : c.store.shares) {
			if (Json.str(s, "deviceId").equals(Json.str(d, "deviceId"))
					&& (channelId == null || Json.str(s, "channelId").isEmpty() || Json.str(s, "channelId").equals(channelId))) {
				return true;
			}
		}
		return false;
	}

	static boolean online(JsonObject d, JsonObject ch) {
		return Json.bool(d, "online") && (ch == null || !ch.has("online") || Json.bool(ch, "online"));
	}

	/**
	 * The device as the SaaS lists give it; wanted and wantedAps, when not empty, pick the
	 * channels and the accessories.
	 */
	static JsonObject saasView(Call c, JsonObject d, List<String> wanted, List<String> wantedAps) throws ApiError {
		boolean mine = Json.str(d, "owner").equals(c.username());
		JsonArray chs = new JsonArray();
		for (JsonObject ch : channels(c, d)) {
			if (wanted == null || wanted.isEmpty() || wanted.contains(Json.str(ch, "channelId"))) {
				chs.add(Json.obj("channelId", Json.str(ch, "channelId"), "channelName", Json.str(ch, "channelName"),
						"ability", Json.str(ch, "ability"), "status", online(d, ch) ? "online" : "offline", "deviceId", Json.str(d, "deviceId"),
						"deviceModel", Json.str(d, "deviceModel"), "picUrl", Json.str(ch, "picUrl"),
						"shareFunctions", mine ? null : functions(c, d), "shareStatus", mine ? null : "share",
						"shareToOthers", mine && sharedOut(c, d, Json.str(ch, "channelId")) ? "shareToOthers" : "none"));
			}
		}
		JsonArray aps = new JsonArray();
		for (JsonObject ap : Json.objects(d, "aps")) {
			if (wantedAps == null || wantedAps.isEmpty() || wantedAps.contains(Json.str(ap, "apId"))) {
				aps.add(Json.obj("apId", Json.str(ap, "apId"), "apName", Json.str(ap, "apName"), "apType", Json.str(ap, "apType"),
						"apModel", Json.str(ap, "apModel"), "ioType", Json.str(ap, "ioType"), "apVersion", Json.str(ap, "apVersion"),
						"apStatus", online(d, ap) ? "online" : "offline", "apEnable", Json.str(ap, "apEnable"),
						"canBeUpgrade", Json.str(ap, "canBeUpgrade"), "apCapacity", Json.str(ap, "apCapacity"),
						"apState", Json.obj("electric", Json.str(ap, "electric"), "doormagnetic", Json.str(ap, "doormagnetic"),
								"sigIntensity", Json.str(ap, "sigIntensity"))));
			}
		}
		JsonObject owner = c.store.findUser(Json.str(d, "owner"));
		return Json.obj("deviceId", Json.str(d, "deviceId"), "bindId", bindId(c, d), "name", Json.str(d, "name"),
				"deviceName", Json.str(d, "name"), "deviceModel", Json.str(d, "deviceModel"),
				"deviceModelName", Json.str(d, "deviceModelName"), "catalog", Json.str(d, "catalog"), "brand", Json.str(d, "brand"),
				"version", Json.str(d, "version"), "ability", Json.str(d, "ability"), "status", online(d, null) ? "online" : "offline",
				"channelNum", Integer.toString(Json.objects(d, "channels").size()), "deviceUsername", Json.str(d, "deviceUsername"),
				"devicePassword", Json.str(d, "devicePassword"), "ownerId", Json.str(owner, "userId"), "ownerAccount", Json.str(owner, "username"),
				"shareFunctions", mine ? null : functions(c, d), "shareStatus", mine ? "owner" : "share",
				"shareToOthers", mine && sharedOut(c, d, null) ? "shareToOthers" : "none", "channels", chs, "accessType", Json.str(d, "accessType"),
				"canBeUpgrade", Json.str(d, "canBeUpgrade"), "aplist", aps, "sdcardStatus", sdcardStatus(d),
				"sceneMode", Json.str(d, "sceneMode"), "encryptMode", Json.str(d, "secretKey").isEmpty() ? null : "custom");
	}

	/**
	 * The device as the civil GetDeviceList gives it.
	 */
	static JsonObject civilView(Call c, JsonObject d) throws ApiError {
		boolean mine = Json.str(d, "owner").equals(c.username());
		JsonArray chs = new JsonArray();
		for (JsonObject ch : channels(c, d)) {
			chs.add(Json.obj("channelId", Json.num(ch, "channelId"), "channelName", Json.str(ch, "channelName"),
					"channelOnline", online(d, ch), "channelPicUrl", Json.str(ch, "picUrl"), "channelAbility", Json.str(ch, "ability"),
					"functions", mine ? null : functions(c, d), "sdcardState", Arrays.asList("abnormal", "normal", "empty", "recovering").indexOf(sdcardStatus(d))));
		}
		JsonArray aps = new JsonArray();
		for (JsonObject ap : Json.objects(d, "aps")) {
			aps.add(Json.obj("apId", Json.str(ap, "apId"), "apName", Json.str(ap, "apName"), "apType", Json.str(ap, "apType"),
					"apModel", Json.str(ap, "apModel"), "apVersion", Json.str(ap, "apVersion"), "apStatus", online(d, ap) ? 1 : 0,
					"apEnable", "off".equals(Json.str(ap, "apEnable")) ? 0 : 1, "ioType", "out".equals(Json.str(ap, "ioType")) ? 1 : 0,
					"canBeUpgrade", Json.bool(ap, "canBeUpgrade"), "apCapacity", Json.str(ap, "apCapacity")));
		}
		JsonObject owner = c.store.findUser(Json.str(d, "owner"));
		return Json.obj("deviceId", Json.str(d, "deviceId"), "name", Json.str(d, "name"), "deviceModel", Json.str(d, "deviceModel"),
				"deviceCatalog", Json.str(d, "catalog"), "brand", Json.str(d, "brand"), "version", Json.str(d, "version"),
				"ability", Json.str(d, "ability"), "online", online(d, null), "status", online(d, null) ? 1 : 0,
				"beSharedFrom", !mine, "ownerUsername", Json.str(owner, "username"), "ownerNickname", Json.str(owner, "nickname"),
				"channelNum", Json.objects(d, "channels").size(), "deviceUsername", Json.str(d, "deviceUsername"),
				"devicePassword", Json.str(d, "devicePassword"), "channels", chs, "aplist", aps, "canBeUpgrade", Json.bool(d, "canBeUpgrade"),
				"paasFlag", Json.str(d, "accessType").matches("(?i)|PaaS") ? 1 : 0);
	}

	/**
	 * Frees d from its owner and its shares; its cloud records and alarms go too when asked.
	 */
	static JsonObject unbind(Call c, JsonObject d, boolean records, boolean alarms) {
		String id = Json.str(d, "deviceId");
		d.remove("owner");
		d.remove("bindId");
		c.store.shares.removeIf(s -> Json.str(s, "deviceId").equals(id));
		if (records) {
			c.store.records.removeIf(r -> Json.str(r, "deviceId").equals(id));
		}
		if (alarms) {
			c.store.alarms.removeIf(a -> Json.str(a, "deviceId").equals(id));
		}
		return new JsonObject();
	}
}
