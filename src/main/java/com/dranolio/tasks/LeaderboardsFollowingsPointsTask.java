/*
 * Prepares a GET carrying the user token to the leaderboards followings endpoint, giving the
 * ANRRequest base an empty User array as its object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.User;

public class LeaderboardsFollowingsPointsTask extends ANRRequest {

	public LeaderboardsFollowingsPointsTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public LeaderboardsFollowingsPointsTask(String user_token) {
		super(HTTP.GET, "https://api.dranolio.com/v1/leaderboards/followings", new User[0], false, true);

		// The Token token= prefix is added here, so callers pass the bare token; a null token
		// becomes the text null.
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
