/*
 * Builds a PUT carrying the token to the profile endpoint whose JSON sets only facebook_id inside
 * a user object, with an empty User as the object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.torlenex.util.Log;
import com.dranolio.models.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileFacebookTask extends ANRRequest {

	public UpdateProfileFacebookTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public UpdateProfileFacebookTask(String user_token, String fb_id) {
		super(HTTP.PUT, "https://api.dranolio.com/v1/profile", new User(), false, true);

		JSONObject main = new JSONObject();
		JSONObject user = new JSONObject();
		
		// A JSONException is logged without a stack trace and main stays empty, so {} is sent; a
		// null fb_id is dropped by put, giving an empty user object.
		try {
			user.put("facebook_id", fb_id);
			main.put("user", user);
		} catch (JSONException e) {
			Log.getInstance().e("UpdateProfileFacebookTask", ""+e);
		}
		
		addParam("1qaz3ed7ygwsd@#sad", main.toString());
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
