/*
 * Shows one selected training, either its repetitions or its formatted time along with its points,
 * and for the user's own trainings offers edit, delete and share. prepare takes the training from
 * the application, and setTrainingData fills the views from it. deleteTraining and editTraining
 * send an API request when online, recording in mCurrentAction what the answer means. When offline
 * they write the changed training to the local database instead. onApiResponse applies a 200
 * answer according to that action, and editMaxTraining sets a new repetition count before
 * reopening the edit dialog.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.torlenex.api.models.ANRResponse;
import com.dranolio.R;
import com.dranolio.controllers.FragmentController;
import com.dranolio.dialogs.RepetitionsChooserDialog;
import com.dranolio.dialogs.TrainingDeleteDialog;
import com.dranolio.dialogs.TrainingEditDialog;
import com.dranolio.models.SourceEnum;
import com.dranolio.models.Training;
import com.dranolio.tasks.TrainingDeleteTask;
import com.dranolio.tasks.TrainingEditTask;
import com.dranolio.tools.DateUtil;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

/**
 * Training details view
 * Shows the workout details (points achieved and next exercise sharing)
 */
@EFragment(R.layout.fragment_training_details)
public class TrainingDetailsFragment extends DranolioBaseFragment {
	/**
	 * Values for mCurrentAction; 0 means no request is pending.
	 */
	public static final int DELETE_ACTION = 1;
	public static final int EDIT_ACTION = 2;

	/**
	 * Set before a request is sent and read in onApiResponse to tell an edit answer from a delete
	 * answer; reset to 0 after a 200 training answer.
	 */
	private int mCurrentAction = 0;
	private static TrainingDetailsFragment sOurInstance;
	private Training mTraining;

	@ViewById(R.id.training_details_footer)
	RelativeLayout mUiFooter;

	@ViewById(R.id.training_details_time)
	TextView mUiTime;

	@ViewById(R.id.training_details_time_img)
	ImageView mUiTimeIcon;

	@ViewById(R.id.training_details_workout_points)
	TextView mUiPoints;

	@ViewById(R.id.training_details_personal_best_points)
	TextView mUiPointsForPersonalBest;

	@ViewById(R.id.training_details_highest_difficulty_points)
	TextView mUiPointsForStar;

	public static TrainingDetailsFragment newInstance() {
		return new TrainingDetailsFragment_();
	}

	public static TrainingDetailsFragment getInstance() {
		return sOurInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sOurInstance = this;
	}

	@AfterViews
	public void prepare() {
		// The selected training and the selected user must already be set on the application
		// before this view is built.
		mTraining = mFApplication.getSelectedTraining();

		// footer only shown for the user's own trainings
		if (mFApplication.getSelectedUser().getId() == mFApplication.getProfile().getId()) {
			mUiFooter.setVisibility(View.VISIBLE);
		} else {
			mUiFooter.setVisibility(View.GONE);
		}

		setTrainingData();
	}
	
	private void setTrainingData() {
		// show the correct training details depending on workout type
		if (mTraining.isMaxTraining()) {
			// Max trainings show their repetition count with the repeat icon; other trainings show
			// their duration with the time icon.
			mUiTime.setText("" + mTraining.getRepetitions());
			mUiTimeIcon.setImageResource(R.drawable.repeat);
		} else {
			String time = DateUtil.getTimeString(mTraining.getSeconds());
			// A time string longer than five characters gets text size 64, so a seven-character
			// string is shrunk while a five-character one keeps the layout size.
			if (time.length() > 5) {
				mUiTime.setTextSize(64);
			}
			mUiTime.setText(time);
			mUiTimeIcon.setImageResource(R.drawable.time);
		}
		//display points
		mUiPoints.setText(String.valueOf(mTraining.getPoints()));
		mUiPointsForPersonalBest.setText(String.valueOf(mTraining.getPoints_for_personal_best()));
		mUiPointsForStar.setText(String.valueOf(mTraining.getPoints_for_star()));
	}	

