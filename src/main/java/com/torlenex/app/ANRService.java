package com.torlenex.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torlenex.api.ANRBus;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Service version of the request tracking. It stays registered on the bus from creation until
 * destruction, not just while visible.
 */
public class ANRService extends Service{
	ArrayList<ANRRequest> requests = new ArrayList<ANRRequest>();
	
	@Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        // Asks the system to restart the service after it is killed.
        return START_STICKY;
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		ANRBus.getInstance().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ANRBus.getInstance().unregister(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    @Subscribe
    public void processApiResponse(ANRResponse response){
    	for(ANRRequest req : requests){
    		// A nonzero id stops at the first matching request.
    		if(response.getRequestId() != 0){
    			if(req.getRequestId() == response.getRequestId()){
        			onApiResponse(response);
        			// the matching request has just been removed from the list
        			break;
        		}
    		}else{
    			// An id-0 response is passed on once, as long as any request is pending; the loop
    			// ends there, as onApiResponse may have removed a request from the list.
    			onApiResponse(response);
    			break;
    		}
    	}
    }
	
	public void onApiResponse(ANRResponse response){
		for(ANRRequest request : requests){
			if(response.getRequestId() == request.getRequestId()){
				// Break right after the remove, or the loop would throw
				// ConcurrentModificationException.
				requests.remove(request);
				break;
			}
		}
	}
	
	public void executeApiCall(ANRRequest request){
		requests.add(request);
		ANRBus.getInstance().post(request);
	}
}
