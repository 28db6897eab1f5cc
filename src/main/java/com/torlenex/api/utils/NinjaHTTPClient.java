package com.torlenex.api.utils;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The http client every request type uses.
 */
public class NinjaHTTPClient extends DefaultHttpClient {

    public NinjaHTTPClient(HttpParams params, Context context) {
        // Connection settings come only from params, which go unchanged to DefaultHttpClient.
        super(params);
    }
}
