/*
 * Prepares a GET carrying the user token for one leaderboard's top athletes, chosen by slug,
 * giving the base an empty LeaderboardItem array as its object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.LeaderboardItem;

public class LeaderboardsTopAthletesTask extends ANRRequest {

	public LeaderboardsTopAthletesTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public LeaderboardsTopAthletesTask(String user_token, String slug) {
		// With slug monthly the path reads leaderboards/monthly/top_athletes; the slug is not
		// encoded first.
		super(HTTP.GET, "https://api.dranolio.com/v1/leaderboards/"+slug+"/top_athletes", new LeaderboardItem[0], false, true);

		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
