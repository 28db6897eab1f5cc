/*
 * Tells whether a given queued item may be run.
 */
package com.torlenex.util.asynqueue;

public interface RunAllower<T>
{
    public boolean isAbleToRun(T item);
}
