// Stands in for Google Analytics v3's MapBuilder: builds the hit's fields.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> mMap = new HashMap<String, String>();

    /**
     * Starts empty; the library's createAppView presets the hit type to appview.
     */
    public static MapBuilder createAppView() {
        return new MapBuilder();
    }

    public MapBuilder set(String key, String value) {
        mMap.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return mMap;
    }
}
