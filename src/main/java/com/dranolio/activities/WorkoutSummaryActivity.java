/*
 * Shows the result of the workout selected in the application object and lets the user edit,
 * delete, accept or share it. Once the views are bound, prepare plays applause and fills them
 * through setTrainingData, which shows either repetitions or a time depending on the workout
 * category. When online, edits and deletes go to the server and record the pending kind in
 * mCurrentAction, which onApiResponse reads to decide whether to store and redraw the returned
 * training or delete it and close. When offline, they act on the local database at once.
 */
package com.dranolio.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.torlenex.api.models.ANRResponse;
import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.controllers.SoundController;
import com.dranolio.dialogs.RepetitionsChooserDialog;
import com.dranolio.dialogs.TrainingDeleteDialog;
import com.dranolio.dialogs.TrainingEditDialog;
import com.dranolio.models.SourceEnum;
import com.dranolio.models.Training;
import com.dranolio.tasks.TrainingDeleteTask;
import com.dranolio.tasks.TrainingEditTask;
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

@EActivity(resName = "fragment_training_details")
public class WorkoutSummaryActivity extends DranolioBaseActivity {

	/**
	 * Set in onCreate to the most recently created screen, so the static getters return null until
	 * the first onCreate has run.
	 */
	private static WorkoutSummaryActivity ourInstance;

	/**
	 * Values for mCurrentAction that say which request is waiting for a reply; 0 means none is
	 * waiting.
	 */
	public static final int EDIT_ACTION = 2;
	public static final int DELETE_ACTION = 1;

	@ViewById(resName = "training_details_workout_points")
	TextView mUIPoints;

	@ViewById(resName = "training_details_personal_best_points")
	TextView mUIPointsForPersonalBest;

	@ViewById(resName = "training_details_highest_difficulty_points")
	TextView mUIPointsForStar;

	@ViewById(resName = "training_details_time")
	TextView mUITime;

	@ViewById(resName = "training_details_time_img")
	ImageView mUITimeIcon;

	@App
	FApplication mFApplication;

	@Bean
	DatabaseManager mDatabaseManager;

	@Bean
	SoundController mSoundController;

	private boolean mIsMaxCategory = false;
	private Training mTraining;
	/**
	 * Kind of server request in flight; it is set before executeApiCall and reset to 0 only after
	 * a 200 reply.
	 */
	private int mCurrentAction = 0;


	public static DranolioBaseActivity getInstance() {
		return getTypedInstance();
	}

	public static WorkoutSummaryActivity newInstance() {
		// Only constructs a WorkoutSummaryActivity_ object; this call does not start it as a
		// screen.
		return new WorkoutSummaryActivity_();
	}

