/*
 * Requests ai.face.GetAllFaceMember with an empty body, {} from the fieldless RequestData, and
 * maps the reply's memberList onto MemberListElement objects with Gson.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetAllFaceMember extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("ai.face.GetAllFaceMember", new Gson().toJson(data));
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
		/**
		 * Empty rather than null when the reply lacks "memberList".
		 */
		public List<MemberListElement> memberList = new ArrayList<MemberListElement>();

		public static class MemberListElement
		{
			public long memberId;
			public String name;
			public String downloadUrl;
			/**
			 * Gson fills this from a JSON array of whole numbers: a reply value such as [1, 2]
			 * becomes a list of two Integers, and a missing key keeps the list empty.
			 */
			public List<Integer> repositoryTypeList = new ArrayList<Integer>();
		}
	}
}
