/*
 * The answer's date is read from x-hs-date, the same header sign sets on requests.
 */
package com.telberen.client;

import com.lorreno.common.rest.client.TelberenResponse_inside;

/**
 * The answer to a TelberenRequest.
 */
public abstract class TelberenResponse extends TelberenResponse_inside {

	public TelberenResponse() {
		super();
	}

	@Override
	public String getDateHeader() {
		return "x-hs-date";
	}
}
