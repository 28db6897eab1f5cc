/*
 * Pairs the DELETE verb with its base's body support.
 */
package com.torlenex.api.models;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * DELETE request that may carry a body.
 */
public class HttpDelete extends HttpEntityEnclosingRequestBase {

    public HttpDelete(String url) {
        // URI.create throws IllegalArgumentException for a malformed url.
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
