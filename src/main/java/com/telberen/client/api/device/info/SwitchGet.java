/*
 * Reads one on/off setting of a device. Callers fill deviceId, channelId and type on data, then
 * build() serializes them with Gson and passes the JSON to buildSaasApi under the name
 * "device.info.SwitchGet", returning its result. createResponse() supplies the Response whose
 * parseData maps the reply onto a single boolean.
 */
package com.telberen.client.api.device.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取设备开关
 */
public class SwitchGet extends SaasApiRequest 
{
	public static class ResponseData
	{
		/**
		 * 是否开启
		 */
		public boolean enable;
	}
	
	public static class RequestData
	{

		/**
		 * 设备的SN
		 */
		public String deviceId;
		
		/**
		 * AP: ipc; 
		 * IPC: auto-record-switch 自动录像开关;cloud-record-switch 云服务开关；light-enable—LED指示灯开关；commu-video-switch；
		 */
		public String channelId;
		
		/**
		 * IPC: auto-record-switch 自动录像开关;cloud-record-switch 云服务开关；relay—继电器开关;
		 * NVR：alarm event_recfile_switch 智能告警录像开关；time event_recfile_switch 定时录像开关;
		 */
		public String type;

	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsonObject)
		{
			Gson gson = new Gson();
			try
			{
				// Gson matches keys to field names and ignores any other keys. If the reply has no
				// enable key, the parsed object keeps the primitive default false.
				this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				// On a parse failure the error is only printed to standard error and nothing is
				// rethrown, so data stays null and must be checked before enable is read.
				e.printStackTrace();
			}
		}
	}	
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		Gson gson = new Gson();
		// Gson leaves out null fields by default, so any of deviceId, channelId or type left unset
		// is absent from the body rather than sent as null.
		return this.buildSaasApi("device.info.SwitchGet", gson.toJson(this.data), "1690757");
	}
	
	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}
	
}
