/*
 * Sends one HTTP PUT built from a map of parameter lists and wraps the reply in a
 * WebServiceResponse. execute creates a new client on each call and binds it to the given cookie
 * store, so cookies set by the server end up in the caller's store. Login and password entries
 * become an authentication header and are left out of the body. If the JSON key is present, its
 * first value is sent as a JSON body and every other entry is ignored; otherwise each remaining
 * key and value pair is form-encoded. A 204 reply yields a response with no stream, and an I/O
 * failure yields null.
 */
package com.torlenex.api.httpRequests;

import android.content.Context;

import com.torlenex.api.models.HttpRequest;
import com.torlenex.api.models.WebServiceResponse;
import com.torlenex.api.utils.NinjaHTTPClient;
import com.torlenex.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class PutRequest implements HttpRequest {

	private String url;
	private boolean simpleAuth;
	private HashMap<String, List<String>> entities;

	/**
	 * The map is stored as given, so entries the caller adds to it later are still sent by the
	 * next execute.
	 */
	public PutRequest(String url, HashMap<String, List<String>> entities, boolean simpleAuth) {
		this.url = url;
		this.entities = entities;
		this.simpleAuth = simpleAuth;
	}

	@Override
	public WebServiceResponse execute(Context ctx, CookieStore store) {

		boolean json = false;
		HttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient client = new NinjaHTTPClient(httpParameters, ctx);
		client.setCookieStore(store);
		
		HttpPut putRequest = new HttpPut(url);
		// Presence of the JSON key alone picks the body mode, whatever the other keys hold.
		if (entities.containsKey(JSON))
			json = true;
		// Both keys must be present, and each list needs at least one value because only element 0
		// is read. With simpleAuth, the login value becomes the header name and the password its
		// value; otherwise a Basic Authorization header is built from them with UTF-8 credentials.
		if (entities.containsKey(LOGIN) && entities.containsKey(PASSWORD)) {
			if (simpleAuth)
				putRequest.setHeader(entities.get(LOGIN).get(0), entities.get(PASSWORD).get(0));
			else
				putRequest.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(entities.get(LOGIN).get(0), entities.get(PASSWORD).get(0)), "UTF-8", false));
		}

		try {
			if (!json) {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	
				// Each value in a key's list becomes its own pair, so a key with the values a and
				// b is sent as tag=a&tag=b. Keys come out in HashMap order, not in insertion
				// order.
				for (String ent : entities.keySet()) {
					if (!ent.equals(LOGIN) && !ent.equals(PASSWORD)) {
						for (String value : entities.get(ent))
							nvps.add(new BasicNameValuePair(ent, value));
					}
				}
				putRequest.setEntity(new UrlEncodedFormEntity(nvps,HTTP.UTF_8));

			} else {
				// Only the first value under the JSON key is sent, and the content type is set
				// explicitly so the charset travels with it.
				StringEntity jsonParams = new StringEntity(entities.get(HttpRequest.JSON).get(0), HTTP.UTF_8);
				jsonParams.setContentType("application/json;charset="+HTTP.UTF_8);
				putRequest.setEntity(jsonParams);
			}
		} catch (UnsupportedEncodingException e) {
		}
		WebServiceResponse response;
		try {
			HttpResponse getResponse = client.execute(putRequest);
			int statusCode = getResponse.getStatusLine().getStatusCode();

			Log.getInstance().d("ANR API", "PUT Status code " + statusCode);

			// A 204 carries no entity, so the stream is set to null and callers must check for
			// that before reading.
			if (statusCode == HttpStatus.SC_NO_CONTENT) {
				Log.getInstance().e("ANR API", "No content " + statusCode + " for URL " + url);
				response = new WebServiceResponse();
				response.setHttpCode(statusCode);
				response.setStream(null);

			} else {
				// Every other status, error codes included, hands over the unread body stream,
				// which the caller must read or close.
				HttpEntity responseEntity = getResponse.getEntity();
				
				response = new WebServiceResponse();
				response.setHttpCode(statusCode);
				response.setStream(responseEntity.getContent());
			}
		} catch (IOException e) {
			// Aborting releases the failed request. A null return tells the caller that no HTTP
			// reply arrived.
			putRequest.abort();
			Log.getInstance().e("ANR API", "Error for URL " + url, e);
			response = null;
		}

		return response;
	}

	@Override
	public String getUrl() {
		return url;
	}
}
