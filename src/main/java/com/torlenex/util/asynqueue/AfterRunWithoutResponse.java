package com.torlenex.util.asynqueue;

/**
 * For runners whose response value is unused.
 */
public interface AfterRunWithoutResponse<T> extends AfterRun<T, Object> {
	/**
	 * Warning:
	 * response could be null anyway.
	 */
	@Override
	void afterRun(QueueRunner<T, Object> queueRunner, final T data, final Object response);
}
