/*
 * Lists users as rows with picture, name, level and a remove control. getView fills the row and
 * attaches a listener that passes the row's user to the owning fragment's unfollow dialog. The
 * adapter changes neither the list nor any follow state itself. Pictures load through AQuery from
 * each user's medium profile picture URL, as in the other user adapters.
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
import com.dranolio.fragments.DranolioBaseFragment;
import com.dranolio.fragments.SocialFragment;
import com.dranolio.models.User;

import java.util.ArrayList;

public class NetworkUsersRemoveAdapter extends BaseAdapter {
	private ArrayList<User> mItems = new ArrayList<User>();
	private DranolioBaseFragment mFragment;
	/**
	 * Static, so all instances share it and the latest constructor's activity supplies it.
	 */
	private static LayoutInflater mInflater = null;

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView level;
		RelativeLayout removeLayout;
	}

	public NetworkUsersRemoveAdapter(DranolioBaseFragment f, ArrayList<User> items) {
		mItems = items;
		mFragment = f;
		// The fragment must be attached here, since getActivity is used now and again on every
		// bind and image load.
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
		// Fresh rows inflate the layout and cache their child views in a holder; recycled rows
		// recover that holder from the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Reuses the user image, name and level ids of the follow list but inflates its own
			// layout holding the remove control.
			convertView = mInflater.inflate(R.layout.list_item_network_user_remove, null);

			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.list_item_network_user_image);
			holder.name = (TextView) convertView.findViewById(R.id.list_item_network_user_name);
			holder.level = (TextView) convertView.findViewById(R.id.list_item_network_user_level);
			holder.removeLayout = (RelativeLayout) convertView
					.findViewById(R.id.list_item_network_remove_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below can capture it; the listener is replaced on every
		// bind, so the captured user always matches the row on screen, even after recycling.
		final User user = mItems.get(position);
		holder.name.setText(user.getFirst_name() + " " + user.getLast_name());
		holder.level.setText(mFragment.getActivity().getString(R.string.level) + " "
				+ user.getLevel());

		// The cast requires the owning fragment to be a SocialFragment; any other
		// DranolioBaseFragment throws ClassCastException on tap.
		holder.removeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SocialFragment) mFragment).showUnfollowUserDialog(user);
			}
		});
		

		downloadUserImage(user, holder.image);

		return convertView;
	}

	private void downloadUserImage(User user, ImageView imageView) {
		AQuery aq = new AQuery(mFragment.getActivity());
		// Memory and file caching on, no target width and no fallback resource; the callback sets
		// whatever bitmap AQuery delivers.
		aq.id(imageView).image(user.getProfile_pictures().getMedium(), true, true, 0, 0,
				new BitmapAjaxCallback() {

					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						iv.setImageBitmap(bm);
					}
				});
	}
}
