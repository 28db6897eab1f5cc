package com.dranolio.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.torlenex.api.models.ANRResponse;
import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.tasks.SendPasswordTask;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

/**
 * Send Password Activity
 * <p/>
 * From this activity user can sent message to his email address with a new password
 */
@EActivity(resName = "activity_send_password")
public class SendPasswordActivity extends DranolioBaseActivity {

    /**
     * Also injected in the base class; this field shadows it in this activity.
     */
    @App
    FApplication mFApplication;

    @ViewById(resName = "send_password_email")
    EditText mUiEmailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Method is called after click on Send Password button.
     */
    @Click(resName = "send_password_action")
    public void sendPassword() {
        // Hides the keyboard before the request, so an error dialog or toast is not covered.
        clearFocus(mUiEmailEditText);
        if (mFApplication.isOnline()) {
            executeApiCall(new SendPasswordTask(mUiEmailEditText.getText().toString()).build());
        } else {
            showErrorDialog(getString(R.string.dialog_error), getString(R.string.error_no_connection));
        }
    }

    /**
     * Method is called after receiving API response
     *
     * @param result API response
     */
    @Override
    public void onApiResponse(ANRResponse result) {
        super.onApiResponse(result);
        // The field is cleared on every response, success or failure.
        mUiEmailEditText.setText("");
        if (result.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
            showErrorDialog(getString(R.string.dialog_error), getString(R.string.connection_error));
        } else if (result.getHttpCode() == HttpStatus.SC_NO_CONTENT) {
            Toast.makeText(this, "" + "ok " + result.getHttpCode(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "" + "error " + result.getHttpCode(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method for processing API responses from other activities, fragments or services.
     *
     * @param result response from API call
     */
    @Override
    @Subscribe
    public void processApiResponse(ANRResponse result) {
        super.processApiResponse(result);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.sendpassword);
    }
}
