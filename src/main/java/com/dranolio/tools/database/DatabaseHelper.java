/*
 * Keeps the app's SQLite file and the ORMLite access to its workout, round, exercise, training and
 * user tables. createDatabase must run first: it checks whether the file at DB_PATH opens, and if
 * it does not, it lets SQLiteOpenHelper create an empty file and then overwrites it with the asset
 * of the same name. Each entity is then reached through a DAO that is created on first use and
 * cached in a field. Every add uses createOrUpdate, so passing an already stored object updates
 * its row. Lookups return null when nothing matches, and SQL errors reach callers as
 * java.sql.SQLException.
 */
package com.dranolio.tools.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torlenex.util.Log;
import com.dranolio.models.Exercise;
import com.dranolio.models.Round;
import com.dranolio.models.Training;
import com.dranolio.models.User;
import com.dranolio.models.VideoUrl;
import com.dranolio.models.Workout;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Absolute path of the database file, set by every constructor from Context.getDatabasePath.
     * It is static, so the path from the most recently constructed helper is the one that
     * checkDataBase and copyDataBase use.
     */
    private static String DB_PATH;

    private static final String DATABASE_NAME = "dranolio.sqlite";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, and a lower stored
     * version leads to onUpgrade.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * DAO caches, each filled on first use by its getter and reused afterwards.
     */
    private Dao<Workout, Integer> workoutDao = null;
    private Dao<Round, Integer> roundDao = null;
    private Dao<Exercise, Integer> exerciseDao = null;
    private Dao<Training, Integer> trainingDao = null;
    private Dao<User, Integer> userDao = null;
    private Context mContext;

    /**
     * DB_PATH is set here, so the path is known before createDatabase checks it.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;

        File databasePath = mContext.getDatabasePath(DATABASE_NAME);
        DB_PATH = databasePath.getAbsolutePath();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.getInstance().e("DatabaseHelper onCreate", "onCreate");
        try {
            // createTableIfNotExists leaves existing tables alone, so running this on a file that
            // already holds them changes nothing.
            TableUtils.createTableIfNotExists(connectionSource, VideoUrl.class);

            TableUtils.createTableIfNotExists(connectionSource, Workout.class);

            TableUtils.createTableIfNotExists(connectionSource, Training.class);
            TableUtils.createTableIfNotExists(connectionSource, Round.class);
            TableUtils.createTableIfNotExists(connectionSource, Exercise.class);

            TableUtils.createTableIfNotExists(connectionSource, User.class);
        } catch (SQLException e) {
            throw new RuntimeException("Cannot create DB", e);
        } catch (java.sql.SQLException e) {
            throw new RuntimeException("Cannot create DB", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is below DATABASE_VERSION,
        // so this condition holds on every call and opening an older file throws.
        if (newVersion != oldVersion) {
            throw new RuntimeException("Updating database not supported!");
        }
    }

    /**
     * Must run before any DAO use. When the file already opens, nothing is copied, so a changed
     * asset never replaces an installed database. A failure while copying surfaces as an Error
     * rather than the declared IOException.
     */
    public void createDatabase() throws IOException {
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            // Creates the empty database file so the bundled one can be copied over it
            this.getReadableDatabase();
            // Closing releases the file before copyDataBase writes over it with a plain stream.
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    private void copyDataBase() throws IOException {
        // The asset must carry the same name as the database file.
        InputStream myInput = mContext.getAssets().open(DATABASE_NAME);

        String outFileName = DB_PATH;

        OutputStream myOutput = new FileOutputStream(outFileName);

        // FileOutputStream truncates the target first, so the asset fully replaces the empty file.
        // Data is copied in 1024-byte chunks until read returns 0 or -1.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Returns true only when the file at DB_PATH opens read-only; a missing or unreadable file is
     * logged and counts as absent.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            Log.getInstance().e("DatabaseHelper", "" + e);
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }

    /**
     * Creates the DAO on the first call and caches it. The checked exception from getDao is
     * rethrown unchecked, so a failure here reaches callers as RuntimeException rather than
     * java.sql.SQLException. The other DAO getters follow the same pattern.
     */
    private Dao<Workout, Integer> getWorkoutDao() {
        if (workoutDao == null) {
            try {
                workoutDao = getDao(Workout.class);
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return workoutDao;
    }

    public void addWorkout(Workout workout) throws java.sql.SQLException {
        getWorkoutDao().createOrUpdate(workout);
    }

    List<Workout> getWorkoutList() throws java.sql.SQLException {
        return getWorkoutDao().queryForAll();
    }

    /**
     * Loads every workout and filters on isFree in memory; an empty table gives an empty list.
     */
    List<Workout> getFreeWorkoutList() throws java.sql.SQLException {
        List<Workout> freeWorkouts = new ArrayList<Workout>();
        for (Workout workout : getWorkoutDao().queryForAll()) {
            if (workout.isFree()) {
                freeWorkouts.add(workout);
            }
        }

        return freeWorkouts;
    }

    /**
     * Matches the WORKOUT_ID column against the given string and returns the first matching row,
     * or null when none matches.
     */
    public Workout getWorkout(String workoutUri) throws java.sql.SQLException {
        QueryBuilder<Workout, Integer> queryWorkoutBuilder = getWorkoutDao().queryBuilder();
        queryWorkoutBuilder.where().eq(Workout.WORKOUT_ID, workoutUri);
        return queryWorkoutBuilder.queryForFirst();
    }


    private Dao<Round, Integer> getRoundDao() {
        if (roundDao == null) {
            try {
                roundDao = getDao(Round.class);
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return roundDao;
    }

    public void addRound(Round round) throws java.sql.SQLException {
        getRoundDao().createOrUpdate(round);
    }


    private Dao<Exercise, Integer> getExerciseDao() {
        if (exerciseDao == null) {
            try {
                exerciseDao = getDao(Exercise.class);
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return exerciseDao;
    }

    public void addExercise(Exercise exercise) throws java.sql.SQLException {
        getExerciseDao().createOrUpdate(exercise);
    }

    List<Exercise> getExerciseList() throws java.sql.SQLException {
        return getExerciseDao().queryForAll();
    }

    /**
     * Same lookup as getWorkout, on the EXERCISE_ID column.
     */
    public Exercise getExercise(String exerciseUri) throws java.sql.SQLException {
        QueryBuilder<Exercise, Integer> queryExerciseBuilder = getExerciseDao().queryBuilder();
        queryExerciseBuilder.where().eq(Exercise.EXERCISE_ID, exerciseUri);
        return queryExerciseBuilder.queryForFirst();
    }


    private Dao<Training, Integer> getTrainingDao() {
        if (trainingDao == null) {
            try {
                trainingDao = getDao(Training.class);
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return trainingDao;
    }

    /**
     * createOrUpdate inserts when no row has the entity's id and updates that row otherwise.
     */
    public void addTraining(Training training) throws java.sql.SQLException {
        Dao.CreateOrUpdateStatus status = getTrainingDao().createOrUpdate(training);
        status.isUpdated();
    }

    /**
     * Lists the user's trainings that are not flagged for deletion. Flagged rows stay stored, and
     * getDeletedTrainings lists them, until they are removed by id, by local id or by
     * deleteAllTrainings.
     */
    List<Training> getTrainingList(int userId) throws java.sql.SQLException {
        QueryBuilder<Training, Integer> queryTrainingBuilder = getTrainingDao()
                .queryBuilder();
        return queryTrainingBuilder.where().eq(Training.TRAINING_USER_ID, userId).and().
                eq(Training.TRAINING_SHOULD_DELETE, false).query();
    }

    /**
     * Rows whose TRAINING_ID column is 0, the same value that DatabaseManager.addNewTraining
     * treats as having no id.
     */
    List<Training> getUnsentTrainings() throws java.sql.SQLException {
        QueryBuilder<Training, Integer> queryTrainingBuilder = getTrainingDao()
                .queryBuilder();
        return queryTrainingBuilder.where().eq(Training.TRAINING_ID, 0).query();
    }

    List<Training> getDeletedTrainings() throws java.sql.SQLException {
        QueryBuilder<Training, Integer> queryTrainingBuilder = getTrainingDao()
                .queryBuilder();
        return queryTrainingBuilder.where().eq(Training.TRAINING_SHOULD_DELETE, true).query();
    }

    Training getTraining(int id) throws java.sql.SQLException {
        QueryBuilder<Training, Integer> queryTrainingBuilder = getTrainingDao()
                .queryBuilder();
        queryTrainingBuilder.where().eq(Training.TRAINING_ID, id);
        return queryTrainingBuilder.queryForFirst();
    }

    /**
     * Deletes every row whose TRAINING_ID equals id, so calling it with 0 removes all the rows
     * that getUnsentTrainings would return.
     */
    public void deleteTraining(int id) throws java.sql.SQLException {
        DeleteBuilder<Training, Integer> deleteBuilder = getTrainingDao().deleteBuilder();
        deleteBuilder.where().eq(Training.TRAINING_ID, id);
        deleteBuilder.delete();
    }

    /**
     * Like deleteTraining, but it matches TRAINING_LOCAL_ID, the value that addNewTraining copies
     * onto a replacement training.
     */
    public void deleteLocalTraining(int id) throws java.sql.SQLException {
        DeleteBuilder<Training, Integer> deleteBuilder = getTrainingDao().deleteBuilder();
        deleteBuilder.where().eq(Training.TRAINING_LOCAL_ID, id);
        deleteBuilder.delete();
    }

    /**
     * With no where clause, the builder deletes every training row for every user.
     */
    public void deleteAllTrainings() throws java.sql.SQLException {
        DeleteBuilder<Training, Integer> deleteBuilder = getTrainingDao().deleteBuilder();
        deleteBuilder.delete();
    }


    private Dao<User, Integer> getUserDao() {
        if (userDao == null) {
            try {
                userDao = getDao(User.class);
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return userDao;
    }

    public void addUser(User user) throws java.sql.SQLException {
        getUserDao().createOrUpdate(user);
    }


    /**
     * Filters on a column literally named "id" and returns null when no user has that id.
     */
    User getUser(int id) throws java.sql.SQLException {
        QueryBuilder<User, Integer> queryUserBuilder = getUserDao().queryBuilder();
        queryUserBuilder.where().eq("id", id);
        return queryUserBuilder.queryForFirst();
    }
}
