/*
 * Wraps DatabaseHelper as one shared object for the rest of the app. setContext creates the helper
 * and makes sure the database file exists, and every data method afterwards delegates to the
 * helper, turning java.sql.SQLException into RuntimeException. List methods return new ArrayList
 * copies of the helper's results. Beyond plain delegation, the class decides which workouts a
 * non-pro user sees, merges an incoming training with the stored one in addNewTraining, and picks
 * personal bests. The instance registers itself on ANRBus when it is constructed.
 */
package com.dranolio.tools.database;

import android.content.Context;

import com.torlenex.api.ANRBus;
import com.torlenex.util.Log;
import com.dranolio.models.Exercise;
import com.dranolio.models.Round;
import com.dranolio.models.Training;
import com.dranolio.models.User;
import com.dranolio.models.Workout;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@EBean(scope = Scope.Singleton)
public class DatabaseManager {

    private DatabaseHelper helper;

    /**
     * The bus holds this object from construction onwards, before setContext has run.
     */
    public DatabaseManager() {
        busRegister();
    }

    /**
     * Only the first call takes effect; a later call is logged and keeps the existing helper. The
     * data methods use helper directly, so calling any of them before this method throws
     * NullPointerException. An IOException from createDatabase is rethrown unchecked.
     */
    public void setContext(Context ctx) {
        if (helper == null) {
            this.helper = new DatabaseHelper(ctx);
            try {
                helper.createDatabase();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            Log.getInstance().e("DatabaseManager", "Cannot set context twice!");
        }
    }

    private void busUnregister() {
        ANRBus.getInstance().unregister(this);
    }

    private void busRegister() {
        ANRBus.getInstance().register(this);
    }

    private DatabaseHelper getHelper() {
        return helper;
    }

    public void addWorkout(Workout workout) {
        try {
            helper.addWorkout(workout);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns every stored workout, whatever its isFree value.
     */
    public ArrayList<Workout> getWorkoutList() {
        try {
            return new ArrayList<Workout>(helper.getWorkoutList());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With isProVersion false, only workouts whose isFree is true are returned; with true, the
     * result is the same as from getWorkoutList().
     */
    public ArrayList<Workout> getWorkoutList(boolean isProVersion) {
        try {
            if (isProVersion) {
                return new ArrayList<Workout>(helper.getWorkoutList());
            } else {
                return new ArrayList<Workout>(helper.getFreeWorkoutList());
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when no workout matches.
     */
    public Workout getWorkout(String workoutUri) {
        try {
            return helper.getWorkout(workoutUri);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void addRound(Round round) {
        try {
            helper.addRound(round);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void addExercise(Exercise exercise) {
        try {
            helper.addExercise(exercise);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public ArrayList<Exercise> getExerciseList() {
        try {
            return new ArrayList<Exercise>(helper.getExerciseList());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Exercise getExercise(String exerciseUri) {
        try {
            return helper.getExercise(exerciseUri);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void addTraining(Training training) {
        try {
            helper.addTraining(training);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The incoming training is merged according to the stored row that has the same id.
     */
    public void addNewTraining(Training newTraining) {
        try {
            Training training = helper.getTraining(newTraining.getId());
            // Example: a training arrives with id 42, and stored row 42 has local id 7 and is not
            // flagged, so the arrival takes local id 7 and replaces that row. If row 42 is flagged
            // for deletion, the arrival is dropped, so the pending deletion stays. An id of 0, or
            // no stored row, means the arrival is stored as it is.
            if (newTraining.getId() == 0 || training == null) {
                helper.addTraining(newTraining);
            } else if (!training.isShould_delete()) {
                // Keep the local id of the stored training so the row gets updated
                newTraining.setLocal_id(training.getLocal_id());
                helper.addTraining(newTraining);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public ArrayList<Training> getTrainingList(int userId) {
        try {
            return new ArrayList<Training>(helper.getTrainingList(userId));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public ArrayList<Training> getUnsentTrainings() {
        try {
            return new ArrayList<Training>(helper.getUnsentTrainings());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public ArrayList<Training> getDeletedTrainings() {
        try {
            return new ArrayList<Training>(helper.getDeletedTrainings());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds on getTrainingList, so trainings flagged for deletion never count as bests; the
     * isPersonal_best filter runs in memory.
     */
    public ArrayList<Training> getBestTrainingList(int userId) {
        try {
            List<Training> trainings = helper.getTrainingList(userId);
            ArrayList<Training> bestTrainings = new ArrayList<Training>();
            for (Training training : trainings) {
                if (training.isPersonal_best()) {
                    bestTrainings.add(training);
                }
            }
            return bestTrainings;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Training getTraining(int id) {
        try {
            return helper.getTraining(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Matches the TRAINING_ID column; use deleteLocalTraining when only the local id is known.
     */
    public void deleteTraining(int trainingId) {
        try {
            helper.deleteTraining(trainingId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteLocalTraining(int localId) {
        try {
            helper.deleteLocalTraining(localId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes the trainings of every user, not just the current one.
     */
    public void deleteAllTrainings() {
        try {
            helper.deleteAllTrainings();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void addUser(User user) {
        try {
            helper.addUser(user);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public User getUser(int id) {
        try {
            return helper.getUser(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
