package com.lorreno.common.rest.client;

/**
 * The answer to one request: the HTTP status and reason, the body, and what parse() reads from the
 * body (the API return code and description, and the data of each subclass). apiRetCode stays -1
 * when the body can't be read.
 */
public abstract class TelberenResponse_inside {
	private int code;
	private String desc;
	private String body;
	private String date;
	private long sslTime;
	private long totalTime;
	protected int apiRetCode = -1;
	protected String apiRetDesc = "";

	public TelberenResponse_inside() {
	}

	/**
	 * Reads the body into the API fields.
	 */
	public abstract void parse();

	/**
	 * The answer header that carries the server's date.
	 */
	public String getDateHeader() {
		return "Date";
	}

	void setResult(int code, String desc, String body, String date) {
		this.code = code;
		this.desc = desc;
		this.body = body;
		this.date = date;
	}

	void setTimes(long sslTime, long totalTime) {
		this.sslTime = sslTime;
		this.totalTime = totalTime;
	}

	/**
	 * The HTTP status.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * The HTTP reason phrase.
	 */
	public String getDesc() {
		return desc;
	}

	public String getBody() {
		return body;
	}

	/**
	 * The value of the getDateHeader() header, or null.
	 */
	public String getDate() {
		return date;
	}

	public int getApiRetCode() {
		return apiRetCode;
	}

	public String getApiRetDesc() {
		return apiRetDesc;
	}

	/**
	 * Milliseconds spent connecting over TLS (0 for plain http).
	 */
	public long getSslTime() {
		return sslTime;
	}

	/**
	 * Milliseconds from opening the connection to the end of the answer.
	 */
	public long getTotalTime() {
		return totalTime;
	}
}
