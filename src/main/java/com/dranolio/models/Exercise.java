package com.dranolio.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An exercise of a workout; stored serialized inside its Workout, so keep it Serializable.
 */
@DatabaseTable
public class Exercise implements Serializable {

	/**
	 * Changing this breaks reading Exercise objects already stored in serialized form.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Column name used when querying by id.
	 */
	public static String EXERCISE_ID = "uri";

	/**
	 * Primary key, and the column EXERCISE_ID names.
	 */
	@DatabaseField(id = true)
	private String uri;
	@DatabaseField
	private String title;
	@DatabaseField
	private String thumbnail_url;
	/**
	 * Stored as a serialized blob, so VideoUrl must stay Serializable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private VideoUrl video_url;

	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public VideoUrl getVideo_url() {
		return video_url;
	}
}
