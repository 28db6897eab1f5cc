/*
 * Subclass of WorkoutActivity that injects the application, database manager and sound controller
 * before the parent's onCreate and then inflates activity_workout. Every setContentView overload
 * runs afterSetContentView_. It binds the list, title, timer, progress views, three image buttons
 * and the action and max-clicker layouts, and attaches five click handlers. It then runs the
 * database manager's and sound controller's post-layout hooks and finally calls prepare.
 * IntentBuilder_ starts this subclass and can set intent flags first.
 */
package com.dranolio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.controllers.SoundController_;
import com.dranolio.tools.database.DatabaseManager_;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class WorkoutActivity_
    extends WorkoutActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets mFApplication and the helpers before the parent's onCreate can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);
    }

    /**
     * The cast assignment after the first line writes the DranolioBaseActivity field, so a
     * same-named field hidden by the subclass holds the same object.
     */
    private void init_(Bundle savedInstanceState) {
        mFApplication = ((FApplication) getApplication());
        ((DranolioBaseActivity) this).mFApplication = mFApplication;
        mDatabaseManager = DatabaseManager_.getInstance_(this);
        // Obtained from the generated factory; its afterSetContentView_ hook is run further down
        // after the views are bound.
        mSoundController = SoundController_.getInstance_(this);
    }

    private void afterSetContentView_() {
        mUiListView = ((StickyListHeadersListView) findViewById(R.id.workout_list));
        mUiTitle = ((TextView) findViewById(R.id.workout_title));
        mUiTimer = ((TextView) findViewById(R.id.workout_timer));
        mUiProgressLeft = ((TextView) findViewById(R.id.workout_progress_left));
        mUiProgressRight = ((TextView) findViewById(R.id.workout_progress_right));
        mUiProgressBar = ((ProgressBar) findViewById(R.id.workout_progressbar));
        mUiMusicButton = ((ImageView) findViewById(R.id.workout_button_music));
        mUiExitButton = ((ImageView) findViewById(R.id.workout_button_exit));
        mUiBackButton = ((ImageView) findViewById(R.id.workout_button_back));
        mUiActionLayout = ((RelativeLayout) findViewById(R.id.workout_action));
        mUiActionText = ((TextView) findViewById(R.id.workout_action_text));
        mUiMaxClickerLayout = ((RelativeLayout) findViewById(R.id.workout_max_clicker));
        mUiMaxClickerContainer = ((RelativeLayout) findViewById(R.id.workout_max_clicker_container));
        mUiMaxClickerText = ((TextView) findViewById(R.id.workout_max_clicker_text));
        mUiMaxClickerDesc = ((TextView) findViewById(R.id.workout_max_clicker_desc));
        {
            // workout_action is both stored in mUiActionLayout above and given a click handler
            // here, so taps anywhere on that layout call actionClick.
            View view = findViewById(R.id.workout_action);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WorkoutActivity_.this.actionClick();
                    }

                }
                );
            }
        }
        {
            // Same pattern: mUiMaxClickerLayout is the view that receives maxClicker taps.
            View view = findViewById(R.id.workout_max_clicker);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WorkoutActivity_.this.maxClicker();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.workout_button_music);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WorkoutActivity_.this.musicButton();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.workout_button_exit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WorkoutActivity_.this.exitButton();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.workout_button_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WorkoutActivity_.this.backButton();
                    }

                }
                );
            }
        }
        ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
        ((SoundController_) mSoundController).afterSetContentView_();
        // Runs only after all fifteen fields, the five listeners and both helper hooks are in
        // place.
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

    public static WorkoutActivity_.IntentBuilder_ intent(Context context) {
        return new WorkoutActivity_.IntentBuilder_(context);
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
            intent_ = new Intent(context, WorkoutActivity_.class);
        }

        /**
         * setFlags replaces any flags set before rather than adding to them, so calling flags
         * twice keeps only the second value; it returns the builder so start can be chained.
         */
        public WorkoutActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            // Launches with whatever flags were set; without a call to flags the intent carries
            // none.
            context_.startActivity(intent_);
        }

    }

}
