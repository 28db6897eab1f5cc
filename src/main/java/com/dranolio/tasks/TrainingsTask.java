/*
 * GET carrying the token to the trainings collection with no filter, passing an empty Workout
 * array as the object argument, whereas TrainingsUpdetedTask passes Training.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.Workout;

public class TrainingsTask extends ANRRequest {

	public TrainingsTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public TrainingsTask(String user_token) {
		super(HTTP.GET, "https://api.dranolio.com/v1/trainings", new Workout[0], false, true);
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
