/*
 * Shows the users the current profile follows and lets the user open one of their profiles,
 * unfollow them, or go to search and invite screens. prepare runs once views are bound and
 * requests the followings list. onApiResponse then handles each answer according to its payload: a
 * user array fills the list, while a single user is removed from it. updateView refreshes the list
 * in place from the application's followings once an adapter exists. getInstance returns the last
 * instance that ran onCreate.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.torlenex.api.models.ANRResponse;
import com.dranolio.R;
import com.dranolio.adapters.NetworkUsersRemoveAdapter;
import com.dranolio.controllers.FragmentController;
import com.dranolio.dialogs.RemoveUserDialog;
import com.dranolio.models.User;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tasks.UsersFollowingsTask;
import com.dranolio.tasks.UsersUnfollowTask;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.util.ArrayList;

/**
 * Network view
 * Shows info of all the users you follow. 
 */
@EFragment(R.layout.fragment_network)
public class SocialFragment extends DranolioBaseFragment {
	/**
	 * Set in onCreate and never cleared here, so getInstance returns the most recently created
	 * fragment, or null before any onCreate has run.
	 */
	private static SocialFragment sOurInstance;
	/**
	 * Profile captured in prepare; updateView compares its id with the current profile's id to
	 * decide whether to refresh.
	 */
	private User mUser;
	private NetworkUsersRemoveAdapter mNetworkUsersAdapter;
	/**
	 * The click listener indexes this list by row position, so it must hold the same items, in the
	 * same order, as the adapter shows.
	 */
	private ArrayList<User> mNetworkUserList = new ArrayList<User>();

	@ViewById(R.id.network_list)
	ListView mUiListView;

	@ViewById(R.id.network_progressbar)
	ProgressBar mUiProgressBar;

	public static SocialFragment newInstance() {
		return new SocialFragment_();
	}

	public static SocialFragment getInstance() {
		return sOurInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sOurInstance = this;
	}

	@AfterViews
	public void prepare() {
		mUser = mFApplication.getProfile();

		// The numeric id becomes a string by concatenation with an empty literal; the answer
		// arrives later in onApiResponse.
		executeApiCall(new UsersFollowingsTask(mFApplication.getAuthToken(), mUser.getId() + "").build());

		mUiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row position maps straight into mNetworkUserList, so the tap picks the right
				// user only while the adapter is backed by that list.
				mFApplication.setSelectedUser(mNetworkUserList.get(position));
				// user details
				mActivity.getMenuController().showFragment(FragmentController.PROFILE);
			}
		});
	}

	@Override
	public void onApiResponse(ANRResponse response) {
		super.onApiResponse(response);

		// Hidden on every answer, whatever its code or payload, including failures.
		mUiProgressBar.setVisibility(View.GONE);

		// -1 means no connection
		if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
			mActivity.showErrorDialog(this.getString(R.string.dialog_error), this.getString(R.string.connection_error));
		} else if (response.getObject() instanceof User[]) {
			User[] userArray = (User[]) response.getObject();

			if (response.getHttpCode() == HttpStatus.SC_OK) {
				// The answer replaces the list, which a view made again has fetched before.
				mNetworkUserList.clear();
				for (int i = 0; i < userArray.length; i++) {
					mNetworkUserList.add(userArray[i]);
				}

				// A fresh adapter is built for each list answer instead of notifying the existing
				// one.
				mNetworkUsersAdapter = new NetworkUsersRemoveAdapter(this, mNetworkUserList);
				mUiListView.setAdapter(mNetworkUsersAdapter);
			}
		} else if (response.getObject() instanceof User) {
			User user = (User) response.getObject();

			if (response.getHttpCode() == HttpStatus.SC_OK) {
				// The user is dropped from the application-wide followings and from the local
				// list; List.remove matches through User.equals.
				mFApplication.removeFollowingUserById(user.getId());
				mNetworkUserList.remove(user);
				// From here on, the adapter shows the application's followings list rather than
				// mNetworkUserList.
				mNetworkUsersAdapter = new NetworkUsersRemoveAdapter(this,
						mFApplication.getProfileFollowingsList());
				mUiListView.setAdapter(mNetworkUsersAdapter);
			}
		}
	}

	// follow user
	public void followUser(User user) {
		// Sends a follow request for the given user through the base class; its answer comes back
		// through onApiResponse like any other.
		executeApiCall(new UsersFollowTask(mFApplication.getAuthToken(), user.getId() + "").build());
	}

	// unfollow user
	public void unfollowUser(User user) {
		executeApiCall(new UsersUnfollowTask(mFApplication.getAuthToken(), user.getId() + "").build());
	}

	public void showUnfollowUserDialog(User userToUnfollow) {
		RemoveUserDialog newFragment = RemoveUserDialog.newInstance(userToUnfollow);
		newFragment.show(this.getFragmentManager(), "dialog");
	}

	@Override
	@Subscribe
	public void processApiResponse(ANRResponse response) {
		super.processApiResponse(response);
	}

	@Override
	public boolean onBackPressed() {
		// Pops one back-stack entry when any exist and reports the press as handled; on an empty
		// stack it returns false.
		android.support.v4.app.FragmentManager fm = mActivity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return true;
		}
		return false;
	}

	@Override
	public String getFragmentTitle() {
		return getString(R.string.network);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_social, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_search) {
			mActivity.getMenuController().showFragment(FragmentController.FIND_USER);
		} else if (item.getItemId() == R.id.menu_invite_fb) {
			// The Facebook invite screen opens only when the share-on-Facebook preference is on;
			// otherwise an error dialog is shown. Every branch falls through to the base result.
			if (mPrefs.shareOnFacebook().get()) {
				mActivity.getMenuController().showFragment(FragmentController.INVITE_FRIEND);
			} else {
				mActivity.showErrorDialog(mActivity.getString(R.string.dialog_error),
						mActivity.getString(R.string.dialog_share_fb_settings));
			}
		} else if (item.getItemId() == R.id.menu_invite_contacts) {
			mActivity.getMenuController().showFragment(FragmentController.INVITE_CONTACT);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void updateView() {
		// Runs only when this fragment shows the current profile and a list answer has already
		// created the adapter; the list is refilled in place so the existing adapter just redraws.
		if (mUser.getId() == mFApplication.getProfile().getId()) {
			if (mNetworkUsersAdapter != null) {
				mNetworkUserList.clear();
				mNetworkUserList.addAll(mFApplication.getProfileFollowingsList());
				mNetworkUsersAdapter.notifyDataSetChanged();
			}
		}
	}
}
