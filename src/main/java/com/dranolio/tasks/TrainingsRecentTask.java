/*
 * Requests recent trainings for a given user_id with a GET carrying the token, optionally adding
 * type=best, and passes an empty Training array as the object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.Training;

public class TrainingsRecentTask extends ANRRequest {

	public TrainingsRecentTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public TrainingsRecentTask(String user_token, String user_id, boolean best) {
		super(HTTP.GET, "https://api.dranolio.com/v1/trainings/recent", new Training[0], false, true);
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
		addParam("user_id", user_id);
		// When best is false no type parameter is added at all.
		if(best) addParam("type", "best");
	}
}
