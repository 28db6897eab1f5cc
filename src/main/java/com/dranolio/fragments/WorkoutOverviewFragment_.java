/*
 * Subclass of WorkoutOverviewFragment that fills its dependencies, binds its views and wires three
 * buttons. onCreate sets the preferences helper, application object and database manager before
 * the parent's onCreate runs. After onViewCreated it binds the sticky-header list, the structure
 * image, two arrow images, the max-info layout and its three text lines. Taps on the arrow
 * containers go to leftArrow and rightArrow, and a tap on workout_do_workout_action goes to
 * openWorkout. prepare() is called last. builder() gives instances an empty argument Bundle.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class WorkoutOverviewFragment_ extends WorkoutOverviewFragment {

    /**
     * Root view; every findViewById call searches it and yields null before onCreateView has run.
     */
    private View contentView_;


    /**
     * Needs an attached fragment, because getActivity() is dereferenced, and an FApplication
     * application object or the cast throws.
     */
    private void init_(Bundle savedInstanceState) {
        mPrefs = new PreferencesHelper_(getActivity());
        mFApplication = ((FApplication) getActivity().getApplication());
        mDatabaseManager = DatabaseManager_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // The list must be a StickyListHeadersListView in the layout, not a plain ListView, or
        // this cast throws.
        mUiListView = ((StickyListHeadersListView) findViewById(R.id.workout_overview_list));
        mUiStructureImage = ((ImageView) findViewById(R.id.workout_overview_structure_image));
        // These fields hold the arrow images, while the click listeners below go on separate
        // container ids, so the tap target can be larger than the image.
        mUiLeftArrow = ((ImageView) findViewById(R.id.workout_overview_left_arrow_image));
        mUiRightArrow = ((ImageView) findViewById(R.id.workout_overview_right_arrow_image));
        mUiMaxInfoLayout = ((RelativeLayout) findViewById(R.id.workout_overview_max_info));
        mUiStructureLayout = ((RelativeLayout) findViewById(R.id.workout_overview_structure));
        mUiMaxInfoLine1 = ((TextView) findViewById(R.id.workout_overview_max_info_line_1));
        mUiMaxInfoLine2 = ((TextView) findViewById(R.id.workout_overview_max_info_line_2));
        mUiMaxInfoLine3 = ((TextView) findViewById(R.id.workout_overview_max_info_line_3));
        {
            // The listener is set only when the view exists; a layout without it just has no left
            // action.
            View view = findViewById(R.id.workout_overview_left_arrow);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Uses the qualified this to call the parent's leftArrow from inside the
                        // anonymous listener.
                        WorkoutOverviewFragment_.this.leftArrow();
                    }

                }
                );
            }
        }
        {
            // Checked on its own, so the right arrow works even if the left one is missing.
            View view = findViewById(R.id.workout_overview_right_arrow);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WorkoutOverviewFragment_.this.rightArrow();
                    }

                }
                );
            }
        }
        {
            // Wired the same guarded way; a tap runs openWorkout on the parent.
            View view = findViewById(R.id.workout_do_workout_action);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WorkoutOverviewFragment_.this.openWorkout();
                    }

                }
                );
            }
        }
        ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
        // prepare() runs only after all nine view fields and the three listeners are in place.
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout when the parent supplies no view; it is inflated without attaching,
            // and the framework attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_workout_overview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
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

    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        public WorkoutOverviewFragment build() {
            WorkoutOverviewFragment_ fragment_ = new WorkoutOverviewFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
