/*
 * Builds a QueueRunner for API requests. newInstance creates a new queue, an ApiRun to execute
 * requests, an ApiAfterRun_ to deliver results, and an error handler that requeues into that same
 * queue; no before-step is used. The connectivity receiver is kept in a static field and shared by
 * every runner made in the process, so they all see the same network flag, and the first
 * Application passed in is the one it keeps.
 */
package com.torlenex.api.v3;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.torlenex.api.models.ANRApiErrorHandler;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;
import com.torlenex.util.asynqueue.BeforeRun;
import com.torlenex.util.asynqueue.QueueRunner;

public class ApiQueueRunner extends QueueRunner<ANRRequest, ANRResponse> {

	private ApiAfterRun after;
	private ApiBroadcastInternetReciver runAllower;
	private static ApiBroadcastInternetReciver staticRunAllower;
	
	
	private ApiQueueRunner(final ApiQueue queue, final BeforeRun<ANRRequest> before,
			final ApiAfterRun after, final ApiRun run, final ApiErrorHanlder error, ApiBroadcastInternetReciver netReciver) {
		super(queue, before, after, run, error, netReciver);
		this.after = after;
		this.runAllower = netReciver;
	}
	
	/**
	 * Everything except the receiver is new on each call, so a later app argument never reaches
	 * the shared receiver.
	 */
	public static ApiQueueRunner newInstance(Application app){
		final ApiQueue queue = new ApiQueue();
		final BeforeRun<ANRRequest> before = null;
		final ApiAfterRun after = ApiAfterRun_.getInstance_(app);
		final ApiRun run = new ApiRun(app);
		final ApiErrorHanlder error = new ApiErrorHanlder(queue);
		if (staticRunAllower == null) {
			staticRunAllower = new ApiBroadcastInternetReciver(app);
		}
		return new ApiQueueRunner(queue, before, after, run, error, staticRunAllower);
	}
	
	public ApiQueue getAsyncQueue() {
		 return (ApiQueue)queue;
	}
	
	public void setDefaultErrorHandler(ANRApiErrorHandler handler) {
		after.setDefaultErrorHandler(handler);
	}

	/**
	 * The runner's gate stays closed until this receiver gets a qualifying connectivity broadcast.
	 */
	public BroadcastReceiver getNetReceiver() {
		return runAllower;
	}
}
