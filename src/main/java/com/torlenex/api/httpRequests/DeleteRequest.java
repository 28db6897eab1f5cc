/*
 * Sends an HTTP DELETE through NinjaHTTPClient with the caller's cookie store and an optional auth
 * header. The body is built from the entities map, either as URL-encoded form pairs or as one raw
 * JSON string. The status code and the reply's content stream come back in a WebServiceResponse,
 * which WebserviceHandler reads and closes; an IOException gives null.
 */
package com.torlenex.api.httpRequests;

import android.content.Context;

import com.torlenex.api.models.HttpDelete;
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
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class DeleteRequest implements HttpRequest {
    private String url;
    /**
     * Maps each parameter name to its values; the keys login and password feed the auth header and
     * never reach the body.
     */
    private HashMap<String, List<String>> entities;
    private boolean simpleAuth;

    public DeleteRequest(String url, HashMap<String, List<String>> entities, boolean simpleAuth) {
        this.url = url;
        this.entities = entities;
        this.simpleAuth = simpleAuth;
    }

    @Override
    public WebServiceResponse execute(final Context ctx, CookieStore store) {
        HttpParams httpParameters = new BasicHttpParams();
        DefaultHttpClient client = new NinjaHTTPClient(httpParameters, ctx);
        client.setCookieStore(store);
        HttpDelete deleteRequest = new HttpDelete(url);
        WebServiceResponse stream;

        boolean json = false;

        // When this key is present the body is only its first value, sent as application/json, and
        // every other key except login and password is left out.
        if (entities.containsKey("1qaz3ed7ygwsd@#sad"))
            json = true;

        if (entities.containsKey("login")
                && entities.containsKey("password")) {
            // Simple auth sets a header named by the first login value, with the first password
            // value as its value. Otherwise a Basic Authorization header is built from both with
            // UTF-8, not as a proxy header.
            if (simpleAuth) {
                deleteRequest.setHeader(entities.get("login")
                        .get(0),
                        entities.get("password").get(0));
            } else {
                deleteRequest
                        .addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(entities
                                .get("login").get(0), entities.get(
                                "password").get(0)), "UTF-8", false));
            }
        }

        // If UTF-8 encoding is refused, the exception is swallowed and the DELETE goes out without
        // a body.
        try {
            if (!json) {
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                for (String ent : entities.keySet()) {
                    if (ent.equals("login")
                            || (ent.equals("password"))) // omits
                    // login
                    // &
                    // password
                    // parameters
                        continue;
                    // Each value becomes its own pair, so {id: [1, 2]} gives id=1&id=2; HashMap
                    // gives no fixed order for the keys.
                    for (String value : entities.get(ent))
                        nvps.add(new BasicNameValuePair(ent, value));
                }

                deleteRequest.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

            } else {
                StringEntity jsonParams = new StringEntity(
                        entities.get("1qaz3ed7ygwsd@#sad").get(0), "UTF-8");
                jsonParams.setContentType("application/json;charset=UTF-8");
                deleteRequest.setEntity(jsonParams);
            }
        } catch (UnsupportedEncodingException e) {
        }

        try {

            HttpResponse getResponse = client.execute(deleteRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();
            Log.getInstance().d("ANR API", "DELETE Status code " + statusCode);
            // A 204 reply gives a response with a null stream, which makes WebserviceHandler keep
            // the code and return its model unchanged.
            if (statusCode == HttpStatus.SC_NO_CONTENT) {
                Log.getInstance().e("ANR API", "No content " + statusCode + " for URL " + url);
                stream = new WebServiceResponse();
                stream.setHttpCode(statusCode);
                stream.setStream(null);
            } else {
                final HttpEntity getResponseEntity = getResponse.getEntity();
                stream = new WebServiceResponse();
                stream.setHttpCode(statusCode);
                // The open content stream is handed over to WebserviceHandler, which closes it
                // once read.
                stream.setStream(getResponseEntity.getContent());
            }

        } catch (IOException e) {

            // Aborting releases the connection held by the failed request before null is returned.
            deleteRequest.abort();
            Log.getInstance().e("ANR API", "Error for URL " + url, e);
            stream = null;
        }
        return stream;
    }

    @Override
    public String getUrl() {
        return url;
    }

}
