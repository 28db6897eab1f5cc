/*
 * Signs a user in from an email and password, then chains several API calls whose replies all
 * arrive in onApiResponse and are told apart by the type of the reply object. A UserLogin reply
 * saves the session to preferences, the application object and the database, then requests the
 * user's followings. The first User[] reply requests the followers, and the second one checks a
 * preference flag to decide whether a workout must be fetched first. A Workout reply downloads
 * each exercise video into the external cache on a background thread, one at a time. The
 * successful paths all end in afterLogin, which opens the main screen.
 */
package com.dranolio.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.torlenex.api.models.ANRResponse;
import com.torlenex.util.Log;
import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.dialogs.DownloadingDialog;
import com.dranolio.models.Exercise;
import com.dranolio.models.User;
import com.dranolio.models.UserLogin;
import com.dranolio.models.Workout;
import com.dranolio.tasks.LoginTask;
import com.dranolio.tasks.UsersFollowersTask;
import com.dranolio.tasks.UsersFollowingsTask;
import com.dranolio.tasks.WorkoutTask;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * @class SignInActivity - Sign in to an existing account
 */
@EActivity(resName = "activity_sign_in")
public class SignInActivity extends DranolioBaseActivity {

	@ViewById(resName = "sign_in_email")
	EditText mUiEmailEditText;

	@ViewById(resName = "sign_in_password")
	EditText mUiPasswordEditText;

	@App
	FApplication mFApplication;

	@Bean
	DatabaseManager mDatabaseManager;

	@Pref
	public PreferencesHelper_ mPrefs;

	/**
	 * Set from the login reply, even a failed one, so its error can be shown; its id is used for
	 * the followings and followers requests.
	 */
	private UserLogin mUser;

	private ProgressDialog mProgressDialog;

	/**
	 * Selects which list the next User[] response fills. Each successful login sets it back to
	 * NETWORK_FOLLOWINGS and starts both lists afresh.
	 */
	private int mCurrentDownload = NETWORK_FOLLOWINGS;
	/**
	 * Both lists are cleared at each successful login before the followings request is sent, so a
	 * second login does not add to the first one's users.
	 */
	private ArrayList<User> mNetworkFollowingsList = new ArrayList<User>();
	private ArrayList<User> mNetworkFollowersList = new ArrayList<User>();

	/**
	 * The two values mCurrentDownload switches between.
	 */
	private static int NETWORK_FOLLOWINGS = 0;
	private static int NETWORK_FOLLOWERS = 1;

