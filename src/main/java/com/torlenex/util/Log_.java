/*
 * Singleton subclass of Log bound to the application context. getInstance_ builds it only on the
 * first call. The Log constructor runs first and records the object as Log.ourInstance; init_ then
 * creates the ANRPrefs_ that the inherited logging methods read.
 */
package com.torlenex.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class Log_ extends Log {
	private Context context_;
	private static Log_ instance_;

	private Log_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
		}
	}

	public View findViewById(int id) {
		Activity activity_ = ((Activity) context_);
		return activity_.findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			Activity activity = ((Activity) context_);
		}
		pref = new ANRPrefs_(context_);
	}

	public static Log_ getInstance_(Context context) {
		if (instance_ == null) {
			// Stores the application context, not the caller's; later calls return this same
			// instance and ignore their context argument.
			instance_ = new Log_(context.getApplicationContext());
		}
		return instance_;
	}

    public void rebind(Context context) {

    }
}
