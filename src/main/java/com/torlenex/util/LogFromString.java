/*
 * Binds a fixed tag to a Log so callers pass only the message. Each method forwards to the
 * parent's method of the same name along with mTag, so the preference gate and the return values
 * come from the parent.
 */
package com.torlenex.util;

public class LogFromString {
    private String mTag;
    private Log mParent;

    public LogFromString(final String tag, final Log parent) {
        mTag = tag;
        mParent = parent;
    }


    public int d(String msg) {
        return mParent.d(mTag, msg);
    }
    /**
     * Runs String.format before d, so the string is built even when logging is off; a pattern that
     * does not match its arguments throws before d is reached.
     */
    public int df(final String msg, final Object ... params) {
        return d(String.format(msg, params));
    }

    public int d(String msg, Throwable tr) {
        return mParent.d(mTag, msg, tr);
    }

    public int e(String msg) {
        return mParent.e(mTag, msg);
    }

    public int e(String msg, Throwable tr) {
        return mParent.e(mTag, msg, tr);
    }

    public int i(String msg) {
        return mParent.i(mTag, msg);
    }

    public int i(String msg, Throwable tr) {
        return mParent.i(mTag, msg, tr);
    }

    public int v(String msg) {
        return mParent.v(mTag, msg);
    }

    public int v(String msg, Throwable tr) {
        return mParent.v(mTag, msg, tr);
    }

    public int w(String msg) {
        return mParent.w(mTag, msg);
    }

    public int w(String msg, Throwable tr) {
        return mParent.w(mTag, msg, tr);
    }

    public int w(Throwable tr) {
        return mParent.w(mTag, tr);
    }
}
