/*
 * Tracks network connectivity from connectivity broadcasts and acts as the gate for the queue:
 * isAbleToRun returns true only after a broadcast has reported a connected active network. On a
 * connect, or on an explicit loss of connectivity, it updates its flag and sends its own app-wide
 * intent. The flag starts false, so no request is allowed until such a broadcast arrives.
 */
package com.torlenex.api.v3;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torlenex.api.ANRApiProducer;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.util.Log;
import com.torlenex.util.asynqueue.RunAllower;

public class ApiBroadcastInternetReciver extends BroadcastReceiver implements RunAllower<ANRRequest> {
	
	private final Application app;
	/**
	 * Written and read inside synchronized methods; volatile also makes the latest value visible
	 * to any unsynchronized reader.
	 */
	private volatile boolean mNetworkAvailable;
	
	public ApiBroadcastInternetReciver(Application app) {
		this.app = app;
	}

	@Override
	public synchronized boolean isAbleToRun(ANRRequest object) {
		return mNetworkAvailable;
	}
	

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		Log.getInstance(ANRApiProducer.class).d("Network connectivity change");
		// A broadcast without extras is ignored, and the flag keeps its value.
		if (intent.getExtras()!=null) {
			// The state is read from ConnectivityManager, which gives the current active network,
			// rather than from the intent.
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		    final NetworkInfo ni = cm.getActiveNetworkInfo();
		    
			if (ni!=null && ni.getState()== NetworkInfo.State.CONNECTED) {
				mNetworkAvailable = true;
				Intent response=new Intent();
				response.setAction("com.torlenex.internet.back");
				app.sendBroadcast(response);
				
				Log.getInstance(ANRApiProducer.class).e("Network "+ni.getTypeName()+" connected");
		    } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
		    	mNetworkAvailable = false;
		    	
		    	Intent response=new Intent();
				response.setAction("com.torlenex.internet.gone");
				app.sendBroadcast(response);
				
				Log.getInstance(ANRApiProducer.class).e("There's no network connectivity");
		    }
		}
	}
}
