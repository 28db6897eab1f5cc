/*
 * Mutable value object filled part by part through its setters; of its five parts, only days has a
 * getter.
 */
package com.torlenex.api.models;

/**
 * A time span split into days, hours, minutes, seconds and milliseconds.
 */
public class DateDiff {

    /**
     * Each part is stored as given with no range check; for example, 90 minutes is not carried
     * into hours.
     */
    private long days;
    private long hours;
    private long minutes;
    private long seconds;
    private long miliseconds;

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }

    public void setHours(long hours) {
        this.hours = hours;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public void setMiliseconds(long miliseconds) {
        this.miliseconds = miliseconds;
    }
}
