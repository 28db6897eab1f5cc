/*
 * Declares three constants; their ordinal order follows declaration order.
 */
package com.dranolio.models;

public enum SourceEnum {
	FROM_FRAGMENT,
	FROM_ACTIVITY,
	FROM_WORKOUT_ACTIVITY;
}
