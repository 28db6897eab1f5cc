package com.dranolio.tools;

import com.torlenex.util.DateUtils;

import java.util.Date;

/**
 * One part of the span between two dates, as DateUtils splits it.
 */
public class TimeDiff {

    public enum TimeField {
        DAY
    }

    public static long getTimeDifference(Date d1, Date d2, TimeField field) {
        // Always returns the days part, whatever field is passed; DAY is the only value.
        return DateUtils.getTimeDifference(d1, d2).getDays();
    }
}
