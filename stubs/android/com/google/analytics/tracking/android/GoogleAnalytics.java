// Stands in for Google Analytics v3's GoogleAnalytics: hands out trackers that send nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

    /**
     * A new object per call; the library keeps one shared instance.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker getTracker(String trackingId) {
        return new Tracker();
    }
}
