/*
 * Prepares a GET carrying the user token to the leaderboards top_athletes endpoint with no slug,
 * giving the base an empty User array as its object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.User;

public class LeaderboardsTopAthletesPointsTask extends ANRRequest {

	public LeaderboardsTopAthletesPointsTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public LeaderboardsTopAthletesPointsTask(String user_token) {
		super(HTTP.GET, "https://api.dranolio.com/v1/leaderboards/top_athletes", new User[0], false, true);

		// The token is formatted as Token token=<token> and paired with login set to
		// Authorization.
		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
