/*
 * Posts to the users search endpoint with the given email hashes in a hashed_emails JSON array,
 * carrying the token, with an empty User array as the object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.torlenex.util.Log;
import com.dranolio.models.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersSearchContactsTask extends ANRRequest {

	public UsersSearchContactsTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}
	
	public UsersSearchContactsTask(String user_token, ArrayList<String> emailHashes) {
		super(HTTP.POST, "https://api.dranolio.com/v1/users/search", new User[0], false, true);
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
		
		JSONObject main = new JSONObject();
		JSONArray hashedEmails = new JSONArray();
		// Entries are copied in list order, with no hashing or duplicate removal here; an empty
		// list sends an empty array and a null list throws NullPointerException.
		for(String email: emailHashes)
			hashedEmails.put(email);
		
		try {
			main.put("hashed_emails", hashedEmails);
		} catch (JSONException e) {
			Log.getInstance().e("UsersSearchContactsTask", ""+e);
		}
		
		addParam("1qaz3ed7ygwsd@#sad", main.toString());
	}
}
