// Stands in for the Facebook SDK's FacebookRequestError.
package com.facebook;

public class FacebookRequestError {
    private final String mMessage;

    FacebookRequestError(String message) {
        mMessage = message;
    }

    public String getErrorMessage() {
        return mMessage;
    }

    /**
     * Just the message; the SDK's toString also lists HTTP status, error code and type.
     */
    @Override
    public String toString() {
        return mMessage;
    }
}
