/*
 * Robolectric tests of the signed-in main screen, run against a stub API server: the drawer and
 * its rows, logout, and the back-button exit prompt. setUp resets the server, connects, and
 * creates two accounts. Each test then signs one account in through Host and gets back the main
 * activity. The tests click through the real UI and check the fragments shown, the stored
 * preferences, the local database and the server's answers.
 */
package com.dranolio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.dranolio.FApplication;
import com.dranolio.Host;
import com.dranolio.R;
import com.dranolio.dialogs.LogoutDialog;
import com.dranolio.fragments.AboutFragment;
import com.dranolio.fragments.ChooseCategoryFragment;
import com.dranolio.fragments.ChooseLeaderboardFragment;
import com.dranolio.fragments.ProfileFragment;
import com.dranolio.fragments.SettingsFragment;
import com.dranolio.models.Training;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tasks.UsersFollowingsTask;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager;
import com.dranolio.tools.database.DatabaseManager_;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    private UserLogin ann;
    private UserLogin bob;

    @Before
    public void setUp() throws Exception {
        // The reset runs before any account is created, so both accounts are made on the freshly
        // reset server.
        ApiServer.start().reset();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
        bob = Host.account("Bob", "bob@example.com");
    }

    @Test
    public void mainScreenOpensDrawerOverCategoriesLoadsNetworkAndEachRowOpensItsScreen() throws Exception {
        // The follow is posted before sign-in, so the network data loaded at sign-in already
        // includes it.
        Host.call(new UsersFollowTask(ann.getAuth_token(), "" + bob.getId()).build());
        MainFragmentActivity main = Host.signIn("ann@example.com");
        Host.frames(main);
        // Right after sign-in, the drawer is expected to be open over the category chooser.
        assertTrue(main.getDrawerLayout().isDrawerOpen(main.getDrawerList()));
        assertTrue(main.getMenuController().getFragment() instanceof ChooseCategoryFragment);
        FApplication app = (FApplication) main.getApplication();
        // The followings loaded into the application hold the followed account first. The
        // followers list stays empty because nobody follows the signed-in account.
        assertEquals(bob.getId(), app.getProfileFollowingsList().get(0).getId());
        assertEquals(0, app.getProfileFollowersList().size());

        // Drawer positions 0 to 4 map to categories, profile, leaderboards, settings and about.
        // Choosing a row closes the drawer, which is checked once after the profile row. Position
        // 5 is logout, used in the next test.
        assertTrue(Host.drawer(main, 1) instanceof ProfileFragment);
        assertFalse(main.getDrawerLayout().isDrawerOpen(main.getDrawerList()));
        assertTrue(Host.drawer(main, 2) instanceof ChooseLeaderboardFragment);
        assertTrue(Host.drawer(main, 3) instanceof SettingsFragment);
        assertTrue(Host.drawer(main, 4) instanceof AboutFragment);
        assertTrue(Host.drawer(main, 0) instanceof ChooseCategoryFragment);
    }

    /**
     * Gson fills only the fields present in the JSON, so a training can be built with or without
     * an id.
     */
    private static Training training(String json) {
        return new Gson().fromJson(json, Training.class);
    }

    @Test
    public void logoutAsksFirstWithUnsentTrainingThenReturnsToTourWithSessionGone() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        DatabaseManager db = DatabaseManager_.getInstance_(main);
        // The first training carries id 7. The second has none, which makes it the unsent kind the
        // logout warning is about.
        db.addTraining(training("{\"id\":7,\"user_id\":" + ann.getId() + ",\"workout_uri\":\"aphrodite\",\"seconds\":300}"));
        db.addTraining(training("{\"user_id\":" + ann.getId() + ",\"workout_uri\":\"aphrodite\",\"seconds\":280}"));
        PreferencesHelper_ prefs = new PreferencesHelper_(main);
        // The token is captured before logout so it can be replayed afterwards against the server.
        String token = prefs.token().get();

        Host.drawer(main, 5);
        assertEquals(main.getString(R.string.logout_dialog_msg), Host.dialogMessage(main, "dialog"));
        // Cancel must dismiss the dialog and leave the session untouched: still logged in, with
        // the same token.
        dialog(main).getView().findViewById(R.id.dialog_cancel).performClick();
        Host.idle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertFalse(main.isFinishing());
        assertTrue(prefs.logged().get());
        assertEquals(token, prefs.token().get());

        Host.drawer(main, 5);
        dialog(main).getView().findViewById(R.id.dialog_accept).performClick();
        // Accepting ends the activity; the test polls until it is finishing before checking where
        // it went.
        Host.waitFor(() -> main.isFinishing());
        assertTrue(Host.next(main) instanceof AppTourActivity_);
        assertFalse(prefs.logged().get());
        // After logout the token is the empty string, the account's local trainings are deleted,
        // and the old token gets a 401 from the server.
        assertEquals("", prefs.token().get());
        assertEquals(0, db.getTrainingList(ann.getId()).size());
        assertEquals(401, Host.call(new UsersFollowingsTask(token, "" + ann.getId()).build()).getHttpCode());
    }

    /**
     * Both logout branches use this helper. It finds the fragment tagged "dialog" and asserts that
     * it is a LogoutDialog before returning it.
     */
    private static DialogFragment dialog(MainFragmentActivity main) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof LogoutDialog);
        return dialog;
    }

    @Test
    public void backOnMainScreenAsksToExitNoStaysYesFinishes() throws Exception {
        MainFragmentActivity main = Host.signIn("ann@example.com");
        main.onBackPressed();
        // The exit prompt is a platform AlertDialog, not a DialogFragment, so it is fetched
        // through ShadowAlertDialog instead of by tag.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirmation_exit), shadowOf(exit).getMessage().toString());
        // The negative button keeps the activity open; the positive one, pressed on a second back
        // press, finishes it.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(main.isFinishing());
    }
}
