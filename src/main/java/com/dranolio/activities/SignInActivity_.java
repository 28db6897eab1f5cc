/*
 * Subclass of SignInActivity that injects the application, database manager and preferences before
 * the parent's onCreate and then inflates activity_sign_in. afterSetContentView_ binds the email
 * and password fields, wires the sign-in and forgot-password buttons, and runs the database
 * manager's post-layout hook; it calls no prepare. UI methods (setDownloadinMsg,
 * setLoadingProgressBar, afterLogin) are re-routed through handler_ so they run on its looper even
 * when called from another thread. downloadVideo is moved onto BackgroundExecutor. Every one of
 * these wrappers returns before the parent method runs. In each one, a RuntimeException from the
 * parent is logged and not passed back.
 */
package com.dranolio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.models.Workout;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class SignInActivity_
    extends SignInActivity
{

    /**
     * Built on the thread that constructs the activity, normally the main thread, so posted
     * runnables run there and can touch views.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Leads to the overridden setContentView, which performs the binding below.
        setContentView(R.layout.activity_sign_in);
    }

    /**
     * The cast assignment that follows sets the DranolioBaseActivity field too, so a same-named
     * field hidden by the subclass holds the same object.
     */
    private void init_(Bundle savedInstanceState) {
        mFApplication = ((FApplication) getApplication());
        ((DranolioBaseActivity) this).mFApplication = mFApplication;
        mDatabaseManager = DatabaseManager_.getInstance_(this);
        mPrefs = new PreferencesHelper_(this);
    }

    /**
     * Fields are bound before the listeners, so login and forgotPassword see populated EditText
     * references.
     */
    private void afterSetContentView_() {
        mUiEmailEditText = ((EditText) findViewById(R.id.sign_in_email));
        mUiPasswordEditText = ((EditText) findViewById(R.id.sign_in_password));
        {
            View view = findViewById(R.id.sign_in_action);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SignInActivity_.this.login();
                    }

                }
                );
            }
        }
        {
            // As with the sign-in button, a missing view just leaves this action without a
            // handler.
            View view = findViewById(R.id.sign_in_forgot_password);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SignInActivity_.this.forgotPassword();
                    }

                }
                );
            }
        }
        ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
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

    public static SignInActivity_.IntentBuilder_ intent(Context context) {
        return new SignInActivity_.IntentBuilder_(context);
    }

    /**
     * post returns immediately; the message is applied later on handler_'s thread, so this can be
     * called from the background download thread.
     */
    @Override
    public void setDownloadinMsg(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    // msg is captured as final so the runnable uses the value passed in, even
                    // though it runs later.
                    SignInActivity_.super.setDownloadinMsg(msg);
                } catch (RuntimeException e) {
                    Log.e("SignInActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Progress updates are queued in call order, so for a call with 3 of 10 followed by one with 4
     * of 10, the bar shows 3 and then 4.
     */
    @Override
    public void setLoadingProgressBar(final int currentProgress, final int max) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SignInActivity_.super.setLoadingProgressBar(currentProgress, max);
                } catch (RuntimeException e) {
                    Log.e("SignInActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Deferred like the UI setters, so the parent's post-login work runs on handler_'s thread
     * after the caller returns.
     */
    @Override
    void afterLogin() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SignInActivity_.super.afterLogin();
                } catch (RuntimeException e) {
                    Log.e("SignInActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void downloadVideo(final Workout workoutResponse, final int currentExercise) {
        // Runs the parent download on a background thread; this call returns before the download
        // starts or ends, and any UI updates from it go through the posted methods above.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SignInActivity_.super.downloadVideo(workoutResponse, currentExercise);
                } catch (RuntimeException e) {
                    // A failed download is only logged, and the caller is not told.
                    Log.e("SignInActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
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
            // Targets the generated subclass so the threading wrappers above apply.
            intent_ = new Intent(context, SignInActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
