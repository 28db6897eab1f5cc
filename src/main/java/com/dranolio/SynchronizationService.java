/*
 * Background service that syncs stored trainings with the API as a chain of single requests. When
 * it is created and online, it fetches the trainings changed since the saved lastUpdate time, or
 * the recent trainings when no time is saved. A successful list reply stores each training locally
 * and starts three phases in order: posting unsent trainings, deleting trainings marked as
 * deleted, and sending trainings edited since the last sync. Only one request is out at a time;
 * each single-training reply in onApiResponse advances the current phase's index and sends the
 * next item, and the service stops itself once the last phase has nothing left.
 */
package com.dranolio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torlenex.api.models.ANRResponse;
import com.torlenex.app.ANRService;
import com.dranolio.models.Training;
import com.dranolio.tasks.TrainingDeleteTask;
import com.dranolio.tasks.TrainingEditTask;
import com.dranolio.tasks.TrainingPostTask;
import com.dranolio.tasks.TrainingsRecentTask;
import com.dranolio.tasks.TrainingsUpdetedTask;
import com.dranolio.tools.DateUtil;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@EService
public class SynchronizationService extends ANRService {

    protected final String LOG_TAG = getClass().getSimpleName();

    @Pref
    public PreferencesHelper_ mPrefs;

    @Bean
    DatabaseManager mDatabaseManager;

    FApplication mFApplication;

    /**
     * Phase code that tells onApiResponse how to read a single-training reply; it holds one of the
     * three constants below.
     */
    private int mCurrentDownloading = TRAINING_UNSENT;

    private static int TRAINING_UNSENT = 0;
    private static int TRAINING_DELETE = 1;
    private static int TRAINING_EDIT = 2;

    /**
     * Each index points at the item whose request is in flight and moves on only when that item's
     * reply arrives.
     */
    private int mCurrentUnsentTraining = 0;
    private List<Training> mUnsentTrainings;

    private int mCurrentDeletedTraining = 0;
    private List<Training> mDeletedTrainings;

    List<Training> mEditedTrainings = new ArrayList<Training>();
    private int mCurrentEditedTraining = 0;

