/*
 * Sends a DELETE carrying the user token to the logout endpoint, with an empty Message as the
 * object argument and no JSON parameter.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.Message;

public class LogoutTask extends ANRRequest {

	public LogoutTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public LogoutTask(String user_token) {
		super(HTTP.DELETE, "https://api.dranolio.com/v1/logout", new Message(), false, true);

		// Same login and password pair as the other token-carrying tasks.
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
