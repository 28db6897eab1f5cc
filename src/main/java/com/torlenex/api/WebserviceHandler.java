/*
 * Runs an HttpRequest with a cookie store that all handlers share, reads the reply body as text
 * and turns it into an object of the model's runtime class with Gson. The status code of the last
 * reply that arrived is kept for getLastHttpCode, so a caller reads it after getAndParse on the
 * same handler.
 */
package com.torlenex.api;

import android.content.Context;

import com.torlenex.api.models.HttpRequest;
import com.torlenex.api.models.WebServiceResponse;
import com.torlenex.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

public class WebserviceHandler<T> {

    public static final String TAG = "ANR API";

    /**
     * Static, so every handler and every request uses the same store, and cookies from one reply
     * go out with later requests.
     */
    static CookieStore cookieStore = new BasicCookieStore();

    /**
     * Written only when a reply arrives and its body is read, or there is no body; after an
     * exception it keeps the previous call's code.
     */
    private int mLastHttpCode;

    /**
     * Returns model when there is no body or parsing fails, and null on any exception, including a
     * null response from execute, or when the body cannot be read to its end.
     */
    @SuppressWarnings("unchecked")
    public T getAndParse(final Context ctx, final HttpRequest request, final T model) {
        // without a parsed body the given model is returned unchanged
        T t = model;
        try {
            T ret = model;

            Log.getInstance().d(TAG, "ws invoked for url " + request.getUrl());

            WebServiceResponse stream = request.execute(ctx, cookieStore);

            // With no body, as the request classes give for 204, only the code is stored and the
            // given model is returned untouched.
            if (stream.getStream() == null) {
                mLastHttpCode = stream.getHttpCode();
            } else {
                Gson gson = new Gson();
                Reader reader = new InputStreamReader(stream.getStream());
                String readed = convertStreamToString(reader);

                Log.getInstance().d(TAG, "readed " + readed);

                if (readed != null) {
                    try {
                        mLastHttpCode = stream.getHttpCode();
                        // Parses into model.getClass(), so model must not be null, and a caller
                        // passing a subclass instance gets that subclass back.
                        ret = (T) gson.fromJson(readed, model.getClass());
                        Log.getInstance().d(TAG, "successfully parsed on 1st try");
                    } catch (JsonParseException e) {
                        Log.getInstance().e(TAG, "parsing failed: ", e);
                    }
                    Log.getInstance().d(TAG, model.toString());
                    try {
                        // The stream is closed only after it was read through; when reading fails
                        // it is left open.
                        stream.getStream().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    t = ret;
                } else {
                    t = null;
                }
            }

        } catch (Exception e) {
            t = null;
        }
        return t;
    }

    /**
     * Returns null when a read fails, rather than the part read so far.
     */
    public static String convertStreamToString(Reader in) {
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            int n;
            // Copies 1024 chars at a time until read returns -1; the reader itself is not closed
            // here.
            while ((n = in.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return writer.toString();
    }

    public int getLastHttpCode() {
        return mLastHttpCode;
    }

}
