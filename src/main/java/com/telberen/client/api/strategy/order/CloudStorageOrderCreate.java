/*
 * Places a cloud storage order in one call. The caller fills data with the goods being bought, the
 * amount and currency, payment fields, customer contact and address fields, and the target device
 * and channel. build then serializes all of it with Gson and passes it to buildSaasApi.
 * Response.parseData maps the reply to the new order number, and on a mapping failure it prints
 * the stack trace and leaves data unset.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudStorageOrderCreate extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public CloudStorageOrderCreate()
    {
    }

	public static class RequestData
	{
		public static class GoodListElement
		{
			/**
			 * int fields are always sent, so a good with no goodNum set goes out as 0.
			 */
			public int goodNum;
			public int goodId;
			public String goodName;
			public int goodTypeId;
		}
		public List<GoodListElement> goodList = new ArrayList<GoodListElement>();
		/**
		 * This double is written as a JSON number such as 9.99. It is set on its own, and nothing
		 * here computes it from goodList.
		 */
		public double orderAmount;
		public String itemName;
		public String currency;
		public String currencySymbol;
		public String returnUrl;
		public String cancelUrl;
		public int payAppId;
		public String stripeToken;
		public String orderTimestamp;
		public String customerFullName;
		public String customerEmail;
		public String customerPhoneNumber;
		public String customerCPF;
		public String customerCountry;
		public String customerZipcode;
		public String customerState;
		public String customerCity;
		public String customerAddress;
		public String customerNumber;
		public String customerComplement;
		public String customerNeighborhood;
		public String autoRenewalStatus;
		public String channelId;
		public String deviceId;
		public String language;
		public String localOrderTime;
		public String failBalanceOrderNo;
		public String encryptedCardNumber;
		public String encryptedExpiryYear;
		public String encryptedExpiryMonth;
		public String encryptedSecurityCode;
		public String billAddress;
		public String receiptEmail;
	}
	
	@Override
	public boolean build()
	{
		return buildSaasApi("strategy.order.CloudStorageOrderCreate", new Gson().toJson(data), "1628960");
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
			Gson gson = new Gson();
			try
			{
				data = gson.fromJson(paramData.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static class ResponseData
	{
		public String orderNo;
	}
}
