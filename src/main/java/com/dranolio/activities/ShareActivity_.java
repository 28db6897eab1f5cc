/*
 * Subclass of ShareActivity that sets the application field before the parent's onCreate runs. It
 * has no setContentView overrides or view binding, since the parent shows its fragment in the
 * window's content container. IntentBuilder_ starts this subclass, and processApiResponse is
 * re-declared with Otto's @Subscribe.
 */
package com.dranolio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dranolio.FApplication;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class ShareActivity_
    extends ShareActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because the parent's onCreate may already rely on mFApplication.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        mFApplication = ((FApplication) getApplication());
    }

    public static ShareActivity_.IntentBuilder_ intent(Context context) {
        return new ShareActivity_.IntentBuilder_(context);
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse response) {
        super.processApiResponse(response);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // Targets ShareActivity_ so the application field is injected in the launched
            // activity.
            intent_ = new Intent(context, ShareActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
