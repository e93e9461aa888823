/*
 * Stand-in for the vendor's cloud: a small HTTP server on the loopback address that answers the SaaS
 * (/pcs/v1/<method>) and civil (/civil/api/<method>) API calls of com.telberen.client and
 * com.lorreno.common.rest from an in-memory store (CloudStore) that a data file fills at start.
 * It checks each call's x-hs signature, runs the method on the store and answers the API's
 * envelope: {"code":0,"message":..,"data":{..}} (civil: "desc" in place of "message"); an unknown
 * method, a bad signature or a refused call answers the same envelope with an error code.
 * It also takes the pictures uploaded to the address that cloud.file.GetFileToken gives and serves
 * the files it keeps.
 * Start it with CloudServer.start(port, dataFile) (port 0 picks a free one) and point the app at
 * host(), e.g. setHost(server.host(), 0).
 */
package com.telberen.cloudstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class CloudServer {
	interface Handler {
		JsonObject handle(Call call) throws ApiError;
	}

	private static final String SAAS_PREFIX = "/pcs/v1/";
	private static final String CIVIL_PREFIX = "/civil/api/";
	private static final String UPLOAD_PREFIX = "/pcs/v1/cloud/pic/upload/stream/";
	private static final int PICTURE_WIDTH = 320;
	private static final int PICTURE_HEIGHT = 120;
	private static final int UPLOAD_DONE = 10000;

	private final HttpServer http;
	private final CloudStore store;
	private final Map<String, Handler> handlers = new HashMap<>();

	private CloudServer(HttpServer http, CloudStore store) {
		this.http = http;
		this.store = store;
		AccountApi.register(handlers);
		DeviceApi.register(handlers);
		MessageApi.register(handlers);
		ShareApi.register(handlers);
		RecordApi.register(handlers);
		OrderApi.register(handlers);
		AccessoryApi.register(handlers);
		GeneralApi.register(handlers);
	}

	/**
	 * Starts the server on the loopback address and port (0 for any free port) with a store filled from data (a
	 * JSON file, see cloud.json; null for an empty store).
	 */
	public static CloudServer start(int port, File data) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final CloudServer server = new CloudServer(http, CloudStore.load(data));
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				server.serve(ex);
			}
		});
		http.start();
		return server;
	}

	/**
	 * "address:port" of the loopback address the server listens on, the host string that the
	 * app's setHost takes (with protocol 0, http).
	 */
	public String host() {
		String ip = http.getAddress().getAddress().getHostAddress();
		return (ip.contains(":") ? "[" + ip + "]" : ip) + ":" + http.getAddress().getPort();
	}

	public String url() {
		return "http://" + host();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * The last verification code sent to account (the stand-in's SMS and mail box), or null;
	 * "image" gives the code of the last picture code shown.
	 */
	public String validCodeSentTo(String account) {
		synchronized (store) {
			return store.validCodes.get(account);
		}
	}

	/**
	 * The methods of the calls that told a device to act (restart, wake up, ...), oldest first.
	 */
	public List<String> actionsSentTo(String deviceId) {
		List<String> methods = new ArrayList<>();
		synchronized (store) {
			for (JsonObject entry : store.log) {
				if (deviceId.equals(Json.str(entry, "deviceId"))) {
					methods.add(Json.str(entry, "method"));
				}
			}
		}
		return methods;
	}

	/**
	 * Marks an order paid. Orders stay unpaid otherwise: only a test's own call may pay one.
	 */
	public void markPaid(String orderId) {
		synchronized (store) {
			JsonObject o = store.order(orderId);
			if (o != null) {
				o.addProperty("state", "success");
			}
		}
	}

	/**
	 * Runs the stand-in until the process ends: args are [port] [data file].
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File data = args.length > 1 ? new File(args[1]) : null;
		CloudServer server = start(port, data);
		System.out.println("cloud stand-in listening on " + server.host());
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			byte[] body = readAll(ex.getRequestBody());
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
				serveFile(ex, path.substring("/files/".length()));
				return;
			}
			if ("GET".equals(ex.getRequestMethod()) && path.matches("/pictures/[0-9A-Fa-f]{6}\\.png")) {
				servePicture(ex, Integer.parseInt(path.substring("/pictures/".length(), path.length() - 4), 16));
				return;
			}
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/records/")) {
				serveRecord(ex, path.substring("/records/".length()));
				return;
			}
			if ("POST".equals(ex.getRequestMethod()) && path.startsWith(UPLOAD_PREFIX)) {
				serveUpload(ex, path.substring(UPLOAD_PREFIX.length()).split("/")[0], body);
				return;
			}
			if ("POST".equals(ex.getRequestMethod()) && path.startsWith(DeviceApi.UPLOAD_PATH)) {
				serveFileUpload(ex, path.substring(DeviceApi.UPLOAD_PATH.length()), body);
				return;
			}
			boolean civil = path.startsWith(CIVIL_PREFIX);
			if (!civil && !path.startsWith(SAAS_PREFIX)) {
				answer(ex, false, new ApiError(ApiError.UNKNOWN_METHOD, 404, "no API at " + path), null);
				return;
			}
			String method = path.substring(civil ? CIVIL_PREFIX.length() : SAAS_PREFIX.length());
			try {
				String caller = value(ex.getRequestHeaders(), "x-hs-username");
				JsonObject user;
				boolean wrongPassword = false;
				try {
					user = authenticate(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
				} catch (ApiError e) {
					if (e.code != ApiError.WRONG_PASSWORD || !AccountApi.WITHOUT_PASSWORD.contains(method)) {
						throw e;
					}
					synchronized (store) {
						user = store.findUser(account(identity(caller)));
					}
					wrongPassword = true;
				}
				String session = caller.startsWith("uuid\\") ? caller.substring(5) : caller.startsWith("token/") ? caller.substring(6) : null;
				JsonObject envelope;
				try {
					envelope = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				} catch (RuntimeException e) {
					throw new ApiError(ApiError.BAD_REQUEST, 400, "the body is not a JSON envelope");
				}
				if (!method.equals(Json.str(envelope, "method"))) {
					throw new ApiError(ApiError.BAD_REQUEST, 400, "the envelope names another method");
				}
				Handler h = handlers.get(method);
				if (h == null) {
					throw new ApiError(ApiError.UNKNOWN_METHOD, 404, "unknown method " + method);
				}
				JsonObject data = Json.child(envelope, "data");
				JsonObject out;
				synchronized (store) {
					out = h.handle(new Call(method, data != null ? data : new JsonObject(), user, session, identity(caller), wrongPassword, store, host()));
				}
				answer(ex, civil, null, out != null ? out : new JsonObject());
			} catch (ApiError e) {
				answer(ex, civil, e, null);
			}
		} catch (RuntimeException e) {
			answer(ex, false, new ApiError(500, 500, "stand-in failure: " + e), null);
		}
	}

	/**
	 * Checks the x-hs headers and returns the caller: a user, or null for an app identity
	 * ("default\\name" in the data file's apps). The signed text is method, path, query, api
	 * version, content MD5, username, nonce, date and client UA, joined by "\n"; the signature is
	 * Base64(HMAC-SHA256(secret, text)). The secret of "account\\name" (or a bare name) is the
	 * MD5 hex of the account's password, that of "uuid\\id" (or "token/id") the token that
	 * GetToken gave with id; "default/name" is "default\\name".
	 */
	private JsonObject authenticate(String verb, String path, String query, Headers h, byte[] body) throws ApiError {
		String username = identity(value(h, "x-hs-username"));
		String signature = value(h, "x-hs-signature");
		String contentMd5 = value(h, "x-hs-contentmd5");
		if (username.isEmpty() || signature.isEmpty() || !contentMd5.equals(CloudStore.md5hex(new String(body, StandardCharsets.UTF_8)))) {
			throw new ApiError(ApiError.BAD_SIGNATURE, 401, "missing or bad signature");
		}
		String text = verb + "\n" + path + "\n" + (query == null ? "" : query) + "\n" + value(h, "x-hs-apiver") + "\n" + contentMd5 + "\n"
				+ value(h, "x-hs-username") + "\n" + value(h, "x-hs-nonce") + "\n" + value(h, "x-hs-date") + "\n" + value(h, "x-hs-client-ua");
		synchronized (store) {
			if (username.startsWith("uuid\\")) {
				JsonObject session = store.sessions.get(username.substring(5));
				if (session == null || !signature.equals(hmac(Json.str(session, "token"), text))) {
					throw new ApiError(ApiError.BAD_SIGNATURE, 401, "bad signature or ended session");
				}
				return store.findUser(Json.str(session, "user"));
			}
			if (username.startsWith("default\\")) {
				String secret = store.apps.get(username);
				if (secret == null || !signature.equals(hmac(secret, text))) {
					throw new ApiError(ApiError.BAD_SIGNATURE, 401, "bad signature");
				}
				return null;
			}
			String name = account(username);
			JsonObject user = store.findUser(name);
			if (user == null) {
				throw new ApiError(ApiError.NO_SUCH_USER, "no account " + name);
			}
			if (!signature.equals(hmac(Json.str(user, "passwordMd5"), text))) {
				throw new ApiError(ApiError.WRONG_PASSWORD, "wrong password");
			}
			return user;
		}
	}

	/**
	 * The caller an x-hs-username names, as the signature is checked for it: "token/id" is
	 * "uuid\\id", "default/name" is "default\\name".
	 */
	private static String identity(String username) {
		if (username.startsWith("token/")) {
			return "uuid\\" + username.substring(6);
		} else if (username.startsWith("default/")) {
			return "default\\" + username.substring(8);
		}
		return username;
	}

	/** The account name of the caller "account\\name" or "name". */
	private static String account(String identity) {
		return identity.startsWith("account\\") ? identity.substring(8) : identity;
	}

	static String hmac(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String value(Headers h, String name) {
		String v = h.getFirst(name);
		return v == null ? "" : v;
	}

	private void answer(HttpExchange ex, boolean civil, ApiError error, JsonObject data) throws IOException {
		JsonObject env = new JsonObject();
		env.addProperty("code", error == null ? 0 : error.code);
		env.addProperty(civil ? "desc" : "message", error == null ? "success" : error.getMessage());
		if (data != null) {
			env.add("data", data);
		}
		byte[] out = env.toString().getBytes(StandardCharsets.UTF_8);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.getResponseHeaders().set("x-hs-date", f.format(new Date()));
		ex.sendResponseHeaders(error == null ? 200 : error.httpStatus, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private void serveFile(HttpExchange ex, String id) throws IOException {
		byte[] file;
		synchronized (store) {
			file = store.files.get(id);
		}
		ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
		if (file != null) {
			ex.getResponseBody().write(file);
		}
		ex.close();
	}

	/**
	 * A picture sent to the upload address that GetFileToken gave (/pcs/v1/cloud/pic/upload/stream/TOKEN/N):
	 * kept as a file under the token, for the call that names the token next; answered as the
	 * upload server does, code 10000 and the file's address, or another code for a token it did not give.
	 */
	private void serveUpload(HttpExchange ex, String token, byte[] picture) throws IOException {
		JsonObject reply;
		synchronized (store) {
			JsonObject upload = store.settings.get(GeneralApi.UPLOAD_TOKEN + token);
			if (upload == null) {
				reply = Json.obj("code", ApiError.NOT_FOUND, "desc", "no upload token " + token);
			} else {
				String id = Long.toString(store.newId());
				store.files.put(id, picture);
				upload.addProperty("fileId", id);
				reply = Json.obj("code", UPLOAD_DONE, "desc", "success", "data", Json.obj("downloadUrl", url() + "/files/" + id));
			}
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/**
	 * A file posted (the multipart part "file") to the upload address that civil.misc.GetUploadToken
	 * gave (/civil/upload/TOKEN): kept (served at /files/ID) and answered {"filePath": its address};
	 * a token it did not give, or a post with no file part, answers 404 with no filePath.
	 */
	private void serveFileUpload(HttpExchange ex, String token, byte[] body) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String type = value(ex.getRequestHeaders(), "Content-Type");
		String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		int part = text.indexOf("name=\"file\"");
		int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part) + 4;
		int end = part < 0 ? -1 : text.indexOf(boundary, start);
		JsonObject reply = null;
		synchronized (store) {
			if (store.settings.get(DeviceApi.UPLOAD_TOKEN + token) != null && end >= 0) {
				String id = Long.toString(store.newId());
				store.files.put(id, text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
				reply = Json.obj("filePath", url() + "/files/" + id);
			}
		}
		byte[] out = (reply != null ? reply : Json.obj("desc", "no upload token " + token + " or no file")).toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(reply != null ? 200 : 404, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/**
	 * A good's picture (/pictures/RRGGBB.png): a plain PNG of that colour.
	 */
	private static void servePicture(HttpExchange ex, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(PICTURE_WIDTH, PICTURE_HEIGHT, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[PICTURE_WIDTH * PICTURE_HEIGHT];
		Arrays.fill(pixels, rgb);
		image.setRGB(0, 0, PICTURE_WIDTH, PICTURE_HEIGHT, pixels, 0, PICTURE_WIDTH);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, png.size());
		ex.getResponseBody().write(png.toByteArray());
		ex.close();
	}

	/**
	 * A cloud record's stream, at the address that GenerateRecordUrlById hands out: an HLS playlist
	 * of one segment that spans the record, dated with the record's begin time (the store's local
	 * time), as the stream's own timestamps carry it. The segment itself is not served: the player
	 * stand-in plays no media.
	 */
	private void serveRecord(HttpExchange ex, String id) throws IOException {
		String playlist = null;
		synchronized (store) {
			for (JsonObject r : store.records) {
				if (Json.str(r, "recordId").equals(id)) {
					playlist = playlist(r);
				}
			}
		}
		byte[] bytes = playlist == null ? null : playlist.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/vnd.apple.mpegurl");
		ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
		if (bytes != null) {
			ex.getResponseBody().write(bytes);
		}
		ex.close();
	}

	private static String playlist(JsonObject record) {
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			Date begin = local.parse(Json.str(record, "localBeginTime"));
			long seconds = (local.parse(Json.str(record, "localEndTime")).getTime() - begin.getTime()) / 1000;
			return "#EXTM3U\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXT-X-PROGRAM-DATE-TIME:"
					+ new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(begin) + "\n#EXTINF:" + seconds + ",\n"
					+ Json.str(record, "recordId") + ".ts\n#EXT-X-ENDLIST\n";
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
