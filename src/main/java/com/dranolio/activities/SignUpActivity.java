/*
 * Collects a first name, last name, email and password and sends one registration request, whose
 * reply is handled in onApiResponse. A 201 Created reply shows a confirmation toast and opens the
 * sign-in screen, and any other reply shows its error. After the views are bound, prepare builds
 * the disclaimer line from string resources, with two clickable spans that open the terms screen
 * and the privacy screen.
 */
package com.dranolio.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.api.models.ANRResponse;
import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.models.UserRegister;
import com.dranolio.tasks.RegisterTask;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

/**
 * @class SignUpActivity - Create an account screen
 */
@EActivity(resName = "activity_sign_up")
public class SignUpActivity extends DranolioBaseActivity {

	@ViewById(resName = "first_name")
	EditText mUiFirstNameEditText;

	@ViewById(resName = "last_name")
	EditText mUiLastNameEditText;

	@ViewById(resName = "email")
	EditText mUiEmailEditText;

	@ViewById(resName = "password")
	EditText mUiPasswordEditText;

	@ViewById(resName = "sign_up_privacy")
	TextView mUiPrivacyPolicy;

	@App
	FApplication mFApplication;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * click action for @signup action button
	 */
	@Click(resName = "sign_up_action")
	public void signUp() {

		if (mFApplication.isOnline()) {
			executeApiCall(new RegisterTask(mUiFirstNameEditText.getText().toString(), mUiLastNameEditText.getText()
					.toString(), mUiEmailEditText.getText().toString(), mUiPasswordEditText.getText().toString())
					.build());
			mProgressDialog = ProgressDialog.show(this, "", getString(R.string.loaging_sign_up));
		} else {
			showErrorDialog(getString(R.string.dialog_error), getString(R.string.error_no_connection));
		}
	}

	/**
	 * response callback
	 */
	@Override
	public void onApiResponse(ANRResponse response) {
		// Every reply, failures included, closes the dialog and empties all four fields, so a
		// failed attempt has to be typed in again.
		super.onApiResponse(response);

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		mUiFirstNameEditText.setText("");
		mUiLastNameEditText.setText("");
		mUiEmailEditText.setText("");
		mUiPasswordEditText.setText("");

		if (response.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE) {
			showErrorDialog(getString(R.string.dialog_error), getString(R.string.connection_error));

		} else if (response.getObject() instanceof UserRegister) {
			final UserRegister user = (UserRegister) response.getObject();
			// check response code
			if (response.getHttpCode() == HttpStatus.SC_CREATED) {

				Toast.makeText(this, getString(R.string.sign_up_confirm_info), Toast.LENGTH_SHORT).show();
				SignInActivity_.intent(this).start();
				finish();

				overridePendingTransition(0, 0);
			} else {
				showErrorDialog(getString(R.string.dialog_error), "" + user.getError().toString());
			}
		} else {
			Toast.makeText(this, response.getObject().toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	@Subscribe
	public void processApiResponse(ANRResponse response) {
		super.processApiResponse(response);
	}

	@AfterViews
	public void prepare() {
		SpannableString privacyPolicy = makeLinkSpan(getString(R.string.disclamer_4), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PrivacyPolicyActivity_.intent(SignUpActivity.this).start();
			}
		});
		SpannableString termsOfUse = makeLinkSpan(getString(R.string.disclamer_2), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TermsOfUseActivity_.intent(SignUpActivity.this).start();
			}
		});

		mUiPrivacyPolicy.setText(R.string.disclamer_1);

		mUiPrivacyPolicy.append(termsOfUse);
		mUiPrivacyPolicy.append(getString(R.string.disclamer_3));
		mUiPrivacyPolicy.append(privacyPolicy);
		mUiPrivacyPolicy.append(getString(R.string.disclamer_5));

		mUiPrivacyPolicy.setLinkTextColor(Color.WHITE);

		makeLinksFocusable(mUiPrivacyPolicy);
	}

	private SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
		SpannableString link = new SpannableString(text);
		// The span runs from index 0 to the text length, so the whole string is one link.
		link.setSpan(new ClickableString(listener), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return link;
	}

	/**
	 * ClickableSpan taps only reach their listener when the TextView uses LinkMovementMethod. It
	 * is set here unless it is already in place or the view has link clicking turned off.
	 */
	private void makeLinksFocusable(TextView tv) {
		MovementMethod m = tv.getMovementMethod();
		if ((m == null || !(m instanceof LinkMovementMethod))) {
			if (tv.getLinksClickable()) {
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	/**
	 * Adapts a View.OnClickListener to a ClickableSpan so each link can carry its own action.
	 */
	private static class ClickableString extends ClickableSpan {
		private View.OnClickListener mListener;

		public ClickableString(View.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppTourActivity_.intent(this).start();
		finish();

		overridePendingTransition(0, 0);
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.signup);
	}
}
