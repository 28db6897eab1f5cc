/*
 * Lists the selected workout's rounds under sticky headers. For most workouts it also shows a
 * strip of structure images paged by left and right arrows, and each page also scrolls the list to
 * the matching section; max-category workouts show three lines of test info instead. prepare
 * flattens the workout's round map into one list tagged with round numbers, has Round assign
 * letters, sorts it and gives it to RoundAdapter with the exercises. Tapping a round opens its
 * exercise video from the external cache directory in another app. mCurrentImage is shared by both
 * arrow handlers.
 */
package com.dranolio.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.dranolio.R;
import com.dranolio.adapters.RoundAdapter;
import com.dranolio.models.Exercise;
import com.dranolio.models.Round;
import com.dranolio.models.Workout;
import com.dranolio.models.WorkoutCategoryEnum;
import com.dranolio.models.WorkoutStructure;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Simple list to show workout set up. For Max training it shows info about the test.
 * 
 */

@EFragment(resName = "fragment_workout_overview")
public class WorkoutOverviewFragment extends DranolioBaseFragment {

    /**
     * The most recent instance, set in onCreate and returned by getInstance; null until one is
     * created.
     */
    private static WorkoutOverviewFragment sOurInstance;

    @ViewById(resName = "workout_overview_list")
    StickyListHeadersListView mUiListView;

    @ViewById(resName = "workout_overview_structure_image")
    ImageView mUiStructureImage;

    @ViewById(resName = "workout_overview_left_arrow_image")
    ImageView mUiLeftArrow;

    @ViewById(resName = "workout_overview_right_arrow_image")
    ImageView mUiRightArrow;

    @ViewById(resName = "workout_overview_max_info")
    RelativeLayout mUiMaxInfoLayout;

    @ViewById(resName = "workout_overview_structure")
    RelativeLayout mUiStructureLayout;

    @ViewById(resName = "workout_overview_max_info_line_1")
    TextView mUiMaxInfoLine1;

    @ViewById(resName = "workout_overview_max_info_line_2")
    TextView mUiMaxInfoLine2;

    @ViewById(resName = "workout_overview_max_info_line_3")
    TextView mUiMaxInfoLine3;

    private RoundAdapter mRoundAdapter;
    private Workout mWorkout;
    /**
     * Passed to RoundAdapter, so the list can render max-category rounds differently.
     */
    private boolean mIsMaxCategory = false;
    private ArrayList<Round> mRoundList = new ArrayList<Round>();
    private ArrayList<Exercise> mExerciseList = new ArrayList<Exercise>();
    /**
     * Index into mStructure, kept between 0 and its length minus one by the arrow handlers; the
     * same number is used as the list section to scroll to.
     */
    private int mCurrentImage = 0;
    /**
     * Drawable ids of the structure images; only assigned for workouts that are not max-category.
     */
    private int[] mStructure;

    public static WorkoutOverviewFragment newInstance() {
        return new WorkoutOverviewFragment_();
    }

    public static WorkoutOverviewFragment getInstance() {
        return sOurInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOurInstance = this;
    }

    @AfterViews
    public void prepare() {
        // Reads the workout that WorkoutInformationFragment.setWorkoutInfromation stored on the
        // application.
        mWorkout = mFApplication.getSelectedWorkout();

        // Map keys must be decimal integer strings: a key "2" holding three rounds adds three
        // entries, each with round number 2.
        Iterator<Map.Entry<String, Round[]>> it = mWorkout.getRounds().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Round[]> pairs = it.next();

            String roundNumber = pairs.getKey();
            final Round[] round = pairs.getValue();

            for (int i = 0; i < round.length; i++) {
                round[i].setRoundNumber(Integer.parseInt(roundNumber));
                mRoundList.add(round[i]);
            }
        }

        // The list returned by setAlphabetLetters replaces mRoundList, and later steps use that
        // list.
        mRoundList = Round.setAlphabetLetters(mRoundList);

        for (final Exercise e : mWorkout.getExercises()) {
            mExerciseList.add(e);
        }

        if (mWorkout.getCategory().equals(WorkoutCategoryEnum.CATEGORY_MAX.getValue())) {
            mIsMaxCategory = true;
            mUiStructureLayout.setVisibility(View.GONE);
            mUiMaxInfoLayout.setVisibility(View.VISIBLE);
            mUiMaxInfoLine1.setText(mActivity.getString(R.string.overview_max_info_line_1));
            mUiMaxInfoLine2
                    .setText(mActivity.getString(R.string.overview_max_info_line_2,
                            mWorkout.getUri() + "s"));
            mUiMaxInfoLine3.setText(mActivity.getString(R.string.overview_max_info_line_3,
                    mRoundList.get(0).getRepetitions()));
        } else {
            // Starts on the first image, so the left arrow begins disabled; the right arrow is
            // disabled only when there is a single image.
            mStructure = WorkoutStructure.getWorkoutStructure(mWorkout.getUri());
            mUiStructureImage.setImageResource(mStructure[mCurrentImage]);
            mUiLeftArrow.setImageResource(R.drawable.arrow_left_disabled);
            if (mCurrentImage == mStructure.length - 1) {
                mUiRightArrow.setImageResource(R.drawable.arrow_right_disabled);
            } else {
                mUiRightArrow.setImageResource(R.drawable.arrow_right);
            }
        }

