/*
 * Declares the six values kept in the app's default shared preferences, each with the value a read
 * returns when the key was never written: empty strings for token and lastUpdate, false for the
 * three flags, 0 for userId.
 */
package com.dranolio.tools;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultInt;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultString;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.APPLICATION_DEFAULT)
public interface PreferencesHelper {

    @DefaultString("")
    String token();
    @DefaultBoolean(false)
    boolean firstWorkoutDownloaded();
    @DefaultBoolean(false)
    boolean logged();
    @DefaultInt(0)
    int userId();
    @DefaultBoolean(false)
    boolean shareOnFacebook();
    @DefaultString("")
    String lastUpdate();

}
