/*
 * Shows the reward, body focus and equipment for the workout selected on the application, then
 * fetches the leaderboard of followed users who did it and fills a vertical list with one row and
 * one divider per entry. prepare loads the workout from the database by the selected uri, fills
 * the header and stores the workout back on the application, which WorkoutOverviewFragment later
 * reads. It then starts the download. onApiResponse hides the progress bar and, on an HTTP 200
 * answer holding a LeaderboardItem array, rebuilds the rows. Tapping a row selects that user and
 * opens the profile screen, and the next action opens the workout overview.
 */
package com.dranolio.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.torlenex.api.models.ANRResponse;
import com.dranolio.R;
import com.dranolio.controllers.FragmentController;
import com.dranolio.models.LeaderboardItem;
import com.dranolio.models.Training;
import com.dranolio.models.User;
import com.dranolio.models.Workout;
import com.dranolio.models.WorkoutCategoryEnum;
import com.dranolio.tasks.LeaderboardsFollowingsTask;
import com.dranolio.tools.DateUtil;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.util.ArrayList;

/**
 * Screen with list of your Friends which already did this workout.
 * 
 */
@EFragment(resName = "fragment_workout_information")
public class WorkoutInformationFragment extends DranolioBaseFragment {

    /**
     * Holds the most recently created instance: set in onCreate and returned by getInstance, which
     * gives null until an instance has been created.
     */
    private static WorkoutInformationFragment sOurInstance;

    @ViewById(resName = "workout_reward")
    TextView mUiReward;

    @ViewById(resName = "workout_body_focus")
    TextView mUiBodyFocus;

    @ViewById(resName = "workout_equipment_needed")
    TextView mUiEquipmentNeeded;

    @ViewById(resName = "workout_progressbar")
    ProgressBar mUiProgressBar;

    @ViewById(resName = "workout_information_list_content")
    LinearLayout mUiListContent;

    @ViewById(resName = "workout_information_no_followings")
    RelativeLayout mUiNoFollowingsLayout;

    @ViewById(resName = "workout_information_no_connection")
    RelativeLayout mUiNoConnectionLayout;

    /**
     * Loaded in prepare; setWorkoutInfromation reads this field's category and uri, not its
     * argument's, so the field must be set before that method runs.
     */
    private Workout mWorkout;
    /**
     * Mirrors the rows on screen; emptied and refilled from each successful leaderboard answer.
     */
    private ArrayList<LeaderboardItem> mFollowingLeaderboardList = new ArrayList<LeaderboardItem>();

    public static WorkoutInformationFragment newInstance() {
        return new WorkoutInformationFragment_();
    }

    public static WorkoutInformationFragment getInstance() {
        return sOurInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOurInstance = this;
    }

    @AfterViews
    public void prepare() {
        // Runs only after the annotated views are injected, so the text views used below are
        // available.
        mWorkout = mDatabaseManager.getWorkout(mFApplication.getSelectedWorkoutUri());
        setWorkoutInfromation(mWorkout);
    }

    /**
     * Fills the header from the workout's points, body part and equipment. Only a max-category
     * workout gets a suffix: with 10 points the reward line is "10 ", the points string, then " /
     * " and the capitalized uri.
     */
    public void setWorkoutInfromation(Workout workout) {
        String workoutName = "";
        if (mWorkout.getCategory().equals(WorkoutCategoryEnum.CATEGORY_MAX.getValue())) {
            workoutName = " / " + capitalizeFirstLetter(mWorkout.getUri());
        }
        mUiReward.setText(workout.getPoints() + " " + mActivity.getString(R.string.points)
                + workoutName);
        mUiBodyFocus.setText(workout.getPart_of_body());
        mUiEquipmentNeeded.setText(workout.getNeeded_equipment());

        // Must happen before the overview screen opens, since WorkoutOverviewFragment.prepare
        // takes its workout from getSelectedWorkout.
        mFApplication.setSelectedWorkout(workout);

        // Each call requests the followings leaderboard again; its answer replaces the list on
        // screen.
        downloadLeaderboard();
    }

    /**
     * Handler for the no-connection action; it simply repeats the download, which checks
     * connectivity again.
     */
    @Click(resName = "no_connection_action")
    public void retryConnection() {
        downloadLeaderboard();
    }

