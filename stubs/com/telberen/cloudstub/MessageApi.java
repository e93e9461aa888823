/*
 * Stand-in for the vendor's cloud: alarm, system, push and video messages (lists newest first,
 * details, deleting; an alarm listed once counts as read), an accessory's alarm counts and the
 * video of its linked cameras.
 */
package com.telberen.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MessageApi {
	/** The accessories' alarm types by the ids the statistics ask for (a wireless PIR's 4, moved 5, not moved 6). */
	private static final List<String> AP_ALARM_TYPES = Arrays.asList("", "", "", "", "alarmPIR", "moveAlarm", "noMoveAlarm");
	/** How long after an accessory's alarm a linked camera's alarm counts as that alarm's video. */
	private static final long LINKAGE_MINUTES = 10;

	private MessageApi() {
	}

	static void register(Map<String, CloudServer.Handler> h) {
		h.put("civil.message.GetAlarmStatistics", MessageApi::alarmStatistics);
		h.put("cloud.message.GetApLinkageMessage", MessageApi::linkageMessages);
		h.put("cloud.message.GetDeviceAlarmMessage", c -> {
			JsonObject d = c.device(c.str("deviceId"));
			JsonArray out = new JsonArray();
			for (JsonObject a : alarms(c, c.str("deviceId"), c.str("channelId"), null)) {
				a.addProperty("read", true);
				out.add(alarmView(c, a));
			}
			JsonObject ch = CloudStore.channel(d, c.str("channelId"));
			return Json.obj("name", ch != null ? Json.str(ch, "channelName") : Json.str(d, "name"), "alarms", out);
		});
		h.put("cloud.message.GetApAlarmMessage", c -> {
			c.device(c.str("deviceId"));
			JsonArray out = new JsonArray();
			for (JsonObject a : alarms(c, c.str("deviceId"), null, c.str("apId"))) {
				a.addProperty("read", true);
				JsonObject v = alarmView(c, a);
				v.addProperty("serverTime", Json.str(a, "time").replace("-", "").replace(":", "").replace(' ', 'T') + "Z");
				out.add(v);
			}
			return Json.obj("alarms", out);
		});
		h.put("cloud.message.GetDeviceAlarmMessageByAlarmId", c -> {
			c.device(c.str("deviceId"));
			for (JsonObject a : c.store.alarms) {
				if (Json.num(a, "alarmId") == c.num("alarmId") && Json.str(a, "deviceId").equals(c.str("deviceId"))) {
					a.addProperty("read", true);
					return Json.obj("alarm", alarmView(c, a));
				}
			}
			throw new ApiError(ApiError.NOT_FOUND, "no alarm " + c.num("alarmId"));
		});
		h.put("cloud.message.GetDeviceLatestAlarmMessage", c -> {
			JsonArray list = new JsonArray();
			for (JsonObject want : Json.objects(c.data, "deviceList")) {
				String deviceId = Json.str(want, "deviceId");
				JsonObject d = c.device(deviceId);
				JsonArray chn = new JsonArray();
				for (String channelId : Json.texts(want, "channelIds")) {
					JsonObject v = latest(c, deviceId, channelId, null);
					if (v != null) {
						v.addProperty("channelId", channelId);
						JsonObject ch = CloudStore.channel(d, channelId);
						v.addProperty("name", ch != null ? Json.str(ch, "channelName") : Json.str(d, "name"));
						chn.add(v);
					}
				}
				JsonArray ap = new JsonArray();
				for (String apId : Json.texts(want, "apIds")) {
					JsonObject v = latest(c, deviceId, null, apId);
					if (v != null) {
						v.addProperty("apId", apId);
						// the row is named after the accessory, and its type tells the app to list an accessory's alarms
						for (JsonObject accessory : Json.objects(d, "aps")) {
							if (Json.str(accessory, "apId").equals(apId)) {
								v.addProperty("name", Json.str(accessory, "apName"));
								v.addProperty("apType", Json.str(accessory, "apType"));
							}
						}
						ap.add(v);
					}
				}
				list.add(Json.obj("deviceId", deviceId, "chnAlarms", chn, "apAlarms", ap));
			}
			return Json.obj("alarmList", list);
		});
		h.put("cloud.message.DeleteDeviceAlarmMessage", c -> deleteAlarms(c, null));
		h.put("cloud.message.DeleteApAlarmMessage", c -> deleteAlarms(c, c.str("apId")));
		CloudServer.Handler byTime = c -> {
			c.ownDevice(c.str("deviceId"));
			for (JsonObject a : alarms(c, c.str("deviceId"), c.data.has("apId") ? null : c.str("channelId"), c.str("apId"))) {
				c.store.alarms.remove(a);
			}
			return new JsonObject();
		};
		h.put("cloud.message.DeleteDeviceAlarmMessageByTime", byTime);
		h.put("cloud.message.DeleteApAlarmMessageByTime", byTime);

		h.put("cloud.message.GetSystemMessageList", c -> Json.obj("messages", page(c, c.store.systemMessages, null)));
		h.put("cloud.message.GetSystemMessageDetail", c -> detail(c, c.store.systemMessages, null));
		h.put("cloud.message.GetSystemMessagePop", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject m : c.store.systemMessages) {
				if (!Json.texts(m, "poppedBy").contains(c.username())) {
					out.add(Json.obj("msgId", Json.num(m, "msgId"), "title", Json.str(m, "title"), "url", Json.str(m, "url"), "time", Json.str(m, "time")));
					JsonArray by = m.has("poppedBy") ? m.getAsJsonArray("poppedBy") : new JsonArray();
					by.add(new JsonPrimitive(c.username()));
					m.add("poppedBy", by);
				}
			}
			return Json.obj("messages", out);
		});
		h.put("cloud.message.GetUserPushMessageList", c -> Json.obj("messages", page(c, c.store.pushMessages, c.username())));
		h.put("cloud.message.GetUserPushMessageDetail", c -> detail(c, c.store.pushMessages, c.username()));
		h.put("cloud.message.GetUserLatestMessage", c -> {
			JsonArray out = new JsonArray();
			for (String type : Json.texts(c.data, "msgType")) {
				JsonObject last = null;
				// the app asks by its message kinds: SystemMessage, and UserPushMessage for every
				// push of the user's, whatever its type
				boolean system = "system".equals(type) || "SystemMessage".equals(type);
				for (JsonObject m : system ? c.store.systemMessages : c.store.pushMessages) {
					boolean mine = system || (Json.str(m, "user").equals(c.username())
							&& ("UserPushMessage".equals(type) || Json.str(m, "type").equals(type)));
					if (mine && (last == null || Json.num(m, "msgId") > Json.num(last, "msgId"))) {
						last = m;
					}
				}
				if (last != null) {
					out.add(Json.obj("msgId", Json.num(last, "msgId"), "msgType", type));
				}
			}
			return Json.obj("messages", out);
		});
		h.put("cloud.message.GetVideoMessageList", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject m : newestFirst(c.store.videoMessages)) {
				boolean match = Json.str(m, "user").equals(c.username())
						&& (c.str("deviceId").isEmpty() || Json.str(m, "deviceId").equals(c.str("deviceId")))
						&& (c.str("channelId").isEmpty() || Json.str(m, "channelId").equals(c.str("channelId")))
						&& (c.num("msgId") <= 0 || Json.num(m, "msgId") < c.num("msgId"));
				if (match && (c.num("count") <= 0 || out.size() < c.num("count"))) {
					out.add(m.deepCopy());
				}
			}
			return Json.obj("messages", out);
		});
		h.put("cloud.message.DeleteVideoMessage", c -> {
			List<String> ids = Json.texts(c.data, "msgIds");
			String me = c.username();
			c.store.videoMessages.removeIf(m -> Json.str(m, "user").equals(me) && ids.contains(Json.str(m, "msgId")));
			return new JsonObject();
		});
	}

	/**
	 * How many of an accessory's alarms of the types asked came in each unit of time over the
	 * period (1h over 24h: 24 counts), in local time and newest first: the first count is of the
	 * unit before the one now running (the clock hour before this one; for days, yesterday), each
	 * next one of the unit before that; the unit now running is not counted yet.
	 */
	private static JsonObject alarmStatistics(Call c) throws ApiError {
		c.device(c.str("deviceId"));
		JsonObject mode = Json.child(c.data, "statisticsMode");
		String unitText = Json.str(mode, "unit");
		long unit = seconds(unitText);
		int[] counts = new int[unit > 0 ? (int) (seconds(Json.str(mode, "period")) / unit) : 0];
		List<String> types = Json.texts(c.data, "types");
		// the start of the unit now running: its minute, clock hour or day
		Calendar running = Calendar.getInstance();
		running.set(Calendar.SECOND, 0);
		running.set(Calendar.MILLISECOND, 0);
		int field = Calendar.MINUTE;
		if (!unitText.endsWith("m")) {
			running.set(Calendar.MINUTE, 0);
			field = Calendar.HOUR_OF_DAY;
		}
		if (unitText.endsWith("d")) {
			running.set(Calendar.HOUR_OF_DAY, 0);
			field = Calendar.DAY_OF_MONTH;
		}
		int step = unit > 0 ? Integer.parseInt(unitText.substring(0, unitText.length() - 1)) : 0;
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		for (JsonObject a : c.store.alarms) {
			if (Json.str(a, "deviceId").equals(c.str("deviceId")) && Json.str(a, "apId").equals(c.str("channelId"))
					&& types.contains(Integer.toString(AP_ALARM_TYPES.indexOf(Json.str(a, "type"))))) {
				try {
					Date time = local.parse(Json.str(a, "time"));
					Calendar from = (Calendar) running.clone();
					for (int i = 0; i < counts.length && time.before(from.getTime()); i++) {
						from.add(field, -step);
						if (!time.before(from.getTime())) {
							counts[i]++;
						}
					}
				} catch (ParseException e) {
					// an alarm without a time counts in no unit
				}
			}
		}
		JsonArray out = new JsonArray();
		for (int n : counts) {
			out.add(n);
		}
		return Json.obj("alarmStatistics", out);
	}

	/** A span of time as the statistics give it ("30m", "1h", "24h", "7d") in seconds; 0 if unreadable. */
	private static long seconds(String span) {
		if (!span.matches("\\d+[mhd]")) {
			return 0;
		}
		long n = Long.parseLong(span.substring(0, span.length() - 1));
		return n * (span.endsWith("m") ? 60 : span.endsWith("h") ? 3600 : 86400);
	}

	/**
	 * The alarms of a device's channel (channelId null or "": any) or of its accessory apId (null:
	 * none), newest first, within beginTime..endTime and the id window and count of the call.
	 */
	static List<JsonObject> alarms(Call c, String deviceId, String channelId, String apId) {
		List<JsonObject> out = new ArrayList<>();
		String begin = storeTime(c.str("beginTime"));
		String end = storeTime(c.str("endTime"));
		for (JsonObject a : newestFirst(c.store.alarms)) {
			String time = Json.str(a, "time");
			long id = Json.num(a, "alarmId");
			boolean match = Json.str(a, "deviceId").equals(deviceId)
					&& (apId == null ? Json.str(a, "apId").isEmpty() : Json.str(a, "apId").equals(apId))
					&& (channelId == null || channelId.isEmpty() || Json.str(a, "channelId").equals(channelId))
					&& (c.str("alarmType").isEmpty() || Json.str(a, "type").equals(c.str("alarmType")))
					&& (begin.isEmpty() || time.compareTo(begin) >= 0) && (end.isEmpty() || time.compareTo(end) <= 0)
					&& (c.num("beginAlarmId") <= 0 || id < c.num("beginAlarmId")) && (c.num("endAlarmId") <= 0 || id > c.num("endAlarmId"));
			if (match && (c.num("count") <= 0 || out.size() < c.num("count"))) {
				out.add(a);
			}
		}
		return out;
	}

	/** A time as the app sends it (yyyyMMdd'T'HHmmss) in the store's form, yyyy-MM-dd HH:mm:ss. */
	static String storeTime(String time) {
		return time.replaceFirst("^(\\d{4})(\\d\\d)(\\d\\d)T(\\d\\d)(\\d\\d)(\\d\\d)Z?$", "$1-$2-$3 $4:$5:$6");
	}

	static List<JsonObject> newestFirst(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<>(list);
		out.sort((a, b) -> Long.compare(Json.num(b, "alarmId") + Json.num(b, "msgId"), Json.num(a, "alarmId") + Json.num(a, "msgId")));
		return out;
	}

	static JsonObject alarmView(Call c, JsonObject a) {
		JsonObject v = Json.obj("alarmId", Json.num(a, "alarmId"), "alarmIdStr", Json.str(a, "alarmId"), "type", Json.str(a, "type"),
				"time", Json.str(a, "time"), "title", Json.str(a, "title"), "thumbUrl", Json.str(a, "thumbUrl"), "token", Json.str(a, "token"),
				"remark", Json.str(a, "remark"), "hasLinkage", !linkages(c, a).isEmpty());
		v.add("picUrl", a.has("picUrl") ? a.get("picUrl").deepCopy() : new JsonArray());
		return v;
	}

	/** The camera channels linked to the accessory that raised the alarm a (its linkages); none for a channel's alarm. */
	private static List<JsonObject> linkages(Call c, JsonObject a) {
		JsonObject d = c.store.device(Json.str(a, "deviceId"));
		if (d != null && !Json.str(a, "apId").isEmpty()) {
			for (JsonObject ap : Json.objects(d, "aps")) {
				if (Json.str(ap, "apId").equals(Json.str(a, "apId"))) {
					return Json.objects(ap, "linkages");
				}
			}
		}
		return new ArrayList<>();
	}

	/**
	 * An accessory alarm's linked video: the alarms of the camera channels linked to the accessory
	 * that came in the LINKAGE_MINUTES from the accessory's alarm on, named after their channel.
	 */
	private static JsonObject linkageMessages(Call c) throws ApiError {
		c.device(c.str("deviceId"));
		JsonObject alarm = null;
		for (JsonObject a : c.store.alarms) {
			if (Json.num(a, "alarmId") == c.num("alarmId") && Json.str(a, "deviceId").equals(c.str("deviceId"))
					&& Json.str(a, "apId").equals(c.str("apId"))) {
				alarm = a;
				break;
			}
		}
		if (alarm == null) {
			throw new ApiError(ApiError.NOT_FOUND, "no alarm " + c.num("alarmId") + " of accessory " + c.str("apId"));
		}
		String from = Json.str(alarm, "time");
		String to = from;
		try {
			SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			to = local.format(new Date(local.parse(from).getTime() + LINKAGE_MINUTES * 60000L));
		} catch (ParseException e) {
			// an alarm without a time has only the linked alarms of its own time
		}
		JsonArray out = new JsonArray();
		for (JsonObject link : linkages(c, alarm)) {
			String deviceId = Json.str(link, "linkDeviceId");
			String channelId = Json.str(link, "linkChannelId");
			JsonObject camera = c.store.device(deviceId);
			JsonObject ch = camera == null ? null : CloudStore.channel(camera, channelId);
			for (JsonObject a : c.store.alarms) {
				String time = Json.str(a, "time");
				if (Json.str(a, "deviceId").equals(deviceId) && Json.str(a, "apId").isEmpty() && Json.str(a, "channelId").equals(channelId)
						&& time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
					JsonObject v = alarmView(c, a);
					v.addProperty("deviceId", deviceId);
					v.addProperty("channelId", channelId);
					v.addProperty("name", ch == null ? "" : Json.str(ch, "channelName"));
					out.add(v);
				}
			}
		}
		return Json.obj("alarms", out);
	}

	private static JsonObject latest(Call c, String deviceId, String channelId, String apId) {
		JsonObject last = null;
		int unread = 0;
		for (JsonObject a : c.store.alarms) {
			boolean match = Json.str(a, "deviceId").equals(deviceId)
					&& (apId == null ? Json.str(a, "channelId").equals(channelId) : Json.str(a, "apId").equals(apId));
			if (match) {
				unread += Json.bool(a, "read") ? 0 : 1;
				if (last == null || Json.num(a, "alarmId") > Json.num(last, "alarmId")) {
					last = a;
				}
			}
		}
		if (last == null) {
			return null;
		}
		JsonObject v = alarmView(c, last);
		v.addProperty("unread", unread);
		return v;
	}

	private static JsonObject deleteAlarms(Call c, String apId) throws ApiError {
		c.ownDevice(c.str("deviceId"));
		List<String> ids = Json.texts(c.data, "alarmIds");
		c.store.alarms.removeIf(a -> Json.str(a, "deviceId").equals(c.str("deviceId")) && ids.contains(Json.str(a, "alarmId"))
				&& (apId == null || Json.str(a, "apId").equals(apId)));
		return new JsonObject();
	}

	/**
	 * Messages (of user, or for all when null) before msgId (0: the newest), at most count.
	 */
	private static JsonArray page(Call c, List<JsonObject> messages, String user) {
		JsonArray out = new JsonArray();
		for (JsonObject m : newestFirst(messages)) {
			boolean match = (user == null || Json.str(m, "user").equals(user)) && (c.num("msgId") <= 0 || Json.num(m, "msgId") < c.num("msgId"));
			if (match && (c.num("count") <= 0 || out.size() < c.num("count"))) {
				JsonObject v = m.deepCopy();
				v.remove("poppedBy");
				v.remove("user");
				out.add(v);
			}
		}
		return out;
	}

	private static JsonObject detail(Call c, List<JsonObject> messages, String user) throws ApiError {
		for (JsonObject m : messages) {
			if (Json.num(m, "msgId") == c.num("msgId") && (user == null || Json.str(m, "user").equals(user))) {
				JsonObject v = m.deepCopy();
				v.remove("poppedBy");
				v.remove("user");
				return v;
			}
		}
		throw new ApiError(ApiError.NOT_FOUND, "no message " + c.num("msgId"));
	}
}
