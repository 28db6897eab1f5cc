package com.torlenex.api.models;

import java.io.InputStream;

/**
 * The http code of a reply and its body stream (null when there is no body).
 */
public class WebServiceResponse {

    /**
     * Reads 0 until setHttpCode is called.
     */
    private int httpCode;
    /**
     * Held as given, not copied or buffered, so its body can be read only once.
     */
    private InputStream stream;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }
}