    /**
     * When the edits were collected; it becomes the sync time once they have all been answered.
     */
    private String mEditsCollectedAt;

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while running.
        super.onStartCommand(intent, flags, startId);
        return Service.START_STICKY; }

    @Override
    public void onCreate() {
        super.onCreate();

        mFApplication = (FApplication)getApplication();

        if(mFApplication.isOnline()){
            String lastUpdated = mPrefs.lastUpdate().get();

            // An empty saved time means no sync has finished yet, so the full recent list is
            // fetched instead of the changes.
            if (lastUpdated.length() != 0) {

                TrainingsUpdetedTask tasks = new TrainingsUpdetedTask(mPrefs.token().get(), lastUpdated);
                executeApiCall(tasks.build());

            } else {
                TrainingsRecentTask tasks = new TrainingsRecentTask(mPrefs.token().get(), "", false);
                executeApiCall(tasks.build());
            }

        } else {
            // When offline, nothing can be synced, so the service stops at once.
            stopSelf();
        }

    }

    /**
     * Collects trainings changed after the last sync. The sync time moves to the time of collection
     * at once when none were found, else once the last edit has been answered, so edits left unsent
     * are found again.
     */
    private void loadEditedTrainings(){
        mEditsCollectedAt = DateUtil.getNowDate();
        // With no saved time there is nothing to compare against, so no edits are collected and
        // the time is simply set.
        if(mPrefs.lastUpdate().get().length() != 0) {
            Date lastUpdatetDate = DateUtil.getDateFromString(mPrefs.lastUpdate().get());
            List<Training> allTrainigs = mDatabaseManager.getTrainingList(mPrefs.userId().get());
            for (Training t : allTrainigs) {
                // Trainings without an update time are skipped, as are those at or before the
                // saved time, because the check is a strict after. With lastUpdate at 10:00, a
                // training updated at 10:05 is collected and one updated at 10:00 is not.
                if (t.getUpdated_at() != null) {
                    Date updatetDate = DateUtil.getDateFromString(t.getUpdated_at());
                    if (updatetDate.after(lastUpdatetDate)) {
                        mEditedTrainings.add(t);
                    }
                }
            }

        }
        if(mEditedTrainings.size() == 0) {
            mPrefs.lastUpdate().put(mEditsCollectedAt);
        }
    }

    /**
     * The index must be below the list size; callers check the size or the index bound first.
     */
    private Training getEditedTraining(){
        return mEditedTrainings.get(mCurrentEditedTraining);
    }

    private void loadUnsentTrainings(){
        mUnsentTrainings = mDatabaseManager.getUnsentTrainings();
    }

    private Training getUnsentTraining(){
        return mUnsentTrainings.get(mCurrentUnsentTraining);
    }

    private void loadDeletedTrainings(){
        mDeletedTrainings = mDatabaseManager.getDeletedTrainings();
    }

    private Training getDeletedTraining(){
        return mDeletedTrainings.get(mCurrentDeletedTraining);
    }

    private void deleteTrainings(Training t){
        if(mFApplication.isOnline()) {
            TrainingDeleteTask tasks = new TrainingDeleteTask(mPrefs.token().get(), t.getId());
            executeApiCall(tasks.build());
        }
    }

    private void sendTrainings (Training t){
        if(mFApplication.isOnline()) {
            TrainingPostTask tasks = new TrainingPostTask(mPrefs.token().get(), t);
            executeApiCall(tasks.build());
        }
    }

    private void editTrainings (Training t){
        if(mFApplication.isOnline()) {
            TrainingEditTask tasks = new TrainingEditTask(mPrefs.token().get(), t);
            executeApiCall(tasks.build());
        }
    }

    /**
     * Saves each fetched training under the signed-in user's id, then picks the first phase that
     * has work: unsent, then deleted, then edited. If none of them has any, the service stops.
     */
    private void handleTrainigs(Training [] trainigs){

        for (Training t : trainigs) {
            t.setUser_id(mPrefs.userId().get());
            mDatabaseManager.addNewTraining(t);
        }

        loadUnsentTrainings();
        if(mUnsentTrainings.size()>0){
            mCurrentDownloading = TRAINING_UNSENT;
            sendTrainings(getUnsentTraining());

        } else {
            mCurrentDownloading = TRAINING_DELETE;
            loadDeletedTrainings();
            if(mDeletedTrainings.size()>0){
                deleteTrainings(getDeletedTraining());
            } else {
                mCurrentDownloading = TRAINING_EDIT;
                loadEditedTrainings();
                if(mEditedTrainings.size()>0) {
                    editTrainings(getEditedTraining());
                } else {
                    stopSelf();
                }
            }
        }
    }

    @Subscribe
    @Override
    public void processApiResponse(ANRResponse anrResponse) {
        super.processApiResponse(anrResponse);
    }

    @Override
    public void onApiResponse(ANRResponse response) {

        super.onApiResponse(response);

        // A single training is the reply to a post, delete or edit and is read according to
        // mCurrentDownloading; an array is the reply to the first fetch.
        if (response.getObject() instanceof Training) {

            Training t = (Training) response.getObject();
            if(mCurrentDownloading == TRAINING_UNSENT){
                // A 200 or 201 stores the server's copy under the sender's user id. The local
                // unsent row is removed whatever the status, so each unsent training is tried once
                // per run.
                if(response.getHttpCode() == HttpStatus.SC_OK |
                        response.getHttpCode() == HttpStatus.SC_CREATED )
                {
                    t.setUser_id(mUnsentTrainings.get(mCurrentUnsentTraining).getUser_id());
                    mDatabaseManager.addTraining(t);
                }
                mDatabaseManager.deleteLocalTraining(mUnsentTrainings.get(mCurrentUnsentTraining).getLocal_id());
                mCurrentUnsentTraining++;
                if(mCurrentUnsentTraining < mUnsentTrainings.size()){
                    sendTrainings(getUnsentTraining());
                } else {
                    // Same fall-through as handleTrainigs: deleted trainings come next, then
                    // edited ones, then the service stops.
                    mCurrentDownloading = TRAINING_DELETE;
                    loadDeletedTrainings();
                    if(mDeletedTrainings.size()>0){
                        deleteTrainings(getDeletedTraining());
                    } else {
                        mCurrentDownloading = TRAINING_EDIT;
                        loadEditedTrainings();
                        if(mEditedTrainings.size()>0) {
                            editTrainings(getEditedTraining());
                        } else {
                            stopSelf();
                        }
                    }
                }
            } else if (mCurrentDownloading == TRAINING_DELETE){
                // The local row is removed whatever the status code, and then the next deleted
                // training is sent.
                mDatabaseManager.deleteLocalTraining(mDeletedTrainings.get(mCurrentDeletedTraining).getLocal_id());
                mCurrentDeletedTraining++;
                if(mCurrentDeletedTraining < mDeletedTrainings.size()){
                    deleteTrainings(getDeletedTraining());
                } else {
                    mCurrentDownloading = TRAINING_EDIT;
                    loadEditedTrainings();
                    if(mEditedTrainings.size()>0) {
                        editTrainings(getEditedTraining());
                    } else {
                        stopSelf();
                    }
                }
            } else if (mCurrentDownloading == TRAINING_EDIT){
                if(response.getHttpCode() == HttpStatus.SC_OK |
                        response.getHttpCode() == HttpStatus.SC_CREATED )
                {
                    // Before being stored, the server's copy takes the sent training's user and
                    // local ids.
                    t.setUser_id(mEditedTrainings.get(mCurrentEditedTraining).getUser_id());
                    t.setLocal_id(mEditedTrainings.get(mCurrentEditedTraining).getLocal_id());
                    mDatabaseManager.addTraining(t);
                }
                mCurrentEditedTraining++;
                if(mCurrentEditedTraining < mEditedTrainings.size()){
                    editTrainings(getEditedTraining());
                } else {
                    mPrefs.lastUpdate().put(mEditsCollectedAt);
                    stopSelf();
                }
            }

        } else if (response.getObject() instanceof Training[]) {

            Training [] trainings = (Training [])response.getObject();

            // Any status other than 200 starts no phase.
            if(response.getHttpCode() == HttpStatus.SC_OK )
            {
                handleTrainigs(trainings);
            }

        }
    }
}
