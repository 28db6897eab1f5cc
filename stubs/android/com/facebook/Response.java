// Stands in for the Facebook SDK's Response: a Graph answer or an error.
package com.facebook;

public class Response {
    private final Object mGraphObject;
    private final FacebookRequestError mError;

    Response(Object graphObject, FacebookRequestError error) {
        mGraphObject = graphObject;
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }

    public Object getGraphObject() {
        return mGraphObject;
    }

    /**
     * A plain cast; the SDK wraps the answer as the given GraphObject interface.
     */
    public <T> T getGraphObjectAs(Class<T> type) {
        return type.cast(mGraphObject);
    }
}
