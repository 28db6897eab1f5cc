package com.dranolio.tools;

import android.annotation.SuppressLint;

import com.torlenex.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * Shared, mutable pattern; the literal 'Z' is not parsed as a zone, so the formatters and
     * parsers below set GMT themselves.
     */
    public static String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Method used to get date in GMT time from date.
     * @param date current date
     * @return date in GMT time
     */
    public static String convertDateToGmtString(Date date) {
        // A new formatter per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String gmtTime = df.format(date);
        return gmtTime;
    }

    /**
     * Method to get date now.
     * @return date now in specific format
     */
    public static String getNowDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    /**
     * Method to get how many days ago the given date was.
     * @param strDate string of date
     * @return text with the number of days since the date
     */
    public static String getAgoStringDate(String strDate) {
        // Read in GMT, as the formatters above write it.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date newDate = null;
        try {
            newDate = sdf.parse(strDate);
        } catch (ParseException e) {
            // On a parse failure newDate stays null and is still passed on to the difference
            // calculation.
            Log.getInstance().e("ParseException", "" + e);
        }
        return TimeDiff.getTimeDifference(newDate, new Date(System.currentTimeMillis()),
                TimeDiff.TimeField.DAY)
                + " days ago";
    }

    /**
     * Method to get date from String.
     * @param strDate string of date
     * @return real date
     */
    public static Date getDateFromString(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date newDate = null;
        try {
            newDate = sdf.parse(strDate);
        } catch (ParseException e) {
            Log.getInstance().e("ParseException", "" + e);
        }
        return newDate;
    }

    /**
     * Method used to format time.
     * @param sec seconds
     * @return String with proper format
     */
    public static String getTimeString(int sec) {
        // Hours appear only when nonzero: 3725 gives "01:02:05", 125 gives "02:05".
        int hour = sec / 3600;
        String time = "";
        if (hour > 0) {
            time = String.format("%02d:", hour);
        }
        time = time + String.format("%02d:%02d", getMinutesFromSeconds(sec), getSeconds(sec));

        return time;
    }

    /**
     * Method to get minutes form seconds where seconds can be more than 60.
     * @param sec seconds
     * @return amount of minutes
     */
    public static int getMinutesFromSeconds(int sec) {
        // Removes whole hours first, so 3725 seconds gives 2 minutes, not 62.
        return sec % 3600 / 60;
    }

    /**
     * Method used to get seconds form seconds where seconds can be more than 60.
     * @param sec seconds
     * @return real amounts of seconds
     */
    public static int getSeconds(int sec) {
        return sec % 60;
    }

}
