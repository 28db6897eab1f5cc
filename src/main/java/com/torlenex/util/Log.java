/*
 * Gates Android logging behind the loggingEnabled preference. The instance methods d, e, i, v and
 * w forward to android.util.Log only while pref.loggingEnabled() reads true; otherwise they return
 * 0 without logging. The static println and the static logCurrentMethodName variants skip that
 * check. The constructor publishes each new instance in ourInstance. The getInstance(tag) and
 * getInstance(Class) factories wrap that instance in a LogFromString with a fixed tag, so a Log,
 * built through Log_.getInstance_ which also fills pref, must exist before those wrappers log.
 */
package com.torlenex.util;

import android.text.TextUtils;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.googlecode.androidannotations.api.Scope;

@EBean(scope=Scope.Singleton)
public class Log {
    /**
     * Holds the most recently constructed instance; it is null until one is built.
     */
    public static Log ourInstance;

    public static Log getInstance() {
        return ourInstance;
    }

    public static LogFromString getInstance(final String tag) {
        return new LogFromString(tag, Log.getInstance());
    }

    public static LogFromClass getInstance(final Class<?> cls) {
        return new LogFromClass(cls, Log.getInstance());
    }

    /**
     * Log_ assigns this in init_, and every instance logging method reads it, so it must be set
     * before the first such call.
     */
    @Pref ANRPrefs_ pref;

    public Log() {
        ourInstance = this;
    }

    /**
     * Every instance logging method passes its tag through here, and the tag comes back unchanged.
     */
    private String changeTag(String rawTag) {
        return rawTag;
    }


    /**
     * Returns true for any arguments, so the logCurrentMethodName guards never skip.
     */
    public static boolean isLoggable(String tag, int level) {
        return true;
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * These are the same priority numbers android.util.Log uses, so they can go straight to
     * println.
     */
    public static final int 	ASSERT 		= 7;
    public static final int 	DEBUG 		= 3;
    public static final int 	ERROR 		= 6;
    public static final int 	INFO 		= 4;
    public static final int 	VERBOSE 	= 2;
    public static final int 	WARN 		= 5;


    /**
     * Writes at the given priority without consulting the preference.
     */
    public static int println(int priority, String tag, String msg) {
        return android.util.Log.println(priority, tag, msg);
    }

    public int d(String tag, String msg) {
        return (pref.loggingEnabled().get()) ? android.util.Log.d(changeTag(tag), msg) : 0;
    }

    public int d(String tag, String msg, Throwable tr) {
        return (pref.loggingEnabled().get()) ? android.util.Log.d(changeTag(tag), msg, tr) : 0;
    }

    public int e(String tag, String msg) {
        return (pref.loggingEnabled().get()) ? android.util.Log.e(changeTag(tag), msg) : 0;
    }

    public int e(String tag, String msg, Throwable tr) {
        return (pref.loggingEnabled().get()) ? android.util.Log.e(changeTag(tag), msg, tr) : 0;
    }

    public int i(String tag, String msg) {
        return (pref.loggingEnabled().get()) ? android.util.Log.i(changeTag(tag), msg) : 0;
    }

    public int i(String tag, String msg, Throwable tr) {
        return (pref.loggingEnabled().get()) ? android.util.Log.i(changeTag(tag), msg, tr) : 0;
    }

    public int v(String tag, String msg) {
        return (pref.loggingEnabled().get()) ? android.util.Log.v(changeTag(tag), msg) : 0;
    }

    public int v(String tag, String msg, Throwable tr) {
        return (pref.loggingEnabled().get()) ? android.util.Log.v(changeTag(tag), msg, tr) : 0;
    }

    public int w(String tag, String msg) {
        return (pref.loggingEnabled().get()) ? android.util.Log.w(changeTag(tag), msg) : 0;
    }

    public int w(String tag, Throwable tr) {
        return (pref.loggingEnabled().get()) ? android.util.Log.w(changeTag(tag), tr) : 0;
    }

    public int w(String tag, String msg, Throwable tr) {
        return (pref.loggingEnabled().get()) ? android.util.Log.w(changeTag(tag), msg, tr) : 0;
    }



    /**
     * Frame 0 is this method, so frame 1 is its caller; called from onCreate, it returns
     * "onCreate()".
     */
    public static String getCurrentMethodName() {
        StackTraceElement[] ste = new Throwable().getStackTrace();
        return ste[1].getMethodName() + "()";
    }

    public void logCurrentMethodName(String tag) {
        if (isLoggable(tag, VERBOSE)) {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            // Goes through v, so this variant still obeys the preference.
            v(tag, ste[1].getMethodName() + "()");
        }
    }

    /**
     * Uses the static println, so it logs at the caller's chosen priority even when the preference
     * is off.
     */
    public static void logCurrentMethodName(int logger, String tag) {
        if (isLoggable(tag, logger)) {
            StackTraceElement[] ste = new Throwable().getStackTrace();
            println(logger, tag, ste[1].getMethodName() + "()");
        }
    }

    public void logCurrentMethodName(String tag, Object... params) {
        if (isLoggable(tag, VERBOSE)) {
            StackTraceElement[]  ste = new Throwable().getStackTrace();
            String method = ste[1].getMethodName();
            v(tag, formatMethodSignature(method, params));
        }
    }


    public static void logCurrentMethodName(int logger, String tag, Object... params) {
        if (isLoggable(tag, logger)) {
            StackTraceElement[]  ste = new Throwable().getStackTrace();
            String method = ste[1].getMethodName();
            println(logger, tag, formatMethodSignature(method, params));
        }
    }

    /**
     * Joins the parameters' string forms with ", ". For example, method "load" with params 3 and
     * "x" gives "load(3, x)".
     */
    private static String formatMethodSignature(final String method , final Object...  params) {
        return String.format("%s(%s)", method, TextUtils.join(", ", params));
    }
}
