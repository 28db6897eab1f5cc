/*
 * Builds a POST to the profile password endpoint with only the email wrapped in a user JSON
 * object, sent without a token, with an empty ResponseObject as the object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.torlenex.util.Log;
import com.dranolio.models.ResponseObject;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPasswordTask extends ANRRequest {

	public SendPasswordTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public SendPasswordTask(String user_email) {
		super(HTTP.POST, "https://api.dranolio.com/v1/profile/password", new ResponseObject(), false, true);
		JSONObject main = new JSONObject();
		JSONObject login = new JSONObject();
		
		// A JSONException is only logged, leaving main empty so {} is sent.
		try {
			login.put("email", user_email);
			main.put("user", login);
		} catch (JSONException e) {
			Log.getInstance().e("SendPasswordTask", ""+e);
			e.printStackTrace();
		}

		addParam("1qaz3ed7ygwsd@#sad", main.toString());
	}
}
