/*
 * Contract shared by the request class for each verb: execute sends the request using the given
 * context and cookie store. The key constants name parameter entries that are treated specially
 * rather than sent as fields.
 */
package com.torlenex.api.models;

import android.content.Context;

import org.apache.http.client.CookieStore;

public interface HttpRequest {
	public static final String LOGIN = "login";
	public static final String PASSWORD = "password";
	public static final String JSON = "1qaz3ed7ygwsd@#sad";
	public WebServiceResponse execute(Context context, CookieStore store);
	public String getUrl();
}
