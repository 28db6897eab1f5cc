/*
 * Sends a DELETE carrying the user token for one training, identified by its numeric id in the
 * path, with an empty Training as the object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.Training;

public class TrainingDeleteTask extends ANRRequest {

	public TrainingDeleteTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public TrainingDeleteTask(String user_token, int id) {
		// An id of 42 gives the path trainings/42.
		super(HTTP.DELETE, "https://api.dranolio.com/v1/trainings/"+id, new Training(), false, true);
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
