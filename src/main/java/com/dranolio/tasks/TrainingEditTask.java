/*
 * Builds a PUT carrying the token to the path of training.getId(), with a training JSON object
 * holding workout_uri, start_date, one measurement and the star flag.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.torlenex.util.Log;
import com.dranolio.models.Training;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingEditTask extends ANRRequest {

	public TrainingEditTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public TrainingEditTask(String token, Training training) {
		super(HTTP.PUT, "https://api.dranolio.com/v1/trainings/"+training.getId(), new Training(), false, true);
		addParam("login", "Authorization");
		addParam("password", "Token token=" + token);
		
		JSONObject main = new JSONObject();
		JSONObject data = new JSONObject();
		
		try {
			data.put("workout_uri", training.getWorkout_uri());
			data.put("start_date", training.getStart_date());
			// A category containing max in any case, e.g. Max Reps, sends repetitions and any
			// other sends seconds, so one measure is present. The category must be non-null, since
			// the NullPointerException is not caught.
			if(training.getWorkout_category().toLowerCase().contains("max"))
				data.put("repetitions", training.getRepetitions());
			else
				data.put("seconds", training.getSeconds());
			// star is sent as the string true or false, not a JSON boolean.
			if(training.isStar())
				data.put("star", "true");
			else
				data.put("star", "false");
			main.put("training", data);
		} catch (JSONException e) {
			Log.getInstance().e("TrainingEditTask", ""+e);
			e.printStackTrace();
		}

		addParam("1qaz3ed7ygwsd@#sad", main.toString());
	}
}
