/*
 * Lists the followers or followings of one profile: the selected user, or the logged-in profile
 * when no user is selected. prepare picks the profile, keeps the requested network in mNetwork and
 * sends one list request. onApiResponse turns a User array into the list and its adapter, and
 * treats a single User answer as a newly followed user added to the application's following list.
 * updateView later reloads the list in place from the application's lists, but only for the
 * logged-in user's own network.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.torlenex.api.models.ANRResponse;
import com.dranolio.R;
import com.dranolio.adapters.NetworkUsersAdapter;
import com.dranolio.controllers.FragmentController;
import com.dranolio.models.User;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tasks.UsersFollowersTask;
import com.dranolio.tasks.UsersFollowingsTask;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.util.ArrayList;

@EFragment(R.layout.fragment_network)
public class NetworkFragment extends DranolioBaseFragment {

	/**
	 * Created by the first OK list answer and null before that, which updateView checks.
	 */
	private NetworkUsersAdapter mNetworkUsersAdapter;
	private static NetworkFragment sOurInstance;
	/**
	 * Backs both the adapter and the row click listener, so both index the same users.
	 */
	private ArrayList<User> mNetworkUserList = new ArrayList<User>();
	/**
	 * The profile whose network is shown, fixed in prepare.
	 */
	private User mProfile;
	/** The network this fragment lists, ProfileFragment.NETWORK_FOLLOWERS or NETWORK_FOLLOWINGS. */
	private int mNetwork;

	@ViewById(R.id.network_list)
	ListView mUiListView;

	@ViewById(R.id.network_progressbar)
	ProgressBar mUiProgressBar;

	public NetworkFragment() {
		super();
	}

	public static NetworkFragment newInstance() {
		return new NetworkFragment_();
	}

	public static NetworkFragment getInstance() {
		return sOurInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sOurInstance = this;
	}

	@AfterViews
	public void prepare() {

		// Selected user or logged in user?
		if (mFApplication.getSelectedUser() == null) {
			// With no selected user the logged-in profile is used, so its id drives the request.
			mProfile = mFApplication.getProfile();
		} else {
			mProfile = mFApplication.getSelectedUser();
		}

		// Get followers or following?
		mNetwork = mFApplication.getSelectedNetwork();
		// Any selected network other than NETWORK_FOLLOWERS fetches followings.
		if (mFApplication.getSelectedNetwork() == ProfileFragment.NETWORK_FOLLOWERS) {
			// The id is sent as a string, built by concatenating it to an empty string.
			executeApiCall(new UsersFollowersTask(mFApplication.getAuthToken(), ""
					+ mProfile.getId()).build());
		} else {
			executeApiCall(new UsersFollowingsTask(mFApplication.getAuthToken(), ""
					+ mProfile.getId()).build());
		}

		mUiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Stores the tapped user on the application, then asks the menu controller for the
				// profile fragment.
				mFApplication.setSelectedUser(mNetworkUserList.get(position));
				mActivity.getMenuController().showFragment(FragmentController.PROFILE);
			}
		});
	}

	@Override
	public void onApiResponse(ANRResponse apiResponse) {
		super.onApiResponse(apiResponse);

		// Hidden for every answer, failed ones too.
		mUiProgressBar.setVisibility(View.GONE);

		if (apiResponse.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
			mActivity.showErrorDialog(getString(R.string.dialog_error),
					getString(R.string.connection_error));
		} else {

			// User list results
			if (apiResponse.getObject() instanceof User[]) {

				User[] userArray = (User[]) apiResponse.getObject();

				// Non-OK list answers are ignored, and the list stays as it was.
				if (apiResponse.getHttpCode() == HttpStatus.SC_OK) {

					// The answer replaces the list, which a view made again has fetched before.
					mNetworkUserList.clear();
					for (int i = 0; i < userArray.length; i++) {
						mNetworkUserList.add(userArray[i]);
					}

					mNetworkUsersAdapter = new NetworkUsersAdapter(this,
							mNetworkUserList);
					mUiListView.setAdapter(mNetworkUsersAdapter);

				}

				// Single user results
			} else if (apiResponse.getObject() instanceof User) {

				User user = (User) apiResponse.getObject();

				if (apiResponse.getHttpCode() == HttpStatus.SC_OK) {
					// Adds the followed user to the application's following list, then asks the
					// adapter to redraw its rows.
					mFApplication.addFollowingUser(user);
					mNetworkUsersAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Sends the follow request with the user's id as a string. Nothing in the list changes until
	 * an OK single-User answer reaches onApiResponse.
	 */
	public void followUser(User user) {
		executeApiCall(new UsersFollowTask(mFApplication.getAuthToken(), ""
				+ user.getId()).build());
	}

	// Update following view
	@Override
	public void updateView() {
		// Only refreshes when the fragment shows the logged-in user's own network, and only after
		// the first list has arrived and created the adapter. The list is replaced in place by the
		// application's list of the same network, so the adapter keeps the same instance.
		if (mProfile.getId() == mFApplication.getProfile().getId()) {
			if (mNetworkUsersAdapter != null) {
				mNetworkUserList.clear();
				mNetworkUserList.addAll(mNetwork == ProfileFragment.NETWORK_FOLLOWERS
						? mFApplication.getProfileFollowersList() : mFApplication.getProfileFollowingsList());
				mNetworkUsersAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	@Subscribe
	public void processApiResponse(ANRResponse apiResponse) {
		// Otto finds subscriber methods by their @Subscribe annotation, so this override carries
		// it and defers to the base class.
		super.processApiResponse(apiResponse);
	}

	@Override
	public boolean onBackPressed() {
		// Pops the back stack when it has entries and reports the press as handled; with an empty
		// stack it returns false.
		FragmentManager fm = mActivity.getSupportFragmentManager();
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
}
