/*
 * Sends a DELETE carrying the token to the unfollow path of the user named by user_id, the
 * counterpart of the POST in UsersFollowTask, with an empty User as the object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.User;

public class UsersUnfollowTask extends ANRRequest {

	public UsersUnfollowTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public UsersUnfollowTask(String user_token, String user_id) {
		super(HTTP.DELETE, "https://api.dranolio.com/v1/users/"+user_id+"/unfollow", new User(), false, true);

		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
