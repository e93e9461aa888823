/*
 * Stand-in for the vendor's cloud: the in-memory store behind the stand-in server, filled at start
 * from the data file that the run gives (users, devices with their channels, accessories, keys and
 * lock records, messages, records, read-only content), then changed only by the calls the app
 * makes.
 */
package com.telberen.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class CloudStore {
	/** Signing secrets of the app identities ("default\\name") that may call without an account. */
	final Map<String, String> apps = new HashMap<>();
	final List<JsonObject> users = new ArrayList<>();
	/** Sessions by the uuid that GetToken hands out: {uuid, token, sessionId, user, loginTime, terminal}. */
	final Map<String, JsonObject> sessions = new LinkedHashMap<>();
	final List<JsonObject> loginHistory = new ArrayList<>();
	/**
	 * Devices: {deviceId, owner (username or absent), bindId, name, ..., accessType, canBeUpgrade, online,
	 * channels:[{channelId, channelName, ...}], aps:[{apId, apName, apType, apModel, ..., keys, unlockRecords}],
	 * unlockRecords, callRecords, chimes}; a lock's own keys are its items "key".
	 */
	final List<JsonObject> devices = new ArrayList<>();
	/** Alarm messages: {alarmId, deviceId, channelId, apId, type, time, title, read}. */
	final List<JsonObject> alarms = new ArrayList<>();
	/** System messages, for every user: {msgId, title, content, url, time, popped}. */
	final List<JsonObject> systemMessages = new ArrayList<>();
	/** Messages to one user: {msgId, user, type, title, content, time, deviceId, channelId}. */
	final List<JsonObject> pushMessages = new ArrayList<>();
	/** Video messages: {msgId, user, deviceId, channelId, time, title, recordId}. */
	final List<JsonObject> videoMessages = new ArrayList<>();
	/** Friend requests: {msgId, from, to, status (0 waiting, 1 accepted, 2 refused), time}. */
	final List<JsonObject> friendRequests = new ArrayList<>();
	/** One entry per side of a friendship: {owner, friend, alias}. */
	final List<JsonObject> friends = new ArrayList<>();
	/** Devices shared: {deviceId, channelId, owner, user, functions, shareTime, bindId}. */
	final List<JsonObject> shares = new ArrayList<>();
	/** Share codes: {code, deviceId, channelId, owner, functions, expireTime}. */
	final List<JsonObject> shareCodes = new ArrayList<>();
	/** Cloud records: {recordId, deviceId, channelId, type, localBeginTime, localEndTime, size, region, alarmId}. */
	final List<JsonObject> records = new ArrayList<>();
	/** Records on the devices' cards: {deviceId, channelId, type, beginTime, endTime, fileName, fileLength}. */
	final List<JsonObject> localRecords = new ArrayList<>();
	/** Orders: {orderId, user, kind, deviceId, channelId, goods, state}; they stay unpaid until CloudServer.markPaid. */
	final List<JsonObject> orders = new ArrayList<>();
	/** Settings that a set call wrote and the matching get reads, by family|device|channel|type. */
	final Map<String, JsonObject> settings = new HashMap<>();
	/** Named items kept per device (presets, keys, sounds ...) by list name|device|channel. */
	final Map<String, List<JsonObject>> items = new HashMap<>();
	/** Read-only content by method name (adverts, goods, weather ...). */
	final Map<String, JsonObject> catalog = new HashMap<>();
	/** Verification codes sent, by account. */
	final Map<String, String> validCodes = new HashMap<>();
	/**
	 * How the accounts are guarded: "wrong:USER" wrong passwords in a row, "locked:USER" the time
	 * its lock ends, "sent:ACCOUNT" codes sent to it and none used, "pass:CALLER|USE" a picture code
	 * checked for that use by that caller.
	 */
	final Map<String, Long> guard = new HashMap<>();
	/** Files uploaded (cover pictures ...), by id. */
	final Map<String, byte[]> files = new HashMap<>();
	/** What the devices were told to do, and the reports the app sent. */
	final List<JsonObject> log = new ArrayList<>();

	private final Random random = new Random();
	private long nextId = 100000;

	static CloudStore load(File data) throws IOException {
		CloudStore s = new CloudStore();
		if (data == null) {
			return s;
		}
		JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		date(root);
		for (JsonObject app : Json.objects(root, "apps")) {
			s.apps.put(Json.str(app, "username"), Json.str(app, "secret"));
		}
		for (JsonObject u : Json.objects(root, "users")) {
			u.addProperty("passwordMd5", passwordMd5(Json.str(u, "password")));
			u.remove("password");
			s.users.add(u);
		}
		for (JsonObject d : Json.objects(root, "devices")) {
			if (!Json.str(d, "owner").isEmpty()) {
				d.addProperty("bindId", s.newId());
			}
			s.items("key|" + Json.str(d, "deviceId") + "|").addAll(Json.objects(d, "keys"));
			d.remove("keys");
			s.devices.add(d);
		}
		s.alarms.addAll(Json.objects(root, "alarms"));
		s.systemMessages.addAll(Json.objects(root, "systemMessages"));
		s.pushMessages.addAll(Json.objects(root, "pushMessages"));
		s.videoMessages.addAll(Json.objects(root, "videoMessages"));
		s.records.addAll(Json.objects(root, "records"));
		s.localRecords.addAll(Json.objects(root, "localRecords"));
		for (JsonObject f : Json.objects(root, "friends")) {
			s.befriend(Json.str(f, "owner"), Json.str(f, "friend"));
		}
		for (JsonObject sh : Json.objects(root, "shares")) {
			sh.addProperty("bindId", s.newId());
			s.shares.add(sh);
		}
		JsonObject catalog = Json.child(root, "catalog");
		if (catalog != null) {
			for (Map.Entry<String, JsonElement> e : catalog.entrySet()) {
				if (e.getValue().isJsonObject()) {
					s.catalog.put(e.getKey(), e.getValue().getAsJsonObject());
				}
			}
		}
		return s;
	}

	/**
	 * Turns each text of e that starts with "today", "today-N" or "today+N" into one that starts
	 * with that day's date (yyyy-MM-dd), so that the data file's times stay recent.
	 */
	private static void date(JsonElement e) {
		if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				if (a.get(i).isJsonPrimitive()) {
					a.set(i, day(a.get(i).getAsJsonPrimitive()));
				} else {
					date(a.get(i));
				}
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				if (x.getValue().isJsonPrimitive()) {
					x.setValue(day(x.getValue().getAsJsonPrimitive()));
				} else {
					date(x.getValue());
				}
			}
		}
	}

	private static JsonPrimitive day(JsonPrimitive p) {
		Matcher m = Pattern.compile("today([+-]\\d+)?").matcher(p.isString() ? p.getAsString() : "");
		if (!m.lookingAt()) {
			return p;
		}
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
		return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + p.getAsString().substring(m.end()));
	}

	synchronized long newId() {
		return ++nextId;
	}

	synchronized String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append((char) ('0' + random.nextInt(10)));
		}
		return sb.toString();
	}

	synchronized String randomToken() {
		return md5hex(Long.toString(random.nextLong()) + System.nanoTime());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The time in UTC, compact ISO form (e.g. 20240501T083000Z), as login times and keys give it. */
	static String utcNow() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	static String md5hex(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The stored form of a password: its lower-case MD5 hex, which is also the signing secret of
	 * the account. A value that already is 32 lower-case hex digits is taken as that MD5.
	 */
	static String passwordMd5(String password) {
		if (password.matches("[0-9a-f]{32}")) {
			return password;
		}
		String sent = appEncryptedMd5(password);
		return sent != null ? sent : md5hex(password);
	}

	/**
	 * The app sends a new or changed password as the MD5 of the password encrypted with its fixed
	 * key (AES/CBC, Base64), as the cloud expects; null when password is not in that form.
	 */
	private static String appEncryptedMd5(String password) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(md5hex("SECRET_KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec("0a52uuEvqlOLc5TO".getBytes(StandardCharsets.UTF_8)));
			String md5 = new String(cipher.doFinal(Base64.getMimeDecoder().decode(password)), StandardCharsets.UTF_8);
			return md5.matches("[0-9a-f]{32}") ? md5 : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The user whose username, phone or email is name, or null.
	 */
	synchronized JsonObject findUser(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (JsonObject u : users) {
			if (name.equals(Json.str(u, "username")) || name.equals(Json.str(u, "phone")) || name.equals(Json.str(u, "email"))) {
				return u;
			}
		}
		return null;
	}

	synchronized JsonObject userById(String userId) {
		for (JsonObject u : users) {
			if (Json.str(u, "userId").equals(userId)) {
				return u;
			}
		}
		return null;
	}

	synchronized JsonObject device(String deviceId) {
		for (JsonObject d : devices) {
			if (Json.str(d, "deviceId").equals(deviceId)) {
				return d;
			}
		}
		return null;
	}

	static JsonObject channel(JsonObject device, String channelId) {
		for (JsonObject c : Json.objects(device, "channels")) {
			if (Json.str(c, "channelId").equals(channelId)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The shares of deviceId to user (any channel), newest last.
	 */
	synchronized List<JsonObject> sharesTo(String user, String deviceId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : shares) {
			if (Json.str(s, "user").equals(user) && (deviceId == null || Json.str(s, "deviceId").equals(deviceId))) {
				out.add(s);
			}
		}
		return out;
	}

	/**
	 * Devices that user owns, in binding order.
	 */
	synchronized List<JsonObject> owned(String user) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject d : devices) {
			if (Json.str(d, "owner").equals(user)) {
				out.add(d);
			}
		}
		return out;
	}

	synchronized void befriend(String a, String b) {
		if (friendOf(a, b) == null) {
			friends.add(Json.obj("owner", a, "friend", b, "alias", ""));
		}
		if (friendOf(b, a) == null) {
			friends.add(Json.obj("owner", b, "friend", a, "alias", ""));
		}
	}

	synchronized JsonObject friendOf(String owner, String friend) {
		for (JsonObject f : friends) {
			if (Json.str(f, "owner").equals(owner) && Json.str(f, "friend").equals(friend)) {
				return f;
			}
		}
		return null;
	}

	synchronized JsonObject order(String orderId) {
		for (JsonObject o : orders) {
			if (Json.str(o, "orderId").equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	synchronized List<JsonObject> items(String key) {
		List<JsonObject> list = items.get(key);
		if (list == null) {
			list = new ArrayList<>();
			items.put(key, list);
		}
		return list;
	}

	static JsonArray copy(JsonArray a) {
		return a == null ? new JsonArray() : a.deepCopy();
	}
}
