package com.dranolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.models.Training;
import com.dranolio.models.UserLogin;
import com.dranolio.models.Workout;
import com.dranolio.tasks.TrainingEditTask;
import com.dranolio.tasks.TrainingPostTask;
import com.dranolio.tasks.TrainingsRecentTask;
import com.dranolio.tools.DateUtil;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** Job 20 and the sync's steps (U1-U5). Local offline changes are set up in the database as the screens leave them. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    private UserLogin ann;
    private MainFragmentActivity main;
    private DatabaseManager_ db;

    @Before
    public void setUp() throws Exception {
        // Server and database start empty, so no test sees another's accounts or rows.
        ApiServer.start().reset();
        Host.freshDatabase();
        Host.connect();
        ann = Host.account("Ann", "ann@example.com");
    }

    private Training post(String day, int seconds) throws Exception {
        // day must be one digit, as it follows a fixed "0": "1" gives the first of the month.
        // seconds goes as a string.
        return (Training) Host.call(new TrainingPostTask(ann.getAuth_token(), "aphrodite",
                "2026-01-0" + day + "T10:00:00.000Z", "" + seconds, "", false).build()).getObject();
    }

    private Training[] onServer() throws Exception {
        return (Training[]) Host.call(new TrainingsRecentTask(ann.getAuth_token(), "", false).build()).getObject();
    }

    /** Signs in and runs the sync service that the main screen starts. */
    private void signIn() throws Exception {
        main = Host.signIn("ann@example.com");
        // The database the screens use, taken after sign-in has filled it.
        db = DatabaseManager_.getInstance_(main);
        sync();
    }

    /** Starts the sync as the screens do, runs the service until its answers are in, and checks that it stopped itself. */
    private void sync() throws Exception {
        main.startSynchronization();
        // getNextStartedService takes the intent that startSynchronization left; Robolectric runs
        // no started service, so it is built here from that intent.
        Service service = Robolectric.buildService(SynchronizationService_.class,
                shadowOf(main.getApplication()).getNextStartedService()).create().get();
        Host.answered(service);
        // The service must stop itself once its requests are answered.
        assertTrue(shadowOf(service).isStoppedBySelf());
        Thread.sleep(5);
    }

    /** Saves a training offline as WorkoutActivity does. */
    private void saveOffline(Workout workout, int value) {
        db.addTraining(new Training(((FApplication) main.getApplication()).getProfile(), workout, value, false, DateUtil.getNowDate()));
    }

    /** Edits a stored training offline as the training details screen does. */
    private Training editOffline(int id) {
        Training training = db.getTraining(id);
        training.setStar(true);
        training.setUpdated_at(DateUtil.getNowDate());
        db.addTraining(training);
        return training;
    }

    @Test
    public void syncFetchesChangedTrainingsSendsUnsentDeletionsAndEditsThenStops() throws Exception {
        Training kept = post("1", 700);
        Training gone = post("2", 650);
        Training other = post("3", 600);
        signIn();
        // The sign-in sync has pulled all three posted trainings.
        assertEquals(3, db.getTrainingList(ann.getId()).size());

        Training starred = db.getTraining(other.getId());
        starred.setStar(true);
        // Changed on the server only, so the sync must fetch it back.
        Host.call(new TrainingEditTask(ann.getAuth_token(), starred).build());
        editOffline(kept.getId());
        Training deleted = db.getTraining(gone.getId());
        // Only marked for deletion; the sync is to send it.
        deleted.setShould_delete(true);
        db.addTraining(deleted);
        saveOffline(db.getWorkout("pushup"), 30);
        sync();

        Training[] server = onServer();
        // Three: kept, other and the new pushup; gone is deleted.
        assertEquals(3, server.length);
        // The assertions expect the newest first, so index 0 is the pushup with 30.
        assertEquals(30, (int) server[0].getRepetitions());
        // Both the offline edit and the server edit arrive as stars.
        assertTrue(server[1].isStar() && server[2].isStar());
        assertTrue(db.getTraining(other.getId()).isStar());
        assertNull(db.getTraining(gone.getId()));
        // Nothing is left to send.
        assertEquals(0, db.getUnsentTrainings().size() + db.getDeletedTrainings().size());
        assertEquals(3, db.getTrainingList(ann.getId()).size());
    }

    /** Unsent means no server id: each is posted once, with seconds unless they are -1, and dropped even when refused. */
    @Test
    public void onlyTrainingsWithoutServerIdAreSentAndARefusedOneIsDroppedAnyway() throws Exception {
        Training stored = post("1", 700);
        signIn();
        editOffline(stored.getId());
        Workout aphrodite = db.getWorkout("aphrodite");
        saveOffline(aphrodite, 0);
        Workout asMax = new Workout("Aphrodite");
        asMax.setUri("aphrodite");
        asMax.setCategory("4");
        saveOffline(asMax, 12);
        assertEquals(2, db.getUnsentTrainings().size());
        sync();

        Training[] server = onServer();
        // One of the two unsent trainings is refused, so the server holds the stored one plus one.
        assertEquals(2, server.length);
        // The posted one carries 0 seconds and no repetitions.
        assertEquals(0, server[0].getSeconds());
        assertNull(server[0].getRepetitions());
        // The refused one is dropped locally too: nothing unsent, two rows left.
        assertEquals(0, db.getUnsentTrainings().size());
        assertEquals(2, db.getTrainingList(ann.getId()).size());
    }

    /** U1 offline stops at once; once online, one sync sends the unsent training, then the edit (U4), and moves lastUpdate on (U5). */
    @Test
    public void offlineStopsAtOnceAndOneOnlineSyncSendsUnsentTrainingsThenEdits() throws Exception {
        Training stored = post("1", 700);
        signIn();
        PreferencesHelper_ prefs = new PreferencesHelper_(main);
        String last = prefs.lastUpdate().get();
        // The sign-in sync has already set lastUpdate.
        assertFalse(last.isEmpty());
        editOffline(stored.getId());
        saveOffline(db.getWorkout("aphrodite"), 400);

        Host.offline();
        sync();
        // Offline, the sync stops without sending: the new training is still unsent.
        assertEquals(1, db.getUnsentTrainings().size());
        Host.online();
        sync();
        assertEquals(0, db.getUnsentTrainings().size());
        Training[] server = onServer();
        assertEquals(2, server.length);
        assertEquals(400, server[0].getSeconds());
        assertTrue(server[1].isStar());
        // A string comparison; it holds only while both values share one timestamp format.
        assertTrue(prefs.lastUpdate().get().compareTo(last) > 0);
    }

    /** The network lost as the sync reaches an edit: it stays unsent, and the next sync finds it again and sends it. */
    @Test
    public void anEditCutOffByTheNetworkIsSentByTheNextSync() throws Exception {
        Training stored = post("1", 700);
        signIn();
        editOffline(stored.getId());
        main.startSynchronization();
        Service service = Robolectric.buildService(SynchronizationService_.class,
                shadowOf(main.getApplication()).getNextStartedService()).create().get();
        // The network goes after the service is built but before its requests run, and with no
        // broadcast, so the sync loses it midway.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.answered(service);
        // The edit has not reached the server.
        assertFalse(onServer()[0].isStar());
        Host.online();
        sync();
        assertTrue(onServer()[0].isStar());
    }
}
