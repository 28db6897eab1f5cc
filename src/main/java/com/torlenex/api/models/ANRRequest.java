/*
 * Describes one API call: the verb, URL, parameter and header maps, auth mode, priority, an
 * optional error handler and a payload object, plus an id. Setters, addParam and authorize return
 * this, so calls can be chained. build must come after them, because it turns the verb into the
 * matching HttpRequest that does the sending, and getMethod returns null until then. A
 * non-broadcast request takes a unique id from a shared counter, which ApiRun and ApiAfterRun copy
 * into its response; a broadcast request keeps id 0.
 */
package com.torlenex.api.models;

import com.torlenex.api.httpRequests.DeleteRequest;
import com.torlenex.api.httpRequests.GetRequest;
import com.torlenex.api.httpRequests.PatchRequest;
import com.torlenex.api.httpRequests.PostRequest;
import com.torlenex.api.httpRequests.PutRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ANRRequest {
	public static enum HTTP {
		GET, POST, DELETE, PUT, PATCH;
	}
	
	public static enum Priority {
		NORMAL, HIGHT, BACKGROUND;
	};

	private HTTP type;
	private Object object;
	private HttpRequest method;
	private String url;
	private boolean simpleAuth = false;
	private Priority priority = Priority.NORMAL;
	/**
	 * Each name maps to a list so one name can carry several values. The login, password and JSON
	 * keys are read specially by the request classes.
	 */
	private HashMap<String, List<String>> params = new HashMap<String, List<String>>();
	/**
	 * Only the GET request receives these headers.
	 */
	private HashMap<String, String> headers = new HashMap<String, String>();
	private long requestId;
	private ANRApiErrorHandler errorHandler;

	/**
	 * Last id given to a request, so every request gets its own.
	 */
	private static final AtomicLong sLastRequestId = new AtomicLong();

	/**
	 * When broadcast is false the request gets its own nonzero id; otherwise the id stays 0.
	 */
	public ANRRequest(HTTP type, String url, Object o, boolean broadcast) {
		this.url = url;
		this.type = type;
		object = o;
		broadcast(broadcast);
	}
	
	public ANRRequest setPriority(Priority priority) {
		if (priority == null)
			throw new NullPointerException("Priority cannot be null!");
		this.priority = priority;
		return this;
	}
	
	public ANRRequest setErrorHandler(ANRApiErrorHandler handler) {
		errorHandler = handler;
		return this;
	}
	
	public ANRApiErrorHandler getErrorHandler() {
		return errorHandler;
	}
	
	public Priority getPriority() {
		return priority;
	}
	
	public ANRRequest(HTTP type, String url, Object o, boolean broadcast, boolean simpleAuth) {
		this(type, url, o, broadcast);
		setSimpleAuth(simpleAuth);
	}
	
	/**
	 * Replaces earlier values under the same key instead of appending: addParam("id","1") then
	 * addParam("id","2") leaves only ["2"].
	 */
	public ANRRequest addParam(String key, String value) {
		ArrayList<String> v = new ArrayList<String>();
		v.add(value);
		params.put(key, v);
		return this;
	}

	public ANRRequest addParam(String key, ArrayList<String> value) {
		params.put(key, value);
		return this;
	}

	public ANRRequest addHeader(String key, String value) {
		headers.put(key, value);
		return this;
	}

	/**
	 * Credentials are stored as ordinary params under the login and password keys, and the request
	 * classes lift them into a header. A second call replaces the first.
	 */
	public ANRRequest authorize(String login, String password) {
		addParam(HttpRequest.LOGIN, login);
		addParam(HttpRequest.PASSWORD, password);
		return this;
	}
	
	/**
	 * Only GET gets the headers map. Later setUrl or setSimpleAuth calls do not reach an object
	 * that is already built, but later addParam calls do, because the params map is shared with
	 * it. Calling build again replaces method with a fresh object, and a null type throws
	 * NullPointerException.
	 */
	public ANRRequest build() {
		switch (type) {
			case GET:
				method = new GetRequest(url, params, headers, simpleAuth);
			break;

			case POST:
				method = new PostRequest(url, params, simpleAuth);
			break;

			case DELETE:
				method = new DeleteRequest(url, params, simpleAuth);
			break;

			case PUT:
				method = new PutRequest(url, params, simpleAuth);
			break;

			case PATCH:
				method = new PatchRequest(url, params, simpleAuth);
			break;
		}
		return this;
	}
	
	/**
	 * The counter starts at 0, so the first id handed out is 1. Calling broadcast(false) again
	 * draws a new id, while broadcast(true) leaves any existing id in place.
	 */
	public ANRRequest broadcast(boolean send) {
		if (!send) {
			requestId = sLastRequestId.incrementAndGet();
		}
		return this;
	}

	public HashMap<String, List<String>> getParams() {
		return params;
	}

	public long getRequestId() {
		return requestId;
	}

	public Object getObject() {
		return object;
	}

	public HttpRequest getMethod() {
		return method;
	}

	public void setObject(Object object) {
		this.object = object;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isSimpleAuth() {
		return simpleAuth;
	}

	public void setSimpleAuth(boolean simpleAuth) {
		this.simpleAuth = simpleAuth;
	}
}
