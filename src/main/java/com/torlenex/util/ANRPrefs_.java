/*
 * Reads and writes the loggingEnabled flag in the application's default SharedPreferences. The
 * outer class reads it through a BooleanPrefField. edit() returns an ANRPrefsEditor_ over the same
 * preferences for chained writes. Both sides use the key "loggingEnabled", so reader and editor
 * work on the same stored value.
 */
package com.torlenex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class ANRPrefs_
		extends SharedPreferencesHelper {

	public ANRPrefs_(Context context_) {
		super(PreferenceManager.getDefaultSharedPreferences(context_));
	}

	public ANRPrefsEditor_ edit() {
		return new ANRPrefsEditor_(getSharedPreferences());
	}

	public BooleanPrefField loggingEnabled() {
		// An unset key yields false, the same as the DefaultBoolean on ANRPrefs; each instance
		// logging method in Log reads this field on every call.
		return booleanField("loggingEnabled", false);
	}

	public final static class ANRPrefsEditor_
			extends EditorHelper<ANRPrefsEditor_> {

		ANRPrefsEditor_(SharedPreferences sharedPreferences_) {
			super(sharedPreferences_);
		}

		public BooleanPrefEditorField<ANRPrefsEditor_> loggingEnabled() {
			return booleanField("loggingEnabled");
		}
	}
}
