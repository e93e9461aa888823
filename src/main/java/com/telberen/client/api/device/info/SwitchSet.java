/*
 * Sets one device setting on or off. build() serializes deviceId, channelId, type and enable with
 * Gson and hands them to buildSaasApi as "device.info.SwitchSet". createResponse() gives the
 * Response whose parseData reads the reply into a ResponseData that holds only a placeholder
 * field.
 */
package com.telberen.client.api.device.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设置设备开关
 */
public class SwitchSet extends SaasApiRequest 
{
	public static class ResponseData
	{
		/**
		 * ResponseData has no other field, so a successful parse carries nothing beyond this int,
		 * which stays 0 unless the reply has a key of the same name.
		 */
		public int _nouse;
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
		
		/**
		 * 开关状态
		 */
		public boolean enable;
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
				this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				e.printStackTrace();
			}
		}
	}	
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		Gson gson = new Gson();
		// Because enable is a primitive, Gson always writes it: leaving it untouched sends false.
		// String fields left null are omitted from the body.
		return this.buildSaasApi("device.info.SwitchSet", gson.toJson(this.data), "1690757");
	}
	
	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}
	
}