    /**
     * When online, shows the progress bar and runs the followings task with the auth token and
     * selected uri; its answer arrives later through the API response path. When offline, it skips
     * the request and shows the no-connection layout instead.
     */
    private void downloadLeaderboard() {
        if (mFApplication.isOnline()) {
            mUiProgressBar.setVisibility(View.VISIBLE);
            executeApiCall(new LeaderboardsFollowingsTask(mFApplication.getAuthToken(),
                    mFApplication.getSelectedWorkoutUri()).build());
        } else {
            mUiProgressBar.setVisibility(View.GONE);
            mUiNoConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles three kinds of answer: no response at all, a leaderboard array, and anything else,
     * whose object is shown as text.
     */
    @Override
    public void onApiResponse(ANRResponse response) {
        super.onApiResponse(response);

        // On no response only an error dialog is shown; the progress bar and list are left as they
        // were.
        if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
            mActivity.showErrorDialog(getString(R.string.dialog_error),
                    getString(R.string.connection_error));
        } else if (response.getObject() instanceof LeaderboardItem[]) {
            final LeaderboardItem[] leaderboardArray = (LeaderboardItem[]) response.getObject();
            mUiProgressBar.setVisibility(View.GONE);
            mUiNoConnectionLayout.setVisibility(View.GONE);

            if (response.getHttpCode() == HttpStatus.SC_OK) {
                // A later answer (a retry) replaces the rows of an earlier one, so index i is the
                // item just added.
                mFollowingLeaderboardList.clear();
                mUiListContent.removeAllViews();
                for (int i = 0; i < leaderboardArray.length; i++) {
                    mFollowingLeaderboardList.add(leaderboardArray[i]);
                    addLeaderboardItemToLayout(mFollowingLeaderboardList.get(i));
                }
                // An empty array shows the no-followings layout in place of rows.
                if (leaderboardArray.length > 0) {
                    mUiNoFollowingsLayout.setVisibility(View.GONE);
                } else {
                    mUiNoFollowingsLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Any other object, such as an error body, is shown as a short toast of its toString.
            Toast.makeText(mActivity, response.getObject().toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse response) {
        super.processApiResponse(response);
    }

    @Click(resName = "workout_next_action")
    public void openWorkoutOverview() {
        mActivity.getMenuController().showFragment(FragmentController.WORKOUT_OVERVIEW);
    }

    /**
     * Pops one back-stack entry when there is one and reports it handled. With an empty stack it
     * returns false so the caller can handle the key.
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
     * Inflates one leaderboard row with the user's full name and a relative date, wires the row,
     * then appends it and a divider to the list.
     */
    public void addLeaderboardItemToLayout(final LeaderboardItem leaderboardItem) {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View leaderboardLayout = inflater.inflate(
                R.layout.list_item_leaderboard_training_info, null);
        final User user = leaderboardItem.getUser();
        Training training = leaderboardItem.getTraining();
        ImageView image = (ImageView) leaderboardLayout.findViewById(R.id.list_item_leaderboard_image);
        TextView name = (TextView) leaderboardLayout.findViewById(R.id.list_item_leaderboard_name);
        ImageView timeImage = (ImageView) leaderboardLayout
                .findViewById(R.id.list_item_leaderboard_time_image);
        TextView time = (TextView) leaderboardLayout.findViewById(R.id.list_item_leaderboard_time);
        TextView date = (TextView) leaderboardLayout.findViewById(R.id.list_item_leaderboard_date);

        name.setText(user.getFirst_name() + " " + user.getLast_name());
        date.setText(DateUtil.getAgoStringDate(training.getStart_date()));

        // The icon depends on the result type and on the personal-best and star flags. With
        // repetitions 12, personal best true and star false, the icon is leaderboard_rep_pb and
        // the text "12". With null repetitions, the text is the time built from seconds and a time
        // icon is used.
        int imageResource;
        if (training.getRepetitions() != null) {
            if (training.isPersonal_best() && training.isStar()) {
                imageResource = R.drawable.leaderboard_rep_pb_star;
            } else if (training.isPersonal_best()) {
                imageResource = R.drawable.leaderboard_rep_pb;
            } else if (training.isStar()) {
                imageResource = R.drawable.leaderboard_rep_star;
            } else {
                imageResource = R.drawable.leaderboard_rep;
            }
            time.setText("" + training.getRepetitions());
        } else {
            if (training.isPersonal_best() && training.isStar()) {
                imageResource = R.drawable.leaderboard_time_pb_star;
            } else if (training.isPersonal_best()) {
                imageResource = R.drawable.leaderboard_time_pb;
            } else if (training.isStar()) {
                imageResource = R.drawable.leaderboard_time_star;
            } else {
                imageResource = R.drawable.leaderboard_time;
            }
            time.setText(DateUtil.getTimeString(training.getSeconds()));
        }
        timeImage.setImageResource(imageResource);

        // The picture loads asynchronously, so the row is added before its image appears.
        downloadUserImage(user, image);

        leaderboardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The user is stored on the application before the profile fragment is shown, so
                // that screen can read whom to display.
                mFApplication.setSelectedUser(user);
                mActivity.getMenuController().showFragment(FragmentController.PROFILE);
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        leaderboardLayout.setLayoutParams(lp);
        mUiListContent.addView(leaderboardLayout);

        // Every row is followed by a divider, so a non-empty list ends with one.
        addDivider();
    }

    public void addDivider() {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dividerLayout = inflater.inflate(R.layout.view_divider, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dividerLayout.setLayoutParams(lp);
        mUiListContent.addView(dividerLayout);
    }

    /**
     * Loads the medium profile picture through AQuery with memory and file caching on, no target
     * width and no fallback resource. Because callback is overridden, the bitmap is set on the
     * view here.
     */
    private void downloadUserImage(final User user, final ImageView imageView) {
        AQuery aq = new AQuery(mActivity);
        aq.id(imageView).image(user.getProfile_pictures().getMedium(), true, true, 0, 0,
                new BitmapAjaxCallback() {

                    @Override
                    public void callback(String url, ImageView view, Bitmap bitmap,
                            AjaxStatus status) {
                        view.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * The title is the selected workout uri with its first letter capitalized, the same value the
     * leaderboard request uses.
     */
    @Override
    public String getFragmentTitle() {
        return capitalizeFirstLetter(mFApplication.getSelectedWorkoutUri());
    }
}
