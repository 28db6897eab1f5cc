/*
 * Feeds a sticky-header list of contacts and splits them by whether an email hash is present:
 * users who already have an account, and people to invite. getView reuses row views through
 * ViewHolder and fills the name, picture and action label according to that split. It hides the
 * action when the application reports that the user is already followed, and routes a tap to
 * followUser or inviteUser on the owning InviteContactFragment. getHeaderId and getHeaderView
 * apply the same email-hash test, so a new header starts wherever that test changes between
 * neighbouring rows.
 */
package com.dranolio.adapters;

import android.content.Context;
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
import com.androidquery.util.Constants;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.dranolio.R;
import com.dranolio.fragments.DranolioBaseFragment;
import com.dranolio.fragments.InviteContactFragment;
import com.dranolio.models.User;

import java.util.ArrayList;

public class ContactUsersAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	/**
	 * Each adapter keeps the inflater of its own screen.
	 */
	private LayoutInflater mInflater = null;

	/**
	 * Holds the caller's own list by reference, and each row is read from it by position every
	 * time it is drawn.
	 */
	private ArrayList<User> mItems = new ArrayList<User>();

	/**
	 * Has to be an InviteContactFragment by the time a row is tapped, because the click handler
	 * casts it to that type.
	 */
	private DranolioBaseFragment mFragment;

	public ContactUsersAdapter(DranolioBaseFragment fragment, ArrayList<User> items) {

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
		// Returns the position itself rather than the User; rows read their user straight from
		// mItems.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;

		 // A new row inflates the layout once and keeps its child views in a ViewHolder on the
		 // view's tag; a recycled row takes the holder back from the tag instead of looking up the
		 // views again.
		 if (convertView == null) {
			 mViewHolder = new ViewHolder();
		 	 convertView = mInflater.inflate(R.layout.list_item_invite_user, null);
		 
             mViewHolder = new ViewHolder();

			 mViewHolder.image = (ImageView) convertView.findViewById(R.id.list_item_network_user_image);
			 mViewHolder.name = (TextView) convertView.findViewById(R.id.list_item_network_user_name);
			 mViewHolder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_network_follow_layout);
			 mViewHolder.actionText = (TextView) convertView.findViewById(R.id.list_item_network_follow_action_text);

             convertView.setTag(mViewHolder);
         } else{
             mViewHolder = (ViewHolder) convertView.getTag();
         }

		final User user = mItems.get(position);

		// A non-null email hash marks an existing account, which gets the full name, a follow
		// label and a remote medium-size picture.
		if (user.getEmail_hash() != null) {
			mViewHolder.name.setText(user.getFirst_name() + " "
					+ user.getLast_name());
			mViewHolder.actionText.setText(mFragment.getActivity()
					.getString(R.string.follow));
			downloadUserImage(user.getProfile_pictures().getMedium(),
					mViewHolder.image);
		} else {
			// A recycled row forgets the picture a previous user's row was downloading, so that
			// download no longer lands here.
			mViewHolder.image.setTag(Constants.TAG_URL, null);
			mViewHolder.name.setText(user.getFirst_name());
			mViewHolder.actionText.setText(mFragment.getActivity().getString(
					R.string.invite));
			// A contact without an account shows its local bitmap when it has one, and otherwise
			// the default avatar.
			Bitmap mBitmap = user.getBitmap();
			if (mBitmap != null) {
				mViewHolder.image.setImageBitmap(user.getBitmap());
			} else {
				mViewHolder.image.setImageResource(R.drawable.avatar_male);
			}
		}
		
		// Visibility is set on every bind, because a recycled row can still carry the previous
		// user's state.
		if (mFragment.getFapplication().isFollowingByUser(user.getId())) {
			mViewHolder.actionLayout.setVisibility(View.GONE);
		} else {
			mViewHolder.actionLayout.setVisibility(View.VISIBLE);
		}

		// A new listener is attached on each bind and captures this row's final user, so a
		// recycled row never acts on the user it showed before.
		mViewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same test as the label above, so the action taken matches the text the
				// row shows.
				if (user.getEmail_hash() != null) {
					((InviteContactFragment) mFragment).followUser(user);
				} else {
					((InviteContactFragment) mFragment).inviteUser(user);
				}
			}
		});

		return convertView;
	}

	private void downloadUserImage(String url, ImageView view) {

		AQuery aq = new AQuery(mFragment.getActivity());
		// AQuery caches the image in memory and on disk; a target width of 0 and a fallback of 0
		// ask for no downscaling and no fallback image.
		aq.id(view).image(url, true, true, 0, 0, new BitmapAjaxCallback() {

			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

				// This callback replaces AQuery's default handling and puts whatever bitmap
				// arrives on the row's view.
				iv.setImageBitmap(bm);
			}
		});
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView level;
		RelativeLayout actionLayout;
		TextView actionText;
	}

	@Override
	public View getHeaderView(int position, View convertView,
			ViewGroup parent) {
		
		HeaderViewHolder holder;

        // Header views are reused the same way as rows, with a holder kept on the tag.
        if (convertView == null) {
        	
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.list_header, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
            
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        User newIdItem = mItems.get(position);
        
        // For example, an account holder's position gets the already_has_acc title, and a
        // contact's position gets invite_to_dranolio.
        if (newIdItem.getEmail_hash() != null) {
        	holder.title.setText(mFragment.getActivity().getString(R.string.already_has_acc));
        } else {
        	holder.title.setText(mFragment.getActivity().getString(R.string.invite_to_dranolio));
        }

        return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		
		long returnValue;
		
		User newIdItem = mItems.get(position);
		
		// For example, a list ordered account, account, contact gives ids 0, 0, 1, so the list
		// shows two headers.
		if (newIdItem.getEmail_hash() != null) {
			returnValue = 0;
		} else {
			returnValue = 1;
		}
		
		return returnValue;
	}
	
	class HeaderViewHolder {
	    TextView title;
	}
}
