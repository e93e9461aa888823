/*
 * Stand-in for the vendor's cloud: one API call as the stand-in server received it, with the
 * caller that its signature proved.
 */
package com.telberen.cloudstub;

import com.google.gson.JsonObject;

final class Call {
	final String method;
	final JsonObject data;
	final CloudStore store;
	/** The API host as the app reaches it, "address:port". */
	final String host;
	/** The session uuid the call was signed with ("uuid\\id"), or null. */
	final String session;
	/** Who signed the call: "account\\name" (or a bare name), "uuid\\id" or "default\\name". */
	final String caller;
	/** The caller is an account whose password the signature did not prove (see AccountApi.WITHOUT_PASSWORD). */
	final boolean wrongPassword;
	private final JsonObject user;

	Call(String method, JsonObject data, JsonObject user, String session, String caller, boolean wrongPassword, CloudStore store, String host) {
		this.method = method;
		this.data = data;
		this.user = user;
		this.session = session;
		this.caller = caller;
		this.wrongPassword = wrongPassword;
		this.store = store;
		this.host = host;
	}

	/**
	 * The signed-in user; an app identity without an account gets NOT_LOGGED_IN.
	 */
	JsonObject user() throws ApiError {
		if (user == null) {
			throw new ApiError(ApiError.NOT_LOGGED_IN, "sign in first");
		}
		return user;
	}

	String username() throws ApiError {
		return Json.str(user(), "username");
	}

	String str(String key) {
		return Json.str(data, key);
	}

	long num(String key) {
		return Json.num(data, key);
	}

	/**
	 * The device named deviceId that the caller owns or that is shared with the caller.
	 */
	JsonObject device(String deviceId) throws ApiError {
		String me = username();
		synchronized (store) {
			JsonObject d = store.device(deviceId);
			if (d != null && (Json.str(d, "owner").equals(me) || !store.sharesTo(me, deviceId).isEmpty())) {
				return d;
			}
		}
		throw new ApiError(ApiError.NO_SUCH_DEVICE, "no device " + deviceId);
	}

	/**
	 * The device named deviceId that the caller owns.
	 */
	JsonObject ownDevice(String deviceId) throws ApiError {
		JsonObject d = device(deviceId);
		if (!Json.str(d, "owner").equals(username())) {
			throw new ApiError(ApiError.NOT_OWNER, "only the owner may do this");
		}
		return d;
	}
}
