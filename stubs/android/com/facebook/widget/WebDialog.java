// Stands in for the Facebook SDK's WebDialog: the feed dialog posts at once when the session is open.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class FeedDialogBuilder {
        private final Session mSession;
        private final Bundle mParameters;
        private OnCompleteListener mListener;

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            mSession = session;
            mParameters = parameters;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            mListener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(this);
        }
    }

    private static int sPosts;
    private final FeedDialogBuilder mBuilder;

    private WebDialog(FeedDialogBuilder builder) {
        mBuilder = builder;
    }

    /**
     * Completes at once, with no web view or user step as in the SDK, and builds a post id from
     * the "to" parameter and a counter.
     */
    public void show() {
        if (!mBuilder.mSession.isOpened()) {
            mBuilder.mListener.onComplete(null, new FacebookException("Session not open"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("post_id", mBuilder.mParameters.getString("to") + "_" + ++sPosts);
        mBuilder.mListener.onComplete(values, null);
    }
}