        // Footers are added before the adapter is set
        for (int i = 0; i < 4; i++) {
            addEmptyFooter();
        }

        // Sorts by Round's own ordering after lettering, so the list and the adapter's sections
        // follow that order.
        Collections.sort(mRoundList);

        mRoundAdapter = new RoundAdapter(mActivity, mRoundList, mExerciseList, mIsMaxCategory);
        mUiListView.setAdapter(mRoundAdapter);
        mUiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions index mRoundList directly; the four empty footers past its end play
                // nothing.
                if (position >= mRoundList.size()) {
                    return;
                }
                // Builds the path from the exercise uri: an exercise "squat" gives the external
                // cache directory plus "/squat.m4v". The file is handed to whichever app handles
                // video.
                String exerciseName = mRoundList.get(position).getExercise_uri();
                String movieurl = mActivity.getExternalCacheDir() + "/" + exerciseName + ".m4v";
                try {
                    Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
                    intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)), "video/*");
                    startActivity(intentToPlayVideo);
                } catch (ActivityNotFoundException e) {
                    mActivity.showErrorDialog(mActivity.getString(R.string.dialog_error), mActivity.getString(R.string.error_video_player_not_found));
                }
            }
        });

    }

    /**
     * Steps back one image unless already at the first, then scrolls the list to the start of that
     * section. With three images at index 1, a tap moves to 0, disables the left arrow and enables
     * the right. At index 0 it only scrolls the list again.
     */
    @Click(resName = "workout_overview_left_arrow")
    public void leftArrow() {
        if (mCurrentImage != 0) {
            --mCurrentImage;
        }

        if (mCurrentImage < mStructure.length) {
            moveListViewToPosition(mUiListView, mRoundAdapter.getPositionForSection(mCurrentImage));
            mUiStructureImage.setImageResource(mStructure[mCurrentImage]);

            // Reaching the first image disables the left arrow and, with more than one image,
            // enables the right one.
            if (mCurrentImage == 0) {
                mUiLeftArrow.setImageResource(R.drawable.arrow_left_disabled);
                if (mStructure.length > 1) {
                    mUiRightArrow.setImageResource(R.drawable.button_arrow_right);
                }
            } else {
                mUiRightArrow.setImageResource(R.drawable.button_arrow_right);
                mUiLeftArrow.setImageResource(R.drawable.button_arrow_left);
            }
        }
    }

    /**
     * Steps forward one image unless already at the last. With three images at index 1, a tap
     * moves to 2, disables the right arrow and enables the left one. Tapping again keeps index 2
     * and scrolls to the same section.
     */
    @Click(resName = "workout_overview_right_arrow")
    public void rightArrow() {
        if (mCurrentImage < mStructure.length - 1) {
            ++mCurrentImage;
        }
        if (mCurrentImage < mStructure.length) {
            moveListViewToPosition(mUiListView, mRoundAdapter.getPositionForSection(mCurrentImage));
            mUiStructureImage.setImageResource(mStructure[mCurrentImage]);

            if (mCurrentImage == mStructure.length - 1) {
                mUiRightArrow.setImageResource(R.drawable.arrow_right_disabled);
                if (mStructure.length > 1) {
                    mUiLeftArrow.setImageResource(R.drawable.button_arrow_left);
                }
            } else {
                mUiRightArrow.setImageResource(R.drawable.button_arrow_right);
                mUiLeftArrow.setImageResource(R.drawable.button_arrow_left);
            }
        }
    }

    @Click(resName = "workout_do_workout_action")
    public void openWorkout() {
        mFApplication.openWorkoutActivity();
        // Passing 0 for both animations opens the workout activity without a transition.
        mActivity.overridePendingTransition(0, 0);
    }

    private void addDividerFooter() {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.view_divider, null);

        mUiListView.addFooterView(footer);
    }

    /**
     * Adds one blank footer row; prepare adds four before setting the adapter, and the item click
     * handler skips those positions.
     */
    private void addEmptyFooter() {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.view_training_empty_footer, null);
        mUiListView.addFooterView(footer);
    }

    /**
     * Pops one back-stack entry if any exists and returns true; otherwise it returns false so the
     * caller handles back.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        boolean handled = false;
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            handled = true;
        }
        return handled;
    }

    /**
     * Uses the same capitalized workout uri as the information screen's title.
     */
    @Override
    public String getFragmentTitle() {
        return capitalizeFirstLetter(mFApplication.getSelectedWorkoutUri());
    }
}
