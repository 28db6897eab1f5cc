/*
 * Matches the user's Facebook friends against server users and lets the user open, follow or
 * invite them. When the views are bound, the lists are cleared and getFriends asks the active
 * Facebook session for the friend list. The callback builds a User for each friend and a SHA1 hash
 * of the friend's Facebook id, then sends all the hashes through UsersSearchFacebookTask. Matched
 * users come back as a User array and replace the friend with the same id, the list is sorted by
 * Facebook name, and a new adapter is set. inviteUser posts a feed story addressed to one friend.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torlenex.api.models.ANRResponse;
import com.torlenex.util.Log;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.dranolio.R;
import com.dranolio.adapters.GraphUsersAdapter;
import com.dranolio.controllers.FragmentController;
import com.dranolio.models.User;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tasks.UsersSearchFacebookTask;
import com.dranolio.tools.EncryptUtil;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@EFragment(resName = "fragment_invite")
public class InviteFriendFragment extends DranolioBaseFragment {

    @ViewById(resName = "network_list")
    StickyListHeadersListView mUiListView;
    @ViewById(resName = "network_progressbar")
    ProgressBar mUiProgressBar;

    private GraphUsersAdapter mGraphUsersAdapter;
	private ArrayList<String> mUsersHashList = new ArrayList<String>();
    private ArrayList<User> mNetworkUserList = new ArrayList<User>();
    private static InviteFriendFragment sOurInstance;

    public static InviteFriendFragment newInstance() {
        return new InviteFriendFragment_();
    }

    public static InviteFriendFragment getInstance() {
        return sOurInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOurInstance = this;
    }

    @AfterViews
    public void prepare() {
        mUiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only entries carrying a Facebook id hash open a profile; tapping any other row
				// does nothing.
				if (mNetworkUserList.get(position).getFacebook_id_hash() != null) {
					mFApplication.setSelectedUser(mNetworkUserList.get(position));
			        mActivity.getMenuController().showFragment(FragmentController.PROFILE);	
				}
			}
    	});
    	// The friends fill the lists afresh, as a view made again asks for them again.
    	mNetworkUserList.clear();
    	mUsersHashList.clear();
    	getFriends();
    }
    
	@Override
	public void onApiResponse(ANRResponse response) {
		super.onApiResponse(response);
  		// The progress bar is hidden on every reply, failures included.
  		mUiProgressBar.setVisibility(View.GONE);
        if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE){
        	mActivity.showErrorDialog(getString(R.string.dialog_error), getString(R.string.connection_error));
        } else if (response.getObject() instanceof User[]){
	    	User[] userArray = (User[]) response.getObject();
	    	switch(response.getHttpCode()){
	    	case HttpStatus.SC_OK:
    			for(int i = 0; i < userArray.length; i++){
    				// Each returned user replaces the friend with the same id, if there is one,
    				// and goes to the front. The sort below then orders the whole list, so
    				// insertion order does not decide the final order.
    				mNetworkUserList.remove(getUserById(userArray[i].getId()));
    				mNetworkUserList.add(0, userArray[i]);
    			}
    		    Collections.sort(mNetworkUserList, User.FacebookNameComparator);
    			mGraphUsersAdapter = new GraphUsersAdapter(this, mNetworkUserList);
    		    mUiListView.setAdapter(mGraphUsersAdapter);	
	    		break;
	    	}
	    } else if (response.getObject() instanceof User){
	    	User user = (User) response.getObject();
	    	switch(response.getHttpCode()){
	    	case HttpStatus.SC_OK:
	    		mFApplication.addFollowingUser(user);
	    		// The followed user is recorded on the application object, and the adapter is
	    		// notified so the rows can be drawn again.
	    		mGraphUsersAdapter.notifyDataSetChanged();
	    		break;
	    	}
	    }
	}
	
	/**
	 * Linear search returning the first user with that id, or null when there is none.
	 */
	private User getUserById(int userId) {
		for (User user : mNetworkUserList) {			
			if (user.getId() == userId) {
				return user;
			}
		}
		return null;
	}
	
    public void followUser(User user){
    	executeApiCall(new UsersFollowTask(mFApplication.getAuthToken(), user.getId()+"").build());
    }
    
    public void inviteUser(User user){
    	// The feed story's text and link come from string resources, and "to" addresses it to the
    	// chosen friend's Facebook id; the dialog uses the active session.
    	Bundle params = new Bundle();
		params.putString("name", mActivity.getString(R.string.fb_publish_name));
		params.putString("caption", mActivity.getString(R.string.fb_publish_caption));
		params.putString("description", mActivity.getString(R.string.fb_publish_description));
		params.putString("link", mActivity.getString(R.string.fb_publish_link));
		params.putString("picture", "https://www.fitnessapp.example/img/landing_page_background.jpg");
		params.putString("to", user.getFacebook_id());

		WebDialog feedDialog = (
				new WebDialog.FeedDialogBuilder(getActivity(),
						Session.getActiveSession(),
						params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// Four outcomes are handled: posted, closed with no post id, cancelled
						// through the exception, and any other error.
						if (error == null) {
							// When the story is posted, show a success dialog
							final String postId = values.getString("post_id");
							if (postId != null) {
								// Success reuses the activity's error dialog, shown with the
								// success title and message.
								mActivity.showErrorDialog(mActivity.getString(R.string.fb_publish_success_title),
										mActivity.getString(R.string.fb_publish_success_msg));
							} else {
								// User clicked the Cancel button
								Toast.makeText(getActivity().getApplicationContext(), 
										mActivity.getString(R.string.fb_publish_cancelled), 
										Toast.LENGTH_SHORT).show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast.makeText(getActivity().getApplicationContext(), 
									mActivity.getString(R.string.fb_publish_cancelled), 
									Toast.LENGTH_SHORT).show();
						} else {
							// Generic, ex: network error
							Toast.makeText(getActivity().getApplicationContext(), 
									mActivity.getString(R.string.fb_publish_post_error), 
									Toast.LENGTH_SHORT).show();
						}
					}

				}).build();
		feedDialog.show();
    }
    
	@Subscribe
	@Override
	public void processApiResponse(ANRResponse response){
		super.processApiResponse(response);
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
    	return mActivity.getString(R.string.facebook);
    }
	
    private void getFriends() {
    	Session session = Session.getActiveSession();
    	// When the session is not open, no request is made and both lists stay empty.
    	if (session.getState().isOpened()) {
    		Request friendRequest = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {

				@Override
				public void onCompleted(List<GraphUser> users, Response response) {
			          Log.getInstance().i("InviteFriendFragment", response.toString());
				        // Each friend adds one User and one hash in the same order, keeping the
				        // two lists aligned.
				        for (int i = 0 ; i < users.size();i++){
				        	mNetworkUserList.add(new User(users.get(i)));
			        		mUsersHashList.add(EncryptUtil.encryptString(users.get(i).getId(),"SHA1"));
				        }
						
						// Sent once, after the loop, so the server gets every friend's hash in a
						// single request.
						InviteFriendFragment.this.executeApiCall(new UsersSearchFacebookTask(mFApplication.getAuthToken(), mUsersHashList).build());	
				}
			});
    		Bundle params = new Bundle();
    		// Asks the Graph request for only these three fields per friend.
    		params.putString("fields", "id, name, email");
    		friendRequest.setParameters(params);
    		// Runs asynchronously, and the callback above does all the work of filling the lists
    		// and sending the hashes.
    		friendRequest.executeAsync();
    	}
    }
}
