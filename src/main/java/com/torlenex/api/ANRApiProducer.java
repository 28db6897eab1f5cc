package com.torlenex.api;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.torlenex.api.models.ANRApiErrorHandler;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.v3.ApiQueue;
import com.torlenex.api.v3.ApiQueueRunner;
import com.torlenex.util.Log;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;
import com.squareup.otto.Subscribe;

/**
 * Main class responsible for api calls.
 */
@EBean(scope = Scope.Singleton)
public class ANRApiProducer {

    /**
     * Runner whose async queue takes NORMAL and HIGHT requests; BACKGROUND requests get a fresh
     * runner each.
     */
    private ApiQueueRunner queueRunner;

    @RootContext
    Application app;

    /**
     * Runs once after injection, so the runner exists before any request arrives from the bus.
     */
    @AfterInject
    void afterInject() {
        // when injected create the default queue runner
        queueRunner = ApiQueueRunner.newInstance(app);

        // fixes listener on appropriate queue
        queueRunner.getAsyncQueue().setQueueRunner(queueRunner);
        // Registration comes last: a request delivered earlier would find queueRunner still null.
        register();
    }

    /**
     * method for receiving an api request
     * 
     * @param request
     */
    @Subscribe
    public void onRequest(final ANRRequest request) {
        // NORMAL and HIGHT share the one default queue and differ only in where they are inserted.
        ApiQueue asyncQueue = queueRunner.getAsyncQueue();

        ANRRequest.Priority priority = request.getPriority();
        if (priority == ANRRequest.Priority.NORMAL) {
            // request will end up at the end of current queue
            asyncQueue.push(request);
        } else if (priority == ANRRequest.Priority.HIGHT) {
            Log.getInstance(this.getClass()).df("Request with id : %s got into top of queue",
                    request.getRequestId());
            // request will end up at the top of current queue
            asyncQueue.pushAtTop(request);
        } else if (priority == ANRRequest.Priority.BACKGROUND) {
            // Each BACKGROUND request starts its own runner, so it does not wait behind the
            // default queue.
            Log.getInstance(this.getClass()).df(
                    "Request with id : %s got into BACKGROUND (new) queue", request.getRequestId());
            // request will end up at the top of new queue
            ApiQueueRunner runner = ApiQueueRunner.newInstance(app);
            runner.getAsyncQueue().pushAtTop(request);
            runner.start();
        } else {
            // A null priority also lands here, since none of the comparisons match it.
            throw new IllegalArgumentException("Sorry but I don't know this priority ("
                    + priority + ")");
        }

    }

    /**
     * unregisters subscribtion
     */
    public void unregister() {
        Log.getInstance().e("wyrejestrowuje", "api handler");
        ANRBus.getInstance().unregister(this);
    }

    /**
     * register subscribtion
     */
    public void register() {
        // Registering twice on the same bus may be rejected by the bus, so pair calls with
        // unregister.
        Log.getInstance().e("REJESTRUJE", "api handler");
        ANRBus.getInstance().register(this);
    }

    /**
     * Receiver belongs to the default runner only; runners made for BACKGROUND requests are not
     * covered.
     */
    public BroadcastReceiver getNetReceiver() {
        return queueRunner.getNetReceiver();
    }

    /**
     * sets custom api error handler
     * 
     * @param handler
     */
    public void setDefaultErrorHandler(ANRApiErrorHandler handler) {
        // Applies to the default runner only, not to runners created for BACKGROUND requests.
        queueRunner.setDefaultErrorHandler(handler);
    }
}
