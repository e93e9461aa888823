package com.lorreno.common.rest.signature;

import com.lorreno.common.rest.utils.Base64_inside;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The x-hs request signature. The signed text is these lines, joined by "\n":
 * method, uri path, uri query (empty when there is none), api version, content MD5, username,
 * nonce, date, client UA (empty when not sent). The signature is Base64(HMAC-SHA256(key, text)),
 * where the key is the caller's secret (the password MD5 or the token).
 */
public class HttpHsSignature_inside {
	/**
	 * Dates are UTC, e.g. 2024-01-31T08:00:00Z.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	private String method = "";
	private String uriPath = "";
	private String uriQuery = "";
	private String clientUaInfo = "";
	private String version = "";
	private String contentMd5 = "";
	private String username = "";
	private String nonceCode = "";
	private String dateString = "";

	public static String formatDate(Date date) {
		SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(date);
	}

	/**
	 * The text that sign() signs.
	 */
	public String stringToSign() {
		return method + "\n" + uriPath + "\n" + uriQuery + "\n" + version + "\n" + contentMd5 + "\n"
				+ username + "\n" + nonceCode + "\n" + dateString + "\n" + clientUaInfo;
	}

	public String sign(String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
		return Base64_inside.encode(mac.doFinal(stringToSign().getBytes("UTF-8")));
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setUriPath(String uriPath) {
		this.uriPath = uriPath == null ? "" : uriPath;
	}

	public void setUriQuery(String uriQuery) {
		this.uriQuery = uriQuery == null ? "" : uriQuery;
	}

	public String getClientUaInfo() {
		return clientUaInfo;
	}

	public void setClientUaInfo(String clientUaInfo) {
		this.clientUaInfo = clientUaInfo;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContentMd5() {
		return contentMd5;
	}

	public void setContentMd5(String contentMd5) {
		this.contentMd5 = contentMd5;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNonceCode() {
		return nonceCode;
	}

	public void setNonceCode(String nonceCode) {
		this.nonceCode = nonceCode;
	}

	public void setDate(Date date) {
		this.dateString = formatDate(date);
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}
}
