package com.lorreno.common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorreno.common.rest.client.CivilApiRequest_inside;
import com.lorreno.common.rest.client.TelberenResponse_inside;
import com.telberen.client.CivilApiResponse;

import org.json.JSONObject;

public class GetTalkTransferStreamUrl_inside extends CivilApiRequest_inside {
	public RequestData data = new RequestData();

	public static class RequestData {
		public String deviceId;
		public String channelId;
		public String streamId;
		public String deviceType;
		public String talkType;
		public String type;
		public String encrypt;
		public String design;
	}

	public static class ResponseData {
		public String resource;
		public String tls_resource;
	}

	public static class Response extends CivilApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject paramData) {
			try {
				data = new Gson().fromJson(paramData.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean build() {
		return buildCivilApi("things.media.GetTalkTransferStreamUrl", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse_inside createResponse() {
		return new Response();
	}
}
