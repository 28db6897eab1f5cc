/*
 * Subclass of MainFragmentActivity that fills the application, fragment controller, database
 * manager and preferences fields in onCreate, before the parent's onCreate, and then inflates the
 * main layout. Each setContentView overload runs afterSetContentView_. That method binds the
 * drawer, the drawer list and the content frame, runs the controller's and the database manager's
 * own post-layout hooks, and only then calls prepare. showFragment is deferred by 5 ms through a
 * Handler, so callers return before the parent's fragment logic runs. processApiResponse is
 * re-declared with Otto's @Subscribe so bus events reach the parent.
 */
package com.dranolio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.controllers.FragmentController_;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class MainFragmentActivity_
    extends MainFragmentActivity
{

    /**
     * Created with the no-argument constructor while the activity is being built, so it posts to
     * that thread's looper, which is normally the main thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Inflating here starts the binding chain through the overridden setContentView.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        mFApplication = ((FApplication) getApplication());
        mFragmentController = FragmentController_.getInstance_(this);
        mDatabaseManager = DatabaseManager_.getInstance_(this);
        mPrefs = new PreferencesHelper_(this);
    }

    private void afterSetContentView_() {
        mUiDrawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        mUiDrawerList = ((ListView) findViewById(R.id.left_drawer));
        // The two calls that follow give the fragment controller and database manager their
        // post-layout setup before prepare uses them.
        mUiFragmentContent = ((View) findViewById(R.id.content_frame));
        ((FragmentController_) mFragmentController).afterSetContentView_();
        ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
        // Runs after all three views and both helper hooks are ready.
        prepare();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    public static MainFragmentActivity_.IntentBuilder_ intent(Context context) {
        return new MainFragmentActivity_.IntentBuilder_(context);
    }

    @Override
    public void showFragment() {
        // Returns at once; the parent's showFragment runs about 5 ms later on handler_'s thread,
        // not inside the caller's stack.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    MainFragmentActivity_.super.showFragment();
                } catch (RuntimeException e) {
                    // A RuntimeException from the parent is logged and not rethrown, so the caller
                    // of showFragment never sees it.
                    Log.e("MainFragmentActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        , 5);
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse result) {
        super.processApiResponse(result);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // Targets the generated subclass so its injection and deferred showFragment take
            // effect.
            intent_ = new Intent(context, MainFragmentActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
