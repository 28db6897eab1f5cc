/*
 * Tests of running a workout screen, all driven through Host's simulated clock. A timed workout
 * goes through a countdown, its exercises and a rest, and ends in the training dialog. A max
 * workout counts taps until its time limit and then asks for repetitions. Leaving midway is
 * confirmed through an exit dialog and posts nothing. Host.started sets how far into the workout
 * the clock is, and the following one-second tick updates the timer text. The dialog helper idles
 * first, so a dialog shown by the last click is found by its "dialog" tag, or null is returned.
 */
package com.dranolio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranolio.Host;
import com.dranolio.R;
import com.dranolio.dialogs.RepetitionsChooserDialog;
import com.dranolio.dialogs.TrainingEditDialog;
import com.dranolio.dialogs.WorkoutExitDialog;
import com.dranolio.models.Training;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.TrainingsRecentTask;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.io.File;
import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WorkoutJobsTest {

    private UserLogin ann;

    @Before
    public void setUp() throws Exception {
        ApiServer.start().reset();
        Host.freshDatabase();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
    }

    private static String text(WorkoutActivity workout, int id) {
        return ((TextView) workout.findViewById(id)).getText().toString();
    }

    private static void tick(int seconds) {
        // Converts whole seconds to the Duration that Host.tick takes.
        Host.tick(Duration.ofSeconds(seconds));
    }

    private static Object dialog(WorkoutActivity workout) {
        Host.idle();
        return workout.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Job 14; the tap after the last exercise scrolls to the finish footer (it used to crash); a row plays its video file, a footer row nothing. */
    @Test
    public void timedWorkoutCountsDownRunsEachExerciseAndRestThenFinishesWithTrainingDialog() throws Exception {
        WorkoutActivity workout = Host.workout(Host.signIn("ann@example.com"), R.id.choose_category_cardio, "Aphrodite");
        assertEquals("APHRODITE", text(workout, R.id.workout_title));
        workout.findViewById(R.id.workout_button_music).performClick();
        Intent music = shadowOf(workout).getNextStartedActivity();
        // The music button opens a music app through the CATEGORY_APP_MUSIC intent.
        assertTrue(music.hasCategory(Intent.CATEGORY_APP_MUSIC));
        ListView rows = ((StickyListHeadersListView) workout.findViewById(R.id.workout_list)).getWrappedList();
        rows.performItemClick(null, 1, 1);
        // Row 1 opens its exercise video from the external cache dir as squat.m4v; row 5 starts no
        // activity.
        assertEquals(Uri.fromFile(new File(workout.getExternalCacheDir(), "squat.m4v")), shadowOf(workout).getNextStartedActivity().getData());
        rows.performItemClick(null, 5, 5);
        assertNull(shadowOf(workout).getNextStartedActivity());

        View action = workout.findViewById(R.id.workout_action);
        // The first tap starts a countdown shown as "5" and disables the button. Three seconds
        // later it reads "3". After six in all, the button offers the next exercise and the exit
        // button is visible.
        action.performClick();
        assertEquals("5", text(workout, R.id.workout_timer));
        assertFalse(action.isEnabled());
        tick(3);
        assertEquals("3", text(workout, R.id.workout_timer));
        tick(3);
        assertEquals(workout.getString(R.string.next_exercise).toUpperCase(), text(workout, R.id.workout_action_text));
        assertEquals(View.VISIBLE, workout.findViewById(R.id.workout_button_exit).getVisibility());
        Host.started(workout, 65);
        tick(1);
        // Sixty-five elapsed seconds read as 01:05.
        assertEquals("01:05", text(workout, R.id.workout_timer));

        // Taps continue until the button reads finish. A tap that disables the button is a rest:
        // it starts at "30", reads "21" ten seconds on, and is enabled again after 21 more. The
        // expected totals are 4 taps, one of which starts a rest.
        int taps = 0, rests = 0;
        while (!text(workout, R.id.workout_action_text).equals(workout.getString(R.string.finish))) {
            action.performClick();
            taps++;
            if (!action.isEnabled()) {
                rests++;
                assertEquals(workout.getString(R.string.rest).toUpperCase(), text(workout, R.id.workout_action_text));
                assertEquals("30", text(workout, R.id.workout_timer));
                tick(10);
                assertEquals("21", text(workout, R.id.workout_timer));
                tick(21);
                assertTrue(action.isEnabled());
            }
        }
        assertEquals(1, rests);
        assertEquals(4, taps);
        assertEquals("100%", text(workout, R.id.workout_progress_left));
        action.performClick();
        // Tapping finish opens the training edit dialog.
        assertTrue(dialog(workout) instanceof TrainingEditDialog);
    }

    /** Job 15. */
    @Test
    public void maxWorkoutCountsTapsUntilTimeLimitThenAsksRepetitions() throws Exception {
        WorkoutActivity workout = Host.workout(Host.signIn("ann@example.com"), R.id.choose_category_max, "Push-up");
        // Before starting, the max timer shows the full 02:00 limit.
        assertEquals("02:00", text(workout, R.id.workout_timer));
        View clicker = workout.findViewById(R.id.workout_max_clicker);
        workout.findViewById(R.id.workout_action).performClick();
        // This tap comes during the countdown. After it, seven more taps read "007", so the early
        // tap was not counted and the count is padded to three digits.
        clicker.performClick();
        tick(6);
        assertEquals(View.VISIBLE, workout.findViewById(R.id.workout_max_clicker_container).getVisibility());
        assertEquals(View.GONE, workout.findViewById(R.id.workout_action).getVisibility());
        for (int i = 0; i < 7; i++) clicker.performClick();
        assertEquals("007", text(workout, R.id.workout_max_clicker_text));

        Host.started(workout, 90);
        tick(1);
        // Ninety elapsed seconds of the 120-second limit leave 00:30.
        assertEquals("00:30", text(workout, R.id.workout_timer));
        Host.started(workout, 121); // the handler's delays have added up: the last tick comes a second past the limit
        tick(1);
        assertEquals("00:00", text(workout, R.id.workout_timer));
        // At the limit the clicker hides and the action button returns. Tapping it opens the
        // repetitions chooser preset to the 7 counted taps.
        assertEquals(View.GONE, workout.findViewById(R.id.workout_max_clicker_container).getVisibility());
        assertEquals(View.VISIBLE, workout.findViewById(R.id.workout_action).getVisibility());
        workout.findViewById(R.id.workout_action).performClick();
        RepetitionsChooserDialog reps = (RepetitionsChooserDialog) dialog(workout);
        assertEquals(7, ((NumberPicker) reps.getView().findViewById(R.id.dialog_number_picker)).getValue());
    }

    /** Job 19. */
    @Test
    public void leavingMidwayAsksFirstContinueStaysQuitClosesAndPostsNothing() throws Exception {
        WorkoutActivity workout = Host.workout(Host.signIn("ann@example.com"), R.id.choose_category_cardio, "Aphrodite");
        workout.findViewById(R.id.workout_action).performClick();
        // Six seconds carry the workout past the countdown, into the phase where the exit button
        // shows.
        tick(6);
        workout.findViewById(R.id.workout_button_exit).performClick();
        WorkoutExitDialog exit = (WorkoutExitDialog) dialog(workout);
        exit.getView().findViewById(R.id.dialog_cancel).performClick();
        // Cancel removes the dialog and keeps the workout open.
        assertNull(dialog(workout));
        assertFalse(workout.isFinishing());

        // The back button opens the same exit dialog as the exit button.
        workout.onBackPressed();
        exit = (WorkoutExitDialog) dialog(workout);
        exit.getView().findViewById(R.id.dialog_accept).performClick();
        assertTrue(workout.isFinishing());
        // Sixty more seconds pass after quitting, so a training saved late would also show up on
        // the server.
        tick(60);
        assertEquals(0, ((Training[]) Host.call(new TrainingsRecentTask(ann.getAuth_token(), "", false).build()).getObject()).length);
    }
}
