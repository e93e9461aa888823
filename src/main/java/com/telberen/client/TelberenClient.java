package com.telberen.client;

import com.lorreno.common.rest.client.TelberenClient_inside;

import java.io.IOException;

/**
 * Sends TelberenRequests to the host given by setHost ("name:port", protocol 0 for http, else
 * https), signed with the credentials given by setAuth or setAuthWithMd5.
 */
public class TelberenClient extends TelberenClient_inside {

	public TelberenClient() {
		super();
	}

	public TelberenResponse request(TelberenRequest request, int timeout) throws IOException {
		return (TelberenResponse) super.request(request, timeout);
	}

	/**
	 * As request; sentBytes[0] and receivedBytes[0] get the sizes of the request and answer bodies,
	 * and date, when not null, is the signing date.
	 */
	public TelberenResponse request_cost(TelberenRequest request, int timeout, long[] sentBytes, long[] receivedBytes, String date) throws IOException {
		return (TelberenResponse) super.request_cost(request, timeout, sentBytes, receivedBytes, date);
	}
}
