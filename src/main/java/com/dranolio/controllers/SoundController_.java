/*
 * Singleton subclass: getInstance_ builds one instance from the application context on the first
 * call and returns that instance afterwards, ignoring later contexts. rebind, init_ and
 * afterSetContentView_ do no work.
 */
package com.dranolio.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class SoundController_
    extends SoundController
{

    private static SoundController_ instance_;
    private Context context_;

    private SoundController_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * Casts the stored context, which is the application context, so this call throws
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
    }

    public static SoundController_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new SoundController_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}
