/*
 * Builds XML requests for the DMS API from a "GET uri" or "POST uri" string. It signs them with a
 * WS-Security UsernameToken. The password digest is the Base64 of the SHA-1 of nonce, creation
 * time and the caller's hsline, and it goes into the Authorization and X-WSSE headers.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.utils.Base64_inside;
import com.lorreno.common.rest.utils.BaseLogger_inside;
import com.lorreno.common.rest.utils.Utils_inside;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DmsApiRequest_inside extends TelberenRequest_inside {
	private BaseLogger_inside logger = TelberenClientEnvironment_inside.getLogger();
	
	public DmsApiRequest_inside() {
		super();
	}
	
	
	private boolean buildDmsApi(Method method, String uri, String body) {
		// A null uri leaves every request field unchanged.
		if(uri == null) {
			Logger.e("LCSDK", "DmsApiRequest build uri null");
			return false;
		}
		
		setMethod(method);
		setUri(uri);
		setBody(body);
		setContentType("application/xml");
		
		return true;
	}
	
	
	public boolean buildDmsApi(String xMethod, String xBody) {
		// The prefix is case-sensitive and takes one space: "GET /a/b" yields uri "/a/b" and drops
		// xBody, while "get /a/b" fails.
		if(xMethod.startsWith("GET ")) {
			return buildDmsApiGet(xMethod.substring(4));
		}
		else if(xMethod.startsWith("POST ")) {
			return buildDmsApiPost(xMethod.substring(5), xBody);
		}
		
		Logger.e("LCSDK", "DmsApiRequest build methodAndUri malformat");
		return false;
	}

	public boolean buildDmsApiGet(String uri) {
		return buildDmsApi(Method.GET, uri, null);
	}
	
	
	public boolean buildDmsApiPost(String uri, String body) {
		return buildDmsApi(Method.POST, uri, body);
	}
	


	@Override
	public boolean sign(HttpURLConnection conn, String userKey, String hsline, String date, String extparam1, String extparam2) {
		
		// userKey must be non-null; an empty key returns false and adds no headers.
		if(userKey.isEmpty()) {
			return false;
		}
		
		if(date == null) {
			// Without a date, the current time is written in UTC to the second, with a literal Z.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = f.format(new Date());
		}
		
		String nonce = Utils_inside.randomString(32);
		
		String digest = base64sha1(nonce + date + hsline);
		
		// setRequestProperty replaces any earlier value, so signing the same connection twice
		// keeps only the last token.
		conn.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
		conn.setRequestProperty("X-WSSE", "UsernameToken Username=\"" + userKey + "\", PasswordDigest=\"" + digest +
				"\", Nonce=\"" + nonce + "\", Created=\"" + date + "\"");
		
		
		return true;
	}


	private String base64sha1(String toDigest) {
	    try {
	        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
	        byte[] result = sha1.digest(toDigest.getBytes());
	        return Base64_inside.encode(result);
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
}
