/*
 * Sends cloud.record.QueryCondensedRecordList with the filters held in RequestData and decodes the
 * reply into a list of RecordsElement. Set the fields on data before calling build(), which
 * serializes the object as it stands at that point. parseData replaces Response.data with a newly
 * parsed ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 账号、设备或者是通道ID维度获取回看录像列表
 * 
 */
public class QueryCondensedRecordList extends SaasApiRequest {

	public RequestData data;

	public QueryCondensedRecordList() {
		data = new RequestData();
	}

	public static class RequestData {
		public String deviceId;
		public String channelId;
		public String type;
		public String beginTime;
		public String endTime;
		/**
		 * recordId and count are primitives, so Gson always writes them. If only deviceId is set,
		 * the body holds deviceId plus recordId 0 and count 0, while the unset String filters are
		 * omitted.
		 */
		public long recordId;
		public int count;
	}

	@Override
	public boolean build() {
		return buildSaasApi("cloud.record.QueryCondensedRecordList",
				new Gson().toJson(data), "1818474");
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
				// On a parse error only the stack trace is printed, so data stays null and callers
				// must check it before reading records.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public List<RecordsElement> records;

		/**
		 * Gson creates ResponseData through this no-arg constructor, so records stays an empty
		 * list rather than null when the reply has no records key.
		 */
		public ResponseData() {
			records = new ArrayList<RecordsElement>();
		}

		public static class RecordsElement {
			public String deviceId;
			public String channelId;
			public String region;
			public String type;
			public int length;
			public int size;
			public long recordId;
			public String thumbUrl;
			public String recordPath;
			public String createTime;
			public String channelName;
		}
	}
}
