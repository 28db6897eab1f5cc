/*
 * Gives typed access to the default shared preferences of a context under the keys token,
 * firstWorkoutDownloaded, logged, userId, shareOnFacebook and lastUpdate. Reads go through the
 * field accessors, each bound to its key and to the same default that PreferencesHelper declares.
 * Writes go through edit(), whose editor offers one setter field per key. The key strings appear
 * in both the reader and the editor, so renaming a key means changing both places together.
 */
package com.dranolio.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class PreferencesHelper_ extends SharedPreferencesHelper {
    public PreferencesHelper_(final Context context) {
        // Uses the context's default preferences, so any code that reads
        // PreferenceManager.getDefaultSharedPreferences sees the same values.
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Each call returns a fresh editor over the same preferences. Its setter fields return the
     * editor, so calls can chain, and values are stored only when that editor applies its batch.
     */
    public PreferencesHelperEditor_ edit() {
        return new PreferencesHelperEditor_(getSharedPreferences());
    }

    public BooleanPrefField firstWorkoutDownloaded() {
        return booleanField("firstWorkoutDownloaded", false);
    }

    public StringPrefField lastUpdate() {
        return stringField("lastUpdate", "");
    }

    public BooleanPrefField logged() {
        return booleanField("logged", false);
    }

    public BooleanPrefField shareOnFacebook() {
        return booleanField("shareOnFacebook", false);
    }

    public StringPrefField token() {
        return stringField("token", "");
    }

    public IntPrefField userId() {
        return intField("userId", 0);
    }

    /**
     * Editor fields take only the key, because defaults matter only when reading.
     */
    public static final class PreferencesHelperEditor_ extends EditorHelper<PreferencesHelperEditor_> {
        PreferencesHelperEditor_(final SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<PreferencesHelperEditor_> firstWorkoutDownloaded() {
            return booleanField("firstWorkoutDownloaded");
        }

        public StringPrefEditorField<PreferencesHelperEditor_> lastUpdate() {
            return stringField("lastUpdate");
        }

        public BooleanPrefEditorField<PreferencesHelperEditor_> logged() {
            return booleanField("logged");
        }

        public BooleanPrefEditorField<PreferencesHelperEditor_> shareOnFacebook() {
            return booleanField("shareOnFacebook");
        }

        public StringPrefEditorField<PreferencesHelperEditor_> token() {
            return stringField("token");
        }

        public IntPrefEditorField<PreferencesHelperEditor_> userId() {
            return intField("userId");
        }
    }
}
