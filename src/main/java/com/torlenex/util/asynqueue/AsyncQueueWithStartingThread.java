/*
 * A queue that starts its QueueRunner whenever an element arrives through push(TokenObject), which
 * every public push variant calls. The indexed inserts bypass that override and start nothing.
 */
package com.torlenex.util.asynqueue;

public class AsyncQueueWithStartingThread<T> extends AsyncQueue<T> {
    private QueueRunner<T, ?> queueRunner;

    public void setQueueRunner(final QueueRunner<T, ?> queueRunner) {
        this.queueRunner = queueRunner;
    }

    @Override
    protected synchronized void push(final AsyncQueue<T>.TokenObject tokenObject) {
        super.push(tokenObject);
        startThread();
    }

    protected synchronized void startThread() {
        // Does nothing until setQueueRunner is called, and does nothing while the runner reports
        // running.
        if (queueRunner != null && !queueRunner.isRunning()) {
            queueRunner.start();
        }
    }
}
