/*
 * Subclass of SignUpActivity that sets the application field before the parent's onCreate and then
 * inflates activity_sign_up. Each setContentView overload runs afterSetContentView_, which binds
 * the four name, email and password fields and the privacy text. It then wires the sign-up button
 * to signUp and finally calls prepare. IntentBuilder_ starts this subclass, and processApiResponse
 * is re-declared with Otto's @Subscribe.
 */
package com.dranolio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class SignUpActivity_
    extends SignUpActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The setContentView override then binds views and calls prepare.
        setContentView(R.layout.activity_sign_up);
    }

    private void init_(Bundle savedInstanceState) {
        // The cast assignment that follows also sets the DranolioBaseActivity field, so a
        // same-named field hidden in the subclass is filled as well.
        mFApplication = ((FApplication) getApplication());
        ((DranolioBaseActivity) this).mFApplication = mFApplication;
    }

    private void afterSetContentView_() {
        mUiFirstNameEditText = ((EditText) findViewById(R.id.first_name));
        mUiLastNameEditText = ((EditText) findViewById(R.id.last_name));
        mUiEmailEditText = ((EditText) findViewById(R.id.email));
        mUiPasswordEditText = ((EditText) findViewById(R.id.password));
        // The privacy text view is bound before prepare, which runs after the listener is
        // attached.
        mUiPrivacyPolicy = ((TextView) findViewById(R.id.sign_up_privacy));
        {
            View view = findViewById(R.id.sign_up_action);
            if (view!= null) {
                // Only attached if the button exists in the layout, otherwise it is skipped
                // without error.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SignUpActivity_.this.signUp();
                    }

                }
                );
            }
        }
        // Last step, so prepare can use every field and the sign-up listener.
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

    public static SignUpActivity_.IntentBuilder_ intent(Context context) {
        return new SignUpActivity_.IntentBuilder_(context);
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
            // Targets SignUpActivity_ so the binding above is applied to the launched screen.
            intent_ = new Intent(context, SignUpActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
