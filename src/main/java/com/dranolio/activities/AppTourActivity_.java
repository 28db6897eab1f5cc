/*
 * Subclass of AppTourActivity that sets up the app-tour screen. onCreate sets the application
 * field, runs the parent's onCreate, then inflates the layout. Every setContentView overload ends
 * in afterSetContentView_, which finds the view pager, binds the create-account and login buttons
 * to signUp and signIn, and then calls prepare. That order means prepare always runs with the
 * pager and listeners already in place. IntentBuilder_ launches this subclass rather than the
 * parent, so the setup above runs in the started activity.
 */
package com.dranolio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class AppTourActivity_
    extends AppTourActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so mFApplication is already set while the parent's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Triggers the overridden setContentView below, which in turn binds views and calls
        // prepare.
        setContentView(R.layout.activity_app_tour);
    }

    private void init_(Bundle savedInstanceState) {
        mFApplication = ((FApplication) getApplication());
    }

    private void afterSetContentView_() {
        mUiViewPager = ((ViewPager) findViewById(R.id.view_pager));
        {
            View view = findViewById(R.id.app_tour_create_account);
            // If the layout has no such view, it is skipped and no click handler is attached.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AppTourActivity_.this.signUp();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.app_tour_login);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AppTourActivity_.this.signIn();
                    }

                }
                );
            }
        }
        // Called last, after the pager field and both listeners are set.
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

    public static AppTourActivity_.IntentBuilder_ intent(Context context) {
        return new AppTourActivity_.IntentBuilder_(context);
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse response) {
        super.processApiResponse(response);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // Targets the generated subclass, not AppTourActivity, so the field injection and view
            // binding happen in the launched screen.
            intent_ = new Intent(context, AppTourActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
