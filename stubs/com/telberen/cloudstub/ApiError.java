/*
 * Stand-in for the vendor's cloud (the SaaS, civil and DMS REST API that com.telberen.client and
 * com.lorreno.common.rest call): an error that the API answers in its error envelope.
 */
package com.telberen.cloudstub;

final class ApiError extends Exception {
	static final int BAD_REQUEST = 10400;
	static final int BAD_SIGNATURE = 11006;
	static final int UNKNOWN_METHOD = 10404;
	static final int NOT_LOGGED_IN = 12000;
	static final int WRONG_PASSWORD = 1100;
	static final int NO_SUCH_USER = 1101;
	static final int USER_EXISTS = 1102;
	/** A wrong or used-up verification code: the code the app's code screens tell the user of. */
	static final int BAD_VALID_CODE = 1151;
	static final int NO_SUCH_DEVICE = 1301;
	static final int BOUND_BY_OTHER = 1302;
	/** The cloud asks for a picture code first (the app's 2026), see AccountApi.guard. */
	static final int PICTURE_CODE = 9000;
	static final int BAD_DEVICE_CODE = 9050;
	static final int NOT_OWNER = 1304;
	static final int DEVICE_OFFLINE = 1309;
	static final int NOT_FOUND = 1320;

	final int code;
	final int httpStatus;

	ApiError(int code, String message) {
		this(code, 200, message);
	}

	ApiError(int code, int httpStatus, String message) {
		super(message);
		this.code = code;
		this.httpStatus = httpStatus;
	}
}
