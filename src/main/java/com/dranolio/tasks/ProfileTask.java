/*
 * Requests the profile endpoint with a GET carrying the user token, passing a fresh User as the
 * object argument and adding no other parameters.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.User;

public class ProfileTask extends ANRRequest {

	public ProfileTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public ProfileTask(String user_token) {
		super(HTTP.GET, "https://api.dranolio.com/v1/profile", new User(), false, true);

		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
