/*
 * Renders training sessions, one row each, with a descending index, the start date, an icon and
 * the result. For each row getView parses the start date string through DateUtil and formats it.
 * It picks one of eight icons from whether the training is a max training and from its
 * personal-best and star flags. It shows repetitions for max trainings and a formatted duration
 * for the others. Nothing is loaded from the network.
 */
package com.dranolio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranolio.R;
import com.dranolio.fragments.DranolioBaseFragment;
import com.dranolio.models.Training;
import com.dranolio.tools.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PerformanceHistoryAdapter extends BaseAdapter {
	private ArrayList<Training> mItems = new ArrayList<Training>();
	private DranolioBaseFragment mFragment;
	private static LayoutInflater mInflater = null;

	class ViewHolder {
		TextView number;
		TextView date;
		ImageView timeImage;
		TextView time;
	}

	public PerformanceHistoryAdapter(DranolioBaseFragment f, ArrayList<Training> items) {
		mItems = items;
		mFragment = f;
		mInflater = (LayoutInflater) mFragment.getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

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

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_performance_history, null);

			holder = new ViewHolder();
			holder.number = (TextView) convertView.findViewById(R.id.list_item_performance_number);
			holder.timeImage = (ImageView) convertView
					.findViewById(R.id.list_item_performance_time_image);
			holder.time = (TextView) convertView.findViewById(R.id.list_item_performance_time);
			holder.date = (TextView) convertView.findViewById(R.id.list_item_performance_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

	
		final Training training = mItems.get(position);
		Date date = DateUtil.getDateFromString(training.getStart_date());
		// The pattern gives an abbreviated month, a two-digit day and a four-digit year, using the
		// device's default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
		holder.date.setText(sdf.format(date));

		int drawable;
		// Max trainings are scored by repetitions and the others by time, so each kind has its own
		// set of four icons.
		if (training.isMaxTraining()) {

			// Order matters: the combined check must come first, or a session with both flags
			// would stop at the personal-best branch and lose its star.
			if (training.isPersonal_best() && training.isStar())
				drawable = R.drawable.leaderboard_rep_pb_star;
			else if (training.isPersonal_best())
				drawable = R.drawable.leaderboard_rep_pb;
			else if (training.isStar())
				drawable = R.drawable.leaderboard_rep_star;
			else
				drawable = R.drawable.leaderboard_rep;
			
			holder.time.setText("" + training.getRepetitions());

		} else {
			if (training.isPersonal_best() && training.isStar())
				drawable = R.drawable.leaderboard_time_pb_star;
			else if (training.isPersonal_best())
				drawable = R.drawable.leaderboard_time_pb;
			else if (training.isStar())
				drawable = R.drawable.leaderboard_time_star;
			else
				drawable = R.drawable.leaderboard_time;
			// Elapsed seconds are turned into display text by DateUtil rather than shown as a raw
			// number.
			holder.time.setText(DateUtil.getTimeString(training.getSeconds()));

		}
		
		holder.timeImage.setImageResource(drawable);
		// Counts down from the list size: with 5 sessions, position 0 shows "5." and position 4
		// shows "1.", so the first element gets the highest number.
		holder.number.setText(mItems.size() - position + ".");

		return convertView;
	}

}
