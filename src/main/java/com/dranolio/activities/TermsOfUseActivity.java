/*
 * Loads the bundled text asset agb.txt line by line into one string and shows it in the
 * policy_text view after views are bound. It reuses the activity_privacy_policy layout, and only
 * the asset name and the title resource differ from the privacy screen.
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
 * Shows the asset text agb.txt before login, where TermsOfUseFragment can't be hosted.
 */
@EActivity(resName = "activity_privacy_policy")
public class TermsOfUseActivity extends DranolioBaseActivity {

	@ViewById(resName = "policy_text")
	TextView mUiTextView;

	/**
	 * Runs after policy_text is bound, so mUiTextView is set by then.
	 */
	@AfterViews
	public void prepare() {
		StringBuilder text = new StringBuilder();

		try {
			InputStream is = getAssets().open("agb.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			String line;
			// Each line gets a '\n' put back because readLine removes it; "x" then "y" gives
			// "x\ny\n", and an empty asset gives "".
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (IOException e) {
			// Failure is only printed, and any text read before it, possibly none, is still shown.
			e.printStackTrace();
		}

		mUiTextView.setText(text.toString());
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.terms_of_use);
	}
}
