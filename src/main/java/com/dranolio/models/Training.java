/*
 * Stores one performed workout locally and carries the server's answer about it. A training made
 * offline gets its category, value and start date from the constructor. The database assigns
 * local_id, and the remaining fields such as points come back from the server. Max workouts count
 * repetitions while every other category counts seconds, and isMaxTraining tells the two apart
 * afterwards.
 */
package com.dranolio.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Comparator;

/**
 * A finished workout. id is the server id (0 until sent); local_id is the local key.
 */
@DatabaseTable
public class Training {

	/**
	 * Column names for query builders; they equal the field names because no columnName is given.
	 */
	public static final String TRAINING_ID = "id";
	public static final String TRAINING_LOCAL_ID = "local_id";
	public static final String TRAINING_USER_ID = "user_id";
	public static final String TRAINING_SHOULD_DELETE = "should_delete";

	/**
	 * Assigned by the database on insert, so a newly built Training has 0 until it is saved.
	 */
	@DatabaseField(generatedId = true)
	private int local_id;
	@DatabaseField
	private int id;
	@DatabaseField
	private int user_id;
	@DatabaseField
	private String workout_uri;
	@DatabaseField
	private String workout_category;
	@DatabaseField
	private String start_date;
	@DatabaseField
	private String updated_at;
	@DatabaseField
	private int seconds;
	@DatabaseField
	private Integer repetitions;
	@DatabaseField
	private boolean star;
	@DatabaseField
	private boolean personal_best;
	@DatabaseField
	private boolean should_delete;
	@DatabaseField
	private int points;
	@DatabaseField
	private int points_for_personal_best;
	@DatabaseField
	private int points_for_star;

	/**
	 * Not annotated, so it is never a column and a training read back from the database has it
	 * null.
	 */
	private Error error;

	/**
	 * Newest start first.
	 */
	public static Comparator<Training> StartDateComparator = new Comparator<Training>() {
		@Override
		public int compare(Training lhs, Training rhs) {
			// Compares start_date as text, so the order is chronological only when the strings
			// share a fixed, most-significant-first format; a null start_date throws.
			return rhs.start_date.compareTo(lhs.start_date);
		}
	};

	public Training() {
	}

	/**
	 * A training saved offline: value is the repetitions of a max workout, otherwise the seconds.
	 */
	public Training(User profile, Workout workout, int value, boolean star, String startDateGmt) {
		// profile and workout must be non-null; the user id and workout uri are copied from them.
		this.user_id = profile.getId();
		this.workout_uri = workout.getUri();
		this.start_date = startDateGmt;
		this.star = star;
		// Calling equals on the enum side means a null category falls into the else branch.
		// Example: value 25 on a max workout gives repetitions 25 and seconds -1; on any other
		// workout it gives seconds 25 with repetitions left null.
		if (WorkoutCategoryEnum.CATEGORY_MAX.getValue().equals(workout.getCategory())) {
			// Fixed to lowercase "max", which isMaxTraining later recognises.
			this.workout_category = "max";
			this.repetitions = value;
			// -1 rather than the default 0, so a repetition-based training carries no time value.
			this.seconds = -1;
		} else {
			this.workout_category = workout.getCategory();
			this.seconds = value;
		}
	}

	public boolean isMaxTraining() {
		// Matches any category containing "max" in any case, including the value set by the
		// constructor; a null category throws NullPointerException.
		return workout_category.toLowerCase().contains("max");
	}

	public int getId() {
		return id;
	}

	public int getLocal_id() {
		return local_id;
	}

	public void setLocal_id(int local_id) {
		this.local_id = local_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getWorkout_uri() {
		return workout_uri;
	}

	public String getWorkout_category() {
		return workout_category;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public int getSeconds() {
		return seconds;
	}

	public Integer getRepetitions() {
		return repetitions;
	}

	public void setRepetitions(Integer repetitions) {
		this.repetitions = repetitions;
	}

	public boolean isStar() {
		return star;
	}

	public void setStar(boolean star) {
		this.star = star;
	}

	public boolean isPersonal_best() {
		return personal_best;
	}

	public boolean isShould_delete() {
		return should_delete;
	}

	public void setShould_delete(boolean should_delete) {
		this.should_delete = should_delete;
	}

	public int getPoints() {
		return points;
	}

	public int getPoints_for_personal_best() {
		return points_for_personal_best;
	}

	public int getPoints_for_star() {
		return points_for_star;
	}

	public Error getError() {
		return error;
	}
}
