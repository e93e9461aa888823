package com.lorreno.common.rest.client;

/**
 * HTTP verb of a request.
 */
public enum Method {
	GET,
	POST
}
