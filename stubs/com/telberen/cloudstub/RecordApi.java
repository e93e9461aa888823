/*
 * Stand-in for the vendor's cloud: cloud records and the records on the devices' cards (lists,
 * month bitmaps, deleting), and the stream addresses of live video, talk and playback.
 */
package com.telberen.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

final class RecordApi {
	private RecordApi() {
	}

	static void register(Map<String, CloudServer.Handler> h) {
		h.put("cloud.record.QueryCloudRecords", c -> {
			c.device(c.str("deviceId"));
			JsonArray out = new JsonArray();
			for (JsonObject r : records(c, c.store.records, "localBeginTime", "localEndTime", c.str("localBeginTime"), c.str("localEndTime"))) {
				if (Json.num(r, "recordId") > c.num("recordId") && (c.num("count") <= 0 || out.size() < c.num("count"))) {
					out.add(cloudView(c, r));
				}
			}
			return Json.obj("records", out);
		});
		h.put("cloud.record.QueryCloudRecordBitmap", c -> {
			c.device(c.str("deviceId"));
			return Json.obj("bitmap", bitmap(c.store.records, c.str("deviceId"), c.str("channelId"), "localBeginTime", (int) c.num("year"), (int) c.num("month")));
		});
		h.put("cloud.record.GetRecordByRecordId", c -> cloudView(c, record(c, "recordId", c.str("recordId"))));
		h.put("cloud.record.GetRecordByAlarmId", c -> cloudView(c, record(c, "alarmId", c.str("alarmId"))));
		h.put("cloud.record.DeleteCloudRecordByRecordIds", c -> {
			c.ownDevice(c.str("deviceId"));
			List<String> ids = new ArrayList<>();
			for (JsonObject r : Json.objects(c.data, "records")) {
				ids.add(Json.str(r, "recordId"));
			}
			c.store.records.removeIf(r -> Json.str(r, "deviceId").equals(c.str("deviceId")) && ids.contains(Json.str(r, "recordId")));
			return new JsonObject();
		});
		h.put("cloud.record.DeleteCloudRecordByTime", c -> {
			c.ownDevice(c.str("deviceId"));
			c.store.records.removeAll(records(c, c.store.records, "localBeginTime", "localEndTime", c.str("localBeginTime"), c.str("localEndTime")));
			return new JsonObject();
		});
		h.put("cloud.record.GenerateRecordUrlById", c -> {
			JsonObject r = record(c, "recordId", c.str("recordId"));
			return Json.obj("url", "http://" + c.host + "/records/" + Json.str(r, "recordId"), "token", c.store.randomToken());
		});
		// The account's timeline: the cloud records of every device the caller may watch, newest
		// first, each as its condensed (header) record; a page starts below the recordId anchor
		// (-1: from the newest).
		h.put("cloud.record.QueryCondensedRecords", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject r : condensed(c)) {
				if ((c.num("recordId") <= 0 || Json.num(r, "recordId") < c.num("recordId")) && (c.num("count") <= 0 || out.size() < c.num("count"))) {
					JsonObject v = cloudView(c, r);
					v.addProperty("startTime", Json.str(r, "localBeginTime"));
					v.addProperty("channelName", Json.str(CloudStore.channel(c.device(Json.str(r, "deviceId")), Json.str(r, "channelId")), "channelName"));
					out.add(v);
				}
			}
			return Json.obj("records", out);
		});
		h.put("cloud.record.DeleteCondensedRecordsByRecordIds", c -> {
			List<JsonObject> mine = condensed(c);
			List<String> ids = new ArrayList<>();
			for (com.google.gson.JsonElement id : c.data.getAsJsonArray("recordIds")) {
				ids.add(id.getAsString());
			}
			mine.removeIf(r -> !ids.contains(Json.str(r, "recordId")));
			c.store.records.removeAll(mine);
			return new JsonObject();
		});
		h.put("cloud.record.DeleteCondensedRecordsByUserId", c -> {
			c.store.records.removeAll(condensed(c));
			return new JsonObject();
		});
		h.put("things.record.GetLocalRecords", c -> {
			c.device(c.str("deviceId"));
			List<JsonObject> all = records(c, c.store.localRecords, "beginTime", "endTime", c.str("beginTime"), c.str("endTime"));
			JsonArray out = new JsonArray();
			// start is the page, counted from 1, of limit records each
			int start = (int) ((Math.max(1, c.num("start")) - 1) * Math.max(0, c.num("limit")));
			for (int i = start; i < all.size() && (c.num("limit") <= 0 || out.size() < c.num("limit")); i++) {
				out.add(all.get(i).deepCopy());
			}
			return Json.obj("records", out);
		});
		h.put("things.record.GetLocalRecordBitmap", c -> {
			c.device(c.str("deviceId"));
			return Json.obj("bitmap", bitmap(c.store.localRecords, c.str("deviceId"), c.str("channelId"), "beginTime", (int) c.num("year"), (int) c.num("month")));
		});
		h.put("dms.base.QueryRecordBitmap", c -> {
			c.device(c.str("devId"));
			JsonObject body = Json.child(c.data, "body");
			return Json.obj("Bitmap", bitmap(c.store.localRecords, c.str("devId"), Json.str(body, "ChannelID"), "beginTime",
					(int) Json.num(body, "Year"), (int) Json.num(body, "Month")));
		});
		for (String m : new String[] {"things.media.GetRealTransferStreamUrl", "things.media.GetTalkTransferStreamUrl",
				"things.media.GetPlaybackTransferStreamUrlByTime", "things.media.GetPlaybackTransferStreamUrlByFile"}) {
			h.put(m, RecordApi::streamUrl);
		}
	}

	/**
	 * The records of the call's device and channel (and type, when given; the alarm records, 1000,
	 * take their kinds 1001 to 1004 too) that overlap begin..end (either may be empty), oldest first.
	 */
	private static List<JsonObject> records(Call c, List<JsonObject> all, String beginKey, String endKey, String begin, String end) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : all) {
			boolean match = Json.str(r, "deviceId").equals(c.str("deviceId"))
					&& (c.str("channelId").isEmpty() || Json.str(r, "channelId").equals(c.str("channelId")))
					&& (c.str("type").isEmpty() || c.str("type").equals("all") || Json.str(r, "type").equals(c.str("type"))
							|| c.str("type").equals("1000") && Json.str(r, "type").matches("100[1-4]"))
					&& (begin.isEmpty() || Json.str(r, endKey).compareTo(norm(begin)) >= 0)
					&& (end.isEmpty() || Json.str(r, beginKey).compareTo(norm(end)) <= 0);
			if (match) {
				out.add(r);
			}
		}
		out.sort((a, b) -> Json.str(a, beginKey).compareTo(Json.str(b, beginKey)));
		return out;
	}

	/**
	 * The cloud records of the devices the caller owns or is shared, newest first.
	 */
	private static List<JsonObject> condensed(Call c) throws ApiError {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject d : DeviceApi.visible(c, "")) {
			for (JsonObject r : c.store.records) {
				if (Json.str(r, "deviceId").equals(Json.str(d, "deviceId"))) {
					out.add(r);
				}
			}
		}
		out.sort((a, b) -> Json.str(b, "localBeginTime").compareTo(Json.str(a, "localBeginTime")));
		return out;
	}

	/**
	 * A time in any form the app sends, "yyyyMMdd'T'HHmmss" (DateUtils.SERVER_FORMAT) or
	 * "yyyy_MM_dd_HH_mm_ss" (the SDK's), as "yyyy-MM-dd HH:mm:ss", the store's form.
	 */
	static String norm(String time) {
		String d = time.replaceAll("\\D", "");
		if (d.length() != 14) {
			return time;
		}
		return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + " " + d.substring(8, 10) + ":" + d.substring(10, 12) + ":" + d.substring(12);
	}

	private static JsonObject record(Call c, String key, String value) throws ApiError {
		for (JsonObject r : c.store.records) {
			if (Json.str(r, key).equals(value) && (c.str("deviceId").isEmpty() || Json.str(r, "deviceId").equals(c.str("deviceId")))) {
				c.device(Json.str(r, "deviceId"));
				return r;
			}
		}
		throw new ApiError(ApiError.NOT_FOUND, "no record with " + key + " " + value);
	}

	private static JsonObject cloudView(Call c, JsonObject r) {
		JsonObject v = r.deepCopy();
		v.addProperty("recordPath", "/records/" + Json.str(r, "recordId"));
		v.addProperty("encryptMode", 0);
		return v;
	}

	/**
	 * One '0' or '1' per day of the month: '1' where a record of the device's channel begins.
	 */
	static String bitmap(List<JsonObject> all, String deviceId, String channelId, String beginKey, int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, Math.max(0, month - 1), 1);
		char[] days = new char[cal.getActualMaximum(Calendar.DAY_OF_MONTH)];
		Arrays.fill(days, '0');
		String prefix = String.format("%04d-%02d-", year, month);
		for (JsonObject r : all) {
			String begin = Json.str(r, beginKey);
			if (Json.str(r, "deviceId").equals(deviceId) && (channelId.isEmpty() || Json.str(r, "channelId").equals(channelId))
					&& begin.startsWith(prefix)) {
				days[Integer.parseInt(begin.substring(8, 10)) - 1] = '1';
			}
		}
		return new String(days);
	}

	/**
	 * A stream address on this host for a device the caller may watch; an offline device has none.
	 */
	private static JsonObject streamUrl(Call c) throws ApiError {
		JsonObject d = c.device(c.str("deviceId"));
		JsonObject ch = CloudStore.channel(d, c.str("channelId"));
		if (!DeviceApi.online(d, ch)) {
			throw new ApiError(ApiError.DEVICE_OFFLINE, "the device is offline");
		}
		String kind = c.method.substring(c.method.lastIndexOf('.') + 4);
		String path = "/" + kind + "/" + c.str("deviceId") + "/" + c.str("channelId") + "?stream=" + c.str("streamId")
				+ (c.str("recordId").isEmpty() ? "" : "&record=" + c.str("recordId"))
				+ (c.str("startTime").isEmpty() ? "" : "&begin=" + c.str("startTime") + "&end=" + c.str("endTime"))
				+ "&token=" + c.store.randomToken();
		return Json.obj("resource", "rtsp://" + c.host + path, "tls_resource", "rtsps://" + c.host + path);
	}
}
