/*
 * Tests the leaderboard screens against the server reset before each test, with Ann as the
 * signed-in user. The chooser in drawer item 2 lists a points row and then the workouts, and
 * picking a row opens that leaderboard. The tests read rows by inflating adapter views. They check
 * ranks, names and points, the followings and top-athletes tabs, opening an athlete's profile, the
 * no-connection retry, and tabs switched before their answers arrive. train posts trainings
 * straight to the server through Host.call, so the rankings exist before Ann signs in.
 */
package com.dranolio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranolio.Host;
import com.dranolio.R;
import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.TrainingPostTask;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tools.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardJobsTest {

    /**
     * Ann exists in every test; the other athletes are made only in the tests that rank them.
     */
    private UserLogin ann;

    @Before
    public void setUp() throws Exception {
        ApiServer.start().reset();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
    }

    /** Saves a timed training on the server; a first one is a personal best. */
    private static void train(UserLogin user, String workout, boolean star) throws Exception {
        // Every training is 600 seconds, started now; only the user, the workout and the star flag
        // differ.
        Host.call(new TrainingPostTask(user.getAuth_token(), workout, DateUtil.convertDateToGmtString(new Date()),
                "600", "", star).build());
    }

    private static DranolioBaseFragment pick(MainFragmentActivity main, ListView list, int row) {
        // Position and id are both the row index; Host.idle then runs the transaction the click
        // queued before the new current fragment is read.
        list.performItemClick(list.getChildAt(row), row, row);
        Host.idle();
        return main.getMenuController().getFragment();
    }

    /** The texts of a view in each row of the list. */
    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        // getView with no recycled view inflates each row afresh, so every item is read, not only
        // those on screen; the list itself is passed as parent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void chooserListsPointsThenWorkoutsByTitleAndOpensTheirLeaderboards() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        ChooseLeaderboardFragment chooser = (ChooseLeaderboardFragment) Host.drawer(main, 2);
        List<String> titles = column(chooser.mUiListView, R.id.workout_title);
        // 24 rows: the points row plus 23 workouts ordered by title, from APHRODITE to ZEUS.
        assertEquals(24, titles.size());
        assertEquals(Arrays.asList("POINTS", "APHRODITE", "APOLLON"), titles.subList(0, 3));
        assertEquals("ZEUS", titles.get(23));
        View points = chooser.mUiListView.getAdapter().getView(0, null, chooser.mUiListView);
        // The points row hides its description, while workout rows show their category, Cardio for
        // APHRODITE at row 1.
        assertEquals(View.GONE, points.findViewById(R.id.workout_description).getVisibility());
        assertEquals("Cardio", column(chooser.mUiListView, R.id.workout_description).get(1));

        // Picking a workout opens its leaderboard and stores the workout's uri in the application.
        assertEquals("Aphrodite", pick(main, chooser.mUiListView, 1).getFragmentTitle());
        assertEquals("aphrodite", chooser.getFapplication().getSelectedWorkoutUri());
        main.onBackPressed();
        Host.idle();
        // After going back, picking POINTS clears the stored uri to null.
        pick(main, chooser.mUiListView, 0);
        assertNull(chooser.getFapplication().getSelectedWorkoutUri());
    }

    @Test
    public void leaderboardRanksFollowingsThenTopAthletesOpensAnAthleteAndRetriesOffline() throws Exception {
        UserLogin bob = Host.account("Bob", "bob@example.com");
        UserLogin cid = Host.account("Cid", "cid@example.com");
        UserLogin dan = Host.account("Dan", "dan@example.com");
        // Ann, Bob, Cid and Dan all train aphrodite; Bob adds dione, Dan adds dione and hyperio.
        // Ann then follows Cid and Bob, but not Dan.
        train(ann, "aphrodite", true);
        train(bob, "aphrodite", false);
        train(bob, "dione", true);
        train(cid, "aphrodite", false);
        train(dan, "aphrodite", true);
        train(dan, "dione", true);
        train(dan, "hyperio", false);
        Host.call(new UsersFollowTask(ann.getAuth_token(), "" + cid.getId()).build());
        Host.call(new UsersFollowTask(ann.getAuth_token(), "" + bob.getId()).build());
        MainFragmentActivity main = Host.signIn("ann@example.com");
        ListView chooser = ((ChooseLeaderboardFragment) Host.drawer(main, 2)).mUiListView;

        LeaderboardFragment points = (LeaderboardFragment) pick(main, chooser, 0);
        Host.answered(points);
        // The followings tab comes first: Ann and the two she follows, ranked 1 to 3 by points,
        // Bob 35, Ann 20, Cid 15. Dan, whom Ann does not follow, is absent.
        assertEquals(Arrays.asList("1", "2", "3"), column(points.mUiListView, R.id.list_item_leaderboard_number));
        assertEquals(Arrays.asList("Bob Lee", "Ann Lee", "Cid Lee"), column(points.mUiListView, R.id.list_item_leaderboard_name));
        assertEquals(Arrays.asList("35 P", "20 P", "15 P"), column(points.mUiListView, R.id.list_item_leaderboard_points));
        // Top athletes drop the follow filter, so Dan joins the list and ranks first of the four.
        points.getView().findViewById(R.id.leaderboard_top_athletes).performClick();
        Host.answered(points);
        assertEquals(Arrays.asList("Dan Lee", "Bob Lee", "Ann Lee", "Cid Lee"),
                column(points.mUiListView, R.id.list_item_leaderboard_name));
        // Picking a leaderboard row opens that athlete's profile and makes him the application's
        // selected user.
        ProfileFragment profile = (ProfileFragment) pick(main, points.mUiListView, 0);
        assertEquals(dan.getId(), profile.getFapplication().getSelectedUser().getId());
        assertEquals("Dan", profile.mUiFirstName.getText().toString());

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is saved before going offline so it can be put back for the
        // retry.
        NetworkInfo connected = network.getActiveNetworkInfo();
        Host.offline();
        chooser = ((ChooseLeaderboardFragment) Host.drawer(main, 2)).mUiListView;
        // Offline, the aphrodite leaderboard shows its no-connection layout in place of the list.
        LeaderboardFragment aphrodite = (LeaderboardFragment) pick(main, chooser, 1);
        assertEquals(View.VISIBLE, aphrodite.mUiNoConnectionLayout.getVisibility());
        assertEquals(View.GONE, aphrodite.mUiListView.getVisibility());
        // The saved network info is restored and the connection reopened before the retry; the
        // retry then loads the list and hides the no-connection layout.
        shadowOf(network).setActiveNetworkInfo(connected);
        Host.connect();
        aphrodite.getView().findViewById(R.id.no_connection_action).performClick();
        Host.answered(aphrodite);
        assertEquals(View.GONE, aphrodite.mUiNoConnectionLayout.getVisibility());
        // The aphrodite followings board lists Ann, Bob and Cid, who trained it; Dan, not
        // followed, is left out.
        assertEquals(Arrays.asList("Ann Lee", "Bob Lee", "Cid Lee"),
                column(aphrodite.mUiListView, R.id.list_item_leaderboard_name));
    }

    /** Tabs switched before their answers arrive: each answer fills the tab it was asked for, and a cached tab hides the other's hint. */
    @Test
    public void answersFillTheirOwnTabAndTheCachedTopAthletesHideTheNoFollowingsHint() throws Exception {
        // Bob is the only one who trained; Ann follows nobody in this test.
        train(Host.account("Bob", "bob@example.com"), "aphrodite", false);
        MainFragmentActivity main = Host.signIn("ann@example.com");
        ListView chooser = ((ChooseLeaderboardFragment) Host.drawer(main, 2)).mUiListView;
        // Unlike pick, only the fragment transactions are run here, so both tab clicks come before
        // Host.answered is called.
        chooser.performItemClick(chooser.getChildAt(1), 1, 1);
        main.getSupportFragmentManager().executePendingTransactions();
        LeaderboardFragment aphrodite = (LeaderboardFragment) main.getMenuController().getFragment();
        aphrodite.getView().findViewById(R.id.leaderboard_top_athletes).performClick();
        aphrodite.getView().findViewById(R.id.leaderboard_following).performClick();
        Host.answered(aphrodite);
        // Although top athletes was asked first, the list shows the followings answer, which is
        // empty, and with it the no-followings hint.
        assertEquals(0, aphrodite.mUiListView.getAdapter().getCount());
        assertEquals(View.VISIBLE, aphrodite.mUiNoFollowingsLayout.getVisibility());

        aphrodite.getView().findViewById(R.id.leaderboard_top_athletes).performClick();
        // Switching back shows Bob with no further Host.answered, from the top-athletes answer
        // already received, and the hint is hidden again.
        assertEquals(Arrays.asList("Bob Lee"), column(aphrodite.mUiListView, R.id.list_item_leaderboard_name));
        assertEquals(View.GONE, aphrodite.mUiNoFollowingsLayout.getVisibility());
    }
}
