/*
 * Builds a PATCH carrying the token to the profile endpoint whose user JSON copies city, gender,
 * first_name and last_name from the given User, with a fresh User as the object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.torlenex.util.Log;
import com.dranolio.models.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileTask extends ANRRequest {

	public UpdateProfileTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public UpdateProfileTask(String user_token, User user) {
		super(HTTP.PATCH, "https://api.dranolio.com/v1/profile", new User(), false, true);

		JSONObject main = new JSONObject();
		JSONObject data = new JSONObject();
		
		// A getter returning null drops that key, since JSONObject.put removes a mapping on null;
		// a JSONException only logs and leaves main empty so {} is sent. A null user throws
		// NullPointerException.
		try {
			data.put("city", user.getCity());
			data.put("gender", user.getGender());
			data.put("first_name", user.getFirst_name());
			data.put("last_name", user.getLast_name());
			main.put("user", data);
		} catch (JSONException e) {
			Log.getInstance().e("UpdateProfileTask", ""+e);
		}
		
		addParam("1qaz3ed7ygwsd@#sad", main.toString());
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
