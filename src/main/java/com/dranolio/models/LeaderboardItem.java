package com.dranolio.models;

/**
 * One leaderboard row: a user with their best training on a workout.
 */
public class LeaderboardItem {

	/**
	 * There are no setters; both fields are only read.
	 */
	private User user;
	private Training training;

	public User getUser() {
		return user;
	}

	public Training getTraining() {
		return training;
	}
}
