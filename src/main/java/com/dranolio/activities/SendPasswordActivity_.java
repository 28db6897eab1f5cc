/*
 * Subclass of SendPasswordActivity that sets the application field before the parent's onCreate
 * and then inflates activity_send_password. Each setContentView overload runs
 * afterSetContentView_, which binds the email field and wires the action button to sendPassword.
 * Unlike most other generated screens here, it calls no prepare hook after binding. IntentBuilder_
 * starts this subclass, and processApiResponse is re-declared with Otto's @Subscribe.
 */
package com.dranolio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class SendPasswordActivity_
    extends SendPasswordActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_password);
    }

    private void init_(Bundle savedInstanceState) {
        // The cast assignment that follows writes the DranolioBaseActivity field directly; if the
        // subclass declares its own field of the same name, that one hides the base field, and
        // both end up holding the same application object.
        mFApplication = ((FApplication) getApplication());
        ((DranolioBaseActivity) this).mFApplication = mFApplication;
    }

    private void afterSetContentView_() {
        // Bound before the button listener, so sendPassword can read the email field when clicked.
        mUiEmailEditText = ((EditText) findViewById(R.id.send_password_email));
        {
            View view = findViewById(R.id.send_password_action);
            // A layout without this button gets no handler, and no error is raised.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Runs on the main thread at each tap; repeated taps call sendPassword
                        // each time.
                        SendPasswordActivity_.this.sendPassword();
                    }

                }
                );
            }
        }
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

    public static SendPasswordActivity_.IntentBuilder_ intent(Context context) {
        return new SendPasswordActivity_.IntentBuilder_(context);
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse result) {
        super.processApiResponse(result);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // Targets the generated subclass so the binding above is applied.
            intent_ = new Intent(context, SendPasswordActivity_.class);
        }

        public void start() {
            context_.startActivity(intent_);
        }

    }

}
