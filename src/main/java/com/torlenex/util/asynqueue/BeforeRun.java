/*
 * Hook that QueueRunner calls with each allowed element just before Run.
 */
package com.torlenex.util.asynqueue;

public interface BeforeRun<T> {
    void beforeRun(final T data);
}
