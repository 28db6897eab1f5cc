/*
 * Extends WorkoutSummaryActivity to wire its helpers and views around the normal activity
 * lifecycle. onCreate first fills the application, database and sound fields, then runs the
 * parent's onCreate, then sets the training-details layout. Each setContentView overload then
 * binds the points and time views, hooks the next-action button to shareTraining, notifies both
 * helpers and calls prepare. Other code opens the screen through the static intent builder, so
 * this subclass is the one that runs.
 */
package com.dranolio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.controllers.SoundController_;
import com.dranolio.tools.database.DatabaseManager_;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class WorkoutSummaryActivity_
    extends WorkoutSummaryActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the helper fields are already set when the parent's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_training_details);
    }

    private void init_(Bundle savedInstanceState) {
        mFApplication = ((FApplication) getApplication());
        ((DranolioBaseActivity) this).mFApplication = mFApplication;
        mDatabaseManager = DatabaseManager_.getInstance_(this);
        mSoundController = SoundController_.getInstance_(this);
    }

    /**
     * The binding step shared by all three setContentView overloads. A view missing from the
     * layout leaves its field null, and the button listener is skipped when its view is absent.
     * prepare() comes last, after the views and both helpers are ready.
     */
    private void afterSetContentView_() {
        mUIPoints = ((TextView) findViewById(R.id.training_details_workout_points));
        mUIPointsForPersonalBest = ((TextView) findViewById(R.id.training_details_personal_best_points));
        mUIPointsForStar = ((TextView) findViewById(R.id.training_details_highest_difficulty_points));
        mUITime = ((TextView) findViewById(R.id.training_details_time));
        mUITimeIcon = ((ImageView) findViewById(R.id.training_details_time_img));
        {
            View view = findViewById(R.id.workout_next_action);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WorkoutSummaryActivity_.this.shareTraining();
                    }

                }
                );
            }
        }
        ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
        ((SoundController_) mSoundController).afterSetContentView_();
        prepare();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The parent installs the layout first, so the findViewById calls in afterSetContentView_
        // can see its views.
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

    /**
     * Usage: intent(context).start() launches this subclass rather than the parent, so the
     * injection and binding above take effect.
     */
    public static WorkoutSummaryActivity_.IntentBuilder_ intent(Context context) {
        return new WorkoutSummaryActivity_.IntentBuilder_(context);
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
            // Targets WorkoutSummaryActivity_ explicitly; the builder adds no extras.
            intent_ = new Intent(context, WorkoutSummaryActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
