/*
 * Builds a POST carrying the token to the trainings collection, with the same training JSON shape
 * as TrainingEditTask: workout_uri, start_date, either seconds or repetitions, and star as a
 * string. One constructor takes raw strings, the other reads them from a Training.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.torlenex.util.Log;
import com.dranolio.models.Training;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingPostTask extends ANRRequest {

	public TrainingPostTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public TrainingPostTask(String token,
			String workout_uri,
			String start_date,
			String seconds,
			String repetitions,
			boolean star) {
		super(HTTP.POST, "https://api.dranolio.com/v1/trainings", new Training(), false, true);
		addParam("login", "Authorization");
		addParam("password", "Token token=" + token);
		
		JSONObject main = new JSONObject();
		JSONObject training = new JSONObject();
		
		try {
			training.put("workout_uri", workout_uri);
			training.put("start_date", start_date);
			// Only an empty seconds string sends repetitions: seconds "" with repetitions "20"
			// sends repetitions 20, while seconds "30" is sent even if repetitions is set. A null
			// seconds throws NullPointerException, which the JSON catch does not handle.
			if(seconds.equals(""))
				training.put("repetitions", repetitions);
			else
				training.put("seconds", seconds);
			// Kept as the string true or false to match TrainingEditTask.
			if(star)
				training.put("star", "true");
			else
				training.put("star", "false");
			main.put("training", training);
		} catch (JSONException e) {
			Log.getInstance().e("TrainingPostTask", ""+e);
			e.printStackTrace();
		}

		addParam("1qaz3ed7ygwsd@#sad", main.toString());
	}
	
	public TrainingPostTask(String token, Training newTraining) {
		super(HTTP.POST, "https://api.dranolio.com/v1/trainings", new Training(), false, true);
		addParam("login", "Authorization");
		addParam("password", "Token token=" + token);
		
		JSONObject main = new JSONObject();
		JSONObject training = new JSONObject();
		
		try {
			training.put("workout_uri", newTraining.getWorkout_uri());
			training.put("start_date", newTraining.getStart_date());
			// Any seconds of 0 or more, even 0, is sent as seconds; -1 or less sends
			// getRepetitions() instead, so the choice differs from the string constructor.
			if(newTraining.getSeconds() > -1)
				training.put("seconds", newTraining.getSeconds());
			else
				training.put("repetitions", newTraining.getRepetitions());
			if(newTraining.isStar())
				training.put("star", "true");
			else
				training.put("star", "false");
			main.put("training", training);
		} catch (JSONException e) {
			Log.getInstance().e("TrainingPostTask", ""+e);
			e.printStackTrace();
		}

		addParam("1qaz3ed7ygwsd@#sad", main.toString());
	}
}
