/*
 * Extends ChooseWorkoutFragment with the wiring its annotations ask for. onCreate first fills the
 * preference helper, application and database manager fields. onCreateView keeps the view for
 * findViewById, and onViewCreated binds mUiWorkoutList and then calls prepare. The @UiThread
 * methods are posted to handler_ and downloadVideo is handed to BackgroundExecutor; each wraps the
 * superclass method and logs any RuntimeException instead of throwing it.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.models.Workout;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

public final class ChooseWorkoutFragment_ extends ChooseWorkoutFragment {

    private View contentView_;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it.
     */
    private Handler handler_ = new Handler();


    private void init_(Bundle savedInstanceState) {
        mPrefs = new PreferencesHelper_(getActivity());
        mFApplication = ((FApplication) getActivity().getApplication());
        mDatabaseManager = DatabaseManager_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so the fields are set before any superclass onCreate
        // code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mUiWorkoutList = ((LinearLayout) findViewById(R.id.choose_workout_list));
        ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the fragment_choose_workout layout when the superclass gives no view.
        // attachToRoot is false because the fragment manager adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_choose_workout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has stored the content view.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse response) {
        super.processApiResponse(response);
    }

    public void setLoadingWorkoutProgressBar(final View workoutView, final int currentProgress, final int max) {
        // Posting lets the download thread call this method; the update runs later on the
        // handler's thread, in posting order.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ChooseWorkoutFragment_.super.setLoadingWorkoutProgressBar(workoutView, currentProgress, max);
                } catch (RuntimeException e) {
                    Log.e("ChooseWorkoutFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void setLoadingWorkoutDescription(final View workoutView, final String desc) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ChooseWorkoutFragment_.super.setLoadingWorkoutDescription(workoutView, desc);
                } catch (RuntimeException e) {
                    Log.e("ChooseWorkoutFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void refreshWorkoutViewView(final View viewHolder, final Workout workout) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ChooseWorkoutFragment_.super.refreshWorkoutViewView(viewHolder, workout);
                } catch (RuntimeException e) {
                    Log.e("ChooseWorkoutFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void downloadVideo(final View viewHolder, final Workout workoutResponse, final int currentExercise) {
        // The superclass downloadVideo calls this override for the next exercise, so every
        // exercise gets its own background task. A RuntimeException is logged and ends that chain.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ChooseWorkoutFragment_.super.downloadVideo(viewHolder, workoutResponse, currentExercise);
                } catch (RuntimeException e) {
                    Log.e("ChooseWorkoutFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_ {

        /**
         * The arguments start empty, and this builder declares no setter for them.
         */
        private Bundle args_ = new Bundle();

        /**
         * The constructor is private, so instances come only from builder().
         */
        private FragmentBuilder_() {
        }

        public ChooseWorkoutFragment build() {
            ChooseWorkoutFragment_ fragment_ = new ChooseWorkoutFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
