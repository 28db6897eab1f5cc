/*
 * Tracks the API requests this Sherlock fragment activity posts on the shared ANRBus until their
 * responses arrive. executeApiCall puts each request in the pending list and posts it.
 * processApiResponse matches incoming responses by id while the activity is resumed, and
 * onApiResponse removes the matched entry. When the activity pauses, any pending requests are
 * posted as one TasksDeleteRequest before it unregisters from the bus.
 */
package com.torlenex.app;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torlenex.api.ANRBus;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;
import com.torlenex.api.models.TasksDeleteRequest;
import com.bugsense.trace.BugSenseHandler;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ANRSherlockFragmentActivity extends SherlockFragmentActivity{
	ArrayList<ANRRequest> requests = new ArrayList<ANRRequest>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BugSense session starts only if ANRApplication.enableBugSense supplied a non-empty key
        // before this activity was created.
        String key = ((ANRApplication)getApplication()).getBugSenseKey();
		if(key.length()>0){
			BugSenseHandler.initAndStartSession(this, key);
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        ANRBus.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(requests.size()>0){
        	ANRBus.getInstance().post(new TasksDeleteRequest(requests));
        	// A new list is assigned, so the posted TasksDeleteRequest list never receives later
        	// requests.
        	requests = new ArrayList<ANRRequest>();
        }
        ANRBus.getInstance().unregister(this);
    }
    
    @Subscribe
    public void processApiResponse(ANRResponse response){
    	for(ANRRequest req : requests){
    		// An id-0 response goes on once as long as any request is pending, with no match on
    		// ids.
    		if(response.getRequestId() == 0){
    			onApiResponse(response);
    			break;
    		}
    		
    		if(req.getRequestId() == response.getRequestId()){
    			onApiResponse(response);
    			break;
    		}
    	}
    }
    
	public void onApiResponse(ANRResponse response){
		for(ANRRequest request : requests){
			if(response.getRequestId() == request.getRequestId()){
				// The loop breaks right after the removal, so the iterator never moves on over the
				// changed list.
				requests.remove(request);
				break;
			}
		}
	}
	
	public void executeApiCall(ANRRequest request){
		requests.add(request);
		ANRBus.getInstance().post(request);
	}
	
	/**
	 * Returns the first pending request with this id, or null if none matches.
	 */
	public ANRRequest getRequest(long id){
		ANRRequest req = null;
		for(ANRRequest request : requests){
			if(id == request.getRequestId()){
				req = request;
				break;
			}
		}
		
		return req;
	}

}
