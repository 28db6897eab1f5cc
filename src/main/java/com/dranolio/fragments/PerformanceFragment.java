/*
 * Draws a bar chart of the application's training history and lists the same history below it.
 * prepare reads the history and whether the selected training counts repetitions or seconds,
 * attaches the list adapter and calls drawGraph. drawGraph puts the largest and smallest values in
 * mMax and mMin, adds one bar per training through addBar, then pads with blank bars up to
 * MAX_ELEMENTS. addBar scales each bar against mMax and numbers it with mGraphCount, so drawGraph
 * must set both fields before the first addBar call.
 */
package com.dranolio.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranolio.R;
import com.dranolio.adapters.PerformanceHistoryAdapter;
import com.dranolio.models.ChartLegend;
import com.dranolio.models.Training;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

@EFragment(R.layout.fragment_performance)
public class PerformanceFragment extends DranolioBaseFragment {

	/**
	 * Label number of the last bar added; drawGraph resets it.
	 */
	private int mGraphCount = 0;
	/**
	 * Largest and smallest value in the history, counted in repetitions or seconds; drawGraph sets
	 * them and addBar reads them.
	 */
	private int mMax = 0;
	private int mMin = 0;
	/**
	 * True when bars measure repetitions, false when they measure seconds.
	 */
	private boolean mIsMaxCategory = false;

	private ArrayList<Training> mHistoryList;
	/**
	 * The bar count that the chart is padded up to with blank bars.
	 */
	private static final int MAX_ELEMENTS = 13;
	static PerformanceFragment sOurInstance;

	@ViewById(R.id.performance_history_list)
	ListView mUiHistoryList;

	@ViewById(R.id.performance_graph_bars_layout)
	LinearLayout mUiBarsLayout;

	public PerformanceFragment() {
		super();
	}

	public static PerformanceFragment newInstance() {
		return new PerformanceFragment_();
	}

	public static PerformanceFragment getInstance() {
		return sOurInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sOurInstance = this;
	}

	@AfterViews
	public void prepare() {
		mHistoryList = mFApplication.getTrainingHistoryList();
		// The category is read from the selected training and applied to every history entry.
		mIsMaxCategory = mFApplication.getSelectedTraining().isMaxTraining();
		mUiHistoryList.setAdapter(new PerformanceHistoryAdapter(this, mHistoryList));

		drawGraph();
	}

	@SuppressWarnings("deprecation")
	private void addBar(int number, ChartLegend type) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params below decide its size inside the bars
		// layout.
		View graphBarLayout = inflater.inflate(R.layout.graph_bar_item, null);
		ProgressBar bar = (ProgressBar) graphBarLayout
				.findViewById(R.id.graph_bar_item_bar);
		TextView numberText = (TextView) graphBarLayout
				.findViewById(R.id.graph_bar_item_bar_number);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each legend maps to its own drawable; any other value throws.
		switch (type) {
		case MODIFIED:
			bar.setProgressDrawable(mActivity.getResources().getDrawable(
					R.drawable.graph_bar_modified));
			break;
		case HIGHTEST:
			bar.setProgressDrawable(mActivity.getResources().getDrawable(
					R.drawable.graph_bar_hightest));
			break;
		case BEST:
			bar.setProgressDrawable(mActivity.getResources().getDrawable(
					R.drawable.graph_bar_personal_best));
			break;
		default:
			throw new RuntimeException("chart legend " + type);
		}

		int max; // max plus 10% - as graph bar max
		int value;

		// With values from 20 to 40, the bar max is 40 + 4 = 44. The smallest value, 20, draws as
		// 20 - 1 = 19, and the largest, 40, draws as 44, a full bar. Integer division drops
		// fractions, so when mMax is below 10 the bar max equals mMax.
		if (number > -1) {
			max = mMax + (mMax / 10);
			value = number;

			if (number == mMin) {
				value = (mMin - mMin / 20);
			}

			if (value == mMax) {
				value = max;
			}

		} else {
			// blank bars
			max = mMax + (mMax / 10);
			// Blank bars pass -1, which ProgressBar clamps to 0, so they stay empty against the
			// same bar max.
			value = number;
		}

