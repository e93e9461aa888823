/*
 * Stand-in for the vendor's cloud: accounts, sign-in tokens and verification codes. Codes that
 * the real cloud would send by SMS or mail are kept in the store and printed on the console, and
 * so are the picture codes that its pictures show.
 */
package com.telberen.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class AccountApi {
	/**
	 * The calls an account may sign with a wrong password: the sign-in, which counts it, and the
	 * picture code that a refused sign-in asks for.
	 */
	static final Set<String> WITHOUT_PASSWORD = new HashSet<>(Arrays.asList("user.account.GetToken", "common.validcode.GetImageValidCode",
			"common.validcode.CheckImageValidCode", "civil.common.GetImageValidCode", "civil.common.VerifyImageValidCode"));
	/** Wrong passwords in a row, or codes sent to an account with none used, after which each such request needs a picture code. */
	private static final int PICTURE_AFTER = 3;
	/** Wrong passwords in a row that lock the account, for LOCK_MILLIS. */
	private static final int LOCK_AT = 5;
	private static final long LOCK_MILLIS = 10 * 60 * 1000L;

	private AccountApi() {
	}

	static void register(Map<String, CloudServer.Handler> h) {
		h.put("common.validcode.GetValidCode", c -> sendCode(c, c.str("account")));
		h.put("civil.user.GetValidCodeToPhone", c -> sendCode(c, c.str("phoneNumber")));
		h.put("common.validcode.CheckValidCode", c -> {
			checkCode(c, c.str("account"), c.str("validCode"));
			String token = c.store.randomToken();
			c.store.validCodes.put("token:" + token, c.str("account"));
			return Json.obj("valid", true, "accessToken", token);
		});
		// checks the code last sent to the account without using it up (the call that follows takes it)
		h.put("civil.user.VerifyValidCode", c -> {
			if (c.str("validCode").isEmpty() || !c.str("validCode").equals(c.store.validCodes.get(c.str("phoneNumber")))) {
				throw new ApiError(ApiError.BAD_VALID_CODE, "wrong verification code");
			}
			return Json.obj("valid", true);
		});
		h.put("common.validcode.GetImageValidCode", c -> imageCode(c, false));
		h.put("civil.common.GetImageValidCode", c -> imageCode(c, true));
		h.put("common.validcode.CheckImageValidCode", c -> checkImageCode(c, c.str("usage")));
		h.put("civil.common.VerifyImageValidCode", c -> checkImageCode(c, c.str("method")));
		h.put("user.account.Register", c -> {
			String account = c.str("account");
			if (c.store.findUser(account) != null) {
				throw new ApiError(ApiError.USER_EXISTS, "account " + account + " exists");
			}
			checkCode(c, account, c.str("validCode"));
			JsonObject u = Json.obj("userId", c.store.newId(), "username", account, "nickname", account, "country", c.str("country"),
					"passwordMd5", CloudStore.passwordMd5(c.str("password")));
			u.addProperty(isEmail(account) ? "email" : "phone", account);
			c.store.users.add(u);
			return new JsonObject();
		});
		h.put("user.account.ForgetPassword", c -> {
			JsonObject u = existing(c, c.str("account"));
			checkCode(c, c.str("account"), c.str("validCode"));
			u.addProperty("passwordMd5", CloudStore.passwordMd5(c.str("password")));
			c.store.guard.remove("wrong:" + Json.str(u, "username"));
			return new JsonObject();
		});
		h.put("user.account.ModifyPassword", c -> {
			JsonObject u = c.user();
			if (!CloudStore.passwordMd5(c.str("oldPassword")).equals(Json.str(u, "passwordMd5"))) {
				throw new ApiError(ApiError.WRONG_PASSWORD, "wrong password");
			}
			u.addProperty("passwordMd5", CloudStore.passwordMd5(c.str("newPassword")));
			return new JsonObject();
		});
		h.put("user.account.GetToken", c -> {
			JsonObject u = c.user();
			String name = Json.str(u, "username");
			long wrong = c.store.guard.getOrDefault("wrong:" + name, 0L);
			if (wrong >= LOCK_AT) {
				// locked: no password is taken until the lock ends, then the count starts again
				if (System.currentTimeMillis() < c.store.guard.get("locked:" + name)) {
					return Json.obj("failNum", Long.toString(wrong));
				}
				wrong = 0;
			}
			guard(c, wrong, "Login");
			if (c.wrongPassword) {
				c.store.guard.put("wrong:" + name, ++wrong);
				if (wrong == LOCK_AT) {
					c.store.guard.put("locked:" + name, System.currentTimeMillis() + LOCK_MILLIS);
				}
				return Json.obj("failNum", Long.toString(wrong));
			}
			c.store.guard.remove("wrong:" + name);
			String uuid = c.store.randomToken();
			JsonObject session = Json.obj("uuid", uuid, "token", c.store.randomToken(), "sessionId", c.store.randomToken(),
					"user", Json.str(u, "username"));
			c.store.sessions.put(uuid, session);
			c.store.loginHistory.add(Json.obj("user", Json.str(u, "username"), "loginTime", CloudStore.utcNow(), "terminalModel", "Android"));
			return Json.obj("username", uuid, "token", Json.str(session, "token"), "sessionId", Json.str(session, "sessionId"), "failNum", "");
		});
		h.put("user.account.ThirdAccountAuth", AccountApi::thirdAccountAuth);
		h.put("user.account.Login", c -> {
			c.user().addProperty("timezoneOffset", c.num("timezoneOffset"));
			return userInfo(c.user());
		});
		h.put("user.info.GetUserInfo", c -> userInfo(c.user()));
		h.put("user.account.Logout", c -> {
			if (c.session != null) {
				c.store.sessions.remove(c.session);
			}
			return new JsonObject();
		});
		h.put("user.account.GetLoginHistory", c -> {
			List<JsonObject> mine = new ArrayList<>();
			for (int i = c.store.loginHistory.size() - 1; i >= 0; i--) {
				JsonObject r = c.store.loginHistory.get(i);
				if (Json.str(r, "user").equals(c.username()) && (c.num("count") <= 0 || mine.size() < c.num("count"))) {
					mine.add(Json.obj("loginTime", Json.str(r, "loginTime"), "terminalModel", Json.str(r, "terminalModel")));
				}
			}
			return Json.obj("records", Json.arr(mine));
		});
		h.put("user.info.ModifyUserNickname", c -> {
			c.user().addProperty("nickname", c.str("nickname"));
			return new JsonObject();
		});
		h.put("user.info.UpdateUserIcon", c -> {
			String id = Long.toString(c.store.newId());
			c.store.files.put(id, decode(c.str("pic")));
			JsonObject u = c.user();
			u.addProperty("avatarUrl", "http://" + c.host + "/files/" + id);
			u.addProperty("avatarMD5", CloudStore.md5hex(c.str("pic")));
			return Json.obj("avatarUrl", Json.str(u, "avatarUrl"), "avatarMD5", Json.str(u, "avatarMD5"));
		});
		h.put("user.account.BindEmailOrPhone", c -> bindAccount(c));
		h.put("user.account.ThirdAccountBindEmailOrPhone", c -> {
			bindAccount(c);
			return userInfo(c.user());
		});
		h.put("user.account.UnbindEmailOrPhone", c -> {
			checkCode(c, c.str("account"), c.str("validCode"));
			c.user().remove(isEmail(c.str("account")) ? "email" : "phone");
			return new JsonObject();
		});
		h.put("user.account.ExchangeEmailOrPhone", c -> {
			if (!c.str("oldAccount").equals(c.store.validCodes.get("token:" + c.str("accessToken")))) {
				throw new ApiError(ApiError.BAD_VALID_CODE, "the old account was not verified");
			}
			checkCode(c, c.str("newAccount"), c.str("newValidCode"));
			if (c.store.findUser(c.str("newAccount")) != null) {
				throw new ApiError(ApiError.USER_EXISTS, "account " + c.str("newAccount") + " exists");
			}
			JsonObject u = c.user();
			u.remove(isEmail(c.str("oldAccount")) ? "email" : "phone");
			u.addProperty(isEmail(c.str("newAccount")) ? "email" : "phone", c.str("newAccount"));
			return new JsonObject();
		});
		h.put("user.account.CheckCancellation", c -> Json.obj("bHaveBindDev", !c.store.owned(c.username()).isEmpty(),
				"bHaveShareDev", hasShared(c), "bOpenUser", false));
		h.put("user.account.Cancellation", c -> {
			checkCode(c, c.str("account"), c.str("validCode"));
			boolean bound = !c.store.owned(c.username()).isEmpty();
			if (!bound) {
				String me = c.username();
				c.store.users.remove(c.user());
				for (Iterator<JsonObject> it = c.store.sessions.values().iterator(); it.hasNext(); ) {
					if (Json.str(it.next(), "user").equals(me)) {
						it.remove();
					}
				}
			}
			return Json.obj("bHaveBindDev", bound, "bOpenUser", false);
		});
		h.put("user.account.ExportAccountInfo", c -> {
			checkCode(c, c.str("account"), c.str("validCode"));
			c.store.log.add(Json.obj("export", c.username(), "to", c.str("account")));
			return new JsonObject();
		});
		h.put("user.account.UnbindThirdAccount", c -> {
			JsonArray kept = new JsonArray();
			for (JsonObject t : Json.objects(c.user(), "thirdAccounts")) {
				if (!Json.str(t, "type").equals(c.str("type"))) {
					kept.add(t);
				}
			}
			c.user().add("thirdAccounts", kept);
			return new JsonObject();
		});
	}

	static boolean isEmail(String account) {
		return account.contains("@");
	}

	static JsonObject userInfo(JsonObject u) {
		JsonArray third = new JsonArray();
		for (JsonObject t : Json.objects(u, "thirdAccounts")) {
			third.add(Json.obj("type", Json.str(t, "type"), "nickname", Json.str(t, "nickname")));
		}
		return Json.obj("userId", Json.num(u, "userId"), "phone", Json.str(u, "phone"), "email", Json.str(u, "email"),
				"nickname", Json.str(u, "nickname"), "country", Json.str(u, "country"), "avatarUrl", Json.str(u, "avatarUrl"),
				"avatarMD5", Json.str(u, "avatarMD5"), "entryUrl", "", "thirdAccounts", third);
	}

	private static JsonObject existing(Call c, String account) throws ApiError {
		JsonObject u = c.store.findUser(account);
		if (u == null) {
			throw new ApiError(ApiError.NO_SUCH_USER, "no account " + account);
		}
		return u;
	}

	private static JsonObject sendCode(Call c, String account) throws ApiError {
		if (account.isEmpty()) {
			throw new ApiError(ApiError.BAD_REQUEST, "no account to send the code to");
		}
		long sent = c.store.guard.getOrDefault("sent:" + account, 0L);
		guard(c, sent, isEmail(account) ? "GetValidCodeToEmail" : "GetValidCodeToPhone");
		c.store.guard.put("sent:" + account, sent + 1);
		String code = c.store.randomDigits(6);
		c.store.validCodes.put(account, code);
		System.out.println("[cloud stand-in] verification code for " + account + ": " + code);
		return new JsonObject();
	}

	/**
	 * The code must be the last one sent to account; it is used up when it matches.
	 */
	static void checkCode(Call c, String account, String code) throws ApiError {
		if (code.isEmpty() || !code.equals(c.store.validCodes.get(account))) {
			throw new ApiError(ApiError.BAD_VALID_CODE, "wrong verification code");
		}
		c.store.validCodes.remove(account);
		c.store.guard.remove("sent:" + account);
	}

	/**
	 * After PICTURE_AFTER wrong passwords or codes sent (count), a request for that use (the
	 * picture code calls' "Login", "GetValidCodeToPhone", "GetValidCodeToEmail") needs a picture
	 * code that its caller checked for that use: each one checked lets one request through.
	 */
	private static void guard(Call c, long count, String use) throws ApiError {
		if (count >= PICTURE_AFTER && c.store.guard.remove("pass:" + c.caller + "|" + use) == null) {
			throw new ApiError(ApiError.PICTURE_CODE, "check a picture code for " + use + " first");
		}
	}

	private static JsonObject bindAccount(Call c) throws ApiError {
		String account = c.str("account");
		JsonObject other = c.store.findUser(account);
		if (other != null && other != c.user()) {
			throw new ApiError(ApiError.USER_EXISTS, "account " + account + " is in use");
		}
		checkCode(c, account, c.str("validCode"));
		c.user().addProperty(isEmail(account) ? "email" : "phone", account);
		return new JsonObject();
	}

	private static boolean hasShared(Call c) throws ApiError {
		for (JsonObject s : c.store.shares) {
			if (Json.str(s, "owner").equals(c.username())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Signs in with a third-party account (the sign-in SDK's stand-in gives the auth code): the
	 * user linked to that account, made on first use, gets a session as GetToken gives one.
	 */
	private static JsonObject thirdAccountAuth(Call c) throws ApiError {
		String type = c.str("type");
		String id = c.str("identityToken").isEmpty() ? c.str("authCode") : c.str("identityToken");
		JsonObject user = null;
		for (JsonObject u : c.store.users) {
			for (JsonObject t : Json.objects(u, "thirdAccounts")) {
				if (Json.str(t, "type").equals(type) && Json.str(t, "id").equals(id)) {
					user = u;
				}
			}
		}
		if (user == null) {
			JsonArray third = new JsonArray();
			third.add(Json.obj("type", type, "id", id, "nickname", c.str("nickName")));
			user = Json.obj("userId", c.store.newId(), "username", type + "_" + c.store.randomDigits(8), "nickname", c.str("nickName"),
					"thirdAccounts", third);
			c.store.users.add(user);
		}
		String uuid = c.store.randomToken();
		JsonObject session = Json.obj("uuid", uuid, "token", c.store.randomToken(), "sessionId", c.store.randomToken(), "user", Json.str(user, "username"));
		c.store.sessions.put(uuid, session);
		return Json.obj("hasPassword", Boolean.toString(user.has("passwordMd5")), "username", uuid, "token", Json.str(session, "token"),
				"sessionId", Json.str(session, "sessionId"));
	}

	/**
	 * A picture of a 4-digit code, Base64 PNG; CheckImageValidCode / VerifyImageValidCode take the
	 * codeId and the digits.
	 */
	private static JsonObject imageCode(Call c, boolean civil) throws ApiError {
		String code = c.store.randomDigits(4);
		String codeId = Long.toString(c.store.newId());
		c.store.validCodes.put("image:" + codeId, code);
		c.store.validCodes.put("image", code);
		System.out.println("[cloud stand-in] picture code " + codeId + ": " + code);
		int w = c.num("width") > 0 ? (int) c.num("width") : 120;
		int hgt = c.num("height") > 0 ? (int) c.num("height") : 40;
		BufferedImage img = new BufferedImage(w, hgt, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, hgt);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, hgt * 2 / 3));
		g.drawString(code, w / 8, hgt * 3 / 4);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Json.obj("codeId", codeId, "image", Base64.getEncoder().encodeToString(out.toByteArray()), "expiredTime", civil ? (Object) 300 : "300");
	}

	private static JsonObject checkImageCode(Call c, String use) throws ApiError {
		return checkImageCode(c, c.str("codeId"), c.str("code"), use);
	}

	static JsonObject checkImageCode(Call c, String codeId, String code, String use) throws ApiError {
		checkCode(c, "image:" + codeId, code);
		c.store.guard.put("pass:" + c.caller + "|" + use, 1L);
		return new JsonObject();
	}

	static byte[] decode(String base64) {
		try {
			return Base64.getDecoder().decode(base64.replaceAll("^data:[^,]*,", "").replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			return base64.getBytes();
		}
	}
}
