package com.torlenex.api.models;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * GET request that may carry a body.
 */
public class HttpGet extends HttpEntityEnclosingRequestBase {

    /**
     * URI.create throws IllegalArgumentException for a malformed url; nothing here catches it.
     */
    public HttpGet(String url) {
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
