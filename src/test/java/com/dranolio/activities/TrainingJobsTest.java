/*
 * Tests of saving a finished workout as a training. One saves online with a star and checks the
 * summary. One saves offline into the local database and later syncs. One edits, shares and
 * deletes from the summary. setUp resets the stub server, empties the database, creates an account
 * and signs it in, so every test starts from the main activity. Dialog chains are followed with
 * press, which clicks a button and returns whatever fragment is then tagged "dialog". onServer
 * reads the account's recent trainings back from the server to confirm what was stored.
 */
package com.dranolio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dranolio.Host;
import com.dranolio.R;
import com.dranolio.SynchronizationService_;
import com.dranolio.models.Training;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.TrainingsRecentTask;
import com.dranolio.tools.database.DatabaseManager_;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest {

    private UserLogin ann;
    private MainFragmentActivity main;

    @Before
    public void setUp() throws Exception {
        ApiServer.start().reset();
        Host.freshDatabase();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
        main = Host.signIn("ann@example.com");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets the next dialog appear before the lookup. The result may be the
     * same fragment, a following one, or null once no dialog is left.
     */
    private static DialogFragment press(FragmentActivity activity, DialogFragment dialog, int button) {
        dialog.getView().findViewById(button).performClick();
        Host.idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private Training[] onServer() throws Exception {
        // The result's object is cast to a Training array. Callers index it directly, so an empty
        // server gives length 0.
        return (Training[]) Host.call(new TrainingsRecentTask(ann.getAuth_token(), "", false).build()).getObject();
    }

    /** Does the max workout with the given repetitions and returns its training dialog. */
    private DialogFragment maxWorkout(int reps) throws Exception {
        // 120 seconds matches the two-minute limit the max workout shows. Accepting Host.finish's
        // dialog leads to the training dialog.
        WorkoutActivity workout = Host.workout(main, R.id.choose_category_max, "Push-up");
        return press(workout, Host.finish(workout, 120, reps), R.id.dialog_accept);
    }

    /** Job 16; accept closes the summary. */
    @Test
    public void savingOnlineWithStarPostsTrainingAndSummaryShowsTimePointsBestAndStar() throws Exception {
        WorkoutActivity workout = Host.workout(main, R.id.choose_category_cardio, "Aphrodite");
        // The star is pressed first; press returns the dialog still tagged "dialog", and accept is
        // pressed on that.
        DialogFragment dialog = press(workout, Host.finish(workout, 754, 0), R.id.training_edit_star);
        press(workout, dialog, R.id.training_edit_accept);
        Host.waitFor(() -> workout.isFinishing());
        Activity summary = Host.next(workout);
        assertTrue(summary instanceof WorkoutSummaryActivity_);
        // 754 seconds is shown as 12:34: 12 × 60 = 720, plus 34.
        assertEquals("12:34", text(summary, R.id.training_details_time));
        assertEquals("10", text(summary, R.id.training_details_workout_points));
        assertEquals("5", text(summary, R.id.training_details_personal_best_points));
        assertEquals("5", text(summary, R.id.training_details_highest_difficulty_points));
        Training saved = onServer()[0];
        assertEquals(754, saved.getSeconds());
        // The fresh server holds no earlier training for this account, so the saved one is
        // expected to be both starred and a personal best.
        assertTrue(saved.isStar() && saved.isPersonal_best());
        // Saving also starts the synchronization service, seen as the next started service.
        assertEquals(SynchronizationService_.class.getName(),
                shadowOf(workout.getApplication()).getNextStartedService().getComponent().getClassName());

        Host.menu(summary, R.id.workout_summary_accept);
        assertTrue(summary.isFinishing());
    }

    /** Job 17; after the offline save's closing error, a plain error (no video player) leaves the next workout open. */
    @Test
    public void savingOfflineKeepsTrainingsUnsentAndSyncThenSendsThem() throws Exception {
        // The dialog is reached while online; the connection drops only before accept, so only the
        // save itself fails.
        DialogFragment dialog = maxWorkout(12);
        Host.offline();
        WorkoutActivity max = (WorkoutActivity) dialog.getActivity();
        press(max, dialog, R.id.training_edit_accept);
        // The save error is tagged "error", and accepting it finishes the workout.
        assertEquals(max.getString(R.string.error_cannot_save_training), Host.dialogMessage(max, "error"));
        ((DialogFragment) max.getSupportFragmentManager().findFragmentByTag("error")).getView().findViewById(R.id.dialog_accept).performClick();
        assertTrue(max.isFinishing());

        Host.drawer(main, 0);
        WorkoutActivity timed = Host.workout(main, R.id.choose_category_cardio, "Aphrodite");
        // With checkActivities on, Robolectric fails to resolve the video intent, so the row click
        // raises the no-video-player error. The flag is switched back off right after.
        shadowOf(timed.getApplication()).checkActivities(true);
        ((StickyListHeadersListView) timed.findViewById(R.id.workout_list)).getWrappedList().performItemClick(null, 0, 0);
        shadowOf(timed.getApplication()).checkActivities(false);
        assertEquals(timed.getString(R.string.error_video_player_not_found), Host.dialogMessage(timed, "error"));
        ((DialogFragment) timed.getSupportFragmentManager().findFragmentByTag("error")).getView().findViewById(R.id.dialog_accept).performClick();
        // Unlike the save error, this error leaves the workout open, so the same workout can still
        // be finished.
        assertFalse(timed.isFinishing());
        // This timed save fails offline too, and accepting its error finishes the workout.
        press(timed, Host.finish(timed, 600, 0), R.id.training_edit_accept);
        ((DialogFragment) timed.getSupportFragmentManager().findFragmentByTag("error")).getView().findViewById(R.id.dialog_accept).performClick();
        assertTrue(timed.isFinishing());
        List<Training> unsent = DatabaseManager_.getInstance_(main).getUnsentTrainings();
        // Both trainings stay unsent in save order: the max one with 12 repetitions, then the
        // timed one of 600 seconds.
        assertEquals(2, unsent.size());
        assertEquals(12, (int) unsent.get(0).getRepetitions());
        assertEquals(600, unsent.get(1).getSeconds());

        Host.online();
        // Coming back online alone sends nothing; the server stays empty until the service runs.
        assertEquals(0, onServer().length);
        // The service is built directly. Once its answers arrive it stops itself, the unsent list
        // empties, and the server holds both trainings in the same order.
        Service sync = Robolectric.buildService(SynchronizationService_.class).create().get();
        Host.answered(sync);
        assertTrue(shadowOf(sync).isStoppedBySelf());
        assertEquals(0, DatabaseManager_.getInstance_(main).getUnsentTrainings().size());
        Training[] sent = onServer();
        assertEquals(2, sent.length);
        assertEquals(12, (int) sent[0].getRepetitions());
        assertEquals(600, sent[1].getSeconds());
    }

    /** Job 18. */
    @Test
    public void summaryEditsRepetitionsAndStarSharesAndDeletes() throws Exception {
        DialogFragment dialog = maxWorkout(20);
        WorkoutActivity workout = (WorkoutActivity) dialog.getActivity();
        press(workout, dialog, R.id.training_edit_accept);
        Host.waitFor(() -> workout.isFinishing());
        WorkoutSummaryActivity summary = (WorkoutSummaryActivity) Host.next(workout);
        // For a max workout the time field shows the repetition count, here 20.
        assertEquals("20", text(summary, R.id.training_details_time));

        Host.menu(summary, R.id.menu_edit);
        dialog = (DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("dialog");
        ((NumberPicker) dialog.getView().findViewById(R.id.dialog_number_picker)).setValue(25);
        // The inner press accepts the number picker set to 25 and returns the training edit
        // dialog. The outer press stars it.
        dialog = press(summary, press(summary, dialog, R.id.dialog_accept), R.id.training_edit_star);
        press(summary, dialog, R.id.training_edit_accept);
        // Waiting for the update's answer before reading the summary: it now shows 25 and 5
        // highest-difficulty points, and the server copy has 25 repetitions and the star.
        Host.answered(summary);
        assertEquals("25", text(summary, R.id.training_details_time));
        assertEquals("5", text(summary, R.id.training_details_highest_difficulty_points));
        Training saved = onServer()[0];
        assertEquals(25, (int) saved.getRepetitions());
        assertTrue(saved.isStar());

        summary.findViewById(R.id.workout_next_action).performClick();
        Activity share = Host.next(summary);
        assertTrue(share instanceof ShareActivity_);
        String message = text(share, R.id.share_message);
        // The message is passed as the assertion text so a failure shows it. It must hold the
        // upper-case workout name and the count with spaces on both sides.
        assertTrue(message, message.contains("PUSHUP") && message.contains(" 25 "));

        Host.menu(summary, R.id.menu_delete);
        // Delete asks for confirmation first; once accepted and answered, the summary closes and
        // the server is empty.
        press(summary, (DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("dialog"), R.id.dialog_accept);
        Host.answered(summary);
        assertTrue(summary.isFinishing());
        assertEquals(0, onServer().length);
    }
}
