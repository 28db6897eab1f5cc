/*
 * Request queue that registers itself with the bus when constructed and can place a request ahead
 * of all others.
 */
package com.torlenex.api.v3;

import com.torlenex.api.ANRBus;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.util.Log;
import com.torlenex.util.asynqueue.AsyncQueueWithStartingThread;
import com.torlenex.util.asynqueue.QueueRunner;

public class ApiQueue extends AsyncQueueWithStartingThread<ANRRequest>{
	
	public ApiQueue() {
		busRegister();
	}

	private void busRegister() {
		Log.getInstance().e("rejestruje", "api handler");
		ANRBus.getInstance().register(this);
	}
	
	/**
	 * Index 0 puts the request before every queued one, and the queue's thread is then started.
	 */
	public void pushAtTop(ANRRequest request) {
		super.push(0, request);
		super.startThread();
	}
	
	@Override
	public void setQueueRunner(QueueRunner<ANRRequest, ?> queueRunner) {
		super.setQueueRunner(queueRunner);
	}
}
