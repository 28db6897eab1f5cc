/*
 * Subclass of PrivacyPolicyActivity that sets the application field before the parent's onCreate
 * and then inflates activity_privacy_policy. Every setContentView overload runs
 * afterSetContentView_, which binds policy_text into mUiTextView and then calls prepare to fill it
 * from the asset. IntentBuilder_ starts this subclass so that this binding happens in the launched
 * activity.
 */
package com.dranolio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class PrivacyPolicyActivity_
    extends PrivacyPolicyActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The resulting setContentView call is what triggers binding and prepare.
        setContentView(R.layout.activity_privacy_policy);
    }

    private void init_(Bundle savedInstanceState) {
        mFApplication = ((FApplication) getApplication());
    }

    /**
     * The view must be bound before prepare, because prepare calls setText on it.
     */
    private void afterSetContentView_() {
        mUiTextView = ((TextView) findViewById(R.id.policy_text));
        // Runs on every setContentView call, so the text is reloaded if the content view is
        // replaced.
        prepare();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    public static PrivacyPolicyActivity_.IntentBuilder_ intent(Context context) {
        return new PrivacyPolicyActivity_.IntentBuilder_(context);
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
            // Points at the generated subclass, not PrivacyPolicyActivity.
            intent_ = new Intent(context, PrivacyPolicyActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
