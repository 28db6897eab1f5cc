/*
 * Lets the user pick one of three workout categories. Each click stores a category code in the
 * application object and opens the workout chooser, which filters workouts by that code. It also
 * receives ANRResponse events from the event bus: a Workout[] payload with HTTP 200 is saved
 * workout by workout into the database, and any other payload is reported in a toast. Back presses
 * are never consumed here.
 */
package com.dranolio.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.torlenex.api.models.ANRResponse;
import com.dranolio.R;
import com.dranolio.controllers.FragmentController;
import com.dranolio.models.Workout;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

@EFragment(resName = "fragment_choose_category")
public class ChooseCategoryFragment extends DranolioBaseFragment {

	private static ChooseCategoryFragment sOurInstance;

	/**
	 * Stored as the selected category and matched by ChooseWorkoutFragment.prepare, which keeps
	 * each workout whose category is a substring of the stored code.
	 */
	public static String CATEGORY_CARDIO = "12";
	public static String CATEGORY_STRENGTH = "23";
	public static String CATEGORY_MAX = "4";

	/**
	 * Never assigned here, so onApiResponse dismisses it only when set.
	 */
	private ProgressDialog mProgressDialog;

	public static ChooseCategoryFragment newInstance() {
		return new ChooseCategoryFragment_();
	}

	public static ChooseCategoryFragment getInstance() {
		return sOurInstance;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sOurInstance = this;
	}

	@AfterViews
	public void prepare() {

	}

	@Override
	public void onApiResponse(final ANRResponse response) {
		super.onApiResponse(response);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// The missing-response case is checked before the payload, so a dropped connection shows
		// the dialog without reading the object.
		if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
			mActivity.showErrorDialog(getString(R.string.dialog_error), getString(R.string.connection_error));
		} else if (response.getObject() instanceof Workout[]) {
			final Workout[] workoutArray = (Workout[]) response.getObject();

			// Only a 200 stores the array; any other code with a Workout[] payload shows just the
			// code in a toast, for example "error 500".
			if (response.getHttpCode() == HttpStatus.SC_OK) {
				for (int i = 0; i < workoutArray.length; i++) {
					mDatabaseManager.addWorkout(workoutArray[i]);
				}
			} else {
				Toast.makeText(mActivity, "error " + response.getHttpCode(), Toast.LENGTH_SHORT).show();
			}

		} else {
			// Any payload that is not a Workout[] is shown through its toString.
			Toast.makeText(mActivity, response.getObject().toString(), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	@Subscribe
	public void processApiResponse(final ANRResponse response) {
		super.processApiResponse(response);
	}

	@Click(resName = "choose_category_cardio")
	public void openCardioCategory() {
		mFApplication.setSelectedCategory(CATEGORY_CARDIO);
		// The workout chooser reads the category stored on the line above when it builds its list,
		// so the category must be set before the fragment is shown.
		mActivity.getMenuController().showFragment(FragmentController.CHOOSE_WORKOUT);
	}

	@Click(resName = "choose_category_strength")
	public void openStrengthCategory() {
		mFApplication.setSelectedCategory(CATEGORY_STRENGTH);
		mActivity.getMenuController().showFragment(FragmentController.CHOOSE_WORKOUT);
	}

	@Click(resName = "choose_category_max")
	public void openMaxCategory() {
		mFApplication.setSelectedCategory(CATEGORY_MAX);
		mActivity.getMenuController().showFragment(FragmentController.CHOOSE_WORKOUT);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public String getFragmentTitle() {
		return mActivity.getString(R.string.choose_category);
	}

}
