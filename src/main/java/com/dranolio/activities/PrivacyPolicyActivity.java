/*
 * Loads the bundled text asset privacy2.txt line by line into one string and shows it in the
 * policy_text view once views are bound. The title comes from the privacy_policy string resource.
 */
package com.dranolio.activities;

import android.widget.TextView;

import com.dranolio.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows the asset text privacy2.txt before login, where PrivacyPolicyFragment can't be hosted.
 */
@EActivity(resName = "activity_privacy_policy")
public class PrivacyPolicyActivity extends DranolioBaseActivity {

	@ViewById(resName = "policy_text")
	TextView mUiTextView;

	/**
	 * Invoked after the text view is bound, so mUiTextView is set by the time this runs.
	 */
	@AfterViews
	public void prepare() {
		StringBuilder buf = new StringBuilder();
		try {
			InputStream is = getAssets().open("privacy2.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String str;
			// readLine strips line endings, so a '\n' is appended after each line; two lines "a"
			// and "b" become "a\nb\n", and an empty asset gives an empty string.
			while ((str = in.readLine()) != null) {
			    buf.append(str);
			    buf.append('\n');
			}
		} catch (IOException e) {
			// The error is only printed; the text read before the failure, possibly none, is still
			// shown below.
			e.printStackTrace();
		}
		mUiTextView.setText(buf.toString());
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.privacy_policy);
	}
}
