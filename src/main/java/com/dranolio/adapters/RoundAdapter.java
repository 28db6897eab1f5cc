/*
 * Feeds a sticky-header list of workout rounds: each Round is one row, and consecutive rows with
 * the same round number form a section under one header. The constructor computes the start
 * position of each section once, and the header and SectionIndexer methods read that array or the
 * round numbers. Each row looks up its Exercise by uri to get a title and a thumbnail, preferring
 * a bundled drawable over a download. In max-category mode the letter and repetitions are hidden
 * and every header shows the exercise label instead of a round count.
 */
package com.dranolio.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.dranolio.R;
import com.dranolio.models.Exercise;
import com.dranolio.models.Round;

import java.util.ArrayList;

public class RoundAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Must be non-empty when the adapter is constructed, since getSectionIndices reads element 0.
	 */
	private ArrayList<Round> mRoundList = new ArrayList<Round>();
	private ArrayList<Exercise> mExerciseList = new ArrayList<Exercise>();
	private Activity mActivity;
	/**
	 * Fixed for the adapter's lifetime, and all rows share it, so views hidden in one branch never
	 * need to be shown again by the other.
	 */
	private boolean mIsMaxCategory;

	class ViewHolder {
		TextView letter;
		ImageView thumb;
		TextView exercise;
		TextView repetitions;
	}

	public RoundAdapter(Activity activity, ArrayList<Round> items, ArrayList<Exercise> exerciseList,
			boolean isMaxCategory) {
		mActivity = activity;
		mRoundList = items;
		mExerciseList = exerciseList;
		mIsMaxCategory = isMaxCategory;
		mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Computed only here, so later changes to the round list do not reach the sections or the
		// "of N" count in the headers.
		sectionIndices = getSectionIndices();
	}
	
	/**
	 * Records the index where each run of equal round numbers begins. For example, round numbers
	 * 1,1,2,2,2,3 give 0,2,5. A number that comes back after a different one starts a new run, so
	 * sections count runs, not distinct numbers.
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		int lastRoundNumber = mRoundList.get(0).getRoundNumber();
		sectionIndices.add(0);
		for (int i = 1; i < mRoundList.size(); i++) {
			if (mRoundList.get(i).getRoundNumber() != lastRoundNumber) {
				lastRoundNumber = mRoundList.get(i).getRoundNumber();
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	public RoundAdapter(Activity activity, ArrayList<Round> items, ArrayList<Exercise> exerciseList) {
		this(activity, items, exerciseList, false);
	}

	private static LayoutInflater mInflater = null;
	private int[] sectionIndices;

	@Override
	public int getCount() {
		return mRoundList.size();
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

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_round, null);

			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.round_letter);
			holder.thumb = (ImageView) convertView.findViewById(R.id.round_thumb);
			holder.exercise = (TextView) convertView.findViewById(R.id.round_exercise);
			holder.repetitions = (TextView) convertView.findViewById(R.id.round_repetitions);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Round round = mRoundList.get(position);
		// The lookup returns null when no exercise has this uri, and reading the title below would
		// then throw, so every round's uri must appear in the exercise list.
		final Exercise exercise = getExerciseByUri(round.getExercise_uri());

		if (mIsMaxCategory){
			holder.repetitions.setVisibility(View.GONE);
			holder.letter.setVisibility(View.GONE);
		} else {
		holder.repetitions.setText(round.getRepetitions());
		holder.letter.setText(round.getLetter() + "");
		}
		holder.exercise.setText(exercise.getTitle());

		// A bundled thumbnail named after the exercise uri wins; getIdentifier returns 0 when none
		// exists, and only then is the image downloaded. Both go through AQuery, so a download still
		// pending for a recycled row's earlier exercise is not shown on it.
		final String iconUri = "drawable/thumbnail_" + exercise.getUri();
		int icon = mActivity.getResources().getIdentifier(iconUri, null, mActivity.getPackageName());
		if (icon != 0) {
			new AQuery(mActivity).id(holder.thumb).image(icon);
		} else {
			downloadThumbImage(exercise.getThumbnail_url(), holder.thumb);
		}

		return convertView;
	}

	private void downloadThumbImage(String thumb, ImageView imageView) {
		AQuery aq = new AQuery(mActivity);
		aq.id(imageView).image(thumb, true, true, 0, 0, new BitmapAjaxCallback() {

			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				iv.setImageBitmap(bm);
			}
		});
	}

	/**
	 * Linear scan where the first match wins, so duplicate uris resolve to the earliest exercise
	 * in the list.
	 */
	private Exercise getExerciseByUri(String uri) {
		for (Exercise e : mExerciseList) {
			if (uri.equals(e.getUri()))
				return e;
		}
		return null;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.list_header, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		String headerText;
		if (mIsMaxCategory)
			headerText = mActivity.getString(R.string.exercise).toUpperCase();
		else {
			// Joins the round label, the row's round number, the "of" label and the run count.
			// With runs starting at 0,2,5, a row of round 2 ends in "2" and "3"; the total is the
			// number of runs, not the largest round number.
			headerText = mActivity.getString(R.string.round).toUpperCase() + " "
					+ mRoundList.get(position).getRoundNumber() + " "
					+ mActivity.getString(R.string.of) + " " + sectionIndices.length;
		}
		holder.title.setText(headerText);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows that share a round number get the same id and so share one header.
		return mRoundList.get(position).getRoundNumber();
	}

	class HeaderViewHolder {
		TextView title;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped: with starts 0,2,5, section 7 becomes 2 and returns
		// position 5, and section -1 becomes 0 and returns position 0.
		if (section >= sectionIndices.length)
			section = sectionIndices.length - 1;
		else if (section < 0)
			section = 0;
		return sectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first section that starts after the position and steps back one. With starts
		// 0,2,5, position 3 passes 0 and 2, stops at 5 and returns 1; position 5 or later falls
		// through to the last section, 2.
		for (int i = 0; i < sectionIndices.length; i++) {
			if (position < sectionIndices[i])
				return i - 1;
		}
		return sectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		// No label objects are given for the sections; only the position mapping above is
		// provided.
		return null;
	}

	/**
	 * Maps a row to the first row of its section: with starts 0,2,5, position 4 gives section 1,
	 * which returns 2.
	 */
	public int getSectionStart(int itemPosition) {
		return getPositionForSection(getSectionForPosition(itemPosition));
	}
}
