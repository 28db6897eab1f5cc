/*
 * GET carrying the token to the same trainings collection as TrainingsTask, narrowed by an
 * updated_at parameter and given an empty Training array as the object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.Training;

public class TrainingsUpdetedTask extends ANRRequest {

	public TrainingsUpdetedTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public TrainingsUpdetedTask(String token, String updated_at) {
		super(HTTP.GET, "https://api.dranolio.com/v1/trainings", new Training[0], false, true);
		addParam("login", "Authorization");
		addParam("password", "Token token=" + token);
		// updated_at is passed exactly as given, with no format check here.
		addParam("updated_at", updated_at);
	}
}
