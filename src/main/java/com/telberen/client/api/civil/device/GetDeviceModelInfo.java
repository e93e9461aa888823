/*
 * Looks up a deviceModel through "civil.device.GetDeviceModelInfo" and maps the reply onto
 * ResponseData. The fields are a model name, brand, catalog, logo URL, int type, Wi-Fi setup
 * fields, and two lists of captioned pictures.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceModelInfo extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceModel;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.device.GetDeviceModelInfo", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}

	public static class Response extends CivilApiResponse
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
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData
	{
		public String modelName;
		public String brand;
		/**
		 * This is a list of plain Strings, left as the empty list created here when the reply
		 * lacks the key.
		 */
		public List<String> wifiConfigMode = new ArrayList<String>();
		public int type;
		public String logoUrl;
		public List<FaqsElement> faqs = new ArrayList<FaqsElement>();
		public List<MoreDescElement> moreDesc = new ArrayList<MoreDescElement>();
		public String deviceCatalog;
		/**
		 * This single String is separate from the wifiConfigMode list above, and Gson fills each
		 * from its own key.
		 */
		public String wifiTransferMode;

		/**
		 * FaqsElement adds furtherHelp to the caption and picUrl it shares with MoreDescElement.
		 * Keeping two classes lets each list map its own shape, so a furtherHelp key inside a
		 * moreDesc entry is dropped.
		 */
		public static class FaqsElement
		{
			public String caption;
			public String picUrl;
			public String furtherHelp;
		}

		public static class MoreDescElement
		{
			public String caption;
			public String picUrl;
		}
	}
}
