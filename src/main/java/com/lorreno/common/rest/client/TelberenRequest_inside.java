package com.lorreno.common.rest.client;

import java.net.HttpURLConnection;

/**
 * One REST call: build() fills method, uri, body and content type; the client then opens the
 * connection, lets sign() add the authentication headers, sends the body and hands the answer to
 * the response that createResponse() gives.
 */
public abstract class TelberenRequest_inside {
	private Method method = Method.GET;
	private String uri;
	private String body;
	private String contentType;
	/**
	 * Sent as the x-hs-requestid header when set, so one call can be traced.
	 */
	private String requestId;

	public TelberenRequest_inside() {
	}

	/**
	 * Returns false when the request can't be built; the client then sends nothing.
	 */
	public abstract boolean build();

	public abstract TelberenResponse_inside createResponse();

	/**
	 * Adds the authentication headers to conn before it connects. userKey names the caller, hsline
	 * is its secret, date (null for now) is the signing time, extparam1 the session id and
	 * extparam2 the request id. Returns false when signing fails.
	 */
	public abstract boolean sign(HttpURLConnection conn, String userKey, String hsline, String date, String extparam1, String extparam2);

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
