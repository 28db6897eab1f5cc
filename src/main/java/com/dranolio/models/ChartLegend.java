/*
 * Declares three constants; their ordinal order follows declaration order.
 */
package com.dranolio.models;

public enum ChartLegend{
	MODIFIED,
	HIGHTEST,
	BEST;
}
