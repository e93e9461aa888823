/*
 * Requests common.service.GetH5Pages and maps the reply's pages array onto PagesElement objects
 * carrying url, type and updateTime. The request has no meaningful parameters.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取服务静态页面地址
 * 
 */
public class GetH5Pages extends SaasApiRequest {

	public RequestData data;

	public GetH5Pages() {
		data = new RequestData();
	}

	public static class RequestData {
		/**
		 * This is the only field and it is an int, so an untouched request serializes to
		 * {"_nouse":0}.
		 */
		public int _nouse;
	}

	@Override
	public boolean build() {
		return buildSaasApi("common.service.GetH5Pages", new Gson()
				.toJson(data), "1750570");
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
				// If parsing fails the stack trace is printed and data remains null, not an empty
				// ResponseData.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public List<PagesElement> pages;

		public ResponseData() {
			// Because Gson uses this constructor, a reply without a pages key yields an empty list
			// instead of null.
			pages = new ArrayList<PagesElement>();
		}

		public static class PagesElement {
			public String url;
			public String type;
			public String updateTime;
		}
	}
}
