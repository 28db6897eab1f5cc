/*
 * Decides whether a response counts as an error and, if so, handles it in place of normal
 * delivery; the two return hooks do nothing unless a subclass overrides them.
 */
package com.torlenex.api.models;

import com.torlenex.api.ANRApiProducer;
import com.torlenex.util.asynqueue.QueueRunner;

public abstract class ANRApiErrorHandler {
	public void returnRequest(ANRRequest request, ANRApiProducer instance){}
	public void returnResponse(ANRResponse response, ANRRequest request, ANRApiProducer instance){}
	public abstract boolean haveError(ANRResponse response);
	public abstract void handleError(ANRRequest request, ANRResponse response, QueueRunner<ANRRequest, ANRResponse> queueRunner);
}
