/*
 * Builds an Apache HttpClient PATCH request that can carry an entity body.
 */
package com.torlenex.api.models;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * PATCH request that may carry a body.
 */
public class HttpPatch extends HttpEntityEnclosingRequestBase {

    public HttpPatch(String url) {
        // URI.create throws IllegalArgumentException on a malformed url.
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return "PATCH";
    }
}
