/*
 * Lets the user search for other users from an action-bar search field, list the matches, open a
 * tapped user's profile and follow users. Submitting a query sends a search task through
 * executeApiCall. Replies arrive through the Otto-subscribed processApiResponse and then
 * onApiResponse, which tells them apart by payload type: a User array is a search result, and a
 * single User confirms a follow. The results list is shared by the click handler, the adapter and
 * the response handler. The newest instance is kept in a static field for other code to reach.
 */
package com.dranolio.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.torlenex.api.models.ANRResponse;
import com.dranolio.R;
import com.dranolio.adapters.NetworkUsersAdapter;
import com.dranolio.controllers.FragmentController;
import com.dranolio.models.User;
import com.dranolio.tasks.UsersFollowTask;
import com.dranolio.tasks.UsersSearchTask;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.util.ArrayList;

@EFragment(resName = "fragment_network")
public class FindUserFragment extends DranolioBaseFragment {

    @ViewById(resName = "network_list")
    ListView mUiListView;
    @ViewById(resName = "network_progressbar")
    ProgressBar mUiProgressBar;
    

    private SearchView mSearchView;
    private NetworkUsersAdapter mNetworkUsersAdapter;
    private ArrayList<User> mNetworkUserList = new ArrayList<User>();
    @SuppressWarnings("unused")
    private User mProfile;
    /**
     * Overwritten by every onCreate and never cleared, so it points to the most recently created
     * instance.
     */
    private static FindUserFragment sOurInstance;

    public static FindUserFragment newInstance() {
        // Returns the AndroidAnnotations subclass, which performs the field injection and view
        // binding; a plain FindUserFragment would leave those fields unset.
        return new FindUserFragment_();
    }

    public static FindUserFragment getInstance() {
        return sOurInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOurInstance = this;
    }

    @AfterViews
    public void prepare() {
    	// The progress bar starts hidden, and nothing in this class shows it again.
    	mUiProgressBar.setVisibility(View.GONE);
        
    	mUiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mNetworkUserList directly, which matches the rows because
				// the adapter is built on this same list.
				mFApplication.setSelectedUser(mNetworkUserList.get(position));
		        mActivity.getMenuController().showFragment(FragmentController.PROFILE);	
			}
    	});
    }

    public void followUser(User user){
    	// The id is turned into a string by concatenation, and the server's reply comes back to
    	// onApiResponse as a single User.
    	executeApiCall(new UsersFollowTask(mFApplication.getAuthToken(), user.getId()+"").build());
    }
    
	@Override
	public void onApiResponse(ANRResponse response) {
		super.onApiResponse(response);
        // A missing response is checked before the payload type, so it always ends in the
        // connection error dialog.
        if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE){
        	mActivity.showErrorDialog(getString(R.string.dialog_error), getString(R.string.connection_error));
        } else if (response.getObject() instanceof User[]){
	    	User[] userArray = (User[]) response.getObject();
			// The list is cleared for any User[] response, even a non-200 one, so a failed search
			// also empties the results the adapter still holds, and the adapter is told.
			mNetworkUserList.clear();
			if (mNetworkUsersAdapter != null) {
				mNetworkUsersAdapter.notifyDataSetChanged();
			}
	    	
	    	switch(response.getHttpCode()){
	    	case HttpStatus.SC_OK:
    			for(int i = 0; i < userArray.length; i++){
    				mNetworkUserList.add(userArray[i]);
    			}
    			// Each successful search builds a new adapter over the refilled list rather than
    			// reusing the previous one.
    			mNetworkUsersAdapter = new NetworkUsersAdapter(this, mNetworkUserList);
    		    mUiListView.setAdapter(mNetworkUsersAdapter); 
	    		break;
	    	}
	    } else if (response.getObject() instanceof User){
	    	User user = (User) response.getObject();
	    	switch(response.getHttpCode()){
	    	case HttpStatus.SC_OK:
	    		// The followed user is recorded on the application object, and the adapter is
	    		// notified so the rows can be drawn again.
	    		mFApplication.addFollowingUser(user);
	    		mNetworkUsersAdapter.notifyDataSetChanged();
	    		break;
	    	}
	    }
	}
	    	
	/**
	 * Receives response events posted on the Otto bus and passes them to the base class.
	 */
	@Subscribe
	@Override
	public void processApiResponse(ANRResponse response){
		super.processApiResponse(response);
	}
	
	@Override
	public boolean onBackPressed() {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		// Pops one back-stack entry and reports the press as handled; with an empty stack it
		// returns false, leaving the back press to the caller.
		if (fm.getBackStackEntryCount() > 0) {
		    fm.popBackStack();
		    return true;
		}
		return false;
	}	
	
    @Override
    public String getFragmentTitle() {
    	return mActivity.getString(R.string.find_friends);
    }
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater); 
		mActivity.getSupportMenuInflater().inflate(R.menu.fragment_find_user, menu);
        SearchManager searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Together these keep the search field expanded rather than collapsed to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(false);
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        	
			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning true for each keystroke means no search runs while typing; only a
				// submitted query reaches the server.
				return true;
			}
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Every submit sends a new search, and its results replace the list in
				// onApiResponse.
				executeApiCall(new UsersSearchTask(mFApplication.getAuthToken(), query).build());

				//Hide keyboard
				mSearchView.clearFocus();
				return true;
			}
		};
        mSearchView.setOnQueryTextListener(queryTextListener);	        
    }
    
    
	/**
	 * Only delegates, so the base class decides how menu items are handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}	
}
