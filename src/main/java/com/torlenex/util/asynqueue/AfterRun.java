/*
 * Callback that QueueRunner invokes after Run, with the element and the response Run returned.
 */
package com.torlenex.util.asynqueue;

public interface AfterRun<T, Response> {
	void afterRun(QueueRunner<T, Response> queueRunner, final T data, final Response response);
}
