/*
 * Executes one request by sending its built HttpRequest through WebserviceHandler, which parses
 * the reply with the help of the request's object. A null parse result makes run return null,
 * which ApiAfterRun turns into a no-response reply. Otherwise the parsed object replaces the
 * request's object and becomes the response payload, together with the last HTTP code.
 */
package com.torlenex.api.v3;

import android.app.Application;

import com.torlenex.api.WebserviceHandler;
import com.torlenex.api.models.ANRRequest;
import com.torlenex.api.models.ANRResponse;
import com.torlenex.util.asynqueue.Run;

public class ApiRun implements Run<ANRRequest , ANRResponse> {

	private final Application app;
	
	public ApiRun(Application app) {
		if (app == null)
			throw new NullPointerException("Application cannot be null!");
		this.app = app;
	}

	@Override
	public ANRResponse run(ANRRequest request) {
		final WebserviceHandler<Object> handler = new WebserviceHandler<Object>();
		// getMethod is null unless build was called on the request first.
		Object parse = handler.getAndParse(app, request.getMethod(), request.getObject());
		ANRResponse response = null;
		if (parse != null) {
			request.setObject(parse);
			response = new ANRResponse(request.getRequestId(), handler.getLastHttpCode(), request.getObject());
		}
		return response;
	}
}
