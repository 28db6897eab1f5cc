/*
 * Shows the workouts of the selected category as rows and downloads a workout on its first tap.
 * The tap sends a WorkoutTask; the reply arrives in onApiResponse, which saves the workout and
 * starts downloadVideo at exercise 0. downloadVideo handles one exercise per call and calls itself
 * with the next index until all are done, then marks the workout downloaded and refreshes its row.
 * mWorkouts ties a workout URI to its row for the whole exchange, and the row's tag holds the
 * Workout the tap came from. Progress and text updates go through the @UiThread methods because
 * downloading runs in the background.
 */
package com.dranolio.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlenex.api.models.ANRResponse;
import com.torlenex.util.Log;
import com.dranolio.R;
import com.dranolio.controllers.FragmentController;
import com.dranolio.models.Exercise;
import com.dranolio.models.Workout;
import com.dranolio.tasks.WorkoutTask;
import com.dranolio.tools.EncryptUtil;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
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
import java.util.Collections;
import java.util.HashMap;

@EFragment(resName = "fragment_choose_workout")
public class ChooseWorkoutFragment extends DranolioBaseFragment {

	private static ChooseWorkoutFragment sOurInstance;
	private ArrayList<Workout> mWorkoutList = new ArrayList<Workout>();
	/**
	 * Maps a workout URI to its row once a download has been requested. An entry blocks a second
	 * request for the same workout and lets onApiResponse find the row. Only an I/O failure in
	 * downloadVideo removes an entry; it stays after a successful download.
	 */
	private HashMap<String, View> mWorkouts = new HashMap<String, View>();

	@ViewById(resName = "choose_workout_list")
	LinearLayout mUiWorkoutList;

	public static ChooseWorkoutFragment newInstance() {
		return new ChooseWorkoutFragment_();
	}

	public static ChooseWorkoutFragment getInstance() {
		return sOurInstance;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sOurInstance = this;
	}

	@AfterViews
	public void prepare() {

		// Only workouts whose category is contained in the selected category string are kept, then
		// sorted for display. A view made again starts from an empty list.
		mWorkoutList.clear();
		for (final Workout workout : mDatabaseManager.getWorkoutList(mFApplication.isProVersion())) {
			if (mFApplication.getSelectedCategory().contains(workout.getCategory())) {
				mWorkoutList.add(workout);
			}
		}

		Collections.sort(mWorkoutList);

		// Rows are added in sorted order, and the subscription footer, when shown, comes after all
		// of them.
		for (final Workout workout : mWorkoutList) {
			addWorkout(workout);
		}

		if (!mFApplication.isProVersion()) {
			addSubscriptionFooter();
		}
	}

