/*
 * Runs the elements of an AsyncQueue one at a time on a background daemon thread. Each element
 * passes an optional RunAllower check, then BeforeRun, Run and AfterRun, or goes to the
 * ErrorHandler when refused. Builder collects the callbacks; the constructor requires a queue and
 * a Run, and accepts an ErrorHandler only together with a RunAllower. start() sets runB and
 * creates the thread, which re-tests the flag on each pass. In STOP_WHEN_QUEUE_IS_EMPTY mode the
 * thread stops once the queue drains; RUN_ALL_TIME_WAIT_FOR_NEW_ELEMENTS instead polls every
 * TIME_TO_WAIT_IF_QUEUE_IS_EMPTY milliseconds. runB and thread are read and written under the
 * runner's monitor.
 */
package com.torlenex.util.asynqueue;

import com.torlenex.util.Log;

import java.io.Serializable;

public class QueueRunner<T, Response> implements Serializable {
    private static final long serialVersionUID = -2187694207080075231L;

    /**
     * Shared by all runners and used only to number thread names.
     */
    private static long ID = 0;
    /**
     * Static, so setTIME_TO_WAIT_IF_QUEUE_IS_EMPTY changes the poll interval of every runner at
     * once.
     */
    private static int TIME_TO_WAIT_IF_QUEUE_IS_EMPTY = 200; //miliseconds

    /**
     * start, stop, isRunning, isRunningElseEnd and the worker's finally block all read or write
     * this under the runner's monitor.
     */
    private volatile boolean runB;
    /**
     * Null when no worker holds the field, which is the only case in which start() creates a new
     * thread.
     */
    private Thread thread;
    /**
     * Volatile, so a setWhenEnd from another thread is seen on the worker's next empty-queue pass.
     */
    private volatile WhenEnd whenEnd = WhenEnd.STOP_WHEN_QUEUE_IS_EMPTY;
    private final String threadName = "QueueRunner ID : " + getAndIncremntID();

    protected final AsyncQueue<T> queue;
    private final BeforeRun<T> before;
    private final AfterRun<T, Response> after;
    private final Run<T, Response> run;
    private final ErrorHandler<T, Response> error;
    private final RunAllower<T> runAllower;

    /**
     * Increments before returning, so the first runner's thread is named "QueueRunner ID : 1".
     */
    private long getAndIncremntID() {
        if (ID + 1 > Long.MAX_VALUE) {
            ID = 0;
        } else {
            ++ID;
        }
        return ID;
    }

    protected static int getTIME_TO_WAIT_IF_QUEUE_IS_EMPTY() {
        return TIME_TO_WAIT_IF_QUEUE_IS_EMPTY;
    }

    protected static void setTIME_TO_WAIT_IF_QUEUE_IS_EMPTY(final int timeToWaitMillis) {
        // Zero or a negative value is refused; for example, 0 throws IllegalArgumentException and
        // keeps the old interval.
        if (timeToWaitMillis <= 0) {
            throw new IllegalArgumentException("Time must be greater than 0!");
        }
        TIME_TO_WAIT_IF_QUEUE_IS_EMPTY = timeToWaitMillis;
    }

    /**
     * Protected, so code outside the package and outside subclasses creates runners through
     * Builder.build.
     */
    protected QueueRunner(
            final AsyncQueue<T> queue,
            final BeforeRun<T> before,
            final AfterRun<T, Response> after,
            final Run<T, Response> run,
            final ErrorHandler<T, Response> error,
            final RunAllower<T> runAllower) {
        if (queue == null) {
            throw new NullPointerException("AsyncQueue cannot be null!");
        } else if (run == null) {
            throw new NullPointerException("Run cannot be null!");
        } else if (error != null && runAllower == null) {
            throw new IllegalStateException("If RunAllower is null ErrorHandler never be invoked!");
        }
        this.queue = queue;
        this.before = before;
        this.after = after;
        this.run = run;
        this.error = error;
        this.runAllower = runAllower;
    }

    public synchronized void start() {
        // Starts a new thread only when not already running; a second call while running does
        // nothing. A thread still finishing its element after stop() goes on looping instead.
        if (!runB) {
            runB = true;
            if (thread == null) {
                runThread();
            }
        }
    }

    /**
     * Only clears the flag; the thread exits after finishing its current element, unless start()
     * comes first.
     */
    public synchronized void stop() {
        runB = false;
    }

    public synchronized boolean isRunning() {
        return runB;
    }

    /**
     * The thread's loop test; a thread that ends lets go of thread under the lock start() takes.
     */
    private synchronized boolean isRunningElseEnd() {
        if (!runB) {
            thread = null;
        }
        return runB;
    }

