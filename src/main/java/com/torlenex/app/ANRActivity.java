/*
 * Tracks the API requests this activity has posted on the shared ANRBus until the matching
 * responses come back. executeApiCall adds a request to the pending list and posts it. The bus
 * delivers responses to processApiResponse only between onResume and onPause, and a matched
 * response drops its request from the list. On pause, all still-pending requests are posted
 * together in one TasksDeleteRequest, and the list starts over.
 */
package com.torlenex.app;

import android.app.Activity;
import android.os.Bundle;

import com.torlenex.api.ANRBus;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;
import com.torlenex.api.models.TasksDeleteRequest;
import com.bugsense.trace.BugSenseHandler;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ANRActivity extends Activity{
	ArrayList<ANRRequest> requests = new ArrayList<ANRRequest>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The key is set by ANRApplication.enableBugSense, so that call must come before this
		// activity is created for a BugSense session to start.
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
        	// A new list is assigned instead of clearing the old one, so later requests never land
        	// in the list that was just posted.
        	requests = new ArrayList<ANRRequest>();
        }
        ANRBus.getInstance().unregister(this);
    }
    
    @Subscribe
    public void processApiResponse(ANRResponse response){
    	for(ANRRequest req : requests){
    		// A response with id 0 is passed on once, as long as any request is pending;
    		// onApiResponse then removes only a pending request whose own id is also 0.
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
		ANRRequest toRemove = null;
		for(ANRRequest request : requests){
			if(response.getRequestId() == request.getRequestId()){
				toRemove = request;
				break;
			}
		}
		
		if(toRemove != null){
			requests.remove(toRemove);
		}
	}
	
	public void executeApiCall(ANRRequest request){
		requests.add(request);
		ANRBus.getInstance().post(request);
	}
	
	/**
	 * Returns the first pending request with this id, or null if none matches, as is always the
	 * case right after onPause has emptied the list.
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
