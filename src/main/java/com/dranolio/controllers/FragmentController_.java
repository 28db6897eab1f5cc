/*
 * Subclass that wires the controller's dependencies from a Context. The constructor and rebind
 * both run init_, which takes the application when the context is an Activity and the root
 * activity only when it is a MainFragmentActivity; it takes the database manager from any context.
 * afterSetContentView_ then runs the database manager's hook and prepare, but only for an Activity
 * context.
 */
package com.dranolio.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dranolio.FApplication;
import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.tools.database.DatabaseManager_;

public final class FragmentController_
    extends FragmentController
{

    private Context context_;

    private FragmentController_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * prepare needs mRootContext, so this must follow init_ with a MainFragmentActivity context.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
            prepare();
        }
    }

    /**
     * Casts the stored context, so it throws ClassCastException when the controller was built from
     * a non-Activity context.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
            mFApplication = ((FApplication) activity_.getApplication());
        }
        if (context_ instanceof MainFragmentActivity) {
            mRootContext = ((MainFragmentActivity) context_);
        }
        mDatabaseManager = DatabaseManager_.getInstance_(context_);
    }

    /**
     * Creates a new controller on every call, unlike the singleton sound controller.
     */
    public static FragmentController_ getInstance_(Context context) {
        return new FragmentController_(context);
    }

    /**
     * Re-runs the wiring with the new context; fields not matched by the new context keep their
     * old values.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
