package com.torlenex;

/**
 * Holds the intent action strings broadcast when connectivity changes.
 */
public class Constants {

    /**
     * Intent action for when internet comes back
     */
    public static final String INTERNET_BACK = "com.torlenex.internet.back";

    /**
     * Intent action for when there is no internet connection
     */
    public static final String INTERNET_GONE = "com.torlenex.internet.gone";

}
