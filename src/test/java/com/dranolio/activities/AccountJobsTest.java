/*
 * Drives the account screens end to end under Robolectric against the stub API server: the tour,
 * sign-up, sign-in, password reset and the sign-up disclaimer links. Each test starts from a reset
 * server, a new database singleton, a connectivity broadcast and one registered account for Ann.
 * Views are driven through Host helpers, and the main looper is run until an activity finishes, an
 * "error" dialog appears or a toast shows. Started activities are launched explicitly through
 * Host.next, because Robolectric only records startActivity calls.
 */
package com.dranolio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dranolio.FApplication;
import com.dranolio.Host;
import com.dranolio.R;
import com.dranolio.dialogs.DownloadingDialog;
import com.dranolio.models.Exercise;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.LoginTask;
import com.dranolio.tasks.RegisterTask;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * This runs before every test. Ann's account goes onto a just-reset server, and freshDatabase
     * keeps stored rows from an earlier test in this JVM from leaking in.
     */
    @Before
    public void setUp() throws Exception {
        ApiServer.start().reset();
        Host.freshDatabase();
        Host.connect();
        Host.call(new RegisterTask("Ann", "Lee", "ann@example.com", "secret1").build());
    }

    /**
     * Sets the field's text and returns the same activity, so a lookup and click can follow on one
     * line.
     */
    private static Activity type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
        return activity;
    }

    @Test
    public void startShowsTourThenMainScreenAfterSignIn() throws Exception {
        Activity tour = Host.launch(AppTourActivity_.class, null);
        // Before any sign-in, the tour stays open.
        assertFalse(tour.isFinishing());
        final Activity signIn = Host.signIn("ann@example.com", "secret1");
        Host.waitFor(() -> signIn.isFinishing());
        // A second launch after a successful sign-in finishes at once and starts the main screen,
        // so the signed-in state is kept for later starts.
        Activity restart = Host.launch(AppTourActivity_.class, null);
        assertTrue(restart.isFinishing());
        assertTrue(Host.next(restart) instanceof MainFragmentActivity_);
    }

    @Test
    public void tourHasSixPagesAndOpensSignUpAndSignIn() throws Exception {
        Activity tour = Host.launch(AppTourActivity_.class, null);
        assertEquals(6, ((ViewPager) tour.findViewById(R.id.view_pager)).getAdapter().getCount());
        tour.findViewById(R.id.app_tour_create_account).performClick();
        assertTrue(Host.next(tour) instanceof SignUpActivity_);
        // A new tour is launched so the sign-in button is pressed on an untouched screen.
        tour = Host.launch(AppTourActivity_.class, null);
        tour.findViewById(R.id.app_tour_login).performClick();
        assertTrue(Host.next(tour) instanceof SignInActivity_);
    }

    /**
     * Fills in Bob's details and presses sign up without waiting; callers then wait for the
     * activity to finish or for the error dialog.
     */
    private static SignUpActivity_ signUp(String email) throws Exception {
        SignUpActivity_ signUp = Host.launch(SignUpActivity_.class, null);
        type(signUp, R.id.first_name, "Bob");
        type(signUp, R.id.last_name, "Ray");
        type(signUp, R.id.email, email);
        type(signUp, R.id.password, "secret2").findViewById(R.id.sign_up_action).performClick();
        return signUp;
    }

    @Test
    public void signUpOpensSignInOrShowsTakenEmail() throws Exception {
        final SignUpActivity_ signUp = signUp("bob@example.com");
        Host.waitFor(() -> signUp.isFinishing());
        assertTrue(Host.next(signUp) instanceof SignInActivity_);
        // A login with the new credentials that returns 200 shows the account exists on the
        // server, not only that the screen moved on.
        assertEquals(200, Host.call(new LoginTask("bob@example.com", "secret2").build()).getHttpCode());

        // Ann's address was registered in setUp, so this sign-up should be refused with a message
        // containing "taken".
        final SignUpActivity_ taken = signUp("ann@example.com");
        Host.waitFor(() -> taken.getSupportFragmentManager().findFragmentByTag("error") != null);
        assertTrue(Host.dialogMessage(taken, "error").contains("taken"));
    }

    @Test
    public void signInLoadsNetworkAndFirstWorkoutThenOpensMain() throws Exception {
        Host.call(new RegisterTask("Bob", "Ray", "bob@example.com", "secret2").build());
        UserLogin bob = (UserLogin) Host.call(new LoginTask("bob@example.com", "secret2").build()).getObject();
        UserLogin ann = (UserLogin) Host.call(new LoginTask("ann@example.com", "secret1").build()).getObject();
        // Bob follows Ann, so after her sign-in she should have exactly one follower, Bob, and
        // follow nobody.
        Host.call(new UsersFollowTask(bob.getAuth_token(), "" + ann.getId()).build());
        ApiServer.start().streamVideos = true;

        // The cast holds because Host.signIn returns the sign-in activity it launched from the
        // tour.
        final SignInActivity_ signIn = (SignInActivity_) Host.signIn("ann@example.com", "secret1");
        Host.waitFor(() -> signIn.isFinishing());
        PreferencesHelper_ prefs = new PreferencesHelper_(signIn);
        assertTrue(prefs.logged().get());
        FApplication app = (FApplication) signIn.getApplication();
        assertEquals(app.getAuthToken(), prefs.token().get());
        assertEquals(0, app.getProfileFollowingsList().size());
        assertEquals(bob.getId(), app.getProfileFollowersList().get(0).getId());
        // The downloading dialog is still found on the finished sign-in screen. Every exercise
        // video of the first workout must be a non-empty .m4v file in the external cache.
        assertTrue(signIn.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DownloadingDialog);
        for (Exercise exercise : DatabaseManager_.getInstance_(signIn).getWorkout("aphrodite").getExercises()) {
            assertTrue(new File(signIn.getExternalCacheDir(), exercise.getUri() + ".m4v").length() > 0);
        }
        assertTrue(Host.next(signIn) instanceof MainFragmentActivity_);
    }

    @Test
    public void signInWithVideosFailingOpensMainAndLeavesNoPartFileAndTheWorkoutToDownload() throws Exception {
        // With video downloads failing, sign-in still reaches the main screen. Neither the
        // preference nor the workout is marked downloaded, and no .m4v file, finished or partial,
        // may remain in the cache.
        ApiServer.start().videosDown = true;
        final SignInActivity_ signIn = (SignInActivity_) Host.signIn("ann@example.com", "secret1");
        Host.waitFor(() -> signIn.isFinishing());
        assertTrue(Host.next(signIn) instanceof MainFragmentActivity_);
        assertFalse(new PreferencesHelper_(signIn).firstWorkoutDownloaded().get());
        assertFalse(DatabaseManager_.getInstance_(signIn).getWorkout("aphrodite").isVideoDownloaded());
        for (String file : signIn.getExternalCacheDir().list()) {
            assertFalse(file, file.endsWith(".m4v"));
        }
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        // The error dialog appears and the logged preference stays false.
        SignInActivity_ signIn = (SignInActivity_) Host.signIn("ann@example.com", "wrong");
        Host.waitFor(() -> signIn.getSupportFragmentManager().findFragmentByTag("error") != null);
        assertFalse(new PreferencesHelper_(signIn).logged().get());
    }

    @Test
    public void forgotPasswordAcceptsKnownEmailAndShowsServerErrorForUnknown() throws Exception {
        Activity signIn = Host.launch(SignInActivity_.class, null);
        signIn.findViewById(R.id.sign_in_forgot_password).performClick();
        final SendPasswordActivity_ send = (SendPasswordActivity_) Host.next(signIn);
        type(send, R.id.send_password_email, "ann@example.com").findViewById(R.id.send_password_action).performClick();
        // A known address is answered with a toast reading "ok 204"; an unknown one must bring up
        // the error dialog with a message longer than three characters.
        Host.waitFor(() -> "ok 204".equals(ShadowToast.getTextOfLatestToast()));

        type(send, R.id.send_password_email, "nobody@example.com").findViewById(R.id.send_password_action).performClick();
        Host.waitFor(() -> send.getSupportFragmentManager().findFragmentByTag("error") != null);
        assertTrue(Host.dialogMessage(send, "error").length() > 3);
    }

    @Test
    public void disclaimerLinksOpenTermsAndPrivacy() throws Exception {
        SignUpActivity_ signUp = Host.launch(SignUpActivity_.class, null);
        TextView disclaimer = (TextView) signUp.findViewById(R.id.sign_up_privacy);
        Spanned text = (Spanned) disclaimer.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span is expected to open the terms screen and the second the privacy
        // policy, each checked by its text.
        links[0].onClick(disclaimer);
        Activity terms = Host.next(signUp);
        assertTrue(terms instanceof TermsOfUseActivity_);
        assertTrue(((TextView) terms.findViewById(R.id.policy_text)).getText().toString().contains("Terms"));
        links[1].onClick(disclaimer);
        Activity privacy = Host.next(signUp);
        assertTrue(privacy instanceof PrivacyPolicyActivity_);
        assertTrue(((TextView) privacy.findViewById(R.id.policy_text)).getText().toString().contains("Privacy"));
    }
}
