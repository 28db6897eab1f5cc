/*
 * Tests the profile screens and those reached from them, with Ann, Bob and Cat as accounts on a
 * server reset before each test and an empty local training store. Trainings and follows are
 * posted straight to the server before Ann signs in. profile runs the synchronization the main
 * activity started, then opens her profile; rows, row and text read the profile's tab content by
 * title and time. The tests cover the own and another user's profile and its three tabs (recents,
 * bests, network), training details with edit, delete and share, the performance chart, and the
 * network lists. They also feed the level bar and chart scale with users and trainings parsed by
 * Gson.
 */
package com.dranolio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranolio.FApplication;
import com.dranolio.Host;
import com.dranolio.R;
import com.dranolio.SynchronizationService_;
import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.models.Training;
import com.dranolio.models.User;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.TrainingPostTask;
import com.dranolio.tasks.TrainingsRecentTask;
import com.dranolio.tasks.UpdateProfileTask;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tasks.UsersFollowingsTask;
import com.dranolio.tools.DateUtil;
import com.dranolio.tools.database.DatabaseManager_;
import com.google.gson.Gson;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Ann signs in in every test; Bob and Cat are followed, followers or the other profile opened.
     */
    private UserLogin ann;
    private UserLogin bob;
    private UserLogin cat;

    @Before
    public void setUp() throws Exception {
        ApiServer.start().reset();
        // The database manager is a singleton that outlives a test: start from no trainings, as a fresh install does.
        DatabaseManager_.getInstance_(RuntimeEnvironment.getApplication()).deleteAllTrainings();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
        bob = Host.account("Bob", "bob@example.com");
        cat = Host.account("Cat", "cat@example.com");
    }

    /** Saves a training on the server: seconds, or repetitions for the max workouts. */
    private static void train(UserLogin who, String uri, int daysAgo, int value, boolean star) throws Exception {
        // daysAgo times 86400000 ms per day; the L makes the product a long, so large day counts
        // cannot overflow an int. For example, 3 days is 259200000 ms back.
        String start = DateUtil.convertDateToGmtString(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        // pushup and squat count repetitions: they send an empty seconds field and the value as
        // repetitions, e.g. pushup 20 gives "" and "20". Other workouts send the value in both,
        // e.g. aphrodite 260 gives "260" twice.
        boolean max = uri.equals("pushup") || uri.equals("squat");
        Host.call(new TrainingPostTask(who.getAuth_token(), uri, start, max ? "" : "" + value, "" + value, star).build());
    }

    private static void follow(UserLogin who, UserLogin whom) throws Exception {
        // Makes who follow whom on the server, before any screen is opened.
        Host.call(new UsersFollowTask(who.getAuth_token(), "" + whom.getId()).build());
    }

    /** Runs the synchronization that the main screen started, so the own trainings are stored. */
    private static void sync(MainFragmentActivity main) throws Exception {
        // The intent of the next service started on the main activity's application, the one
        // started at sign-in; each call consumes one.
        Intent intent = shadowOf(main.getApplication()).getNextStartedService();
        Host.answered(Robolectric.buildService(SynchronizationService_.class, intent).create().get());
    }

    /** Synchronizes, then opens the own profile from the drawer with its answers. */
    private static ProfileFragment profile(MainFragmentActivity main) throws Exception {
        sync(main);
        // Drawer item 1 is the own profile; Host.answered then lets its tab load before rows are
        // read.
        ProfileFragment profile = (ProfileFragment) Host.drawer(main, 1);
        Host.answered(profile);
        return profile;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows of the profile's tab (dividers left out). */
    private static List<View> rows(ProfileFragment profile) {
        // Rows and dividers alternate in this layout, starting with a row at index 0, so every
        // second child is a row.
        LinearLayout content = (LinearLayout) profile.getView().findViewById(R.id.profile_list_content);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < content.getChildCount(); i += 2) rows.add(content.getChildAt(i));
        return rows;
    }

    private static View row(ProfileFragment profile, String title, String time) {
        // Matches both title and time, since a workout can appear more than once, e.g. aphrodite
        // at 04:20 and 04:40. A missing row fails the test with an AssertionError naming it.
        for (View row : rows(profile))
            if (text(row, R.id.training_title).equals(title) && text(row, R.id.list_item_training_time).equals(time)) return row;
        throw new AssertionError("no row " + title + " " + time);
    }

    private static DranolioBaseFragment shown(MainFragmentActivity main) {
        // Idles first so the screen opened by the last click is the one returned.
        Host.idle();
        return main.getMenuController().getFragment();
    }

    private static DialogFragment dialog(MainFragmentActivity main) {
        Host.idle();
        // Dialogs here are found under the tag "dialog"; Host.idle runs pending work first so the
        // dialog from the last click can be found.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static Training[] recent(UserLogin who) throws Exception {
        // Asks the server, not the app, for the user's recent trainings; the tests treat index 0
        // as the newest.
        return (Training[]) Host.call(new TrainingsRecentTask(who.getAuth_token(), "", false).build()).getObject();
    }

    @Test
    public void ownProfileShowsNamesCityPointsLevelBarAvatarAndItsThreeTabs() throws Exception {
        User city = new User();
        city.setCity("Graz");
        // Only the city is set in the profile update, and the profile is then expected to show
        // Graz.
        Host.call(new UpdateProfileTask(ann.getAuth_token(), city).build());
        // Five trainings over five days. The two aphrodite ones, 260 s (04:20) and 280 s (04:40),
        // become one best, so recents has 5 rows and bests 4.
        train(ann, "hyperio", 5, 600, true);
        train(ann, "venus", 4, 500, true);
        train(ann, "aphrodite", 3, 260, true);
        train(ann, "aphrodite", 2, 280, false);
        train(ann, "pushup", 1, 20, false);
        // Ann follows Bob and Cat, and Bob follows Ann: one follower and two followings.
        follow(ann, bob);
        follow(ann, cat);
        follow(bob, ann);
        MainFragmentActivity main = Host.signIn("ann@example.com");
        ProfileFragment profile = profile(main);
        View view = profile.getView();

        assertEquals("Ann", text(view, R.id.profile_first_name));
        assertEquals("Lee", text(view, R.id.profile_last_name));
        assertEquals("Graz", text(view, R.id.profile_city));
        // Expected level figures are 105 points, level 2, and 195 more for level 3. The bar's max
        // of 200 is the 5 points inside the level plus the 195 still needed, and its progress is
        // those 5.
        assertEquals("105 " + main.getString(R.string.points), text(view, R.id.profile_points));
        assertEquals("2", text(view, R.id.profile_level));
        assertEquals("3", text(view, R.id.profile_next_level));
        assertEquals("195", text(view, R.id.profile_points_for_level));
        ProgressBar bar = (ProgressBar) view.findViewById(R.id.profile_points_in_current_level);
        assertEquals(200, bar.getMax());
        assertEquals(5, bar.getProgress());
        final ImageView avatar = (ImageView) view.findViewById(R.id.profile_user_image);
        // The avatar is set some time after the screen opens, so the test polls until a bitmap
        // drawable holding a bitmap is shown.
        Host.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);
        // The footer with the follow action stays hidden on the own profile.
        assertEquals(View.GONE, view.findViewById(R.id.profile_footer).getVisibility());

        assertEquals(5, rows(profile).size());
        row(profile, "pushup", "20");
        row(profile, "aphrodite", "04:40");
        view.findViewById(R.id.profile_bests).performClick();
        Host.answered(profile);
        assertEquals(4, rows(profile).size());
        row(profile, "aphrodite", "04:20");
        view.findViewById(R.id.profile_network).performClick();
        List<View> network = rows(profile);
        // The first network row is followers, matched ignoring case, with count 1; the second,
        // followings, has 2.
        assertTrue(text(network.get(0), R.id.list_item_network_title).equalsIgnoreCase(main.getString(R.string.followers)));
        assertEquals("1", text(network.get(0), R.id.list_item_network_number));
        assertEquals("2", text(network.get(1), R.id.list_item_network_number));

        // Offline the tab offers a retry; once back online it loads both lists afresh (followings first).
        Host.offline();
        view.findViewById(R.id.profile_recents).performClick();
        view.findViewById(R.id.profile_network).performClick();
        Host.online();
        view.findViewById(R.id.no_connection_action).performClick();
        Host.answered(profile);
        network = rows(profile);
        assertEquals(View.GONE, view.findViewById(R.id.profile_category_no_connection).getVisibility());
        assertEquals("2", text(network.get(0), R.id.list_item_network_number));
        assertEquals("1", text(network.get(1), R.id.list_item_network_number));
    }

    /** Ann's network tab, then the list of one of its rows (0 followers, 1 followings). */
    private static ListView network(MainFragmentActivity main, int row) throws Exception {
        ProfileFragment profile = profile(main);
        profile.getView().findViewById(R.id.profile_network).performClick();
        rows(profile).get(row).performClick();
        // The clicked row opens the network list screen, whose answers are taken before the list
        // is read.
        NetworkFragment network = (NetworkFragment) shown(main);
        Host.answered(network);
        ListView list = (ListView) network.getView().findViewById(R.id.network_list);
        // A ListView creates its row views only during layout; a 480 by 800 layout makes the
        // visible rows, so getChildAt and performItemClick work.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void anotherUsersProfileFromNetworkListShowsTheirTrainingsAndFollowsFromFooter() throws Exception {
        // Bob's aphrodite results of 300 s and 250 s become one best, 04:10, so his bests show 2
        // rows against 3 recents.
        train(bob, "aphrodite", 3, 300, false);
        train(bob, "aphrodite", 2, 250, true);
        train(bob, "squat", 1, 30, false);
        follow(bob, ann);
        MainFragmentActivity main = Host.signIn("ann@example.com");
        ListView followers = network(main, 0);
        // Bob, Ann's only follower, is the first row.
        followers.performItemClick(followers.getChildAt(0), 0, 0);
        ProfileFragment profile = (ProfileFragment) shown(main);
        Host.answered(profile);
        View view = profile.getView();

        assertEquals("Bob", text(view, R.id.profile_first_name));
        assertEquals(3, rows(profile).size());
        row(profile, "squat", "30");
        view.findViewById(R.id.profile_bests).performClick();
        Host.answered(profile);
        assertEquals(2, rows(profile).size());
        row(profile, "aphrodite", "04:10");

        // Another user's profile shows a footer with the follow action. Following hides it, and
        // the follow is checked both in the application and on the server.
        assertEquals(View.VISIBLE, view.findViewById(R.id.profile_footer).getVisibility());
        view.findViewById(R.id.profile_action).performClick();
        Host.answered(profile);
        assertEquals(View.GONE, view.findViewById(R.id.profile_footer).getVisibility());
        assertTrue(((FApplication) main.getApplication()).isFollowingByUser(bob.getId()));
        User[] followings = (User[]) Host.call(new UsersFollowingsTask(ann.getAuth_token(), "" + ann.getId()).build()).getObject();
        assertEquals(bob.getId(), followings[0].getId());
    }

    @Test
    public void trainingDetailsFromRecentsEditsDeletesAndShares() throws Exception {
        train(ann, "aphrodite", 2, 300, false);
        train(ann, "pushup", 1, 20, false);
        MainFragmentActivity main = Host.signIn("ann@example.com");
        ProfileFragment profile = profile(main);

        // Ann's pushup row shows 20, which is repetitions, not a time.
        row(profile, "pushup", "20").performClick();
        TrainingDetailsFragment details = (TrainingDetailsFragment) shown(main);
        assertEquals("20", text(details.getView(), R.id.training_details_time));
        // Edit first opens a number picker for the repetitions; its accept leads to a second
        // dialog, where the star is toggled before accepting.
        Host.menu(main, R.id.menu_edit);
        DialogFragment chooser = dialog(main);
        ((NumberPicker) chooser.getView().findViewById(R.id.dialog_number_picker)).setValue(25);
        chooser.getView().findViewById(R.id.dialog_accept).performClick();
        DialogFragment edit = dialog(main);
        edit.getView().findViewById(R.id.training_edit_star).performClick();
        edit.getView().findViewById(R.id.training_edit_accept).performClick();
        Host.answered(details);
        assertEquals("25", text(details.getView(), R.id.training_details_time));
        // The server's newest training is the edited pushup, now 25 repetitions and starred.
        Training saved = recent(ann)[0];
        assertEquals(Integer.valueOf(25), saved.getRepetitions());
        assertTrue(saved.isStar());

        // Delete asks for confirmation, then returns to the profile; the pushup is gone from the
        // server and from the rows, leaving aphrodite alone.
        Host.menu(main, R.id.menu_delete);
        dialog(main).getView().findViewById(R.id.dialog_accept).performClick();
        Host.answered(details);
        assertTrue(shown(main) instanceof ProfileFragment);
        assertEquals(1, recent(ann).length);
        assertEquals(1, rows(profile).size());

        // aphrodite at 300 s reads 05:00; its details lead on to the share screen.
        row(profile, "aphrodite", "05:00").performClick();
        shown(main).getView().findViewById(R.id.workout_next_action).performClick();
        assertTrue(shown(main) instanceof ShareFragment);
    }

    @Test
    public void performanceFromBestsListsTheWorkoutsHistoryAndDrawsItsBars() throws Exception {
        // Aphrodite takes 300, 320 and 280 s on days 5, 3 and 1 ago, so bests show aphrodite once,
        // at 280 s (04:40), next to venus.
        train(ann, "aphrodite", 5, 300, false);
        train(ann, "aphrodite", 3, 320, true);
        train(ann, "aphrodite", 1, 280, false);
        train(ann, "venus", 1, 500, false);
        MainFragmentActivity main = Host.signIn("ann@example.com");
        ProfileFragment profile = profile(main);
        profile.getView().findViewById(R.id.profile_bests).performClick();
        Host.answered(profile);
        assertEquals(2, rows(profile).size());

        row(profile, "aphrodite", "04:40").performClick();
        PerformanceFragment performance = (PerformanceFragment) shown(main);
        ListView history = (ListView) performance.getView().findViewById(R.id.performance_history_list);
        // The history lists all three aphrodite results, newest first and numbered down from 3.
        assertEquals(3, history.getAdapter().getCount());
        View newest = history.getAdapter().getView(0, null, history);
        assertEquals("3.", text(newest, R.id.list_item_performance_number));
        assertEquals("04:40", text(newest, R.id.list_item_performance_time));
        // Bars run oldest to newest: 300, 320, 280 s. In the expected values the top of the scale,
        // 352, is 1.1 times the largest result, 320, and the smallest, 280, is drawn at 266, 0.95
        // of it.
        assertEquals(Arrays.asList("300 of 352", "352 of 352", "266 of 352"), bars(performance).subList(0, 3));
        // Thirteen bars in all: the three results followed by ten empty ones at 0.
        assertEquals(13, bars(performance).size());
        assertEquals("0 of 352", bars(performance).get(12));

        // Its view made again numbers the bars from 1 again.
        Host.remake(main, performance);
        assertEquals(13, bars(performance).size());
    }

    /** The chart's bars, left to right, as "progress of max". */
    private static List<String> bars(PerformanceFragment performance) {
        ViewGroup layout = (ViewGroup) performance.getView().findViewById(R.id.performance_graph_bars_layout);
        List<String> bars = new ArrayList<String>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Each bar's number label must equal its 1-based position. A mismatch fails inside
            // this helper, which is how the remake check sees the numbering start again.
            ProgressBar bar = (ProgressBar) layout.getChildAt(i).findViewById(R.id.graph_bar_item_bar);
            assertEquals("" + (i + 1), text(layout.getChildAt(i), R.id.graph_bar_item_bar_number));
            bars.add(bar.getProgress() + " of " + bar.getMax());
        }
        return bars;
    }

    @Test
    public void networkListsFollowersAndFollowsOneFromTheList() throws Exception {
        // Ann follows Bob, and Bob and Cat follow Ann: two followers, one of whom Ann already
        // follows.
        follow(ann, bob);
        follow(bob, ann);
        follow(cat, ann);
        MainFragmentActivity main = Host.signIn("ann@example.com");
        ListView followers = network(main, 0);
        assertEquals(2, followers.getAdapter().getCount());
        // The list's view made again fetches the followers again and lists each once.
        NetworkFragment network = (NetworkFragment) shown(main);
        Host.remake(main, network);
        Host.answered(network);
        followers = (ListView) network.getView().findViewById(R.id.network_list);
        followers.measure(0, 0);
        // The remade list is measured and laid out again so it has rows to click.
        followers.layout(0, 0, 480, 800);
        assertEquals(2, followers.getAdapter().getCount());
        // Back from a follower's profile the list is refreshed, and stays the followers.
        followers.performItemClick(followers.getChildAt(0), 0, 0);
        Host.answered(shown(main));
        main.onBackPressed();
        // Back from Bob's profile, the network screen is current again and still holds the two
        // followers.
        assertTrue(shown(main) instanceof NetworkFragment);
        assertEquals(2, followers.getAdapter().getCount());
        View bobRow = followers.getChildAt(0);
        View catRow = followers.getChildAt(1);
        assertEquals("Bob Lee", text(bobRow, R.id.list_item_network_user_name));
        assertEquals(main.getString(R.string.level) + " 1", text(bobRow, R.id.list_item_network_user_level));
        // Bob's follow control is hidden because Ann already follows him, while Cat's is shown.
        assertEquals(View.GONE, bobRow.findViewById(R.id.list_item_network_follow_layout).getVisibility());
        assertEquals(View.VISIBLE, catRow.findViewById(R.id.list_item_network_follow_layout).getVisibility());

        catRow.findViewById(R.id.list_item_network_follow_layout).performClick();
        Host.answered(main.getMenuController().getFragment());
        // The list is laid out again so its rows are rebound after the follow; Cat's follow
        // control is then hidden.
        followers.layout(0, 0, 480, 800);
        assertEquals(View.GONE, followers.getChildAt(1).findViewById(R.id.list_item_network_follow_layout).getVisibility());
        // On the server Ann now follows two users, Bob and Cat.
        User[] followings = (User[]) Host.call(new UsersFollowingsTask(ann.getAuth_token(), "" + ann.getId()).build()).getObject();
        assertEquals(2, followings.length);

        // Cat has no trainings: her empty bests tab stops its progress bar.
        followers.performItemClick(null, 1, 1);
        ProfileFragment profile = (ProfileFragment) shown(main);
        Host.answered(profile);
        profile.getView().findViewById(R.id.profile_bests).performClick();
        Host.answered(profile);
        assertEquals(View.GONE, profile.mUiProgressBar.getVisibility());
    }

    /** The level bar: its maximum is the level's span, its progress the points inside the level. */
    @Test
    public void levelBarSpansTheLevelFromItsStartToTheNext() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        // Each case gives points inside the level and points still needed. Both add up to 300, so
        // the bar's max is 300 at either end: 0 of 300 and 299 of 300.
        int[][] cases = {{0, 300}, {299, 1}};
        for (int[] points : cases) {
            ((FApplication) main.getApplication()).setSelectedUser(new Gson().fromJson("{'id':90,'level':3,'points_in_current_level':"
                    + points[0] + ",'points_for_next_level':" + points[1] + ",'profile_pictures':{'medium':'x'}}", User.class));
            // The parsed user, at level 3, is made the selected user before the screen is shown,
            // so next level reads 4.
            main.getMenuController().showFragment(16);
            View view = shown(main).getView();
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.profile_points_in_current_level);
            assertEquals(300, bar.getMax());
            assertEquals(points[0], bar.getProgress());
            assertEquals("" + points[1], text(view, R.id.profile_points_for_level));
            assertEquals("4", text(view, R.id.profile_next_level));
            // Popping the screen lets the next case build it afresh from the new selected user.
            main.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /** The chart's scale: one result sits at half, max results use repetitions, and 13 or more leave no blanks. */
    @Test
    public void chartScalesToOneResultRepetitionsAndFullHistories() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        FApplication app = (FApplication) main.getApplication();
        Gson gson = new Gson();
        // One cardio result of 100 seconds; the expected bars are 100 of 220, then empty bars at
        // 0.
        Training one = gson.fromJson("{'seconds':100,'workout_category':'cardio','start_date':'2026-01-01T10:00:00.000Z'}", Training.class);
        app.setTrainingHistoryList(new ArrayList<Training>(Arrays.asList(one)));
        app.setSelectedTraining(one);
        main.getMenuController().showFragment(19);
        assertEquals(Arrays.asList("100 of 220", "0 of 220"), bars((PerformanceFragment) shown(main)).subList(0, 2));
        main.getSupportFragmentManager().popBackStackImmediate();

        ArrayList<Training> reps = new ArrayList<Training>();
        // Fourteen max results, 280 down to 20 repetitions in steps of 20, with 280 first in the
        // list.
        for (int i = 14; i >= 1; i--)
            reps.add(gson.fromJson("{'repetitions':" + (i * 20) + ",'workout_category':'max','start_date':'2026-01-01T10:00:00.000Z'}", Training.class));
        app.setTrainingHistoryList(reps);
        app.setSelectedTraining(reps.get(0));
        main.getMenuController().showFragment(19);
        List<String> bars = bars((PerformanceFragment) shown(main));
        assertEquals(14, bars.size());
        // Fourteen results give fourteen bars and no empty ones. Drawn in reverse list order, 20
        // comes first at 19 and 280 last at 308, which is 1.1 times 280 and tops the scale.
        assertEquals(Arrays.asList("19 of 308", "40 of 308"), bars.subList(0, 2));
        assertEquals("308 of 308", bars.get(13));
    }
}
