package com.torlenex.util.asynqueue;

/**
 * QueueRunner whose runs produce no typed response (the response type is {@link Object}).
 * Instances are created with {@link BuilderWithoutResponse}.
 *
 * @param <T> type of the queued items
 */
public class QueueRunnerWithoutResponse<T> extends QueueRunner<T, Object>
{
    protected QueueRunnerWithoutResponse(AsyncQueue<T> queue, BeforeRun<T> before, AfterRun<T, Object> after,
            Run<T, Object> run, ErrorHandler<T, Object> error, RunAllower<T> runAllower)
    {
        super(queue, before, after, run, error, runAllower);
    }

    /**
     * Builder whose setters return BuilderWithoutResponse, so chained calls keep this type and end
     * in a build() that returns a QueueRunnerWithoutResponse.
     */
    public static class BuilderWithoutResponse<T> extends QueueRunner.Builder<T, Object>
    {
        public BuilderWithoutResponse(Run<T, Object> run)
        {
            super(run);
        }

        @Override
        public QueueRunnerWithoutResponse<T> build()
        {
            // Hands every value collected by the builder to the constructor, and whenEnd, when
            // given, to the runner.
            QueueRunnerWithoutResponse<T> queueRunner = new QueueRunnerWithoutResponse<T>(getQueue(), getBefore(),
                    getAfter(), getRun(), getError(), getRunAllower());
            if (getWhenEnd() != null)
            {
                queueRunner.setWhenEnd(getWhenEnd());
            }
            return queueRunner;
        }

        /**
         * Each setter below stores the value through the parent builder and returns this, only to
         * narrow the return type for chaining.
         */
        @Override
        public BuilderWithoutResponse<T> queue(AsyncQueue<T> queue)
        {
            super.queue(queue);
            return this;
        }

        @Override
        public BuilderWithoutResponse<T> before(BeforeRun<T> before)
        {
            super.before(before);
            return this;
        }

        @Override
        public BuilderWithoutResponse<T> after(AfterRun<T, Object> after)
        {
            super.after(after);
            return this;
        }

        @Override
        public BuilderWithoutResponse<T> error(ErrorHandler<T, Object> error)
        {
            super.error(error);
            return this;
        }

        @Override
        public BuilderWithoutResponse<T> runAllower(RunAllower<T> runAllower)
        {
            super.runAllower(runAllower);
            return this;
        }

        @Override
        public BuilderWithoutResponse<T> whenEnd(WhenEnd whenEnd)
        {
            super.whenEnd(whenEnd);
            return this;
        }
    }
}
