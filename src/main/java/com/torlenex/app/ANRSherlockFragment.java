/*
 * Keeps the API requests this Sherlock fragment has posted on the shared ANRBus until the matching
 * responses arrive, with no BugSense setup. executeApiCall records each request and posts it.
 * processApiResponse, which runs only while the fragment is resumed, removes the request whose id
 * matches the response. At pause, any leftover requests are posted as one TasksDeleteRequest, and
 * the list is replaced.
 */
package com.torlenex.app;

import com.actionbarsherlock.app.SherlockFragment;
import com.torlenex.api.ANRBus;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;
import com.torlenex.api.models.TasksDeleteRequest;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ANRSherlockFragment extends SherlockFragment{
	ArrayList<ANRRequest> requests = new ArrayList<ANRRequest>();

	@Override
    public void onResume() {
        super.onResume();
        ANRBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(requests.size()>0){
        	ANRBus.getInstance().post(new TasksDeleteRequest(requests));
        	// Replacing the list instead of clearing it leaves the list handed to
        	// TasksDeleteRequest untouched by this fragment.
        	requests = new ArrayList<ANRRequest>();
        }
        ANRBus.getInstance().unregister(this);
    }
    
    @Subscribe
    public void processApiResponse(ANRResponse response){
    	for(ANRRequest req : requests){
    		// An id-0 response is passed on once whenever the list is non-empty, regardless of
    		// which ids are pending.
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
	
	/**
	 * The removal happens after the loop, so the list is never modified while the loop is
	 * iterating over it.
	 */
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
	 * Returns null when no pending request carries this id.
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
