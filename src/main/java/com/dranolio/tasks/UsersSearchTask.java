/*
 * Posts a free-text search to the users search endpoint, sending phrase as a plain parameter
 * rather than the serialized JSON under the fixed key that the contacts and facebook searches use.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.User;

public class UsersSearchTask extends ANRRequest {

	public UsersSearchTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public UsersSearchTask(String user_token, String phrase) {
		super(HTTP.POST, "https://api.dranolio.com/v1/users/search", new User[0], false, true);
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
		addParam("phrase", phrase);
	}
}
