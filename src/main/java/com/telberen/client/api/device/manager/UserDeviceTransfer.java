/*
 * Sends "device.manager.UserDeviceTransfer" with acceptUserId, validCode, the two deleteCloud
 * options, the device ids and sendCodeAccount; parseData binds the reply to an empty ResponseData.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class UserDeviceTransfer extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String acceptUserId;
		public String validCode;
		public String deleteCloudAlarms;
		public String deleteCloudRecords;
		/**
		 * Has no initializer, so unless the caller assigns a list the deviceIds key is left out of
		 * the body.
		 */
		public java.util.List<String> deviceIds;
		public String sendCodeAccount;
	}

	@Override
	public boolean build()
	{
		// Null strings are omitted under Gson's defaults.
		return buildSaasApi("device.manager.UserDeviceTransfer", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}

	public static class Response extends SaasApiResponse
	{
		public ResponseData data;

		@Override
		public void parseData(JSONObject paramData)
		{
			try
			{
				data = new Gson().fromJson(paramData.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				// Malformed JSON leaves data null.
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData
	{
	}
}
