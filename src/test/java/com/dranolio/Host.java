package com.dranolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dranolio.activities.AppTourActivity_;
import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.activities.WorkoutActivity;
import com.dranolio.fragments.DranolioBaseFragment;
import com.dranolio.models.UserLogin;
import com.dranolio.tasks.LoginTask;
import com.dranolio.tasks.RegisterTask;

import androidx.test.platform.app.InstrumentationRegistry;

import com.squareup.otto.Subscribe;
import com.torlenex.api.ANRBus;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The host's part in tests: the connectivity broadcast Android sends, and waiting on the main looper.
 */
public class Host {

    /** Registers an account on the stand-in server and returns its login (id and token). */
    public static UserLogin account(String first, String email) throws Exception {
        // Every account gets the last name "Lee" and the password "secret1", which signIn(email)
        // relies on.
        call(new RegisterTask(first, "Lee", email, "secret1").build());
        // The reply's object is cast to UserLogin, so the login must succeed for this to return.
        return (UserLogin) call(new LoginTask(email, "secret1").build()).getObject();
    }

    /** Signs in through the tour and the sign-in screen, and returns the main screen with its drawer open. */
    public static MainFragmentActivity signIn(String email) throws Exception {
        final Activity signIn = signIn(email, "secret1");
        // Waiting for the finish means the main screen's start is recorded before next() reads it.
        waitFor(() -> signIn.isFinishing());
        MainFragmentActivity main = (MainFragmentActivity) next(signIn);
        // Waits for the main screen's own requests, so callers see its loaded data.
        answered(main);
        return main;
    }

    /** Opens the sign-in screen from the tour, types the e-mail and password and presses sign in; returns that screen. */
    public static Activity signIn(String email, String password) throws Exception {
        Activity tour = launch(AppTourActivity_.class, null);
        tour.findViewById(R.id.app_tour_login).performClick();
        Activity signIn = next(tour);
        ((TextView) signIn.findViewById(R.id.sign_in_email)).setText(email);
        ((TextView) signIn.findViewById(R.id.sign_in_password)).setText(password);
        // Returns straight after the click while the request is still running; callers wait on its
        // outcome.
        signIn.findViewById(R.id.sign_in_action).performClick();
        return signIn;
    }

    /** Runs the main looper until the screen (an activity, fragment or service of the library) has its answers. */
    public static void answered(final Object screen) throws Exception {
        // Walks up to the first class in the library's package, which declares requests; with no
        // such superclass, getSuperclass gives null and the walk throws NullPointerException.
        Class<?> type = screen.getClass();
        while (!type.getName().startsWith("com.torlenex.app.")) type = type.getSuperclass();
        // getDeclaredField sees only that class's own fields, hence the walk.
        final java.lang.reflect.Field requests = type.getDeclaredField("requests");
        requests.setAccessible(true);
        // An empty list is taken to mean every request has been answered.
        waitFor(() -> ((java.util.List<?>) requests.get(screen)).isEmpty());
    }

    /** Draws frames for the drawer (16 ms ticks), as Robolectric does not, until it has settled. */
    public static void frames(MainFragmentActivity main) {
        // 60 ticks of 16 ms move the clock 960 ms.
        for (int i = 0; i < 60; i++) {
            // computeScroll steps the drawer's scroller by hand, as no frame is drawn.
            main.getDrawerLayout().computeScroll();
            tick(Duration.ofMillis(16));
        }
    }

    /** Opens the drawer, presses a row and returns the screen it shows once the drawer has closed. */
    public static DranolioBaseFragment drawer(MainFragmentActivity main, int row) {
        ListView list = main.getDrawerList();
        main.getDrawerLayout().openDrawer(list);
        frames(main);
        // row serves as position and id alike; getChildAt is null for a row that is not laid out.
        list.performItemClick(list.getChildAt(row), row, row);
        frames(main);
        return main.getMenuController().getFragment();
    }

    /** Makes the screen's view again, as the fragment manager does on detach and attach. */
    public static void remake(FragmentActivity activity, DranolioBaseFragment fragment) {
        // Detach then attach in one commit tears the view down and makes it again; idle() runs the
        // commit.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
        idle();
    }

    /** Presses an option menu item through the activity's own panel calls. */
    public static void menu(Activity activity, int item) {
        RoboMenu menu = new RoboMenu(activity);
        // Create, prepare and select come in the framework's order: prepare may still change the
        // items. findItem gives null for an id the menu lacks.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
        idle();
    }

