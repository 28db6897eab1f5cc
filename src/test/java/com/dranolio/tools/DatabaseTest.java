/*
 * Checks the app's DatabaseManager under Robolectric: which workouts the list holds with and
 * without paid ones, and which stored trainings come back as unsent.
 */
package com.dranolio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranolio.models.Training;
import com.dranolio.models.User;
import com.dranolio.models.Workout;
import com.dranolio.tools.database.DatabaseManager;
import com.dranolio.tools.database.DatabaseManager_;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final DatabaseManager db = DatabaseManager_.getInstance_(RuntimeEnvironment.getApplication());

    @Test
    public void lightBuildListsOnlyFreeWorkouts() {
        // Every workout in the free list must be free, and the list must be shorter than the full
        // one yet hold each of categories 1 to 4 at least once.
        List<Workout> free = db.getWorkoutList(false);
        assertTrue(free.size() < db.getWorkoutList(true).size());
        for (String category : new String[] {"1", "2", "3", "4"}) {
            boolean found = false;
            for (Workout workout : free) {
                assertTrue(workout.isFree());
                found |= category.equals(workout.getCategory());
            }
            assertTrue(found);
        }
    }

    @Test
    public void trainingSavedWithoutServerIdIsUnsent() {
        Workout max = db.getWorkout("pushup");
        db.addTraining(new Gson().fromJson("{'id':7,'workout_uri':'aphrodite','seconds':300}", Training.class));
        db.addTraining(new Gson().fromJson("{'id':8,'workout_uri':'aphrodite','seconds':310,'should_delete':true}", Training.class));
        db.addTraining(new Training(new User(), max, 42, true, "2026-01-02T10:00:00.000Z"));
        // Of the three trainings saved, only the one built without an id must come back: those
        // with ids 7 and 8, one flagged should_delete, are left out, and the unsent one keeps its
        // 42 repetitions and max flag.
        List<Training> unsent = db.getUnsentTrainings();
        assertEquals(1, unsent.size());
        assertEquals(Integer.valueOf(42), unsent.get(0).getRepetitions());
        assertTrue(unsent.get(0).isMaxTraining());
    }
}