	@Override
	public boolean onBackPressed() {
		android.support.v4.app.FragmentManager fm = mActivity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return true;
		}
		return false;
	}

	@Override
	public String getFragmentTitle() {
		return mActivity.getString(R.string.training_details);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
		// The menu is inflated only for the user's own trainings, so other users' trainings get no
		// edit or delete items.
		if (mFApplication.getSelectedUser().getId() == mFApplication.getProfile().getId()) {
			super.onCreateOptionsMenu(menu, inflater);
			inflater.inflate(R.menu.fragment_training_details, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_edit) {
			// Max trainings first ask for a repetition count; editMaxTraining then opens the same
			// star edit dialog used for other trainings.
			if (mTraining.isMaxTraining()) {
				RepetitionsChooserDialog newFragment = RepetitionsChooserDialog.newInstance(SourceEnum.FROM_FRAGMENT,
						mTraining.getRepetitions());
				newFragment.show(this.getFragmentManager(), "dialog");
			} else {
				TrainingEditDialog newFragment = TrainingEditDialog.newInstance(SourceEnum.FROM_FRAGMENT,
						mTraining.isStar());
				newFragment.show(this.getFragmentManager(), "dialog");
			}
		} else if (item.getItemId() == R.id.menu_delete) {
			TrainingDeleteDialog newFragment = TrainingDeleteDialog.newInstance(SourceEnum.FROM_FRAGMENT);
			newFragment.show(this.getFragmentManager(), "dialog");
		}
		return super.onOptionsItemSelected(item);
	}

	public void deleteTraining() {
		// The action is recorded even offline; in that case the training is only flagged for
		// deletion and stored, so the local row stays with the flag set.
		mCurrentAction = DELETE_ACTION;
		if (mFApplication.isOnline()) {
			executeApiCall(new TrainingDeleteTask(mFApplication.getAuthToken(), mTraining.getId()).build());
		} else {
			mTraining.setShould_delete(true);
			mDatabaseManager.addTraining(mTraining);
		}
	}

	public void editTraining(boolean isStar) {
		mTraining.setStar(isStar);

		// Offline, the edit is stamped with the current time and stored locally, and the view is
		// not redrawn.
		if (mFApplication.isOnline()) {
			mCurrentAction = EDIT_ACTION;
			executeApiCall(new TrainingEditTask(mFApplication.getAuthToken(), mTraining).build());
		} else {
			mTraining.setUpdated_at(DateUtil.getNowDate());
			mDatabaseManager.addTraining(mTraining);
		}
	}

	public void editMaxTraining(int repetitions) {
		// Only the count changes here and EDIT_ACTION is set; no request goes out until
		// editTraining runs.
		mTraining.setRepetitions(repetitions);

		mCurrentAction = EDIT_ACTION;
		TrainingEditDialog newFragment = TrainingEditDialog.newInstance(SourceEnum.FROM_FRAGMENT, mTraining.isStar());
		newFragment.show(this.getFragmentManager(), "dialog");
	}

	@Override
	public void onApiResponse(ANRResponse response) {
		super.onApiResponse(response);

		// -1 means no connection
		if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
			mActivity.showErrorDialog(this.getString(R.string.dialog_error), this.getString(R.string.connection_error));
		} else if (response.getObject() instanceof Training) {
			Training training = (Training) response.getObject();

			if (response.getHttpCode() == HttpStatus.SC_OK) {
				if (mCurrentAction == EDIT_ACTION) {
					// The server's copy replaces the local one; because mTraining and training are
					// the same object, the user id from preferences is set on it before it is
					// stored and redrawn.
					mTraining = training;
					mTraining.setUser_id(mPrefs.userId().get());
					mDatabaseManager.addNewTraining(training);
					setTrainingData();
				} else if (mCurrentAction == DELETE_ACTION) {
					// The row is removed by the id the server returned, and then one back-stack
					// entry is popped.
					mDatabaseManager.deleteTraining(training.getId());
					onBackPressed();
				}
				mCurrentAction = 0;
			} else {
				// A training payload with a non-200 code is shown as a toast, for example "error
				// 404".
				Toast.makeText(mActivity, "error " + response.getHttpCode(), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Any other payload is shown through its toString.
			Toast.makeText(mActivity, response.getObject().toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	@Subscribe
	public void processApiResponse(ANRResponse response) {
		super.processApiResponse(response);
	}
	
	/**
	 * The share button opens the share screen through the menu controller.
	 */
	@Click(R.id.workout_next_action)
	public void shareTraining() {
		// share training
		mActivity.getMenuController().showFragment(FragmentController.SHARE);
	}
}
