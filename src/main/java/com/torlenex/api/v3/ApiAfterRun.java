/*
 * Final step after each request runs. It uses the request's own error handler, or the default one
 * if the request has none, and lets it take over responses it counts as errors; every other
 * response is posted on the bus. A null response, which ApiRun returns when nothing was parsed,
 * becomes a response with code HTTP_CODE_NO_RESPONSE carrying the request's id and original
 * object, so subscribers still get a reply. Each instance registers itself with the bus when
 * constructed.
 */
package com.torlenex.api.v3;

import android.app.Application;

import com.torlenex.api.ANRBus;
import com.torlenex.api.models.ANRApiErrorHandler;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;
import com.torlenex.util.Log;
import com.torlenex.util.asynqueue.AfterRun;
import com.torlenex.util.asynqueue.QueueRunner;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class ApiAfterRun implements AfterRun<ANRRequest, ANRResponse>{
	
	@RootContext
	Application app;
	private ANRApiErrorHandler mDefaultErrorHandler;
	
	
	public ApiAfterRun() {
		register();
	}
	
	private void register() {
		Log.getInstance().e("REJESTRUJE", "api handler");
		ANRBus.getInstance().register(this);
	}

	public void setDefaultErrorHandler(ANRApiErrorHandler defaultErrorHandler) {
		this.mDefaultErrorHandler = defaultErrorHandler;
	}
	
	@Override
	public void afterRun(QueueRunner<ANRRequest, ANRResponse> queueRunner,
			ANRRequest request, ANRResponse response) {
		if (response != null) {
			// With neither handler set, every non-null response is posted.
			ANRApiErrorHandler handler = mDefaultErrorHandler;
			if (request.getErrorHandler() != null)
				handler = request.getErrorHandler();
			if (handler != null 
					&& handler.haveError(response)) {
				Log.getInstance(getClass()).d("AfterRun.afterRun: response not null && handling error");
				// Nothing is posted here, so what subscribers receive for this request depends on
				// handleError.
				handler.handleError(request, response, queueRunner);
			} else {
				Log.getInstance(getClass()).d("AfterRun.afterRun: response not null && sending to postResponse");
				postResponse(response);
			}
		}
		else {
			Log.getInstance(getClass()).d("AfterRun.afterRun: there was problem with network - putting request at top of queue");
			postResponse(new ANRResponse(request.getRequestId(), ANRResponse.HTTP_CODE_NO_RESPONSE, request.getObject()));
		}
	}
	
	/**
	 * The subclass overrides this to run the bus post through its Handler.
	 */
	@UiThread
	public void postResponse(ANRResponse response) {
		ANRBus.getInstance().post(response);
	}
}
