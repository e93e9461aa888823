/*
 * Builds the cloud.record.GetCondensedRecordByToken call and decodes its reply. Callers fill the
 * public RequestData first, because build() serializes it with Gson at the moment it is called.
 * The Response returned by createResponse then maps the reply's JSON onto a single ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetCondensedRecordByToken extends SaasApiRequest {

	public RequestData data;

	public GetCondensedRecordByToken() {
		data = new RequestData();
	}

	public static class RequestData {
		public String deviceId;
		public String channelId;
		public String alarmId;
	}

	@Override
	public boolean build() {
		// Gson leaves unset String fields out of the JSON by default, so a request with only
		// deviceId set sends just that key. The boolean from buildSaasApi is returned unchanged.
		return buildSaasApi("cloud.record.GetCondensedRecordByToken",
				new Gson().toJson(data), "1808737");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data; 

		@Override
		public void parseData(JSONObject data) {
			Gson gson = new Gson();
			try {
				// The this. prefix is needed because the parameter shadows the field. On a
				// JsonParseException the stack trace is printed and data keeps its previous value,
				// which is null unless it was set earlier.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public String deviceId;
		public String channelId;
		public String region;
		public String type;
		public int timeLength;
		public int size;
		public long recordId;
		public String recordPath;
		public String startTime;
		public String thumbUrl;
		public String channelName;
	}
}
