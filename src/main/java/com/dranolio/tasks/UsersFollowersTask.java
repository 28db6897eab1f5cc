/*
 * Requests the followers of the user named by user_id with a GET carrying the token, passing an
 * empty User array as the object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.User;

public class UsersFollowersTask extends ANRRequest {

	public UsersFollowersTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public UsersFollowersTask(String user_token, String user_id) {
		// user_id 7 yields users/7/followers.
		super(HTTP.GET, "https://api.dranolio.com/v1/users/"+user_id+"/followers", new User[0], false, true);

		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