		bar.setMax(max);
		bar.setProgress(value);
		// Labels count up from 1 across the addBar calls of one drawing, including blank bars.
		numberText.setText(String.valueOf(++mGraphCount));
		// Appended at the end, so the bars appear in the order addBar is called.
		mUiBarsLayout.addView(graphBarLayout, mUiBarsLayout.getChildCount(), layoutParams);
	}

	private void drawGraph() {
		// Clearing the views and the counter lets a redraw start again at label 1.
		mUiBarsLayout.removeAllViews();
		mGraphCount = 0;

		// A single training gets an mMax of twice its value, so its bar sits near half height. For
		// example, 15 repetitions give mMax 30, a bar max of 33 and progress 15. mMin keeps its
		// earlier value.
		if (mHistoryList.size() == 1) {
			Training currentTraining = mHistoryList.get(0);

			if (mIsMaxCategory) {
				mMax = (currentTraining.getRepetitions() * 2);
			} else {
				mMax = (currentTraining.getSeconds() * 2);
			}
		} else if (mHistoryList.size() > 1) {

			// With several trainings, both ends start at the first entry and widen over the whole
			// list. An empty list leaves mMax and mMin unchanged.
			Training previousTraining = mHistoryList.get(0);

			if (mIsMaxCategory) {
				mMax = previousTraining.getRepetitions();
				mMin = previousTraining.getRepetitions();
				for (int i = 0; i < mHistoryList.size(); i++) {
					Training currentTraining = mHistoryList.get(i);

					if (currentTraining.getRepetitions() > mMax) {
						mMax = currentTraining.getRepetitions();
					}

					if (currentTraining.getRepetitions() < mMin) {
						mMin = currentTraining.getRepetitions();
					}
				}
			} else {
				mMax = previousTraining.getSeconds();
				mMin = previousTraining.getSeconds();
				for (int i = 0; i < mHistoryList.size(); i++) {
					Training currentTraining = mHistoryList.get(i);

					if (currentTraining.getSeconds() > mMax) {
						mMax = currentTraining.getSeconds();
					}

					if (currentTraining.getSeconds() < mMin) {
						mMin = currentTraining.getSeconds();
					}
				}
			}
		}

		// Walks the list from its last entry to its first, so the last entry becomes bar 1.
		for (int i = mHistoryList.size() - 1; i >= 0; i--) {
			Training training = mHistoryList.get(i);

			ChartLegend type;

			// Personal best wins over star; anything else uses the modified drawable.
			if (training.isPersonal_best()) {
				type = ChartLegend.BEST;
			} else if (training.isStar()) {
				type = ChartLegend.HIGHTEST;
			} else {
				type = ChartLegend.MODIFIED;
			}

			if (mIsMaxCategory) {
				addBar(training.getRepetitions(), type);
			} else {
				addBar(training.getSeconds(), type);
			}
		}

		// With 5 trainings, 8 blank bars follow, labelled 6 to 13. With 13 or more trainings no
		// blank bars are added, and each training still gets a bar.
		int missingBars = MAX_ELEMENTS - mHistoryList.size();

		if (MAX_ELEMENTS > mHistoryList.size()) {
			for (int i = 1; i <= missingBars; i++) {
				addBar(-1, ChartLegend.HIGHTEST);
			}
		}
	}

	/**
	 * Converts with the sp unit, so the value is scaled by both the display density and the user's
	 * font scale, then truncated to int.
	 */
	public int getPx(int dp) {
		Resources r = getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp,
				r.getDisplayMetrics());
		return px;
	}

	@Override
	public boolean onBackPressed() {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return true;
		}
		return false;
	}

	@Override
	public String getFragmentTitle() {
		return mActivity.getString(R.string.performance);
	}
}
