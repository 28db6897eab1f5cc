/*
 * Describes one workout as an ORMLite table row keyed by its uri, with scalar attributes in plain
 * columns and the rounds map and exercise array stored as serialized blobs. Instances sort by
 * title using a locale-aware collator, and getCategoryName turns the stored category code into a
 * localized title by matching it against WorkoutCategoryEnum values.
 */
package com.dranolio.models;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.Collator;
import java.util.HashMap;
import java.util.Locale;

@DatabaseTable
public class Workout implements Comparable<Workout> {
	/**
	 * Primary key of the table; ORMLite uses it for lookups and updates, so it must be set before
	 * the row is stored.
	 */
	@DatabaseField(id = true, unique = true)
	private String uri;//Id
	@DatabaseField
	private String title;//Titel
	@DatabaseField
	private String category;//Category
	@DatabaseField
	private String points;//Points
	@DatabaseField
	private String points_for_star;//points_for_star
	@DatabaseField
	private String points_for_personal_best;//points_for_personal_best
	@DatabaseField
	private String part_of_body;
	@DatabaseField
	private String needed_equipment;
	@DatabaseField
	private boolean free;
	@DatabaseField
	private boolean videoDownloaded;
	
	
	/**
	 * DataType.SERIALIZABLE writes the whole map through Java serialization into one column, so
	 * every key and value must be Serializable and the map cannot be queried by its contents.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private HashMap<String, Round[]> rounds;//Rounds
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private Exercise[] exercises;//Exercices

	/**
	 * Not annotated, so it is never persisted and exists only in memory.
	 */
	private String error;
	/**
	 * Equals the uri field's name, which ORMLite uses as the default column name, so it can name
	 * the id column in queries; it is public and not final.
	 */
	public static String WORKOUT_ID = "uri";
	
	/**
	 * ORMLite builds rows through a no-argument constructor, so this one must stay.
	 */
	public Workout(){}
	public Workout(String title){
		setTitle(title);
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPoints_for_star() {
		return points_for_star;
	}

	public void setPoints_for_star(String points_for_star) {
		this.points_for_star = points_for_star;
	}

	public String getPoints_for_personal_best() {
		return points_for_personal_best;
	}

	/**
	 * @return the rounds
	 */
	public HashMap<String, Round[]> getRounds() {
		return rounds;
	}

	/**
	 * @param rounds
	 *            the rounds to set
	 */
	public void setRounds(HashMap<String, Round[]> rounds) {
		this.rounds = rounds;
	}

	/**
	 * @return the exercises
	 */
	public Exercise[] getExercises() {
		return exercises;
	}

	/**
	 * @param exercises
	 *            the exercises to set
	 */
	public void setExercises(Exercise[] exercises) {
		this.exercises = exercises;
	}

	public void setPoints_for_personal_best(String points_for_personal_best) {
		this.points_for_personal_best = points_for_personal_best;
	}

	/**
	 * @return the part_of_body
	 */
	public String getPart_of_body() {
		return part_of_body;
	}

	/**
	 * @param part_of_body
	 *            the part_of_body to set
	 */
	public void setPart_of_body(String part_of_body) {
		this.part_of_body = part_of_body;
	}

	/**
	 * @return the needed_equipment
	 */
	public String getNeeded_equipment() {
		return needed_equipment;
	}

	/**
	 * @param needed_equipment
	 *            the needed_equipment to set
	 */
	public void setNeeded_equipment(String needed_equipment) {
		this.needed_equipment = needed_equipment;
	}

	/**
	 * @return the free
	 */
	public boolean isFree() {
		return free;
	}

	/**
	 * @param free the free to set
	 */
	public void setFree(boolean free) {
		this.free = free;
	}
	
	/**
	 * @return the videoDownloaded
	 */
	public boolean isVideoDownloaded() {
		return videoDownloaded;
	}

	/**
	 * @param videoDownloaded the videoDownloaded to set
	 */
	public void setVideoDownloaded(boolean videoDownloaded) {
		this.videoDownloaded = videoDownloaded;
	}
	public String getError() {
		return  error;
	}
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * Titles are lowercased and compared by the default locale's collator, so accented letters
	 * sort by language rules rather than by code point, and the result is clamped to -1, 0 or 1. A
	 * null title on either side throws a NullPointerException.
	 */
	@Override
	public int compareTo(Workout another) {
	    Collator c = Collator.getInstance(Locale.getDefault());
	    int flag = c.compare(title.toLowerCase(), another.title.toLowerCase());
	    return flag < 0 ? -1 : flag > 0 ? 1 : 0;
	}
	/**
	 * The category code is compared against each enum value in turn; for example "3" matches
	 * CATEGORY_STRENGTH and yields its localized title. An unmatched code returns an empty string,
	 * and a null category throws.
	 */
	public String getCategoryName() {
		String categoryName = "";
		if (category.equals(WorkoutCategoryEnum.CATEGORY_CARDIO.getValue())) {
			categoryName = FApplication.getContext().getString(R.string.category_cardio_title);
		} else if (category.equals(WorkoutCategoryEnum.CATEGORY_CARDIO_STRENGTH.getValue())) {
			categoryName = FApplication.getContext().getString(R.string.category_cardio_strength_title);
		} else if (category.equals(WorkoutCategoryEnum.CATEGORY_STRENGTH.getValue())) {
			categoryName = FApplication.getContext().getString(R.string.category_strength_title);
		} else if (category.equals(WorkoutCategoryEnum.CATEGORY_MAX.getValue())) {
			categoryName = FApplication.getContext().getString(R.string.category_max_title);
		}
		return categoryName;
	}
}
