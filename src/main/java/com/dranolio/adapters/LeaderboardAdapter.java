/*
 * Draws ranked leaderboard rows, each pairing a user with one of their trainings. getView reuses
 * rows through ViewHolder and writes the rank from the position, the user's name and level, and
 * how long ago the training started. It then picks a result icon and text: a repetition count when
 * the training has one, and its duration otherwise, with the icon chosen by the personal-best and
 * star flags. The user's picture is loaded through AQuery for every row.
 */
package com.dranolio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dranolio.R;
import com.dranolio.fragments.DranolioBaseFragment;
import com.dranolio.models.LeaderboardItem;
import com.dranolio.models.Training;
import com.dranolio.models.User;
import com.dranolio.tools.DateUtil;

import java.util.ArrayList;

public class LeaderboardAdapter extends BaseAdapter {

	/**
	 * Each adapter keeps the inflater of its own screen.
	 */
	private LayoutInflater mInflater = null;

	/**
	 * Holds the caller's list by reference; each row is read from it by position.
	 */
	private ArrayList<LeaderboardItem> mItems = new ArrayList<LeaderboardItem>();

	private DranolioBaseFragment mFragment;

	/**
	 * The fragment supplies the activity, which is used for the inflater, the level label and the
	 * AQuery context.
	 */
	public LeaderboardAdapter(DranolioBaseFragment fragment, ArrayList<LeaderboardItem> items) {

		mItems = items;
		mFragment = fragment;
		mInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the LeaderboardItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;

		 // A new row inflates and caches all seven child views in a ViewHolder on the tag; a
		 // recycled row takes the holder back from the tag.
		 if (convertView == null) {
			 mViewHolder = new ViewHolder();
		 	 convertView = mInflater.inflate(R.layout.list_item_leaderboard, null);
             mViewHolder = new ViewHolder();
             
             mViewHolder.number = (TextView) convertView.findViewById(R.id.list_item_leaderboard_number);
             mViewHolder.image = (ImageView) convertView.findViewById(R.id.list_item_leaderboard_image);
             mViewHolder.name = (TextView) convertView.findViewById(R.id.list_item_leaderboard_name);
             mViewHolder.level = (TextView) convertView.findViewById(R.id.list_item_leaderboard_level);
             mViewHolder.timeImage = (ImageView) convertView.findViewById(R.id.list_item_leaderboard_time_image);
             mViewHolder.time = (TextView) convertView.findViewById(R.id.list_item_leaderboard_time);
             mViewHolder.date = (TextView) convertView.findViewById(R.id.list_item_leaderboard_date);

             convertView.setTag(mViewHolder);
         } else{
             mViewHolder = (ViewHolder) convertView.getTag();
         }

		// The expression is evaluated left to right, position + 1 first and then the text, so
		// position 4 shows "5" and not "41".
		mViewHolder.number.setText(position+1+"");
		LeaderboardItem leaderboardItem = mItems.get(position);
		User user = leaderboardItem.getUser();
		Training training = leaderboardItem.getTraining();
		
		mViewHolder.name.setText(user.getFirst_name()+" "+user.getLast_name());
		mViewHolder.level.setText(mFragment.getActivity().getString(R.string.level)+" "+user.getLevel());
		mViewHolder.date.setText(DateUtil.getAgoStringDate(training.getStart_date()));
		
		int imageResource;
		
		// A non-null repetition count marks a repetition-based result; otherwise the duration is
		// shown.
		if (training.getRepetitions() != null) {
			// The combined case is tested before each flag alone, so a personal best with a star
			// gets its own icon. Example: 30 repetitions, a personal best and no star give
			// leaderboard_rep_pb and the text "30".
			if (training.isPersonal_best() && training.isStar()) {
				imageResource = R.drawable.leaderboard_rep_pb_star;
			} else if (training.isPersonal_best()) {
				imageResource = R.drawable.leaderboard_rep_pb;
			} else if (training.isStar()) {
				imageResource = R.drawable.leaderboard_rep_star;
			} else {
				imageResource = R.drawable.leaderboard_rep;
			}
			// Adding "" makes the count a String, so setText takes the text overload and not the
			// int resource-id one.
			mViewHolder.time.setText(training.getRepetitions()+"");
		} else {
			// The same four-way choice is made with the time icons for duration-based trainings.
			if (training.isPersonal_best() && training.isStar()) {
				imageResource = R.drawable.leaderboard_time_pb_star;
			} else if (training.isPersonal_best()) {
				imageResource = R.drawable.leaderboard_time_pb;
			} else if (training.isStar()) {
				imageResource = R.drawable.leaderboard_time_star;
			} else {
				imageResource = R.drawable.leaderboard_time;
			}
			mViewHolder.time.setText(DateUtil.getTimeString(training.getSeconds()));
		}
		
		mViewHolder.timeImage.setImageResource(imageResource);
		
		// A download starts on every bind, so a recycled row requests the picture of the user it
		// now shows.
		downloadUserImage(user, mViewHolder.image);

		return convertView;
	}

	private void downloadUserImage(User user, ImageView view) {

		AQuery aq = new AQuery(mFragment.getActivity());
		// AQuery caches in memory and on disk with no downscaling and no fallback image, and the
		// callback puts whatever bitmap arrives on the row's view.
		aq.id(view).image(user.getProfile_pictures().getMedium(), true, true, 0, 0, new BitmapAjaxCallback() {

			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

				iv.setImageBitmap(bm);
			}
		});
	}

	class ViewHolder {
		TextView number;
		ImageView image;
		TextView name;
		TextView level;
		ImageView timeImage;
		TextView time;
		TextView date;
	}
}
