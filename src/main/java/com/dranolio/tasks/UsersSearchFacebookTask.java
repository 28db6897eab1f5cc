/*
 * Posts to the same users search endpoint as UsersSearchContactsTask but puts the given ids in a
 * hashed_facebook_ids array; the ids are copied as received, not hashed here.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.torlenex.util.Log;
import com.dranolio.models.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersSearchFacebookTask extends ANRRequest {

	public UsersSearchFacebookTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public UsersSearchFacebookTask(String user_token, ArrayList<String> facebookIds) {
		super(HTTP.POST, "https://api.dranolio.com/v1/users/search", new User[0], false, true);
		
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
		
		JSONObject main = new JSONObject();
		JSONArray hashedFacebookIds = new JSONArray();
		// Ids keep list order; an empty list sends an empty array.
		for(String id: facebookIds)
			hashedFacebookIds.put(id);
		
		try {
			main.put("hashed_facebook_ids", hashedFacebookIds);
		} catch (JSONException e) {
			// Errors here are logged under the tag UsersSearchContactsTask, so search the logs for
			// that tag.
			Log.getInstance().e("UsersSearchContactsTask", ""+e);
		}
		
		addParam("1qaz3ed7ygwsd@#sad", main.toString());
	}
}
