/*
 * Sends a POST carrying the token to the follow path of the user given by user_id, passing an
 * empty User as the object argument and no JSON parameter.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.User;

public class UsersFollowTask extends ANRRequest {

	public UsersFollowTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public UsersFollowTask(String user_token, String user_id) {
		super(HTTP.POST, "https://api.dranolio.com/v1/users/"+user_id+"/follow", new User(), false, true);

		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
