/*
 * Holds the result of one request: the id of the request it came from, the HTTP code and the
 * parsed payload.
 */
package com.torlenex.api.models;

public class ANRResponse {
	/**
	 * -1 lies outside the range of real HTTP status codes, so it can only mean that no reply
	 * arrived.
	 */
	public static final int HTTP_CODE_NO_RESPONSE = -1;
	private long requestId;
	private Object object;
	private int httpCode;

	public ANRResponse(long requestId, int httpCode, Object object) {
		this.requestId = requestId;
		this.object = object;
		this.httpCode = httpCode;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}
}
