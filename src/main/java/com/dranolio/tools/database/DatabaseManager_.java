/*
 * Holds the single DatabaseManager for the process. getInstance_ creates it once from the
 * application context, and construction runs init_, which passes that context to setContext, so
 * the database exists before any data call.
 */
package com.dranolio.tools.database;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DatabaseManager_
    extends DatabaseManager
{

    private static DatabaseManager_ instance_;
    private Context context_;

    private DatabaseManager_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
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
        setContext(context_);
    }

    /**
     * The first call creates the instance, and later contexts are ignored. Storing the application
     * context keeps the instance from holding on to an activity.
     */
    public static DatabaseManager_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new DatabaseManager_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}