    /** Takes the network away, as Android does: no active network and the no-connectivity broadcast. */
    public static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // Cleared before the broadcast, so a receiver that asks ConnectivityManager also sees no
        // network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        // Sticky, so a receiver registering later still gets this last state.
        app.sendStickyBroadcast(intent);
        idle();
    }

    /** Sends the sticky connectivity broadcast that Android sends to every receiver registering for it. */
    public static void connect() {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        idle();
    }

    /** Runs the tasks that are due, as the looper's idle() does, but stops once frames have moved the clock a second on. */
    public static void idle() {
        // The 1000 ms cap ends a chain of tasks that each schedule the next.
        run(SystemClock.uptimeMillis() + 1000, true);
    }

    /** Runs the main looper for the given time, then moves the clock to its end. */
    public static void tick(Duration time) {
        long end = SystemClock.uptimeMillis() + time.toMillis();
        run(end, false);
        // Adds the time left over, so the clock ends exactly at end even when tasks ran out early:
        // ticking 16 ms from 5000 ends at 5016.
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    /**
     * Runs the main looper's tasks one at a time, each at its time, while the next lies before end (and is due now, where
     * due). Each frame moves the clock on by the frame delay, so a scroll that posts itself every frame cannot keep this from ending.
     */
    private static void run(long end, boolean due) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A next time of 0 means the queue is empty. With due, a task posted for later stops the
        // loop rather than running early.
        for (long next = looper.getNextScheduledTaskTime().toMillis(); next != 0 && next <= end && (!due || next <= SystemClock.uptimeMillis());
                next = looper.getNextScheduledTaskTime().toMillis()) {
            // One task at a time, so the clock and the limits are checked between tasks.
            looper.runOneTask();
        }
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Ten seconds of wall time, not looper time; the 20 ms sleep lets background threads move
        // on between idles.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
        }
    }

    /** Posts the request on the bus as a screen does and returns its answer. */
    public static ANRResponse call(final ANRRequest request) throws Exception {
        // An array, so the anonymous listener can set the answer.
        final ANRResponse[] answer = new ANRResponse[1];
        Object listener = new Object() {
            @Subscribe
            public void onResponse(ANRResponse response) {
                // The bus hands every response to every subscriber; only this request's id is
                // kept.
                if (response.getRequestId() == request.getRequestId()) answer[0] = response;
            }
        };
        // Registered before posting, so an answer that comes at once is not missed.
        ANRBus.getInstance().register(listener);
        ANRBus.getInstance().post(request);
        try {
            waitFor(() -> answer[0] != null);
        } finally {
            // Unregistered even on timeout, so listeners do not pile up on the shared bus.
            ANRBus.getInstance().unregister(listener);
        }
        Thread.sleep(2);
        return answer[0];
    }

    /** Launches the activity as the launcher or another screen starts it. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the activity that the given one started last. */
    public static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each start is launched once;
        // with none started it is null and this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The message of the dialog shown under the tag. */
    public static String dialogMessage(FragmentActivity activity, String tag) {
        // Idle first, so a pending commit that shows the dialog has run; until then
        // findFragmentByTag gives null.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return ((TextView) dialog.getView().findViewById(R.id.dialog_msg)).getText().toString();
    }

    /** Opens a workout as the app does (category, its row, downloading it first if need be, overview, "do workout") and launches it, with 16 ms frames. */
    public static WorkoutActivity workout(MainFragmentActivity main, int category, String title) throws Exception {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16)); // frames as a device draws them: the workout list's scrolls run on every frame
        main.getMenuController().getFragment().getView().findViewById(category).performClick();
        idle();
        ViewGroup rows = (ViewGroup) main.getMenuController().getFragment().getView().findViewById(R.id.choose_workout_list);
        View row = null;
        // No bound: a title missing from the laid-out rows runs past the children and fails on a
        // null child.
        for (int i = 0; row == null; i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.workout_title);
            // Rows show titles upper-cased, so the given title is upper-cased to match.
            if (name != null && name.getText().toString().equals(title.toUpperCase())) row = rows.getChildAt(i);
        }
        final TextView state = (TextView) row.findViewById(R.id.workout_description);
        // A workout still to download shows the download label in its description.
        if (state.getText().toString().equals(main.getString(R.string.download).toUpperCase())) {
            row.performClick();
            // Done once the description shows " / ".
            waitFor(() -> state.getVisibility() == View.VISIBLE && state.getText().toString().contains(" / "));
        }
        // This click on the downloaded row opens the overview.
        row.performClick();
        idle();
        // The overview's requests are answered before its buttons are pressed.
        answered(main.getMenuController().getFragment());
        main.getMenuController().getFragment().getView().findViewById(R.id.workout_next_action).performClick();
        idle();
        main.getMenuController().getFragment().getView().findViewById(R.id.workout_do_workout_action).performClick();
        // A phone's window is in touch mode; out of it, a relayout (a thumbnail arriving) takes the list back to its selected first row.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return (WorkoutActivity) next(main);
    }

    /** Does the workout to its end as a user would, in the given seconds (tapping the clicker reps times), and returns the dialog it then shows. */
    public static DialogFragment finish(WorkoutActivity workout, int seconds, int reps) throws Exception {
        View action = workout.findViewById(R.id.workout_action);
        TextView label = (TextView) workout.findViewById(R.id.workout_action_text);
        action.performClick();
        // Six seconds of looper time pass before the clicker is tapped.
        tick(Duration.ofSeconds(6));
        for (int i = 0; i < reps; i++) workout.findViewById(R.id.workout_max_clicker).performClick();
        // Backdating the start gives the workout a length of about seconds without running that
        // long.
        started(workout, seconds);
        // Presses the action when it is enabled and visible, else lets a second pass, until it
        // reads finish; past 300 passes it fails, reporting the screen's state.
        for (int i = 0; action.getVisibility() != View.VISIBLE || !label.getText().toString().equalsIgnoreCase(workout.getString(R.string.finish)); i++) {
            if (i > 300) throw new AssertionError("workout stuck at " + label.getText() + " enabled " + action.isEnabled() + " visible " + action.getVisibility() + " timer " + ((TextView) workout.findViewById(R.id.workout_timer)).getText());
            if (action.isEnabled() && action.getVisibility() == View.VISIBLE) action.performClick();
            else tick(Duration.ofSeconds(1));
        }
        // This press on finish shows the dialog read below under the tag "dialog".
        action.performClick();
        idle();
        return (DialogFragment) workout.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Moves a running workout's start date the given seconds back, as the clock would have. */
    public static void started(WorkoutActivity workout, int secondsAgo) throws Exception {
        java.lang.reflect.Field start = WorkoutActivity.class.getDeclaredField("mStartDate");
        start.setAccessible(true);
        // 1000L keeps the product in long: as int it overflows past 2,147,483 seconds.
        start.set(workout, new java.util.Date(System.currentTimeMillis() - secondsAgo * 1000L));
    }

    /** Gives the network back: a connected active network and the connectivity broadcast. */
    public static void online() {
        Context app = RuntimeEnvironment.getApplication();
        // A connected wifi network is set first, so reads of the active network see it before
        // connect() broadcasts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        connect();
    }

    /** Starts the database afresh, as a new process would: its singleton otherwise keeps one test's rows for the next in this JVM. */
    public static void freshDatabase() throws Exception {
        java.lang.reflect.Field instance = com.dranolio.tools.database.DatabaseManager_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        // Nulling the generated singleton makes the next getInstance_ build a new one.
        instance.set(null, null);
    }

    /** Writes a real JPEG at picture and registers the phone's media provider ("media"), whose one image it is. */
    public static void media(File picture) throws Exception {
        picture.getParentFile().mkdirs();
        // A 40 by 30 all-black image written as actual JPEG bytes, so code that decodes it can
        // read it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Set before the provider is built, as query reads this static.
        Media.picture = picture;
        // Registered under "media", the authority of MediaStore's URIs.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** The phone's media store as the gallery and the camera use it, holding one image. */
    public static class Media extends Provider {
        /**
         * Static, as Robolectric makes the provider itself; every Media instance shares it.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection and selection are ignored: every query gets this one row with only
            // the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { picture.getPath() });
            return cursor;
        }

        /** The scan a camera intent's file output asks for, answered with the image's content URI. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Always names image id 1, the one image here.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /** A provider of the phone's that the app only reads. */
    public abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives null, delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