	private void addSubscriptionFooter() {
		final LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View footer = inflater.inflate(R.layout.view_pro_subscription, null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String appName = mActivity.getString(R.string.package_path);
				try {
					// This uses the same store fallback as the About screen: the market scheme
					// first, then the web store URL if no app handles it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity.getString(R.string.market_url)
							+ appName)));
				} catch (final ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity
							.getString(R.string.google_play_url) + appName)));
				}
			}
		});
		mUiWorkoutList.addView(footer);
	}

	@Override
	public void onApiResponse(final ANRResponse response) {
		super.onApiResponse(response);
		if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
			mActivity.showErrorDialog(getString(R.string.dialog_error), getString(R.string.connection_error));
		} else if (response.getObject() instanceof Workout) {

			final Workout workoutResponse = (Workout) response.getObject();

			if (response.getHttpCode() == HttpStatus.SC_OK) {

				// The row is found by the URI in the reply, so the reply must carry the same URI
				// that the tap registered in mWorkouts.
				final View workoutView = mWorkouts.get(workoutResponse.getUri());
				final Workout workout = (Workout) workoutView.getTag();

				// The category and free flag are copied from the tapped Workout onto the fetched
				// one before saving, so the stored record keeps the values the list was built
				// with.
				workoutResponse.setCategory(workout.getCategory());
				workoutResponse.setFree(workout.isFree());

				mDatabaseManager.addWorkout(workoutResponse);
				// Index 0 starts the chain of exercise downloads, which the subclass runs off the
				// main thread.
				downloadVideo(workoutView, workoutResponse, 0);

			} else {
				mActivity.showErrorDialog(mActivity.getString(R.string.dialog_error), workoutResponse.getError());
			}
		}
	}

	@Override
	@Subscribe
	public void processApiResponse(final ANRResponse response) {
		super.processApiResponse(response);
	}

	@Override
	public boolean onBackPressed() {
		final FragmentManager fm = mActivity.getSupportFragmentManager();
		boolean handled;
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	private void addWorkout(final Workout workout) {
		final LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View workoutView = inflater.inflate(R.layout.list_item_workout, null);
		final View divider = inflater.inflate(R.layout.view_divider, null);
		final TextView title = (TextView) workoutView.findViewById(R.id.workout_title);
		final TextView description = (TextView) workoutView.findViewById(R.id.workout_description);
		final RelativeLayout loadingLayout = (RelativeLayout) workoutView.findViewById(R.id.workout_loading_layout);
		title.setText(workout.getTitle().toUpperCase());

		// Workouts without details yet have not been downloaded
		if (workout.getNeeded_equipment() == null) {
			description.setText(getString(R.string.download).toUpperCase());
		} else {
			description.setText(workout.getPart_of_body().toUpperCase() + " / "
					+ workout.getNeeded_equipment().toUpperCase());
		}

		workoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// This must be set before the task is built, because WorkoutTask takes its URI
				// from getSelectedWorkoutUri rather than from workout.
				mFApplication.setSelectedWorkoutUri(workout.getUri());
				Log.getInstance().e("workout.setVideoDownloaded(true);", "  " + workout.isVideoDownloaded());
				if (!workout.isVideoDownloaded()) {
					if (mFApplication.isOnline()) {
						// Skip if a download for this workout is already running
						if (mWorkouts.get(workout.getUri()) == null) {
							String hash = "";
							// Pro users send an MD5 hash of "pro:" followed by their profile
							// e-mail; everyone else sends an empty hash.
							if (mFApplication.isProVersion()) {
								hash = EncryptUtil.encryptString("pro:" + mFApplication.getProfile().getEmail(), "MD5");
							}
							executeApiCall(new WorkoutTask(mFApplication.getAuthToken(),
									mFApplication.getSelectedWorkoutUri(), hash).build());
							// The reply handler looks this row up by URI and reads its tag, so
							// both are recorded together with the request.
							mWorkouts.put(workout.getUri(), workoutView);
							workoutView.setTag(workout);
							description.setVisibility(View.GONE);
							loadingLayout.setVisibility(View.VISIBLE);
						}
					} else {
						mActivity.showErrorDialog(getString(R.string.dialog_error), getString(R.string.error_no_connection));
					}
				} else {
					// Workouts that are already downloaded open the workout information screen
					// directly, with no network call.
					mActivity.getMenuController().showFragment(FragmentController.WORKOUT_INFORMATION);
				}
			}
		});
		mUiWorkoutList.addView(workoutView);
		mUiWorkoutList.addView(divider);
	}

	@Override
	public String getFragmentTitle() {
		return mActivity.getString(R.string.choose_workout);
	}

	/**
	 * Each call handles exercise currentExercise and then calls downloadVideo again with the next
	 * index. In the subclass that call queues a new background task, so the chain is a series of
	 * tasks, not deep recursion. The chain ends when currentExercise reaches the array length, so
	 * a workout with no exercises is marked downloaded at once.
	 */
	@Background
	public void downloadVideo(final View viewHolder, final Workout workoutResponse, final int currentExercise) {

		final Exercise[] exercises = workoutResponse.getExercises();

		if (currentExercise < exercises.length) {

			final String fileName = exercises[currentExercise].getUri();
			final String urlString = exercises[currentExercise].getVideo_url().getM4v();

			final File SDCardRoot = mActivity.getExternalCacheDir();

			// Each video is stored as the exercise URI plus ".m4v" in the external cache
			// directory, and videos already on disk are skipped.
			final File file = new File(SDCardRoot, fileName + ".m4v");
			// A URI that leads outside the cache directory, such as one containing "../", is
			// skipped without writing anything.
			if (!isInsideDirectory(SDCardRoot, file)) {
				Log.getInstance().e("downloadVideo()", "invalid file name");
				final int nextExercise = currentExercise + 1;
				downloadVideo(viewHolder, workoutResponse, nextExercise);
			} else if (file.exists()) {
				final int nextExercise = currentExercise + 1;
				Log.getInstance().e("downloadVideo()", "file.exists()");
				downloadVideo(viewHolder, workoutResponse, nextExercise);
			} else {

				FileOutputStream fileOutput = null;
				HttpURLConnection urlConnection = null;
				try {
					// For the second of five exercises, the text reads the downloading string,
					// then the title, then "(2/5)".
					setLoadingWorkoutDescription(viewHolder, mActivity.getString(R.string.workout_downloading) + " "
							+ exercises[currentExercise].getTitle() + " (" + (currentExercise + 1) + "/"
							+ exercises.length + ")");

					final URL url = new URL(urlString);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoOutput(false);
					urlConnection.connect();
					fileOutput = new FileOutputStream(file);
					final InputStream inputStream = urlConnection.getInputStream();
					// This is -1 when the server sends no length.
					final int totalSize = urlConnection.getContentLength();
					int downloadedSize = 0;
					final byte[] buffer = new byte[1024];
					int bufferLength = 0;

					// Reads 1024-byte chunks until read returns -1 at the end of the stream,
					// updating the progress bar after each chunk.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
						setLoadingWorkoutProgressBar(viewHolder, downloadedSize, totalSize);
					}

					fileOutput.close();
					inputStream.close();
					urlConnection.disconnect();
					// The next exercise starts once this stream has ended.
					final int nextExercise = currentExercise + 1;
					downloadVideo(viewHolder, workoutResponse, nextExercise);
				} catch (final MalformedURLException e) {
					Log.getInstance().e("downloadVideo()", "" + e);
					final int nextExercise = currentExercise + 1;
					downloadVideo(viewHolder, workoutResponse, nextExercise);
				} catch (final IOException e) {
					Log.getInstance().e("downloadVideo()", "" + e);
					// The partial file goes and the workout stays not downloaded, so a tap asks for it
					// again.
					try {
						if (fileOutput != null) {
							fileOutput.close();
						}
					} catch (final IOException e2) {
						Log.getInstance().e("downloadVideo()", "" + e2);
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					// The chain stops here and the row goes back to its description text. Videos
					// already saved stay in the cache and are skipped on the next attempt.
					file.delete();
					mWorkouts.remove(workoutResponse.getUri());
					refreshWorkoutViewView(viewHolder, workoutResponse);
				}
			}

		} else {
			// All exercise videos are done
			((Workout) (viewHolder.getTag())).setVideoDownloaded(true);
			// Both the row's Workout and the fetched one are flagged. The row's click listener
			// holds the tagged object, so its next tap opens the workout instead of downloading it
			// again.
			workoutResponse.setVideoDownloaded(true);
			mDatabaseManager.addWorkout(workoutResponse);
			refreshWorkoutViewView(viewHolder, workoutResponse);
		}

	}

	/**
	 * Compares canonical paths, which resolve "..". A separator is appended so that a sibling such
	 * as /cache2/a does not pass as inside /cache. A null dir is treated as the current directory,
	 * and any I/O error counts as outside.
	 */
	private static boolean isInsideDirectory(final File dir, final File file) {
		try {
			final String base = (dir == null ? new File("") : dir).getCanonicalPath();
			final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (final IOException e) {
			return false;
		}
	}

	@UiThread
	public void refreshWorkoutViewView(final View viewHolder, final Workout workout) {
		final TextView description = (TextView) viewHolder.findViewById(R.id.workout_description);
		final RelativeLayout loadingLayout = (RelativeLayout) viewHolder.findViewById(R.id.workout_loading_layout);
		
		description.setVisibility(View.VISIBLE);
    	loadingLayout.setVisibility(View.GONE);
		description.setText(workout.getPart_of_body().toUpperCase() + " / "
				+ workout.getNeeded_equipment().toUpperCase());
		
	}

	@UiThread
	public void setLoadingWorkoutProgressBar(final View workoutView, final int currentProgress, final int max) {
		final ProgressBar loadingProgressBar = (ProgressBar) workoutView
				.findViewById(R.id.workout_loading_progressbar);
		loadingProgressBar.setMax(max);
		loadingProgressBar.setProgress(currentProgress);
	}

	@UiThread
	public void setLoadingWorkoutDescription(final View workoutView, final String desc) {
		final TextView loadingDescription = (TextView) workoutView.findViewById(R.id.workout_loading_text);
		loadingDescription.setText(desc);
	}

}
