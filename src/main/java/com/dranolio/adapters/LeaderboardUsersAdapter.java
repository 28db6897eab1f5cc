/*
 * Binds a list of users to leaderboard rows, one row per list element, in list order. The
 * constructor gets the inflater through the fragment's activity. getView inflates a row or reuses
 * one, then fills in rank, full name, a localized level label and points. It then starts an AQuery
 * load of the user's medium profile picture into the row's image. The rank comes only from the row
 * position, so the caller must pass the users already in leaderboard order.
 */
package com.dranolio.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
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
import com.dranolio.models.User;

import java.util.ArrayList;

public class LeaderboardUsersAdapter extends BaseAdapter {
	private ArrayList<User> mItems = new ArrayList<User>();
	private Fragment mFragment;
	/**
	 * Static, so every instance shares it and each new adapter replaces it with one from its own
	 * activity.
	 */
	private static LayoutInflater mInflater = null;

	class ViewHolder {
		TextView number;
		ImageView image;
		TextView name;
		TextView level;
		TextView points;
	}

	public LeaderboardUsersAdapter(Fragment f, ArrayList<User> items) {
		mItems = items;
		mFragment = f;
		mInflater = (LayoutInflater) mFragment.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the User; code that needs the user must read it from
		// the list passed to the constructor.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a fresh row pays for inflation and findViewById; a recycled row brings its holder
		// back through the view tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_leaderboard_user, null);

			holder = new ViewHolder();
			holder.number = (TextView) convertView.findViewById(R.id.list_item_leaderboard_number);
			holder.image = (ImageView) convertView.findViewById(R.id.list_item_leaderboard_image);
			holder.name = (TextView) convertView.findViewById(R.id.list_item_leaderboard_name);
			holder.level = (TextView) convertView.findViewById(R.id.list_item_leaderboard_level);
			holder.points = (TextView) convertView.findViewById(R.id.list_item_leaderboard_points);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rank is one-based: position 0 shows "1" and position 9 shows "10".
		holder.number.setText("" + (position + 1));

		final User user = mItems.get(position);
		holder.name.setText(user.getFirst_name() + " " + user.getLast_name());
		holder.level.setText(mFragment.getActivity().getString(R.string.level) + " " + user.getLevel());

		holder.points.setText(user.getPoints() + " P");

		downloadUserImage(user, holder.image);

		return convertView;
	}

	private void downloadUserImage(User user, ImageView imageView) {
		AQuery aq = new AQuery(mFragment.getActivity());
		// The two true flags turn on AQuery's memory and file caches, and the zeros mean no target
		// width and no fallback image; the callback puts the delivered bitmap into the view it was
		// given.
		aq.id(imageView).image(user.getProfile_pictures().getMedium(), true, true, 0, 0, new BitmapAjaxCallback() {

			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				iv.setImageBitmap(bm);
			}
		});
	}

}
