/*
 * Maps four workout categories to the string codes "1" to "4", which are matched against Workout's
 * stored category.
 */
package com.dranolio.models;

public enum WorkoutCategoryEnum {
	CATEGORY_CARDIO("1"),
	CATEGORY_CARDIO_STRENGTH("2"),
	CATEGORY_STRENGTH("3"),
	CATEGORY_MAX("4");

	private final String value;

    private WorkoutCategoryEnum(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}
