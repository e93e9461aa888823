/*
 * Sends a list of module strings to common.service.GetRnInfoByModule and decodes the returned
 * rnInfoList entries. Add strings to data.moduleInfos before build() serializes the request, and
 * read Response.data after parseData has run.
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
 * 根据模块批量获取RN app包信息
 * 
 */
public class GetRnInfoByModule extends SaasApiRequest {

	public RequestData data;

	public GetRnInfoByModule() {
		data = new RequestData();
	}

	public static class RequestData {
		public List<String> moduleInfos;

		public RequestData() {
			// moduleInfos starts empty, so if nothing is added the request sends
			// {"moduleInfos":[]}. Callers add entries to this list rather than replacing it.
			moduleInfos = new ArrayList<String>();
		}
	}

	@Override
	public boolean build() {
		return buildSaasApi("common.service.GetRnInfoByModule", new Gson()
				.toJson(data), "1784707");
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
				// A parse failure anywhere in the list discards the whole reply: the stack trace
				// is printed and data stays null.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public List<RnInfoListElement> rnInfoList;

		public ResponseData() {
			// Pre-created so that a reply without rnInfoList leaves an empty list, not null.
			rnInfoList = new ArrayList<RnInfoListElement>();
		}

		public static class RnInfoListElement {
			public String moduleInfo;
			public long rnId;
			public String rnFlag;
			public String rnPackageUrl;
			public String sign;
			/**
			 * createTime and updateTime are longs, unlike the String times used elsewhere, so the
			 * JSON must hold numbers here.
			 */
			public long createTime;
			public long updateTime;
		}
	}
}
