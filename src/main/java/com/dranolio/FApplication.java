/*
 * Application object that keeps the signed-in user's session state in memory and sets up app-wide
 * services at start-up. Activities share data by setting and reading its fields: the auth token,
 * the selected workout, category, user and training, and the profile's following and follower
 * lists. onCreate records a static context, starts Crashlytics, initialises the API layer and the
 * sounds, then installs an error handler that turns 404 and 500 API responses into an error
 * dialog. Helpers check network state, show toasts and open the workout screen.
 */
package com.dranolio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.torlenex.api.models.ANRApiErrorHandler;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;
import com.torlenex.app.ANRApplication;
import com.torlenex.util.asynqueue.QueueRunner;
import com.crashlytics.android.Crashlytics;
import com.dranolio.activities.DranolioBaseActivity;
import com.dranolio.activities.WorkoutActivity_;
import com.dranolio.controllers.SoundController;
import com.dranolio.models.ResponseObject;
import com.dranolio.models.Training;
import com.dranolio.models.User;
import com.dranolio.models.Workout;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EApplication;
import com.googlecode.androidannotations.annotations.UiThread;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Iterator;

@EApplication
public class FApplication extends ANRApplication {

    public static final String API_URL = "https://api.dranolio.com/v1/";
    public static final String FACEBOOK_GRAPH_URL = "https://graph.facebook.com/";

    public static final String  FIRST_WORKOUT = "aphrodite";

    public static final String M4V_EXTENSION = ".m4v";
    public static final String WEBM_EXTENSION = ".webm";

    /**
     * Because this is a final constant, isEnableLogs can only ever return false.
     */
    private static final boolean sEnableLogs = false;

    /**
     * The value is read from a boolean resource, so it comes with the packaged resources and
     * cannot change while the app runs.
     */
    public boolean isProVersion() {
        return getResources().getBoolean(R.bool.pro_version);
    }

    public static boolean isEnableLogs() {
        return sEnableLogs;
    }

    // LOGGED USER DATA
    private String mAuthToken;

    private String mSelectedCategory;

    private String mSelectedWorkoutUri;

    private Workout mSelectedWorkout;

    private User mProfile;

    private User mSelectedUser;

    /**
     * Both lists start empty rather than null, so the follow helpers work before any list is
     * loaded. The getters return the stored list itself, so callers' changes show here. The
     * setters replace the list object, and holders of the old reference keep the old list.
     */
    private ArrayList<User> mProfileFollowingsList = new ArrayList<User>();
    private ArrayList<User> mProfileFollowersList = new ArrayList<User>();

    private int mSelectedNetwork;

    private Training mSelectedTraining;

    /**
     * Unlike the follow lists, this starts as null until setTrainingHistoryList is called.
     */
    private ArrayList<Training> mTrainingHistoryList;

    public String getAuthToken() {
        return mAuthToken;
    }

    public void setAuthToken(String mAuthToken) {
        this.mAuthToken = mAuthToken;
    }

    public String getSelectedCategory() {
        return mSelectedCategory;
    }

    public void setSelectedCategory(String mSelectedCategory) {
        this.mSelectedCategory = mSelectedCategory;
    }

    public String getSelectedWorkoutUri() {
        return mSelectedWorkoutUri;
    }

    public void setSelectedWorkoutUri(String mSelectedWorkoutUri) {
        this.mSelectedWorkoutUri = mSelectedWorkoutUri;
    }

    public Workout getSelectedWorkout() {
        return mSelectedWorkout;
    }

    public void setSelectedWorkout(Workout mSelectedWorkout) {
        this.mSelectedWorkout = mSelectedWorkout;
    }

    public User getSelectedUser() {
        return mSelectedUser;
    }

    public void setSelectedUser(User selectedUser) {
        this.mSelectedUser = selectedUser;
    }

    public User getProfile() {
        return mProfile;
    }

    public void setProfile(User profileResponse) {
        this.mProfile = profileResponse;
    }

    public ArrayList<User> getProfileFollowingsList() {
        return mProfileFollowingsList;
    }

    public void setProfileFollowingsList(ArrayList<User> profileFollowingsList) {
        this.mProfileFollowingsList = profileFollowingsList;
    }

    public ArrayList<User> getProfileFollowersList() {
        return mProfileFollowersList;
    }

    public void setProfileFollowersList(ArrayList<User> mProfileFollowersList) {
        this.mProfileFollowersList = mProfileFollowersList;
    }

