/*
 * Requests device groups through device.group.GroupListPageGet by sending groupId and limit, then
 * decodes the reply's groupList and syncFlag. Set data before build(), and read Response.data only
 * after parseData has run.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分组列表分页获取
 * 
 */
public class GroupListPageGet extends SaasApiRequest {

	public RequestData data;

	public GroupListPageGet() {
		data = new RequestData();
	}

	public static class RequestData {
		public long groupId;
		/**
		 * Both fields are primitives, so they are always written; a default request sends groupId
		 * 0 and limit 0.
		 */
		public int limit;
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("device.group.GroupListPageGet", new Gson()
				.toJson(data), "1860641");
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
				// On a parse error the stack trace is printed and data stays null.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public List<GroupListElement> groupList;
		/**
		 * Unlike groupList, syncFlag has no default and stays null when the reply omits it.
		 */
		public String syncFlag;

		public ResponseData() {
			groupList = new ArrayList<GroupListElement>();
		}

		public static class GroupListElement {
			public long groupId;
			public String groupName;
			/**
			 * total and ts are Strings, so numeric JSON values arrive as text; for example, 12
			 * becomes "12".
			 */
			public String total;
			public String ts;
		}
	}
}
