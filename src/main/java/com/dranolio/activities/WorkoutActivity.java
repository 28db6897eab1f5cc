/*
 * Runs one workout session: it loads the selected workout from the database, flattens its rounds
 * into a sorted list shown in a sticky-header list, and steps through them on taps of the action
 * button. A five-second countdown starts the session. After that, mTimeRunner ticks once a second
 * to update the timer; for max-category workouts it counts down toward a time limit while a
 * clicker tallies repetitions. Rest rounds lock the button and run their own countdown. Finishing
 * opens a dialog, and sendTraining then either posts the training to the API, with the reply
 * handled in onApiResponse, or stores it locally when offline.
 */
package com.dranolio.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.api.models.ANRResponse;
import com.torlenex.util.Log;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.adapters.RoundAdapter;
import com.dranolio.controllers.SoundController;
import com.dranolio.dialogs.ErrorDialog;
import com.dranolio.dialogs.RepetitionsChooserDialog;
import com.dranolio.dialogs.TrainingEditDialog;
import com.dranolio.dialogs.WorkoutExitDialog;
import com.dranolio.models.Exercise;
import com.dranolio.models.Round;
import com.dranolio.models.SourceEnum;
import com.dranolio.models.Training;
import com.dranolio.models.Workout;
import com.dranolio.models.WorkoutCategoryEnum;
import com.dranolio.tasks.TrainingPostTask;
import com.dranolio.tools.DateUtil;
import com.dranolio.tools.database.DatabaseManager;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The annotation processor generates the subclass WorkoutActivity_, which binds these views and
 * click handlers; newInstance and the summary intent both use such generated classes.
 */
@EActivity(resName = "activity_workout")
public class WorkoutActivity extends DranolioBaseActivity {

	@ViewById(resName = "workout_list")
	StickyListHeadersListView mUiListView;

	@ViewById(resName = "workout_title")
	TextView mUiTitle;

	@ViewById(resName = "workout_timer")
	TextView mUiTimer;

	@ViewById(resName = "workout_progress_left")
	TextView mUiProgressLeft;

	@ViewById(resName = "workout_progress_right")
	TextView mUiProgressRight;

	@ViewById(resName = "workout_progressbar")
	ProgressBar mUiProgressBar;

	@ViewById(resName = "workout_button_music")
	ImageView mUiMusicButton;

	@ViewById(resName = "workout_button_exit")
	ImageView mUiExitButton;

	@ViewById(resName = "workout_button_back")
	ImageView mUiBackButton;

	@ViewById(resName = "workout_action")
	RelativeLayout mUiActionLayout;

	@ViewById(resName = "workout_action_text")
	TextView mUiActionText;

	@ViewById(resName = "workout_max_clicker")
	RelativeLayout mUiMaxClickerLayout;

	@ViewById(resName = "workout_max_clicker_container")
	RelativeLayout mUiMaxClickerContainer;

	@ViewById(resName = "workout_max_clicker_text")
	TextView mUiMaxClickerText;

	@ViewById(resName = "workout_max_clicker_desc")
	TextView mUiMaxClickerDesc;

	@App
	FApplication mFApplication;

	@Bean
	DatabaseManager mDatabaseManager;

	@Bean
	SoundController mSoundController;

	private Workout mWorkout;

	private RoundAdapter mRoundAdapter;

	private ProgressDialog mProgressDialog;

	/**
	 * Index into mRoundList of the current round; a value equal to mRoundList.size() means the
	 * session has moved past the last round.
	 */
	private int mCurrentExercise = 0;

	/**
	 * Repetition count set by editMaxTraining and sent by sendTraining for max workouts.
	 */
	private int mRepetitionsFromDialog;

	private boolean mIsMaxCategory = false;

	private ArrayList<Round> mRoundList = new ArrayList<Round>();

	private ArrayList<Exercise> mExerciseList = new ArrayList<Exercise>();

	private Date mStartDate;
	/**
	 * Time limit in seconds for max workouts, parsed from the first round's repetitions.
	 */
	private int mSecondsMax = 0;
	/**
	 * For max workouts this holds the seconds remaining, because it is filled from getSeconds.
	 */
	private int mSecondsPassed = 0;
	/**
	 * Pre-start countdown; reaching 0 marks the session as started, which actionClick, maxClicker
	 * and onBackPressed all test.
	 */
	private int mSecondsCountdown = 5;
	private int mSecondsRest = 0;
	private int mMaxCounter = 0;

