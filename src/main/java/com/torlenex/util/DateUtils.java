/*
 * Splits a span of milliseconds into days, hours, minutes, seconds and leftover milliseconds and
 * returns the parts in a DateDiff. Both getTimeDifference overloads take off the largest unit by
 * integer division and subtract it before moving to the next one. For non-negative spans this
 * keeps each later part below its unit's size: hours under 24, minutes and seconds under 60,
 * millis under 1000. printDiffs writes a five-slot array, in the same order, to standard output.
 */
package com.torlenex.util;

import com.torlenex.api.models.DateDiff;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    public static DateDiff getTimeDifference(Date startDate, Date endDate){
        DateDiff diffs = new DateDiff();
        long[] diff = new long[5];

        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));

        // getTimeInMillis gives epoch milliseconds, which do not depend on the UTC zone set above.
        c.setTime(startDate);
        long t1 = c.getTimeInMillis();
        c.setTime(endDate);
        long t2 = c.getTimeInMillis();
        // The absolute value makes argument order irrelevant: dates 90061001 ms apart in either
        // order give 1 day, 1 hour, 1 minute, 1 second and 1 ms.
        long dt = Math.abs(t2-t1);

        long days = dt / (24 * 60 * 60 * 1000);
        dt -= days * (24 * 60 * 60 * 1000);
        long hours = dt / (60 * 60 * 1000);
        dt -= hours * (60 * 60 * 1000);
        long minutes = dt / (60 * 1000);
        dt -= minutes * (60 * 1000);
        long seconds = dt / 1000;
        dt -= seconds * 1000;
        long millis = dt;

        diff[0] = days;
        diffs.setDays(days);
        diff[1] = hours;
        diffs.setHours(hours);
        diff[2] = minutes;
        diffs.setMinutes(minutes);
        diff[3] = seconds;
        diffs.setSeconds(seconds);
        diff[4] = millis;
        diffs.setMiliseconds(millis);

        return  diffs;
    }

    /**
     * Splits a duration into days, hours, minutes, seconds and milliseconds.
     * @param hangTime - duration in milis
     * @return the split duration
     */
    public static  DateDiff getTimeDifference(long hangTime){
        DateDiff diffs = new DateDiff();
        long[] diff = new long[5];

        // There is no absolute value here, and division truncates toward zero, so a negative span
        // gives parts that are zero or negative. For example, -1500 gives -1 second and -500 ms.
        long days = hangTime / (24 * 60 * 60 * 1000);
        hangTime -= days * (24 * 60 * 60 * 1000);
        long hours = hangTime / (60 * 60 * 1000);
        hangTime -= hours * (60 * 60 * 1000);
        long minutes = hangTime / (60 * 1000);
        hangTime -= minutes * (60 * 1000);
        long seconds = hangTime / 1000;
        hangTime -= seconds * 1000;
        long millis = hangTime;

        diff[0] = days;
        diffs.setDays(days);
        diff[1] = hours;
        diffs.setHours(hours);
        diff[2] = minutes;
        diffs.setMinutes(minutes);
        diff[3] = seconds;
        diffs.setSeconds(seconds);
        diff[4] = millis;
        diffs.setMiliseconds(millis);

        return  diffs;
    }

    /**
     * Expects at least five entries, in the order days, hours, minutes, seconds, millis; %3d pads
     * each value to three columns.
     */
    public static void printDiffs(long[] diff){
        System.out.printf("Days:         %3d\n", diff[0]);
        System.out.printf("Hours:        %3d\n", diff[1]);
        System.out.printf("Minutes:      %3d\n", diff[2]);
        System.out.printf("Seconds:      %3d\n", diff[3]);
        System.out.printf("Milliseconds: %3d\n", diff[4]);
    }
}
