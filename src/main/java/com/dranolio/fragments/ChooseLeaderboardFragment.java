/*
 * Lists the stored workouts as leaderboard choices in sorted order, with a points entry pinned
 * first. Tapping a row stores that row's workout URI in the application object and opens the
 * leaderboard fragment. Back presses pop the fragment back stack when it has entries.
 */
package com.dranolio.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranolio.R;
import com.dranolio.adapters.WorkoutAdapter;
import com.dranolio.controllers.FragmentController;
import com.dranolio.models.Workout;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;

@EFragment(resName = "fragment_choose_leaderboard")
public class ChooseLeaderboardFragment extends DranolioBaseFragment {

	private static ChooseLeaderboardFragment sOurInstance;
	private ArrayList<Workout> mWorkoutList = new ArrayList<Workout>();

	private WorkoutAdapter mWorkoutAdapter;
	private ProgressDialog mProgressDialog;

	@ViewById(resName = "choose_leaderboard_list")
	ListView mUiListView;

	public static ChooseLeaderboardFragment newInstance() {
		return new ChooseLeaderboardFragment_();
	}

	public static ChooseLeaderboardFragment getInstance() {
		return sOurInstance;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sOurInstance = this;
	}

	@AfterViews
	public void prepare() {

		// The field is replaced with the database list each time the views are bound, rather than
		// added to.
		mWorkoutList = mDatabaseManager.getWorkoutList();
		// Sorting happens before the header is inserted, so the points entry stays at index 0
		// whatever the Workout ordering says.
		Collections.sort(mWorkoutList);
		// Header entry for the overall points leaderboard
		mWorkoutList.add(0, new Workout(getString(R.string.points)));
		mWorkoutAdapter = new WorkoutAdapter(this, mWorkoutList, true);
		mUiListView.setAdapter(mWorkoutAdapter);
		mUiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
				// The position is used as an index into mWorkoutList, the same list handed to the
				// adapter, so position 0 selects the points entry.
				mFApplication.setSelectedWorkoutUri(mWorkoutList.get(position).getUri());
				mActivity.getMenuController().showFragment(FragmentController.LEADERBOARD);
			}
		});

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

	@Override
	public String getFragmentTitle() {
		return mActivity.getString(R.string.choose_leaderboard);
	}
}