	/**
	 * Shown only while workout videos download; the login steps use mProgressDialog instead.
	 */
	private DownloadingDialog downloadingDialog = DownloadingDialog.newInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Back and outside taps cannot close the dialog while a download is running.
		downloadingDialog.setCancelable(false);
		super.onCreate(savedInstanceState);
	}

	/**
	 * click action for @signin action button
	 */
	@Click(resName = "sign_in_action")
	public void login() {

		clearFocus(mUiEmailEditText);
		clearFocus(mUiPasswordEditText);

		if (mFApplication.isOnline()) {
			// The progress dialog opens after the request is queued. Every reply branch except the
			// Workout one dismisses it, because by then the followers branch has already closed
			// it.
			executeApiCall(new LoginTask(mUiEmailEditText.getText().toString(), mUiPasswordEditText.getText().toString())
					.build());
			mProgressDialog = ProgressDialog.show(this, "", getString(R.string.loaging_sign_in));
		} else {
			showErrorDialog(getString(R.string.dialog_error), getString(R.string.error_no_connection));
		}
	}

	/**
	 * click action for @forgotPass action button
	 */
	@Click(resName = "sign_in_forgot_password")
	public void forgotPassword() {

		SendPasswordActivity_.intent(this).start();
	}

	/**
	 * response callback
	 */
	@Override
	public void onApiResponse(ANRResponse response) {
		super.onApiResponse(response);

		// A missing response ends the chain at any stage. The null check covers a reply that
		// arrives before any click has created the dialog.
		if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE && mProgressDialog != null) {
			mProgressDialog.dismiss();
			showErrorDialog(getString(R.string.dialog_error), getString(R.string.connection_error));

		} else if (response.getObject() instanceof Workout) {
			final Workout workoutResponse = (Workout) response.getObject();
			if (response.getHttpCode() == HttpStatus.SC_OK) {

				downloadingDialog.show(getSupportFragmentManager(), "dialog");
				// Starts with the first exercise. downloadVideo then calls itself with the next
				// index until every exercise has been handled or one fails.
				downloadVideo(workoutResponse, 0);
			} else {
				// The workout can be downloaded later; login goes on.
				afterLogin();
			}

		} else if (response.getObject() instanceof UserLogin) {
			mUser = (UserLogin) response.getObject();

			// check response code
			if (response.getHttpCode() == HttpStatus.SC_OK) {

				// save user to preferences
				mPrefs.logged().put(true);
				// The token goes to the application object before the next request, because the
				// followings and followers tasks read it from there.
				mPrefs.userId().put(mUser.getId());
				mPrefs.token().put(mUser.getAuth_token());
				mFApplication.setAuthToken(mUser.getAuth_token());
				mFApplication.setProfile(mUser);
				mDatabaseManager.addUser(mUser);

				// download followings of the current user
				mCurrentDownload = NETWORK_FOLLOWINGS;
				mNetworkFollowingsList.clear();
				mNetworkFollowersList.clear();
				executeApiCall(new UsersFollowingsTask(mFApplication.getAuthToken(), "" + mUser.getId()).build());

			} else {
				mProgressDialog.dismiss();
				showErrorDialog(getString(R.string.dialog_error), "" + mUser.getError());
			}

		} else if (response.getObject() instanceof User[]) {
			User[] usersResponse = (User[]) response.getObject();
			if (response.getHttpCode() == HttpStatus.SC_OK) {
				// The flag is switched before the followers request goes out, so that request's
				// reply lands in the else branch below.
				if (mCurrentDownload == NETWORK_FOLLOWINGS) {
					mCurrentDownload = NETWORK_FOLLOWERS;
					// download followers of the current user
					executeApiCall(new UsersFollowersTask(mFApplication.getAuthToken(), "" + mUser.getId()).build());

					for (User user : usersResponse) {
						mNetworkFollowingsList.add(user);
					}

					mFApplication.setProfileFollowingsList(mNetworkFollowingsList);
				} else {
					for (User user : usersResponse) {
						mNetworkFollowersList.add(user);
					}

					mFApplication.setProfileFollowersList(mNetworkFollowersList);
					mProgressDialog.dismiss();

					// The flag is only set after a workout's videos are all saved, so a user who
					// already has them skips WorkoutTask.
					if(mPrefs.firstWorkoutDownloaded().get()) {
						afterLogin();
						
					} else {
						// The reply to this request is handled by the Workout branch above.
						executeApiCall(new WorkoutTask(mFApplication.getAuthToken(), "aphrodite", "").build());
					}
				}
			} else {
				mProgressDialog.dismiss();
				// A non-200 list reply stops the chain with a toast. The session is already saved,
				// but afterLogin is not reached.
				Toast.makeText(this, "error " + response.getHttpCode(), Toast.LENGTH_SHORT).show();
			}

		} else {
			mProgressDialog.dismiss();
			Toast.makeText(this, response.getObject().toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@UiThread
	public void setDownloadinMsg(String msg) {
		downloadingDialog.setMsg(msg);
	}

	@UiThread
	public void setLoadingProgressBar(int currentProgress, int max) {
		downloadingDialog.setLoadingProgressBar(currentProgress, max);
	}

	/**
	 * Handles one exercise per call and then calls itself with the next index. For three exercises
	 * the calls run with indexes 0, 1 and 2, and index 3 takes the final branch that stores the
	 * workout.
	 */
	@Background
	public void downloadVideo(Workout workoutResponse, int currentExercise) {

		Exercise[] exercises = workoutResponse.getExercises();

		if (currentExercise < exercises.length) {
			String fileName = exercises[currentExercise].getUri();
			String urlString = exercises[currentExercise].getVideo_url().getM4v();

			File SDCardRoot = getExternalCacheDir();

			// The cache file name is the exercise URI plus ".m4v". A failed download removes its
			// file, so a file that is present is whole.
			File file = new File(SDCardRoot, fileName + ".m4v");

			if (file.exists()) {
				Log.getInstance().e("downloadVideo()","file.exists()");
				downloadVideo(workoutResponse, currentExercise + 1);

			} else {
				FileOutputStream fileOutput = null;
				HttpURLConnection urlConnection = null;
				try {
					// With five exercises, index 1 shows "(2/5)" after the workout URI.
					setDownloadinMsg(getString(R.string.workout_downloading) + " " + workoutResponse.getUri() + " ("
							+ (currentExercise + 1) + "/" + exercises.length + ")");

					URL url = new URL(urlString);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoOutput(false);
					urlConnection.connect();
					fileOutput = new FileOutputStream(file);

					InputStream inputStream = urlConnection.getInputStream();
					// This is -1 when the server sends no length; the progress bar then has no real
					// maximum.
					int totalSize = urlConnection.getContentLength();
					int downloadedSize = 0;
					byte[] buffer = new byte[1024];
					int bufferLength = 0;

					// The loop stops when read returns -1 at the end of the stream, and also on a
					// 0-byte read.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
						// The dialog is updated after each chunk of at most 1024 bytes.
						setLoadingProgressBar(downloadedSize, totalSize);
					}

					fileOutput.close();
					inputStream.close();
					urlConnection.disconnect();
					// The next exercise starts once this stream has ended.
					downloadVideo(workoutResponse, currentExercise + 1);

				} catch (MalformedURLException e1) {
					// new URL fails before the output file is opened, so no file is left behind
					// and the next exercise is tried.
					Log.getInstance().e("downloadVideo()", e1 + "");
					downloadVideo(workoutResponse, currentExercise + 1);

				} catch (IOException e2) {
					Log.getInstance().e("downloadVideo()", e2 + "");
					// The partial file goes, and login ends with the workout not marked downloaded,
					// so the next login fetches it again.
					try {
						if (fileOutput != null) {
							fileOutput.close();
						}
					} catch (IOException e3) {
						Log.getInstance().e("downloadVideo()", e3 + "");
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					file.delete();
					afterLogin();
				}
			}
		} else {
			// Reached only once every index has been passed. The workout is stored as downloaded
			// and free, and the flag stops later logins from requesting it again.
			mPrefs.firstWorkoutDownloaded().put(true);

			workoutResponse.setVideoDownloaded(true);
			workoutResponse.setFree(true);
			mDatabaseManager.addWorkout(workoutResponse);
			afterLogin();

		}
	}

	@UiThread
	void afterLogin() {
		mUiEmailEditText.setText("");
		mUiPasswordEditText.setText("");
		MainFragmentActivity_.intent(this).start();
		finish();

		overridePendingTransition(0, 0);
	}

	@Override
	@Subscribe
	public void processApiResponse(ANRResponse response) {
		super.processApiResponse(response);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppTourActivity_.intent(this).start();
		finish();

		overridePendingTransition(0, 0);
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.signin);
	}
}
