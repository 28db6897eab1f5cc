/*
 * Callbacks for an element the RunAllower refused: a notification, a pause length in milliseconds,
 * and a report that the pause was interrupted.
 */
package com.torlenex.util.asynqueue;

public interface ErrorHandler<T, Response> {
    void errorOccurs(QueueRunner<T, Response> queueRunner, T data);
    long getTimeToWait(QueueRunner<T, Response> queueRunner, T data);
    void interuptedWhileWaiting(QueueRunner<T, Response> queueRunner, T data);
}
