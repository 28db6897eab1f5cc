/*
 * Builds a POST to the register endpoint with email, password, first_name and last_name inside a
 * user JSON object, sent as one parameter under a fixed key, with an empty UserRegister as the
 * object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.torlenex.util.Log;
import com.dranolio.models.UserRegister;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends ANRRequest {

	public RegisterTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public RegisterTask(String user_first_name, 
						String user_last_name, 
						String user_email, 
						String user_password) {
		super(HTTP.POST, "https://api.dranolio.com/v1/register", new UserRegister(), false, true);
		JSONObject main = new JSONObject();
		JSONObject login = new JSONObject();
		
		// Failures are only logged and printed; since user is attached last, any JSONException
		// leaves main empty and {} is sent, and no token pair is added.
		try {
			login.put("email", user_email);
			login.put("password", user_password);
			login.put("first_name", user_first_name);
			login.put("last_name", user_last_name);
			main.put("user", login);
		} catch (JSONException e) {
			Log.getInstance().e("RegisterTask", ""+e);
			e.printStackTrace();
		}
		
		addParam("1qaz3ed7ygwsd@#sad", main.toString());
	}
}
