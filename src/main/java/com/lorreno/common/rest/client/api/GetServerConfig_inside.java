package com.lorreno.common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorreno.common.rest.client.CivilApiRequest_inside;
import com.lorreno.common.rest.client.TelberenResponse_inside;
import com.telberen.client.CivilApiResponse;

import org.json.JSONObject;

import java.util.List;

public class GetServerConfig_inside extends CivilApiRequest_inside {
	public RequestData data = new RequestData();

	public static class RequestData {
		/** all, p2p or pss */
		public String type;
	}

	public static class ResponseData {
		public List<ServicesElement> services;

		public static class ServicesElement {
			public String type;
			public String host;
			public int port;
		}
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
		return buildCivilApi("common.service.GetServerConfig", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse_inside createResponse() {
		return new Response();
	}
}
