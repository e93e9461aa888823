/*
 * Builds and signs requests for the civil JSON API. buildCivilApi wraps the caller's method name
 * and data in an envelope of client fields read from TelberenClientEnvironment_inside, and makes
 * the request a JSON POST. sign later reads that body back through getBody to hash it, then adds
 * the x-hs-* headers to the connection. Both methods return false instead of throwing when JSON
 * handling or signing fails.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.rest.signature.HttpHsSignature_inside;
import com.lorreno.common.rest.utils.Base64_inside;
import com.lorreno.common.rest.utils.Utils_inside;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CivilApiRequest_inside extends TelberenRequest_inside {
	
	public CivilApiRequest_inside() {
		super();
	}


	public boolean buildCivilApi(String method, JSONObject data) {
		// A null object is sent as an empty "{}" data object.
		return buildCivilApi(method, data != null ? data.toString() : "{}");
	}

	public boolean buildCivilApi(String method, String data) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("clientType", TelberenClientEnvironment_inside.getClientType());
			obj.put("clientMac", TelberenClientEnvironment_inside.getClientMac());
			obj.put("clientPushId", TelberenClientEnvironment_inside.getClientPushId());
			obj.put("clientVersion", TelberenClientEnvironment_inside.getClientVersion());
			if(TelberenClientEnvironment_inside.getClientTimezone()!= null)
			{
				obj.put("clientTimezone", TelberenClientEnvironment_inside.getClientTimezone());
			}
			obj.put("project", TelberenClientEnvironment_inside.getProject());
			obj.put("method", method);
			// data must parse as a JSON object; if not, false is returned before any request field
			// is set.
			obj.put("data", new JSONObject(data));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		setMethod(Method.POST);
		// The method name is also the path: with the default prefix "/civil/api/", method
		// "someMethod" gives "/civil/api/someMethod".
		setUri(TelberenClientEnvironment_inside.getPrefixUri() + method);
		setBody(obj.toString());
		setContentType("application/json");

		return true;
	}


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
		
		// the client UA header is only sent when at least one UA field has been set
		if(!("".equals(TelberenClientEnvironment_inside.getClientUaClientType())
			&& "".equals(TelberenClientEnvironment_inside.getClientUaClientVersion())
			&& "".equals(TelberenClientEnvironment_inside.getClientUaClientOV())
			&& "".equals(TelberenClientEnvironment_inside.getClientUaTerminalModel())
			&& "".equals(TelberenClientEnvironment_inside.getClientUaTerminalId())))
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("clientType", TelberenClientEnvironment_inside.getClientUaClientType());
				obj.put("clientVersion", TelberenClientEnvironment_inside.getClientUaClientVersion());
				obj.put("clientOV", TelberenClientEnvironment_inside.getClientUaClientOV());
				obj.put("terminalModel", TelberenClientEnvironment_inside.getClientUaTerminalModel());
				obj.put("terminalId", TelberenClientEnvironment_inside.getClientUaTerminalId());
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			// The UA header carries these five fields as Base64 of their JSON. A field set to null
			// instead of "" counts as set for the check above.
			signature.setClientUaInfo(Base64_inside.encode(obj.toString().getBytes()));
		}
		
		signature.setVersion(TelberenClientEnvironment_inside.getApiVersion());
		// The hash covers the body set by buildCivilApi, so the request must be built before it is
		// signed.
		signature.setContentMd5(Utils_inside.md5hex(getBody()));
		signature.setUsername(userKey);
		String nonce = Utils_inside.randomString(32);
		signature.setNonceCode(nonce);
		
		// When the caller passes no date, the signature's own formatted date is used, so the
		// x-hs-date header always matches the date that was signed.
		if( date == null ) {
			signature.setDate(new Date());
			date = signature.getDateString();
		}
		else {
			signature.setDateString(date);
		}
		
		try {
			// Headers are added only after signing succeeds; if signing throws, none of them are
			// added and false is returned.
			String sig = signature.sign(hsline);
			conn.addRequestProperty("x-hs-apiver", signature.getVersion());
			
			if(signature.getClientUaInfo().length() > 0) {
				conn.addRequestProperty("x-hs-client-ua", signature.getClientUaInfo());
			}

			conn.addRequestProperty("x-hs-username", signature.getUsername());
			conn.addRequestProperty("x-hs-signature", sig);
			conn.addRequestProperty("x-hs-contentmd5", signature.getContentMd5());
			conn.addRequestProperty("x-hs-nonce", signature.getNonceCode());
			conn.addRequestProperty("x-hs-date", date);
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

}
