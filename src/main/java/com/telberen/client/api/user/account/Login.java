/*
 * Sends the user.account.Login call with the client's timezone offset. It maps the reply to a user
 * profile: id, phone, email, country, nickname, avatar url and MD5, an entry url and any linked
 * third-party accounts. build serializes data with Gson, and parseData fills data from the reply's
 * JSON.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Login extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * An int, so it is sent as 0 when it was never set.
		 */
		public int timezoneOffset;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("user.account.Login", new Gson().toJson(data));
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
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData
	{
		public int userId;
		public String phone;
		public String entryUrl;
		public String country;
		public String email;
		public String nickname;
		public String avatarUrl;
		public String avatarMD5;
		/**
		 * Starts empty, so a reply with no thirdAccounts member gives an empty list.
		 */
		public List<ThirdAccountsElement> thirdAccounts = new ArrayList<ThirdAccountsElement>();

		public static class ThirdAccountsElement
		{
			public String type;
			public String nickname;
		}
	}
}
