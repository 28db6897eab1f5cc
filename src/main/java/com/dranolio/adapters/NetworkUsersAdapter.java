/*
 * Shows users as rows with picture, name and level, plus a follow control for users not yet
 * followed. getView reads the following state from the fragment's application object, so the
 * control reflects that state as of the last bind. Tapping the control hands the row's user back
 * to the owning fragment. The adapter itself sends no request and changes no list data. Pictures
 * load through AQuery from each user's medium profile picture URL.
 */
package com.dranolio.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dranolio.R;
import com.dranolio.fragments.FindUserFragment;
import com.dranolio.fragments.DranolioBaseFragment;
import com.dranolio.fragments.NetworkFragment;
import com.dranolio.models.User;

import java.util.ArrayList;

public class NetworkUsersAdapter extends BaseAdapter {
	private ArrayList<User> mItems = new ArrayList<User>();
	/**
	 * Typed as the base fragment because getView needs its application object, and the click
	 * handler casts it to one of two concrete fragment types.
	 */
	private DranolioBaseFragment mFragment;
	private static LayoutInflater mInflater = null;

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView level;
		RelativeLayout followLayout;
	}

	public NetworkUsersAdapter(DranolioBaseFragment f, ArrayList<User> items) {
		mItems = items;
		mFragment = f;
		// Static field, shared by all instances and overwritten by each constructor; the fragment
		// must already be attached so that getActivity returns an activity.
		mInflater = (LayoutInflater) mFragment.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
			convertView = mInflater.inflate(R.layout.list_item_network_user, null);

			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.list_item_network_user_image);
			holder.name = (TextView) convertView.findViewById(R.id.list_item_network_user_name);
			holder.level = (TextView) convertView.findViewById(R.id.list_item_network_user_level);
			holder.followLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_network_follow_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final User user = mItems.get(position);
		holder.name.setText(user.getFirst_name() + " " + user.getLast_name());
		holder.level.setText(mFragment.getActivity().getString(R.string.level) + " " + user.getLevel());

		// Both branches set visibility because a recycled row may still carry the state of the
		// user it showed before.
		if (mFragment.getFapplication().isFollowingByUser(user.getId()))
			holder.followLayout.setVisibility(View.GONE);
		else
			holder.followLayout.setVisibility(View.VISIBLE);

		// A new listener is attached on every bind so it captures this row's user; a listener left
		// on a recycled row would act on whoever that row showed earlier.
		holder.followLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only these two fragment types receive the tap; with any other owning fragment
				// the click does nothing.
				if (mFragment instanceof NetworkFragment)
					((NetworkFragment) mFragment).followUser(user);
				else if (mFragment instanceof FindUserFragment)
					((FindUserFragment) mFragment).followUser(user);
			}
		});

		downloadUserImage(user, holder.image);

		return convertView;
	}

	private void downloadUserImage(User user, ImageView imageView) {
		AQuery aq = new AQuery(mFragment.getActivity());
		// Same AQuery call as in the other user adapters: memory and file cache on, no target
		// width, no fallback image, and the bitmap set in the callback.
		aq.id(imageView).image(user.getProfile_pictures().getMedium(), true, true, 0, 0, new BitmapAjaxCallback() {

			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				iv.setImageBitmap(bm);
			}
		});
	}

}