	public static WorkoutSummaryActivity getTypedInstance() {
		return ourInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published right after the base setup, so the static getters return this screen from here
		// on.
		ourInstance = this;
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@AfterViews
	public void prepare() {
		// Runs after the @ViewById fields are bound, so setTrainingData can write to them; the
		// selected training must be non-null, because setTrainingData uses it without a check.
		mSoundController.playApplause();
		mTraining = mFApplication.getSelectedTraining();
		setTrainingData();

	}

	private void setTrainingData() {

		// The category is lowercased before the substring test, so the category_max string has to
		// be lowercase to match; onOptionsItemSelected uses the same test to pick the edit dialog.
		if(mTraining.getWorkout_category().toLowerCase().contains(getString(R.string.category_max))) {
			// Prefixing "" turns the count into a String, so setText takes the text overload and
			// not the int overload that reads the number as a resource id.
			mUITime.setText("" + mTraining.getRepetitions());
			mUITimeIcon.setImageResource(R.drawable.repeat);
		} else {
			String time = DateUtil.getTimeString(mTraining.getSeconds());
			// Only a time string longer than five characters gets size 64; a string of five
			// characters keeps the size set in the layout.
			if(time.length()>5)
				mUITime.setTextSize(64);
			mUITime.setText(time);
			mUITimeIcon.setImageResource(R.drawable.time);
		}

		// String.valueOf keeps the numbers away from the resource-id overload of setText, as with
		// the repetitions above.
		mUIPoints.setText(String.valueOf(mTraining.getPoints()));

		mUIPointsForPersonalBest.setText(String.valueOf(mTraining.getPoints_for_personal_best()));

		mUIPointsForStar.setText(String.valueOf(mTraining.getPoints_for_star()));
	}

	public void deleteTraining() {
		if (mFApplication.isOnline()) {
			// The action is recorded before the call, so that when the reply comes onApiResponse
			// deletes the local row and closes the screen only after the server confirms.
			mCurrentAction = WorkoutSummaryActivity.DELETE_ACTION;
			executeApiCall(new TrainingDeleteTask(mFApplication.getAuthToken(), mTraining.getId()).build());
		} else {
			// When offline, the row is removed locally at once and the screen closes without
			// waiting for a server reply.
			mDatabaseManager.deleteTraining(mTraining.getId());
			finish();
		}
	}

	public void editTraining(boolean star) {
		// The flag is set on mTraining before either branch, so both the server request and the
		// local write carry it.
		mTraining.setStar(star);

		if (mFApplication.isOnline()) {
			mCurrentAction = WorkoutSummaryActivity.EDIT_ACTION;
			executeApiCall(new TrainingEditTask(mFApplication.getAuthToken(), mTraining).build());
		} else {
			// When offline, the changed training is written through addTraining; no reply follows,
			// so mCurrentAction is left as it was.
			mDatabaseManager.addTraining(mTraining);
		}
	}


	public void editMaxTraining(int reps) {
		// Changes only mTraining in memory and marks an edit; nothing is stored until a later
		// editTraining call saves mTraining, and the dialog opened next is given the current star
		// flag.
		mTraining.setRepetitions(reps);
		mCurrentAction = WorkoutSummaryActivity.EDIT_ACTION;

		TrainingEditDialog newFragment = TrainingEditDialog.newInstance(SourceEnum.FROM_ACTIVITY, mTraining.isStar());
		newFragment.show(getSupportFragmentManager(), "dialog");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.activity_workout_summary, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {

		} else if (item.getItemId() == R.id.workout_summary_accept) {
			finish();
		} else if (item.getItemId() == R.id.menu_edit) {
			// Max-category workouts are edited by repetition count and all others by the star
			// flag, matching the display split in setTrainingData.
			if(mTraining.getWorkout_category().toLowerCase().contains(getString(R.string.category_max))) {
				RepetitionsChooserDialog newFragment = RepetitionsChooserDialog.newInstance(SourceEnum.FROM_ACTIVITY, mTraining.getRepetitions());
				newFragment.show(getSupportFragmentManager(), "dialog");
			} else {
				TrainingEditDialog newFragment = TrainingEditDialog.newInstance(SourceEnum.FROM_ACTIVITY, mTraining.isStar());
				newFragment.show(getSupportFragmentManager(), "dialog");
			}

		} else if (item.getItemId() == R.id.menu_delete) {
			TrainingDeleteDialog newFragment = TrainingDeleteDialog.newInstance(SourceEnum.FROM_ACTIVITY);
			newFragment.show(getSupportFragmentManager(), "dialog");
		}
		// Every branch still falls through to the base class with the same item.
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onApiResponse(ANRResponse response) {
		super.onApiResponse(response);
		// When no HTTP reply arrived at all, a connection error dialog is shown and mCurrentAction
		// keeps its value.
		if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
			showErrorDialog(getString(R.string.dialog_error), getString(R.string.connection_error));
		} else {
			if (response.getObject() instanceof Training) {
				Training training = (Training) response.getObject();
				// Only a 200 reply acts on mCurrentAction; for an edit, the server's copy replaces
				// mTraining and is saved locally before the views are redrawn.
				if (response.getHttpCode() == HttpStatus.SC_OK) {

					if (mCurrentAction == EDIT_ACTION) {
						mTraining = training;
						mDatabaseManager.addTraining(training);
						setTrainingData();
					}else if (mCurrentAction == DELETE_ACTION) {
						mDatabaseManager.deleteTraining(training.getId());
						finish();
					}

					mCurrentAction = 0;
				} else {
					// A Training body that came with any code other than 200 only shows that code,
					// and the pending action stays recorded.
					Toast.makeText(this, "error " + response.getHttpCode(), Toast.LENGTH_SHORT).show();
				}

			} else {
				// A body that is not a Training is shown to the user through its toString text.
				Toast.makeText(this, response.getObject().toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}


	@Click(resName = "workout_next_action")
	public void shareTraining() {
		// Tapping the workout_next_action view opens the share screen through the generated intent
		// builder; no extras are added here.
		ShareActivity_.intent(this).start();
	}

	@Subscribe
	@Override
	public void processApiResponse(ANRResponse response){
		super.processApiResponse(response);

	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.workoutsummary);
	}

}
