package com.telberen.client;

import com.lorreno.common.rest.client.Method;
import com.lorreno.common.rest.client.TelberenRequest_inside;
import com.lorreno.common.rest.signature.HttpHsSignature_inside;
import com.lorreno.common.rest.utils.Base64_inside;
import com.lorreno.common.rest.utils.Utils_inside;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the app's cloud API: a JSON envelope POSTed to a prefix plus the method name,
 * signed with the x-hs headers from the settings in TelberenClientEnvironment.
 */
public abstract class TelberenRequest extends TelberenRequest_inside {

	public TelberenRequest() {
		super();
	}

	@Override
	public abstract TelberenResponse createResponse();

	/**
	 * Puts the JSON object text data under "data" of envelope and makes the request a JSON POST to
	 * uri. Returns false, leaving the request untouched, when data is not a JSON object.
	 */
	protected boolean buildJsonPost(String uri, JSONObject envelope, String data) {
		try {
			envelope.put("data", new JSONObject(data != null ? data : "{}"));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		setMethod(Method.POST);
		setUri(uri);
		setBody(envelope.toString());
		setContentType("application/json");
		return true;
	}

	/**
	 * Adds x-hs-apiver, x-hs-client-ua (only when a UA field is set), x-hs-username,
	 * x-hs-signature, x-hs-contentmd5, x-hs-nonce and x-hs-date; see HttpHsSignature_inside for
	 * what is signed. Call it before conn connects.
	 */
	@Override
	public boolean sign(HttpURLConnection conn, String userKey, String hsline, String date, String extparam1, String extparam2) {
		HttpHsSignature_inside signature = new HttpHsSignature_inside();
		signature.setMethod(conn.getRequestMethod());
		try {
			signature.setUriPath(conn.getURL().toURI().getRawPath());
			signature.setUriQuery(conn.getURL().toURI().getRawQuery());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		}
		String[][] ua = {
				{"clientType", TelberenClientEnvironment.getClientUaClientType()},
				{"clientVersion", TelberenClientEnvironment.getClientUaClientVersion()},
				{"clientOV", TelberenClientEnvironment.getClientUaClientOV()},
				{"clientOS", TelberenClientEnvironment.getClientUaClientOS()},
				{"terminalModel", TelberenClientEnvironment.getClientUaTerminalModel()},
				{"terminalId", TelberenClientEnvironment.getClientUaTerminalId()},
				{"appid", TelberenClientEnvironment.getClientUaAppid()},
				{"project", TelberenClientEnvironment.getClientUaProject()},
				{"language", TelberenClientEnvironment.getClientUaLanguage()},
				{"clientProtocolVersion", TelberenClientEnvironment.getClientUaClientProtocolVersion()},
				{"timezoneOffset", TelberenClientEnvironment.getClientUaTimezoneOffset()}};
		JSONObject uaJson = new JSONObject();
		try {
			for (String[] field : ua) {
				if (field[1] != null && !field[1].isEmpty()) {
					uaJson.put(field[0], field[1]);
				}
			}
			if (uaJson.length() > 0) {
				signature.setClientUaInfo(Base64_inside.encode(uaJson.toString().getBytes("UTF-8")));
			}
			signature.setVersion(TelberenClientEnvironment.getApiVersion());
			signature.setContentMd5(Utils_inside.md5hex(getBody()));
			signature.setUsername(userKey);
			signature.setNonceCode(Utils_inside.randomString(32));
			if (date == null) {
				signature.setDate(new Date());
			} else {
				signature.setDateString(date);
			}
			String sig = signature.sign(hsline);
			conn.addRequestProperty("x-hs-apiver", signature.getVersion());
			if (signature.getClientUaInfo().length() > 0) {
				conn.addRequestProperty("x-hs-client-ua", signature.getClientUaInfo());
			}
			conn.addRequestProperty("x-hs-username", signature.getUsername());
			conn.addRequestProperty("x-hs-signature", sig);
			conn.addRequestProperty("x-hs-contentmd5", signature.getContentMd5());
			conn.addRequestProperty("x-hs-nonce", signature.getNonceCode());
			conn.addRequestProperty("x-hs-date", signature.getDateString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
