/*
 * Tests of the workout catalog. They cover category lists, downloading exercise videos into the
 * external cache, the information screen with results of followed accounts, the overview of
 * structure and rounds, and how rounds are lettered and sorted. setUp resets the stub server,
 * empties the database and creates two accounts. Navigation goes through the menu controller's
 * current fragment. category expects the categories screen to be current and returns the workout
 * list it opens. rows, text and image read what the views show. information taps a row and waits
 * for the information screen's server answers.
 */
package com.dranolio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranolio.Host;
import com.dranolio.R;
import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.models.Exercise;
import com.dranolio.models.Round;
import com.dranolio.models.UserLogin;
import com.dranolio.models.Workout;
import com.dranolio.tasks.TrainingPostTask;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tools.DateUtil;
import com.dranolio.tools.database.DatabaseManager_;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogJobsTest {

    private UserLogin ann;
    private UserLogin bob;

    @Before
    public void setUp() throws Exception {
        ApiServer.start().reset();
        Host.freshDatabase();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
        bob = Host.account("Bob", "bob@example.com");
    }

    /** Presses a category button on the categories screen and returns the workout list it opens. */
    private static ViewGroup category(MainFragmentActivity main, int button) {
        // The button is looked up in the current fragment's view, so the categories screen must be
        // showing. The shown fragment is then cast to ChooseWorkoutFragment.
        main.getMenuController().getFragment().getView().findViewById(button).performClick();
        Host.frames(main);
        ChooseWorkoutFragment shown = (ChooseWorkoutFragment) main.getMenuController().getFragment();
        return (ViewGroup) shown.getView().findViewById(R.id.choose_workout_list);
    }

    /** The list's rows (workout titles) and, last, the footer's text. */
    private static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<String>();
        // Only every second child is read. A child with a workout_title gives that title; any
        // other, such as the footer, is read as a TextView itself. This is also why child 2
        // elsewhere is the second workout row.
        for (int i = 0; i < list.getChildCount(); i += 2) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.workout_title);
            rows.add((title != null ? title : (TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a downloaded workout's row and returns its information screen with its answers. */
    private static WorkoutInformationFragment information(MainFragmentActivity main, View row) throws Exception {
        row.performClick();
        Host.idle();
        WorkoutInformationFragment info = (WorkoutInformationFragment) main.getMenuController().getFragment();
        Host.answered(info);
        return info;
    }

    private static int image(View view, int id) {
        // Gives the resource id the image's drawable was created from, for comparing with
        // R.drawable constants.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void categoriesListTheirFreeWorkoutsSortedEndingWithStoreFooter() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        String footer = main.getString(R.string.go_pro);
        assertEquals(Arrays.asList("APHRODITE", "DIONE", footer), rows(category(main, R.id.choose_category_cardio)));
        DranolioBaseFragment cardio = main.getMenuController().getFragment();
        // After Host.remake the same fragment's view must list the same rows again.
        Host.remake(main, cardio);
        assertEquals(Arrays.asList("APHRODITE", "DIONE", footer), rows((ViewGroup) cardio.getView().findViewById(R.id.choose_workout_list)));
        // Back returns to the categories screen, which the next category call needs.
        main.onBackPressed();
        Host.idle();
        assertEquals(Arrays.asList("DIONE", "HYPERION", "VENUS", footer), rows(category(main, R.id.choose_category_strength)));
        main.onBackPressed();
        Host.idle();
        assertEquals(Arrays.asList("PUSH-UP", "SQUAT", footer), rows(category(main, R.id.choose_category_max)));
    }

    @Test
    public void downloadShowsProgressOnRowCachesVideosThenBodyAndEquipmentAndOfflineRefuses() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        ViewGroup list = category(main, R.id.choose_category_strength);
        // Child 2 is the second strength row, the workout later read back as "hyperio", not yet
        // downloaded.
        View row = list.getChildAt(2);
        assertEquals("DOWNLOAD", text(row, R.id.workout_description));
        row.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.workout_description).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.workout_loading_layout).getVisibility());
        // While downloading, the description hides and the loading layout shows. Once the
        // description returns, the last progress text reads "(4/5)", the bar is full, and the
        // description holds body focus and equipment.
        Host.waitFor(() -> row.findViewById(R.id.workout_description).getVisibility() == View.VISIBLE);
        assertEquals("Downloading Plank (4/5)", text(row, R.id.workout_loading_text));
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.workout_loading_progressbar);
        assertTrue(bar.getMax() > 0 && bar.getProgress() == bar.getMax());
        assertEquals(View.GONE, row.findViewById(R.id.workout_loading_layout).getVisibility());
        assertEquals("UPPER BODY / NONE", text(row, R.id.workout_description));
        Workout stored = DatabaseManager_.getInstance_(main).getWorkout("hyperio");
        assertTrue(stored.isVideoDownloaded());
        for (Exercise exercise : stored.getExercises()) {
            // Each exercise's video is cached as its uri plus ".m4v" and must not be empty.
            assertTrue(new File(main.getExternalCacheDir(), exercise.getUri() + ".m4v").length() > 0);
        }

        Host.offline();
        // Child 4 is the third row, not downloaded, so offline its tap shows the no-connection
        // error instead.
        list.getChildAt(4).performClick();
        assertEquals(main.getString(R.string.error_no_connection), Host.dialogMessage(main, "error"));
    }

    @Test
    public void downloadThatFailsLeavesNoPartFileAndATapDownloadsAgainEvenWithoutLength() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        View row = category(main, R.id.choose_category_strength).getChildAt(2);
        // The cache listing is taken before the failing download and must be unchanged after it,
        // so no partial file stays behind.
        List<String> cached = Arrays.asList(main.getExternalCacheDir().list());
        ApiServer.start().videosDown = true;
        row.performClick();
        Host.waitFor(() -> row.findViewById(R.id.workout_loading_layout).getVisibility() == View.GONE);
        // A failed download leaves the workout not marked as downloaded.
        assertFalse(DatabaseManager_.getInstance_(main).getWorkout("hyperio").isVideoDownloaded());
        assertEquals(cached, Arrays.asList(main.getExternalCacheDir().list()));

        ApiServer.start().videosDown = false;
        ApiServer.start().streamVideos = true;
        // The same row is tapped again with streamVideos set, and this time every video is cached.
        row.performClick();
        Host.waitFor(() -> DatabaseManager_.getInstance_(main).getWorkout("hyperio").isVideoDownloaded());
        for (Exercise exercise : DatabaseManager_.getInstance_(main).getWorkout("hyperio").getExercises()) {
            assertTrue(new File(main.getExternalCacheDir(), exercise.getUri() + ".m4v").length() > 0);
        }
    }

    @Test
    public void workoutInformationShowsRewardFocusEquipmentAndFollowingsResult() throws Exception {
        Host.call(new UsersFollowTask(ann.getAuth_token(), "" + bob.getId()).build());
        // The start time is two days (2 × 86,400,000 ms) plus one hour (3,600,000 ms) ago. The
        // extra hour keeps it past two full days, so it reads "2 days ago".
        String start = DateUtil.convertDateToGmtString(new Date(System.currentTimeMillis() - 2 * 86400000L - 3600000));
        // The followed account posts a 300-second training of the first cardio workout, which
        // later appears with the personal-best star image.
        Host.call(new TrainingPostTask(bob.getAuth_token(), "aphrodite", start, "300", "", true).build());
        MainFragmentActivity main = Host.signIn("ann@example.com");
        View info = information(main, category(main, R.id.choose_category_cardio).getChildAt(0)).getView();
        assertEquals("10 points", text(info, R.id.workout_reward));
        assertEquals("Whole body", text(info, R.id.workout_body_focus));
        assertEquals("None", text(info, R.id.workout_equipment_needed));
        ViewGroup followings = (ViewGroup) info.findViewById(R.id.workout_information_list_content);
        // There is one result row for the single followed account. The second child has no
        // leaderboard name view, so it is not a result.
        assertEquals(2, followings.getChildCount());
        assertEquals(null, followings.getChildAt(1).findViewById(R.id.list_item_leaderboard_name));
        View result = followings.getChildAt(0);
        assertEquals("Bob Lee", text(result, R.id.list_item_leaderboard_name));
        // The expected time comes from DateUtil itself, so the test does not fix its format.
        assertEquals(DateUtil.getTimeString(300), text(result, R.id.list_item_leaderboard_time));
        assertEquals("2 days ago", text(result, R.id.list_item_leaderboard_date));
        assertEquals(R.drawable.leaderboard_time_pb_star, image(result, R.id.list_item_leaderboard_time_image));

        // Opened offline it offers a retry; two taps on it once online leave one row per following.
        main.onBackPressed();
        Host.idle();
        Host.offline();
        WorkoutInformationFragment again = information(main,
                ((ViewGroup) main.getMenuController().getFragment().getView().findViewById(R.id.choose_workout_list)).getChildAt(0));
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.workout_information_no_connection).getVisibility());
        Host.online();
        View retry = again.getView().findViewById(R.id.no_connection_action);
        retry.performClick();
        retry.performClick();
        Host.answered(again);
        // Two children again: one result plus the extra child, the same as on the first opening.
        assertEquals(2, ((ViewGroup) again.getView().findViewById(R.id.workout_information_list_content)).getChildCount());
    }

    @Test
    public void overviewShowsStructureAndArrowsOrMaxInfoListsRoundsAndRowPlaysVideo() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        information(main, category(main, R.id.choose_category_cardio).getChildAt(0)).getView()
                .findViewById(R.id.workout_next_action).performClick();
        Host.idle();
        View overview = main.getMenuController().getFragment().getView();
        // Page 1 of the structure shows a disabled left arrow. The right arrow moves to page 2 and
        // enables the left one, and the left arrow goes back to page 1.
        assertEquals(R.drawable.workout_aphrodite_1, image(overview, R.id.workout_overview_structure_image));
        assertEquals(R.drawable.arrow_left_disabled, image(overview, R.id.workout_overview_left_arrow_image));
        assertEquals(R.drawable.arrow_right, image(overview, R.id.workout_overview_right_arrow_image));
        overview.findViewById(R.id.workout_overview_right_arrow).performClick();
        assertEquals(R.drawable.workout_aphrodite_2, image(overview, R.id.workout_overview_structure_image));
        assertEquals(R.drawable.button_arrow_left, image(overview, R.id.workout_overview_left_arrow_image));
        overview.findViewById(R.id.workout_overview_left_arrow).performClick();
        assertEquals(R.drawable.workout_aphrodite_1, image(overview, R.id.workout_overview_structure_image));
        assertEquals(R.drawable.arrow_left_disabled, image(overview, R.id.workout_overview_left_arrow_image));

        StickyListHeadersListView rounds = (StickyListHeadersListView) overview.findViewById(R.id.workout_overview_list);
        StickyListHeadersAdapter adapter = rounds.getAdapter();
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built from the adapter with no view to reuse. Its header id, letter,
            // exercise and repetitions are joined into one line.
            View row = adapter.getView(i, null, rounds.getWrappedList());
            list.append(adapter.getHeaderId(i)).append(text(row, R.id.round_letter)).append(' ')
                    .append(text(row, R.id.round_exercise)).append(' ').append(text(row, R.id.round_repetitions)).append(", ");
        }
        // The header id is the round number. Letters run on across rounds (A, B, then C, D), and
        // the rest row is X.
        assertEquals("1A Jumping jack 30, 1B Squat 20, 1X Rest 30 sec, 2C Burpee 10, 2D Mountain climber 20, ", list.toString());
        rounds.getWrappedList().performItemClick(null, 1, 1);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertEquals(Uri.fromFile(new File(main.getExternalCacheDir(), "squat.m4v")), video.getData());
        rounds.getWrappedList().performItemClick(null, 5, 5);
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        Host.drawer(main, 0);
        // In the max category child 2 is the squat row. It is tapped to download and the test
        // waits until the download ends before opening its information.
        View squat = category(main, R.id.choose_category_max).getChildAt(2);
        squat.performClick();
        Host.waitFor(() -> squat.findViewById(R.id.workout_description).getVisibility() == View.VISIBLE);
        information(main, squat).getView().findViewById(R.id.workout_next_action).performClick();
        Host.idle();
        overview = main.getMenuController().getFragment().getView();
        // A max workout's overview hides the structure and shows its count and time-limit lines
        // instead.
        assertEquals(View.GONE, overview.findViewById(R.id.workout_overview_structure).getVisibility());
        assertEquals("Count your squats.", text(overview, R.id.workout_overview_max_info_line_2));
        assertEquals("Time limit: 120 seconds.", text(overview, R.id.workout_overview_max_info_line_3));
    }

    /** Letters follow the rounds as flattened (a repeat keeps its letter, any rest is X); the sort then orders by round. */
    @Test
    public void roundsAreLetteredInFlattenedOrderThenSortedByRoundKeepingTheirOrder() {
        Gson gson = new Gson();
        ArrayList<Round> flat = new ArrayList<Round>();
        String[][] rounds = {{"2", "Push"}, {"2", "Long_REST"}, {"1", "squat"}, {"1", "push"}, {"1", "lunge"}};
        for (String[] r : rounds) {
            // Only exercise_uri comes from the JSON; the round number is set afterwards from the
            // table.
            Round round = gson.fromJson("{\"exercise_uri\":\"" + r[1] + "\"}", Round.class);
            round.setRoundNumber(Integer.parseInt(r[0]));
            flat.add(round);
        }
        flat = Round.setAlphabetLetters(flat);
        Collections.sort(flat);
        // Two round-1 entries compare as equal, so ordering looks only at the round number.
        // Collections.sort is stable, so equal rounds keep their flattened order.
        assertEquals(0, flat.get(0).compareTo(flat.get(1)));
        StringBuilder order = new StringBuilder();
        for (Round round : flat) {
            order.append(round.getRoundNumber()).append(round.getLetter()).append(round.getExercise_uri()).append(' ');
        }
        // In flattened order, Push gets A, Long_REST gets X, squat gets B, push reuses A despite
        // the different case, and lunge gets C. Sorting then moves round 1 ahead of round 2.
        assertEquals("1Bsquat 1Apush 1Clunge 2APush 2XLong_REST ", order.toString());
    }
}