    private void runThread() {
        // start() calls this only while thread is null.
        assert thread == null || !thread.isAlive();

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A stop from another thread is seen on the next loop pass.
                    while (isRunningElseEnd()) {


                        // Logs on every pass, including each poll of an empty queue in
                        // RUN_ALL_TIME_WAIT_FOR_NEW_ELEMENTS mode; the tag wrapper forwards to the
                        // Log singleton, which must exist by then.
                        Log.getInstance(getClass()).df("Running (%b) size (%d)", !queue.isEmpty(), queue.size());

                        if (!queue.isEmpty()) {
                            queueIsNotEmpty();
                        } else {
                            queueIsEmpty();
                        }
                    }
                } finally {
                    // A callback that throws ends the thread too; stopping lets the next start run
                    // a fresh one.
                    synchronized (QueueRunner.this) {
                        // A thread that already released the field in isRunningElseEnd may finish
                        // after start() created its successor; this identity check keeps it from
                        // clearing the successor's state.
                        if (thread == Thread.currentThread()) {
                            runB = false;
                            thread = null;
                        }
                    }
                }
            }

            private void queueIsNotEmpty() {
                // The element leaves the queue before any callback runs, so if a callback throws,
                // the element is not retried.
                final AsyncQueue<T>.TokenObject tokenObject = queue.popTokenObject();
                final T object = tokenObject.getObject();
                final boolean ableToRun = isAbleToRun(object);

                Log.getInstance(getClass()).df("Is able to run: %b", ableToRun);

                if (ableToRun) {
                    beforeRun(object);
                    final Response response = QueueRunner.this.run(object);
                    afterRun(object, response);
                } else {
                    // A refused element is not put back into the queue here.
                    errorOccurs(object);
                }
            }


            private void queueIsEmpty() {
                if (whenEnd == WhenEnd.RUN_ALL_TIME_WAIT_FOR_NEW_ELEMENTS) {
                    try {
                        // An interrupt only cuts the sleep short; the loop then re-tests the flag.
                        Thread.sleep(TIME_TO_WAIT_IF_QUEUE_IS_EMPTY);
                    } catch (final InterruptedException e) {
                    }
                } else if (whenEnd == WhenEnd.STOP_WHEN_QUEUE_IS_EMPTY) {
                    // Default mode; a later push through AsyncQueueWithStartingThread starts the
                    // runner again. Checked again under the lock that push's start check takes,
                    // so an element pushed since the first check is run, not left behind.
                    synchronized (QueueRunner.this) {
                        if (queue.isEmpty()) {
                            stop();
                        }
                    }
                }
            }
        }, threadName);
        // As a daemon thread, a runner that is still looping does not keep the JVM from exiting.
        thread.setDaemon(true);

        thread.start();
    }

    protected void errorOccurs(final T object) {
        // Without a handler a refused element is just dropped.
        if (error == null) {
            return;
        }
        error.errorOccurs(this, object);
        // The pause blocks this runner's only worker and delays every queued element. A negative
        // wait makes Thread.sleep throw IllegalArgumentException, which ends the thread through
        // the finally block.
        try {
            Thread.sleep(error.getTimeToWait(this, object));
        } catch (final InterruptedException e) {
            error.interuptedWhileWaiting(this, object);
        }
    }

    protected Response run(final T object) {
        return this.run.run(object);
    }

    protected boolean isAbleToRun(final T object) {
        // Without an allower every element runs.
        return (runAllower == null) || runAllower.isAbleToRun(object);
    }

    protected void afterRun(final T object, final Response response) {
        if (after != null) {
            this.after.afterRun(this, object, response);
        }
    }

    protected void beforeRun(final T object) {
        if (before != null) {
            this.before.beforeRun(object);
        }
    }

    /**
     * Takes effect on the worker's next empty-queue pass; a null value matches neither branch, so
     * an empty queue then neither pauses nor stops.
     */
    public void setWhenEnd(final WhenEnd whenEnd) {
        this.whenEnd = whenEnd;
    }

    public static enum WhenEnd {
       RUN_ALL_TIME_WAIT_FOR_NEW_ELEMENTS, STOP_WHEN_QUEUE_IS_EMPTY
    }

    /**
     * Only run is required; the queue defaults to a fresh AsyncQueue unless queue() replaces it,
     * and build() applies the same checks as the constructor.
     */
    public static class Builder<T, Response> {
        private AsyncQueue<T> queue;
        private final Run<T, Response> run;
        private BeforeRun<T> before;
        private AfterRun<T, Response> after;
        private ErrorHandler<T, Response> error;
        private RunAllower<T> runAllower;
        private WhenEnd whenEnd;

        public Builder(final Run<T, Response> run) {
            this.queue = new AsyncQueue<T>();
            this.run = run;
        }

        public QueueRunner<T, Response> build() {
            final QueueRunner<T, Response> queueRunner = new QueueRunner<T, Response>(queue, before, after, run, error, runAllower);
            // If whenEnd is unset, the runner keeps its default, STOP_WHEN_QUEUE_IS_EMPTY.
            if (whenEnd != null) {
                queueRunner.setWhenEnd(whenEnd);
            }
            return queueRunner;
        }

        public Builder<T, Response> queue(final AsyncQueue<T> queue) {
            this.queue = queue;
            return this;
        }

        public Builder<T, Response> before(final BeforeRun<T> before) {
            this.before = before;
            return this;
        }

        public Builder<T, Response> after(final AfterRun<T, Response> after) {
            this.after = after;
            return this;
        }

        public Builder<T, Response> error(final ErrorHandler<T, Response> error) {
            this.error = error;
            return this;
        }

        public Builder<T, Response> runAllower(final RunAllower<T> runAllower) {
            this.runAllower = runAllower;
            return this;
        }

        public Builder<T, Response> whenEnd(final WhenEnd whenEnd) {
            this.whenEnd = whenEnd;
            return this;
        }

        /**
         * These protected getters expose the collected settings to subclasses of Builder.
         */
        protected AsyncQueue<T> getQueue() {
            return queue;
        }

        protected BeforeRun<T> getBefore() {
            return before;
        }

        protected AfterRun<T, Response> getAfter() {
            return after;
        }

        protected Run<T, Response> getRun() {
            return run;
        }

        protected ErrorHandler<T, Response> getError() {
            return error;
        }

        protected RunAllower<T> getRunAllower() {
            return runAllower;
        }

        protected WhenEnd getWhenEnd() {
            return whenEnd;
        }
    }
}
