/*
 * Error policy for the queue runner: a failed request goes back to the head of its queue and the
 * queue thread is started, so the request is retried before newer ones. The runner is always given
 * the same fixed wait value, and an interruption during that wait is ignored.
 */
package com.torlenex.api.v3;

import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;
import com.torlenex.util.asynqueue.ErrorHandler;
import com.torlenex.util.asynqueue.QueueRunner;

public class ApiErrorHanlder implements ErrorHandler<ANRRequest, ANRResponse>{

	private static final long WAIT_THREAD_TIME = 300;
	private final ApiQueue queue;

	public ApiErrorHanlder(ApiQueue queue) {
		this.queue = queue;
	}
	
	@Override
	public void errorOccurs(QueueRunner<ANRRequest, ANRResponse> queueRunner, ANRRequest object) {
		queue.pushAtTop(object);
	}

	@Override
	public long getTimeToWait(QueueRunner<ANRRequest, ANRResponse> queueRunner,
			ANRRequest object) {
		return WAIT_THREAD_TIME;
	}

	@Override
	public void interuptedWhileWaiting(QueueRunner<ANRRequest, ANRResponse> queueRunner, ANRRequest object) {

	}

}
