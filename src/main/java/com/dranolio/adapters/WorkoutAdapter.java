/*
 * Shows workouts as rows with a title and one description line. The line holds body part and
 * equipment, a download prompt or the category name, depending on the mode and the workout's data.
 * Each row's holder is stored in the view tag. It has methods that swap the description for a
 * progress bar and status text, so code outside the adapter can show a download in progress and
 * later restore the description. getView itself never shows the loading layout.
 */
package com.dranolio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranolio.R;
import com.dranolio.fragments.DranolioBaseFragment;
import com.dranolio.models.Workout;

import java.util.ArrayList;

public class WorkoutAdapter extends BaseAdapter {

	private ArrayList<Workout> mItems = new ArrayList<Workout>();
	private DranolioBaseFragment mFragment;
	/**
	 * When true, rows show the category name instead of body part and equipment.
	 */
	private boolean mIsCategoryVisible = false;

	/**
	 * Public so code holding a row view can take this holder from its tag and drive the loading
	 * state directly.
	 */
	public class WorkoutViewHolder {
		/**
		 * Assigned only when the row view is first inflated.
		 */
		int position;

		TextView title;
		TextView description;

		RelativeLayout loadingLayout;
		ProgressBar loadingProgressBar;
		TextView loadingDescription;

		public int getPosition() {
			return position;
		}

		/**
		 * Keeps exactly one of the description and the loading layout visible; on false the
		 * description is rebuilt from the workout, so its body part and equipment must both be
		 * non-null.
		 */
		public void setLoadingView(int position, boolean visibility, Workout workout) {
			if (visibility) {
				description.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
			} else {
				description.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				description.setText(workout.getPart_of_body().toUpperCase() + " / "
						+ workout.getNeeded_equipment().toUpperCase());
			}
		}

		/**
		 * Max is set before progress so the new progress is measured against the new range.
		 */
		public void setLoadingProgressBar(int currentProgress, int max) {
			loadingProgressBar.setMax(max);
			loadingProgressBar.setProgress(currentProgress);
		}

		public void setLoadingDescription(String desc) {
			loadingDescription.setText(desc);
		}

	}

	public WorkoutAdapter(DranolioBaseFragment f, ArrayList<Workout> items) {
		this(f, items, false);
	}

	public WorkoutAdapter(DranolioBaseFragment f, ArrayList<Workout> items,
			boolean isCategoryVisible) {
		mItems = items;
		mFragment = f;
		mInflater = (LayoutInflater) mFragment.getActivity().getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		mIsCategoryVisible = isCategoryVisible;
	}

	/**
	 * Static, so every instance shares it and each constructor replaces it with one from its own
	 * fragment's activity.
	 */
	private static LayoutInflater mInflater = null;

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WorkoutViewHolder holder;
		if (convertView == null) {
			holder = new WorkoutViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_workout, null);

			holder = new WorkoutViewHolder();
			holder.position = position;
			holder.title = (TextView) convertView.findViewById(R.id.workout_title);
			holder.description = (TextView) convertView.findViewById(R.id.workout_description);
			holder.loadingLayout = (RelativeLayout) convertView
					.findViewById(R.id.workout_loading_layout);
			holder.loadingProgressBar = (ProgressBar) convertView
					.findViewById(R.id.workout_loading_progressbar);
			holder.loadingDescription = (TextView) convertView
					.findViewById(R.id.workout_loading_text);

			convertView.setTag(holder);
		} else {
			holder = (WorkoutViewHolder) convertView.getTag();
		}

		final Workout workout = mItems.get(position);

		holder.title.setText(workout.getTitle().toUpperCase());

		if (!mIsCategoryVisible) {

			// With no equipment value, the row shows the uppercased download text instead of body
			// part and equipment.
			if (workout.getNeeded_equipment() == null)
				holder.description.setText(mFragment.getActivity().getString(R.string.download)
						.toUpperCase());
			else
				holder.description.setText(workout.getPart_of_body().toUpperCase() + " / "
						+ workout.getNeeded_equipment().toUpperCase());
		} else {
			// Visibility is set in both branches because a recycled row may have hidden its
			// description for an earlier workout.
			if (workout.getCategory() == null)
				holder.description.setVisibility(View.GONE);
			else {
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(workout.getCategoryName());
			}
		}

		return convertView;
	}
}
