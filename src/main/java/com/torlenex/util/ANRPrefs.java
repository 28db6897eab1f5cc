/*
 * Declares one application-wide boolean preference, loggingEnabled, which reads as false until
 * true is stored.
 */
package com.torlenex.util;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.APPLICATION_DEFAULT)
public interface ANRPrefs {
    @DefaultBoolean(false)
    boolean loggingEnabled();
}
