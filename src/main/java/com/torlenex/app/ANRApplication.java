/*
 * Does app-wide setup and holds shared settings for the activities. On every launch it resets the
 * "loggingEnabled" preference to false, and it creates the Log_ instance. It also keeps the API
 * producer and the BugSense key. initAPI must run before setApiDefaultErrorHandler, because
 * producer is only assigned in initAPI.
 */
package com.torlenex.app;

import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.torlenex.api.ANRApiProducer_;
import com.torlenex.api.models.ANRApiErrorHandler;
import com.torlenex.util.Log_;

public class ANRApplication extends Application {
    SharedPreferences prefs;
	
	ANRApiProducer_ producer;
	
	private String bugSenseKey = "";
	
	@Override
    public void onCreate() {
        super.onCreate();
        
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = prefs.edit();
		editor.putBoolean("loggingEnabled", false);
		editor.commit();
		
		Log_.getInstance_(this);
	}
	
	public void initAPI(){
		producer = ANRApiProducer_.getInstance_(this);
		
		IntentFilter filter	= new IntentFilter();
        // From here on, the producer's receiver is told about network connectivity changes.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
           
        registerReceiver(producer.getNetReceiver(), filter);
	}
	
	public void setApiDefaultErrorHandler(ANRApiErrorHandler handler){
		producer.setDefaultErrorHandler(handler);
	}
	
	public void enableLogging(){
		Editor editor = prefs.edit();
		editor.putBoolean("loggingEnabled", true);
		editor.commit();
	}

	public String getBugSenseKey() {
		return bugSenseKey;
	}

	/**
	 * Each activity reads this key in its onCreate, so this must be called before the first
	 * activity starts.
	 */
	public void enableBugSense(String key) {
		this.bugSenseKey = key;
	}
}
