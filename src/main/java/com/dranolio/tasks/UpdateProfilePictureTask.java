/*
 * Sends a PATCH carrying the token to the profile endpoint with the avatar given as the
 * user[avatar] parameter and an empty User as the object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.User;

public class UpdateProfilePictureTask extends ANRRequest {

	public UpdateProfilePictureTask(HTTP type, String urlAddres, Object object, boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public UpdateProfilePictureTask(String user_token, String path) {
		super(HTTP.PATCH, "https://api.dranolio.com/v1/profile", new User(), false, true);
		// path is added as a plain string parameter; this class reads no file.
		addParam("user[avatar]", path);
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