    public int getSelectedNetwork() {
        return mSelectedNetwork;
    }

    public void setSelectedNetwork(int selectedNetwork) {
        this.mSelectedNetwork = selectedNetwork;
    }

    public Training getSelectedTraining() {
        return mSelectedTraining;
    }

    public void setSelectedTraining(Training selectedTraining) {
        this.mSelectedTraining = selectedTraining;
    }

    public ArrayList<Training> getTrainingHistoryList() {
        return mTrainingHistoryList;
    }

    public void setTrainingHistoryList(ArrayList<Training> mTrainingHistoryList) {
        this.mTrainingHistoryList = mTrainingHistoryList;
    }

    /**
     * Counts the signed-in user as following themself. When userId equals the profile's id, it
     * returns true without looking at the list; otherwise it scans the followings list for a
     * matching id. Example: with profile id 7, the result is true for 7, and true for 12 only if a
     * user with id 12 is in the list. getProfile() must already be set.
     */
    public boolean isFollowingByUser(int userId)
    {
        if (userId != getProfile().getId()) {
            for (User user : mProfileFollowingsList) {
                if (userId == user.getId()) {
                    return true;
                }
            }
            return false;
        }
        else return true;
    }

    /**
     * Appends without checking for duplicates, so a user added twice appears twice;
     * removeFollowingUserById drops every copy.
     */
    public void addFollowingUser(User followingUser)
    {
        mProfileFollowingsList.add(followingUser);
    }

    /**
     * Runs on the main thread because the subclass posts the body to a handler, so the removal
     * happens after this call returns.
     */
    @UiThread
    public void removeFollowingUserById(int userId)
    {
        // Removing through the iterator allows entries to be dropped while looping, and every
        // entry with the id goes, not just the first.
        Iterator<User> iterator = mProfileFollowingsList.iterator();
        while (iterator.hasNext()) {
            User user = iterator.next();
            if (userId == user.getId()) {
                iterator.remove();
            }
        }
    }

    @Bean
    SoundController mSoundController;

    /**
     * The subclass runs this on a worker thread, so loading sounds does not hold up onCreate.
     */
    @Background
    public void initSounds()
    {
        mSoundController.initSounds(FApplication.this);
    }

    /**
     * Set in onCreate; getContext returns null if it is called before the application has been
     * created.
     */
    private static Context sContext;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Stored right after super.onCreate, so callers of the static getContext see the
        // application from here on.
        sContext = this;
        Crashlytics.start(this);
        initAPI();
        // mSoundController must already be injected at this point; the subclass does that before
        // it calls this onCreate.
        initSounds();

        // Both methods treat only 404 and 500 as errors; other status codes, including other 4xx
        // and 5xx codes, are not flagged by this handler.
        ANRApiErrorHandler handler = new ANRApiErrorHandler() {

            @Override
            public void handleError(ANRRequest request, ANRResponse response, QueueRunner<ANRRequest, ANRResponse> producer) {

                boolean haveError = false;
                    if (response.getHttpCode() == HttpStatus.SC_NOT_FOUND |
                        response.getHttpCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                        haveError = true;
                    }
                    if (haveError) {
                        // A parsed error body gives the dialog the server's message; otherwise the
                        // dialog shows only the status code, so a 500 without a ResponseObject
                        // shows "500".
                        if (response.getObject() instanceof ResponseObject) {
                            ResponseObject responseObject = (ResponseObject) response.getObject();
                            // Needs a live base activity instance, because the dialog is shown
                            // through that activity rather than through the application.
                            DranolioBaseActivity.getInstance().showErrorDialog(getString(R.string.dialog_error), responseObject.getError());

                        } else {
                            DranolioBaseActivity.getInstance().showErrorDialog(getString(R.string.dialog_error), "" + response.getHttpCode());
                        }
                    }
            }

            @Override
            public boolean haveError(ANRResponse response) {

                boolean haveError = false;
                haveError |= response.getHttpCode() == HttpStatus.SC_NOT_FOUND;
                haveError |= response.getHttpCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR;

                return haveError;
            }
        };
        // Registered as the default error handler with the parent's API setup, after initAPI has
        // run.
        setApiDefaultErrorHandler(handler);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The subclass posts this to the main thread, so it can be called from background work; the
     * application context is enough to show a toast.
     */
    @UiThread
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void openWorkoutActivity() {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        WorkoutActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and a network that is
        // still connecting counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
