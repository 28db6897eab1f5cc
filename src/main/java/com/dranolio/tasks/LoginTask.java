/*
 * Builds a POST to the login endpoint whose only parameter is JSON nesting email and password
 * under a user object, with an empty UserLogin as the object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.torlenex.util.Log;
import com.dranolio.models.UserLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends ANRRequest {

	public LoginTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public LoginTask(String user_email, String user_password) {
		super(HTTP.POST, "https://api.dranolio.com/v1/login", new UserLogin(), false, true);
		JSONObject main = new JSONObject();
		JSONObject login = new JSONObject();
		
		// A JSONException is logged and printed, not rethrown; because user is attached to main
		// last, main stays empty and {} is sent.
		try {
			login.put("email", user_email);
			login.put("password", user_password);
			main.put("user", login);
		} catch (JSONException e) {
			Log.getInstance().e("LoginTask", ""+e);
			e.printStackTrace();
		}
		
		// No token pair is added in this class.
		addParam("1qaz3ed7ygwsd@#sad", main.toString());
	}
}
