/*
 * Stand-in for the vendor's cloud: friends (requests, aliases) and devices shared with other
 * users (by friend, by account or by share code), which their users may remove.
 */
package com.telberen.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShareApi {
	static final int MAX_SHARES = 10;
	/** The chat API's code for an account that does not exist. */
	static final int NO_SUCH_CHAT_USER = 1701;

	private ShareApi() {
	}

	static void register(Map<String, CloudServer.Handler> h) {
		h.put("civil.chat.AddFriend", c -> {
			JsonObject to = c.store.findUser(c.str("username"));
			if (to == null) {
				throw new ApiError(NO_SUCH_CHAT_USER, "no such user");
			}
			if (c.store.friendOf(c.username(), Json.str(to, "username")) == null) {
				c.store.friendRequests.add(Json.obj("msgId", c.store.newId(), "from", c.username(), "to", Json.str(to, "username"),
						"status", 0, "time", System.currentTimeMillis()));
			}
			return new JsonObject();
		});
		h.put("civil.chat.InviteFriend", c -> {
			c.store.log.add(Json.obj("invite", c.str("phoneNumber"), "from", c.username()));
			return new JsonObject();
		});
		h.put("civil.chat.AcceptFriendPlus", c -> {
			String from = Json.str(user(c, null, c.str("userId")), "username");
			boolean found = false;
			for (JsonObject r : c.store.friendRequests) {
				if (Json.str(r, "from").equals(from) && Json.str(r, "to").equals(c.username()) && Json.num(r, "status") == 0) {
					r.addProperty("status", Json.bool(c.data, "accept") ? 1 : 2);
					r.addProperty("time", System.currentTimeMillis());
					found = true;
				}
			}
			if (!found) {
				throw new ApiError(ApiError.NOT_FOUND, "no friend request from " + from);
			}
			if (Json.bool(c.data, "accept")) {
				c.store.befriend(from, c.username());
			}
			return new JsonObject();
		});
		h.put("civil.chat.AliasFriendPlus", c -> {
			friend(c, c.str("userId")).addProperty("alias", c.str("alias"));
			return new JsonObject();
		});
		h.put("civil.chat.DeleteFriendPlus", c -> {
			String other = Json.str(friend(c, c.str("userId")), "friend");
			String me = c.username();
			c.store.friends.removeIf(f -> (Json.str(f, "owner").equals(me) && Json.str(f, "friend").equals(other))
					|| (Json.str(f, "owner").equals(other) && Json.str(f, "friend").equals(me)));
			return new JsonObject();
		});
		h.put("civil.chat.GetFriendListPlus", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject f : new ArrayList<>(c.store.friends)) {
				if (Json.str(f, "owner").equals(c.username())) {
					out.add(friendView(c, f));
				}
			}
			return Json.obj("friends", out);
		});
		h.put("civil.chat.GetFriendPlus", c -> friendView(c, friend(c, c.str("userId"))));
		h.put("civil.chat.GetAddFriendMessagePlus", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject r : MessageApi.newestFirst(c.store.friendRequests)) {
				boolean mine = Json.str(r, "to").equals(c.username()) || Json.str(r, "from").equals(c.username());
				if (mine && (c.num("msgId") <= 0 || Json.num(r, "msgId") < c.num("msgId")) && (c.num("count") <= 0 || out.size() < c.num("count"))) {
					JsonObject from = c.store.findUser(Json.str(r, "from"));
					JsonObject to = c.store.findUser(Json.str(r, "to"));
					out.add(Json.obj("msgId", Json.str(r, "msgId"), "initiatorUserId", Json.str(from, "userId"),
							"initiatorInfo", Json.obj("nickname", Json.str(from, "nickname"), "userIcon", Json.str(from, "avatarUrl")),
							"acceptUserId", Json.str(to, "userId"), "status", Json.num(r, "status"), "originalTime", Json.num(r, "time"),
							"lastTime", Json.num(r, "time")));
				}
			}
			return Json.obj("messages", out);
		});
		h.put("civil.chat.DeleteAddFriendMessage", c -> {
			String me = c.username();
			c.store.friendRequests.removeIf(r -> Json.num(r, "msgId") == c.num("msgId")
					&& (Json.str(r, "to").equals(me) || Json.str(r, "from").equals(me)));
			return new JsonObject();
		});

		h.put("civil.device.GetDeviceSharePlus", c -> {
			JsonArray out = new JsonArray();
			List<JsonObject> shares = sharesOf(c, c.str("deviceId"), c.str("channelId"));
			for (JsonObject s : shares) {
				JsonObject u = c.store.findUser(Json.str(s, "user"));
				JsonObject f = c.store.friendOf(c.username(), Json.str(s, "user"));
				out.add(Json.obj("userId", Json.str(u, "userId"), "nickname", Json.str(u, "nickname"), "userIcon", Json.str(u, "avatarUrl"),
						"shareTime", Json.num(s, "shareTime"), "functions", Json.str(s, "functions"),
						"friendInfo", Json.obj("alias", f == null ? "" : Json.str(f, "alias"))));
			}
			return Json.obj("shareInfos", out, "allowShareCount", MAX_SHARES, "leftShareCount", MAX_SHARES - shares.size());
		});
		h.put("civil.device.SetDeviceSharePlus", c -> {
			for (JsonObject info : Json.objects(c.data, "shareInfos")) {
				String user = Json.str(user(c, null, Json.str(info, "userId")), "username");
				removeShare(c, user);
				if (Json.num(info, "operation") != 0) {
					addShare(c, user, Json.str(info, "functions"));
				}
			}
			return new JsonObject();
		});
		h.put("civil.device.DeleteDeviceSharePlus", c -> {
			sharesOf(c, c.str("deviceId"), c.str("channelId"));
			removeShare(c, Json.str(user(c, null, c.str("userId")), "username"));
			return new JsonObject();
		});
		// takes the caller off a device shared with them: the share of its accessory apId, or, when
		// it has no accessory of that id, of its channel apId
		h.put("share.ag.ApBeSharedDel", c -> {
			String userId = Json.str(c.user(), "userId");
			for (JsonObject ap : Json.objects(c.store.device(c.str("deviceId")), "aps")) {
				if (Json.str(ap, "apId").equals(c.str("apId"))) {
					List<JsonObject> shares = Json.objects(ap, "shares");
					shares.removeIf(s -> Json.str(s, "userId").equals(userId));
					ap.add("shares", Json.arr(shares));
					return new JsonObject();
				}
			}
			c.device(c.str("deviceId"));
			String me = c.username();
			c.store.shares.removeIf(s -> Json.str(s, "deviceId").equals(c.str("deviceId")) && Json.str(s, "channelId").equals(c.str("apId"))
					&& Json.str(s, "user").equals(me));
			return new JsonObject();
		});
		h.put("share.device.ShareDeviceAdd", c -> {
			String userId = "";
			for (JsonObject info : Json.objects(c.data, "shareInfos")) {
				JsonObject u = user(c, Json.str(info, "account"), null);
				removeShare(c, Json.str(u, "username"));
				addShare(c, Json.str(u, "username"), Json.str(info, "functions")).addProperty("remark", Json.str(info, "remark"));
				userId = Json.str(u, "userId");
			}
			return Json.obj("userId", userId);
		});
		h.put("share.device.DeviceShareGetPlus", c -> {
			JsonArray out = new JsonArray();
			List<JsonObject> shares = sharesOf(c, c.str("deviceId"), c.str("channelId"));
			for (JsonObject s : shares) {
				JsonObject u = c.store.findUser(Json.str(s, "user"));
				JsonObject f = c.store.friendOf(c.username(), Json.str(s, "user"));
				out.add(Json.obj("account", Json.str(u, "username"), "userId", Json.str(u, "userId"), "nickname", Json.str(u, "nickname"),
						"userIcon", Json.str(u, "avatarUrl"), "functions", Json.str(s, "functions"), "remark", Json.str(s, "remark"),
						"shareTime", Json.str(s, "shareTime"), "friendAlias", f == null ? "" : Json.str(f, "alias")));
			}
			return Json.obj("ownerAccount", c.username(), "shareCount", Integer.toString(shares.size()), "shareInfos", out,
					"allowShareCount", Integer.toString(MAX_SHARES), "leftShareCount", Integer.toString(MAX_SHARES - shares.size()),
					"defaultNum", Integer.toString(MAX_SHARES));
		});
		h.put("share.device.SharedPageListGet", c -> Json.obj("deviceList", shareList(c, true, c.str("acceptUserId"))));
		h.put("share.device.BeSharedPageListGet", c -> Json.obj("deviceList", shareList(c, false, c.str("ownerId"))));
		h.put("civil.device.GetSharedDeviceListAsPage", c -> Json.obj("devices", civilShareList(c, true, c.str("username"))));
		h.put("civil.device.GetBeSharedList", c -> Json.obj("devices", civilShareList(c, false, c.str("username"))));
		h.put("share.device.GenerateQRCode", c -> {
			c.ownDevice(c.str("deviceId"));
			String code = c.store.randomToken();
			long expire = System.currentTimeMillis() / 1000 + 24 * 3600;
			c.store.shareCodes.add(Json.obj("code", code, "deviceId", c.str("deviceId"), "channelId", c.str("channelId"),
					"owner", c.username(), "functions", c.str("functions"), "expireTime", expire));
			return Json.obj("code", code, "expireTime", expire, "type", "share");
		});
		h.put("share.device.GetQRCodeInfo", c -> {
			for (JsonObject sc : c.store.shareCodes) {
				if (Json.str(sc, "code").equals(c.str("code")) && Json.num(sc, "expireTime") * 1000 > System.currentTimeMillis()) {
					String owner = Json.str(sc, "owner");
					if (!owner.equals(c.username()) && c.store.sharesTo(c.username(), Json.str(sc, "deviceId")).isEmpty()) {
						c.store.shares.add(Json.obj("deviceId", Json.str(sc, "deviceId"), "channelId", Json.str(sc, "channelId"), "owner", owner,
								"user", c.username(), "functions", Json.str(sc, "functions"), "shareTime", System.currentTimeMillis(),
								"bindId", c.store.newId()));
					}
					return Json.obj("deviceId", Json.str(sc, "deviceId"), "channelId", Json.str(sc, "channelId"),
							"nickname", Json.str(c.store.findUser(owner), "nickname"), "functions", Json.str(sc, "functions"));
				}
			}
			throw new ApiError(ApiError.NOT_FOUND, "no such share code");
		});
		h.put("share.message.GetShareMessage", c -> {
			JsonObject d = c.device(c.str("deviceCode"));
			JsonObject owner = c.store.findUser(Json.str(d, "owner"));
			String name = Json.str(owner, "nickname").isEmpty() ? Json.str(owner, "username") : Json.str(owner, "nickname");
			return Json.obj("shareMessage", name + " shared " + Json.str(d, "name") + " with you");
		});
	}

	/**
	 * The user of the account name or of userId.
	 */
	private static JsonObject user(Call c, String account, String userId) throws ApiError {
		JsonObject u = account != null ? c.store.findUser(account) : c.store.userById(userId);
		if (u == null) {
			throw new ApiError(ApiError.NO_SUCH_USER, "no such user");
		}
		return u;
	}

	private static JsonObject friend(Call c, String userId) throws ApiError {
		JsonObject f = c.store.friendOf(c.username(), Json.str(user(c, null, userId), "username"));
		if (f == null) {
			throw new ApiError(ApiError.NOT_FOUND, "not a friend");
		}
		return f;
	}

	private static JsonObject friendView(Call c, JsonObject f) {
		JsonObject u = c.store.findUser(Json.str(f, "friend"));
		int shared = 0;
		for (JsonObject s : c.store.shares) {
			if (Json.str(s, "owner").equals(Json.str(f, "owner")) && Json.str(s, "user").equals(Json.str(f, "friend"))) {
				shared++;
			}
		}
		return Json.obj("userId", Json.str(u, "userId"), "account", Json.str(u, "username"), "nickname", Json.str(u, "nickname"),
				"userIcon", Json.str(u, "avatarUrl"), "alias", Json.str(f, "alias"), "shareDevCount", shared, "shareCount", shared);
	}

	/**
	 * The shares of the caller's own device deviceId (channel channelId, "" for the device).
	 */
	private static List<JsonObject> sharesOf(Call c, String deviceId, String channelId) throws ApiError {
		c.ownDevice(deviceId);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : c.store.shares) {
			if (Json.str(s, "deviceId").equals(deviceId) && Json.str(s, "channelId").equals(channelId)) {
				out.add(s);
			}
		}
		return out;
	}

	private static void removeShare(Call c, String user) throws ApiError {
		c.ownDevice(c.str("deviceId"));
		c.store.shares.removeIf(s -> Json.str(s, "deviceId").equals(c.str("deviceId")) && Json.str(s, "channelId").equals(c.str("channelId"))
				&& Json.str(s, "user").equals(user));
	}

	private static JsonObject addShare(Call c, String user, String functions) throws ApiError {
		if (user.equals(c.username())) {
			throw new ApiError(ApiError.BAD_REQUEST, "a device is not shared with its owner");
		}
		if (sharesOf(c, c.str("deviceId"), c.str("channelId")).size() >= MAX_SHARES) {
			throw new ApiError(ApiError.BAD_REQUEST, "the device is shared with too many users");
		}
		JsonObject s = Json.obj("deviceId", c.str("deviceId"), "channelId", c.str("channelId"), "owner", c.username(), "user", user,
				"functions", functions, "shareTime", System.currentTimeMillis(), "bindId", c.store.newId());
		c.store.shares.add(s);
		return s;
	}

	/**
	 * Shares the caller gave (mine) or got, limited to the other user, after bindId, at most limit.
	 */
	private static List<JsonObject> shares(Call c, boolean mine, String other) throws ApiError {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : c.store.shares) {
			String me = Json.str(s, mine ? "owner" : "user");
			JsonObject them = c.store.findUser(Json.str(s, mine ? "user" : "owner"));
			boolean match = me.equals(c.username()) && (other.isEmpty() || other.equals(Json.str(them, "userId")) || other.equals(Json.str(them, "username")))
					&& (c.num("bindId") <= 0 || Json.num(s, "bindId") > c.num("bindId"));
			if (match && (c.num("limit") <= 0 || out.size() < c.num("limit"))) {
				out.add(s);
			}
		}
		return out;
	}

	private static JsonArray shareList(Call c, boolean mine, String other) throws ApiError {
		JsonArray out = new JsonArray();
		for (JsonObject s : shares(c, mine, other)) {
			JsonObject d = c.store.device(Json.str(s, "deviceId"));
			JsonArray chs = new JsonArray();
			for (JsonObject ch : Json.objects(d, "channels")) {
				if (Json.str(s, "channelId").isEmpty() || Json.str(s, "channelId").equals(Json.str(ch, "channelId"))) {
					chs.add(Json.obj("channelId", Json.str(ch, "channelId"), "channelName", Json.str(ch, "channelName"),
							"shareFunctions", Json.str(s, "functions"), "status", DeviceApi.online(d, ch) ? "online" : "offline"));
				}
			}
			out.add(Json.obj("deviceId", Json.str(s, "deviceId"), "bindId", Json.num(s, "bindId"), "channels", chs, "apList", new JsonArray()));
		}
		// the accessories shared (the users in their "shares"), by gateway
		for (JsonObject d : c.store.devices) {
			JsonArray aps = new JsonArray();
			JsonObject owner = c.store.findUser(Json.str(d, "owner"));
			for (JsonObject ap : Json.objects(d, "aps")) {
				for (JsonObject s : Json.objects(ap, "shares")) {
					JsonObject user = c.store.userById(Json.str(s, "userId"));
					JsonObject them = mine ? user : owner;
					if (owner != null && user != null && Json.str(mine ? owner : user, "username").equals(c.username())
							&& (other.isEmpty() || other.equals(Json.str(them, "userId")) || other.equals(Json.str(them, "username")))) {
						aps.add(Json.obj("apId", Json.str(ap, "apId"), "apName", Json.str(ap, "apName"), "shareFunctions", Json.str(s, "functions"),
								"apStatus", DeviceApi.online(d, ap) ? 1 : 0));
					}
				}
			}
			if (aps.size() > 0) {
				out.add(Json.obj("deviceId", Json.str(d, "deviceId"), "bindId", Json.num(d, "bindId"), "channels", new JsonArray(), "apList", aps));
			}
		}
		return out;
	}

	private static JsonArray civilShareList(Call c, boolean mine, String other) throws ApiError {
		JsonArray out = new JsonArray();
		for (JsonObject s : shares(c, mine, other)) {
			JsonObject d = c.store.device(Json.str(s, "deviceId"));
			for (JsonObject ch : Json.objects(d, "channels")) {
				if (Json.str(s, "channelId").isEmpty() || Json.str(s, "channelId").equals(Json.str(ch, "channelId"))) {
					out.add(Json.obj("deviceId", Json.str(d, "deviceId"), "channelId", Json.str(ch, "channelId"), "functions", Json.str(s, "functions"),
							"status", DeviceApi.online(d, null) ? "online" : "offline", "deviceModel", Json.str(d, "deviceModel"),
							"deviceCatalog", Json.str(d, "catalog"), "brand", Json.str(d, "brand"), "version", Json.str(d, "version"),
							"name", Json.str(d, "name"), "ability", Json.str(d, "ability"), "channelName", Json.str(ch, "channelName"),
							"channelOnline", DeviceApi.online(d, ch), "channelPicUrl", Json.str(ch, "picUrl")));
				}
			}
		}
		return out;
	}
}
