/*
 * Prepares a GET carrying the user token for one leaderboard's followings, chosen by slug, giving
 * the base an empty LeaderboardItem array as its object argument.
 */
package com.dranolio.tasks;

import com.torlenex.api.models.ANRRequest;
import com.dranolio.models.LeaderboardItem;

public class LeaderboardsFollowingsTask extends ANRRequest {

	public LeaderboardsFollowingsTask(HTTP type, String urlAddres, Object object,
			boolean shouldBroadcast, boolean simpleAuth) {
		super(type, urlAddres, object, shouldBroadcast, simpleAuth);
	}

	public LeaderboardsFollowingsTask(String user_token, String slug) {
		// The slug is inserted as is, so slug weekly gives leaderboards/weekly/followings and a
		// null slug becomes the text null.
		super(HTTP.GET, "https://api.dranolio.com/v1/leaderboards/"+slug+"/followings", new LeaderboardItem[0], false, true);

		addParam("login", "Authorization");
		addParam("password", "Token token=" + user_token);
	}
}