	private boolean mIsRestActive = false;
	private boolean mMaxTrainingActive = false;
	private boolean mIsError = false;

	/**
	 * Tick interval in milliseconds for all three runners.
	 */
	private static int TIME_MS = 1000;

	/**
	 * Set in onCreate and cleared in onDestroy, but only if it still refers to the instance being
	 * destroyed, so a newer activity is not wiped by an older one.
	 */
	private static WorkoutActivity sOurInstance;

	/**
	 * Returns the same object as getTypedInstance, or null when no activity is alive.
	 */
	public static DranolioBaseActivity getInstance() {
		return getTypedInstance();
	}

	public static WorkoutActivity newInstance() {
		return new WorkoutActivity_();
	}

	public static WorkoutActivity getTypedInstance() {
		return sOurInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sOurInstance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sOurInstance == this)
			sOurInstance = null;
	}

	@AfterViews
	public void prepare() {
		mWorkout = mDatabaseManager.getWorkout(mFApplication.getSelectedWorkoutUri());

		mUiTitle.setText(mWorkout.getTitle().toUpperCase());

		// Rounds are keyed by round number as a string; each array gets its key stamped onto every
		// round before being added to the flat list. A non-numeric key makes parseInt throw.
		Iterator it = mWorkout.getRounds().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Round[]> pairs = (Map.Entry<String, Round[]>) it
					.next();
			String roundNumber = pairs.getKey();
			Round[] round = pairs.getValue();
			for (int i = 0; i < round.length; i++) {
				round[i].setRoundNumber(Integer.parseInt(roundNumber));
				mRoundList.add(round[i]);
			}
		}

		// The method returns the list to keep, so the field is reassigned.
		mRoundList = Round.setAlphabetLetters(mRoundList);

		for (Exercise e : mWorkout.getExercises()) {
			mExerciseList.add(e);
		}

		if (mWorkout.getCategory().equals(
				WorkoutCategoryEnum.CATEGORY_MAX.getValue())) {
			mIsMaxCategory = true;
			// For max workouts, the first round's repetitions field is read as the limit in
			// seconds.
			mSecondsMax = Integer.parseInt(mRoundList.get(0).getRepetitions());
			mUiTimer.setText(getDurationString(mSecondsMax));
		}

		// Only non-max workouts get footers: one finished footer followed by six empty ones,
		// placed after index mRoundList.size() - 1.
		if (!mIsMaxCategory) {
			addFinishedFooter();
			for (int i = 0; i < 6; i++)
				addEmptyFooter();
		}

		// The adapter, click positions and mCurrentExercise all refer to this sorted order.
		Collections.sort(mRoundList);

		mRoundAdapter = new RoundAdapter(WorkoutActivity.this, mRoundList,
				mExerciseList, mIsMaxCategory);
		mUiListView.setAdapter(mRoundAdapter);
		mUiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				// The footers below the rounds play nothing.
				if (position >= mRoundList.size())
					return;
				String exerciseName = mRoundList.get(position)
						.getExercise_uri();
				// The video path is the external cache directory plus the exercise uri plus
				// ".m4v"; for example, uri "squat" gives <cache>/squat.m4v.
				String movieurl = getExternalCacheDir() + "/" + exerciseName + ".m4v";

				try {
					Intent intentToPlayVideo = new Intent(Intent.ACTION_VIEW);
					intentToPlayVideo.setDataAndType(Uri.fromFile(new File(movieurl)),
							"video/*");
					startActivity(intentToPlayVideo);
				} catch (ActivityNotFoundException e) {
					showErrorDialog(getString(R.string.dialog_error),
							getString(R.string.error_video_player_not_found));
				}
			}
		});
	}

	@Click(resName = "workout_action")
	public void actionClick() {

		// Branches are tested in order: an error finishes the activity; the last round moves on to
		// the finish footer; past the end, or during a max session, the training is finished;
		// after the countdown, the session advances one round; otherwise the countdown starts.
		if (mIsError) {
			finish();
		} else if (mCurrentExercise == mRoundList.size() - 1 && !mIsMaxCategory) {
			// With 4 rounds, index 3 becomes 4 and the button reads Finish; the next tap takes the
			// branch below.
			mCurrentExercise++;
			moveListViewToPosition(mUiListView, mCurrentExercise);
			setProgressBar();
			mUiActionText.setText(getString(R.string.finish));
		} else if (mCurrentExercise >= mRoundList.size() && !mIsMaxCategory) {
			stopAllRunners();
			finishTraining();
		} else if (mMaxTrainingActive) {
			stopAllRunners();
			finishTraining();
		} else if (mSecondsCountdown == 0) {
			mCurrentExercise++;
			moveListViewToPosition(mUiListView, mCurrentExercise);
			setProgressBar();

			// Rest rounds are matched by uri "rest" in any case. Repetitions such as "30 sec"
			// become 30, and the button stays disabled until the rest runner reaches 0 and
			// advances past the rest round itself.
			if (mRoundList.get(mCurrentExercise).getExercise_uri()
					.toLowerCase().equals("rest")) {
				mSecondsRest = Integer.parseInt(mRoundList
						.get(mCurrentExercise).getRepetitions()
						.replace(" sec", ""));
				mUiActionLayout.setEnabled(false);
				mUiActionText.setText(getString(R.string.rest).toUpperCase());
				mIsRestActive = true;
				mCountdownRestTimeRunner.run();
			}
		} else {
			// The button is disabled during the countdown, so this runs once; for max workouts,
			// mMaxTrainingActive makes the next tap finish the session.
			mSoundController.playCountdown();
			mUiActionLayout.setEnabled(false);

			mCountdownTimeRunner.run();
			if (mIsMaxCategory) {
				mMaxTrainingActive = true;
			}
		}
	}

	private void finishTraining() {
		// For max workouts this captures the seconds remaining rather than the seconds elapsed.
		mSecondsPassed = getSeconds();
		if (mIsMaxCategory) {
			// Max workouts first ask for the repetition count, seeded with the clicker total;
			// other workouts go straight to the edit dialog.
			RepetitionsChooserDialog newFragment = RepetitionsChooserDialog
					.newInstance(SourceEnum.FROM_WORKOUT_ACTIVITY,
							mMaxCounter);
			newFragment.show(getSupportFragmentManager(), "dialog");
		} else {
			TrainingEditDialog newFragment = TrainingEditDialog.newInstance(
					SourceEnum.FROM_WORKOUT_ACTIVITY, false);
			newFragment.show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * Stores the chosen count for sendTraining, then opens the same edit dialog used for other
	 * workouts.
	 */
	public void editMaxTraining(int repetitions) {
		mRepetitionsFromDialog = repetitions;
		TrainingEditDialog newFragment = TrainingEditDialog.newInstance(
				SourceEnum.FROM_WORKOUT_ACTIVITY, false);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	public void sendTraining(boolean star) {
		if (mFApplication.isOnline()) {
			mProgressDialog = ProgressDialog.show(
					WorkoutActivity.this,
					"",
					getString(R.string.uplodaing_training));
			// Max workouts send an empty fourth argument and the repetition count as the fifth;
			// other workouts send the seconds as the fourth and an empty fifth. onApiResponse
			// later dismisses mProgressDialog.
			if (mIsMaxCategory) {
				executeApiCall(
						new TrainingPostTask(mFApplication.getAuthToken(), mWorkout
								.getUri(), DateUtil
								.convertDateToGmtString(mStartDate), "",
								"" + mRepetitionsFromDialog, star).build());
			} else {
				executeApiCall(
						new TrainingPostTask(mFApplication.getAuthToken(), mWorkout
								.getUri(), DateUtil
								.convertDateToGmtString(mStartDate), ""
								+ mSecondsPassed, "", star).build());
			}
		} else // No internet - save the training locally
		{
			// Offline, a single number is stored: repetitions for max workouts, seconds otherwise.
			// The training is saved and selected, and the user sees a non-cancelable notice.
			int param;
			if (mIsMaxCategory)
				param = mRepetitionsFromDialog;
			else
				param = mSecondsPassed;

			Training training = new Training(mFApplication.getProfile(), mWorkout,
					param, star,
					DateUtil.convertDateToGmtString(mStartDate));
			mFApplication.setSelectedTraining(training);
			mDatabaseManager.addTraining(training);

			ErrorDialog newFragment = ErrorDialog.newInstance(
					getString(R.string.sorry),
					getString(R.string.error_cannot_save_training), true);
			newFragment.setCancelable(false);
			newFragment.show(getSupportFragmentManager(), "error");
		}
	}

	@Click(resName = "workout_max_clicker")
	public void maxClicker() {
		// Taps count only after the countdown; %03d shows 7 as "007".
		if (mSecondsCountdown == 0) {
			mMaxCounter += 1;
			mUiMaxClickerText.setText(String.format("%03d", mMaxCounter));
		}
	}

	// Finished training footer
	private void addFinishedFooter() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.view_training_footer, null);

		this.mUiListView.addFooterView(footer);
	}

	// Empty training footer
	private void addEmptyFooter() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.view_training_empty_footer,
				null);

		this.mUiListView.addFooterView(footer);
	}

	private void setProgressBar() {
		int progressLeft, progressRight;

		if (mIsMaxCategory) {
			int max = Integer.parseInt(mRoundList.get(0).getRepetitions());
			mUiProgressBar.setMax(max);
			mUiProgressBar.setProgress(max - mSecondsPassed);
		} else {
			mUiProgressBar.setMax(mRoundList.size());
			mUiProgressBar.setProgress(mCurrentExercise);
		}

		// Integer division truncates before Math.round. For example, 8 rounds at index 3 give 37%
		// and 63%; a max workout of 300 with 255 remaining gives progress 45, so 15% and 85%.
		progressLeft = Math.round(mUiProgressBar.getProgress() * 100
				/ mUiProgressBar.getMax());
		progressRight = 100 - progressLeft;

		mUiProgressLeft.setText((String.valueOf(progressLeft)) + "%");
		mUiProgressRight.setText((String.valueOf(progressRight) + "%"));
	}

	/**
	 * Requires mStartDate, which is set only when the countdown reaches 0; non-max workouts return
	 * the elapsed whole seconds.
	 */
	public int getSeconds() {
		if (mIsMaxCategory) {
			Date thisDate = new Date();
			long diffInMs = thisDate.getTime() - mStartDate.getTime();
			long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

			// For max workouts this returns seconds remaining, not elapsed; e.g. mSecondsMax 300
			// and 45 s since mStartDate gives 255. It stays at 0 once the limit is passed.
			return Math.max(0, mSecondsMax - (int) diffInSec);
		} else {
			Date thisDate = new Date();
			long diffInMs = thisDate.getTime() - mStartDate.getTime();
			long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

			return (int) diffInSec;
		}
	}

	private Handler mTimeHandler = new Handler();
	private Runnable mTimeRunner = new Runnable() {

		public void run() {
			mSecondsPassed = getSeconds();

			// A minute sound plays whenever the value is a multiple of 60 below 3600, including 0.
			if (mSecondsPassed % 60 == 0
					&& (mSecondsPassed / 3600) == 0) {
				try {
					mSoundController.playMinutes(mSecondsPassed);
				} catch (Exception e) {
					Log.getInstance().e("WorkoutActivity", "" + e);
				}
			}

			// While a rest is active, the rest runner owns the timer text.
			if (!mIsRestActive)
				mUiTimer.setText(getDurationString());

			if (mIsMaxCategory) {
				// When a max workout reaches 0, the clicker is hidden, the finish button returns,
				// and the runner stops rescheduling itself.
				if (mSecondsPassed == 0) {
					mUiMaxClickerContainer.setVisibility(View.GONE);
					mUiActionLayout.setVisibility(View.VISIBLE);
					return;
				} else
					mSecondsPassed--;
				setProgressBar();
			}

			mTimeHandler.postDelayed(mTimeRunner, TIME_MS);
		}
	};

	private String getDurationString() {
		String time = DateUtil.getTimeString(getSeconds());

		// Strings longer than five characters shrink the timer font to 64; nothing restores the
		// size.
		if (time.length() > 5) {
			mUiTimer.setTextSize(64);
		}

		return time;
	}

	private String getDurationString(int seconds) {
		String time = DateUtil.getTimeString(seconds);

		if (time.length() > 5) {
			mUiTimer.setTextSize(64);
		}

		return time;
	}

	private Handler mCountdownTimeHandler = new Handler();
	/**
	 * Shows 5, 4, ... 0 at one-second steps; at 0 it stamps mStartDate, enables the button, swaps
	 * Back for Exit, and starts mTimeRunner immediately.
	 */
	private Runnable mCountdownTimeRunner = new Runnable() {

		public void run() {
			mUiTimer.setText(mSecondsCountdown + "");

			if (mSecondsCountdown == 0) {
				mStartDate = new Date();
				// Unlock button
				mUiActionLayout.setEnabled(true);

				mUiBackButton.setVisibility(View.GONE);
				mUiExitButton.setVisibility(View.VISIBLE);

				if (mIsMaxCategory) {
					mUiMaxClickerContainer.setVisibility(View.VISIBLE);
					mUiActionLayout.setVisibility(View.GONE);
					mUiActionText.setText(getString(R.string.finish)
							.toUpperCase());
				} else
					mUiActionText.setText(getString(R.string.next_exercise)
							.toUpperCase());
				mTimeRunner.run();
			} else {
				mSecondsCountdown--;
				// The repost goes through mTimeHandler, so clearing that handler stops the
				// countdown.
				mTimeHandler.postDelayed(mCountdownTimeRunner, TIME_MS);
			}
		}
	};

	private Handler mCountdownRestTimeHandler = new Handler();
	/**
	 * Counts mSecondsRest down to 0, then re-enables the button and advances mCurrentExercise past
	 * the rest round.
	 */
	private Runnable mCountdownRestTimeRunner = new Runnable() {

		public void run() {
			mUiTimer.setText(mSecondsRest + "");

			if (mSecondsRest == 0) {
				// Unlock button
				mUiActionLayout.setEnabled(true);
				mIsRestActive = false;
				mUiActionText.setText(getString(R.string.next_exercise).toUpperCase());
				mCurrentExercise++;
				moveListViewToPosition(mUiListView, mCurrentExercise);
			} else {
				mSecondsRest--;
				mTimeHandler.postDelayed(mCountdownRestTimeRunner, TIME_MS);
			}
		}
	};

	@Click(resName = "workout_button_music")
	public void musicButton() {
		// From API 15 the music app is chosen by CATEGORY_APP_MUSIC; older versions use the
		// MediaStore music player action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_APP_MUSIC);
			startActivity(intent);
		} else {
			Intent intent = new Intent(
					MediaStore.INTENT_ACTION_MUSIC_PLAYER);
			startActivity(intent);
		}
	}

	@Click(resName = "workout_button_exit")
	public void exitButton() {
		WorkoutExitDialog newFragment = WorkoutExitDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	@Click(resName = "workout_button_back")
	public void backButton() {
		finishWorkoutActivity();
	}

	private void stopAllRunners() {
		mTimeHandler.removeCallbacks(mTimeRunner);
		mCountdownTimeHandler.removeCallbacks(mCountdownTimeRunner);
		mCountdownRestTimeHandler.removeCallbacks(mCountdownRestTimeRunner);

		// removeCallbacksAndMessages(null) drops everything queued on each handler, including the
		// countdown and rest runners, which repost through mTimeHandler.
		mTimeHandler.removeCallbacksAndMessages(null);
		mCountdownTimeHandler.removeCallbacksAndMessages(null);
		mCountdownRestTimeHandler.removeCallbacksAndMessages(null);
	}

	public void finishWorkoutActivity() {
		stopAllRunners();
		mSoundController.stopAll();
		finish();
		// Zero resources disable the exit animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		// After the session has started, leaving asks for confirmation; during or before the
		// countdown it exits directly.
		if (mSecondsCountdown == 0) {
			WorkoutExitDialog newFragment = WorkoutExitDialog.newInstance();
			newFragment.show(getSupportFragmentManager(), "dialog");
		} else {
			super.onBackPressed();
			finishWorkoutActivity();
		}
	}

	@Override
	public void onApiResponse(ANRResponse response) {
		super.onApiResponse(response);

		mProgressDialog.dismiss();

		if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
			showErrorDialog(getString(R.string.dialog_error),
					getString(R.string.connection_error));
		} else {
			if (response.getObject() instanceof Training) {
				Training training = (Training) response.getObject();

				// A 200 or 201 reply stores and selects the training, starts synchronization,
				// closes this activity and opens the summary.
				if (response.getHttpCode() == HttpStatus.SC_OK | response.getHttpCode() == HttpStatus.SC_CREATED) {
					// Set selected training
					mFApplication.setSelectedTraining(training);

					// Add training to database
					mDatabaseManager.addTraining(training);

					// Start synchronization
					startSynchronization();

					finishWorkoutActivity();

					// Start WorkoutSummaryActivity.
					WorkoutSummaryActivity_.intent(WorkoutActivity.this).start();
				} else {

					// The flag makes the next action tap finish the activity.
					mIsError = true;

					showErrorDialog(getString(R.string.dialog_error), ""
							+ training.getError().toString());
				}
			} else {
				// A reply object that is not a Training only shows its HTTP code.
				Toast.makeText(this, "error " + response.getHttpCode(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	@Subscribe
	public void processApiResponse(ANRResponse response) {
		super.processApiResponse(response);
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.workout);
	}
}
