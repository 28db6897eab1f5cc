/*
 * Reads a bundled text asset line by line once views are bound and shows it in a single text view.
 * Back presses pop the activity's back stack when it has entries, and getInstance returns the last
 * instance that ran onCreate.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.dranolio.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Terms of use and privacy information view. 
 */
@EFragment(R.layout.activity_privacy_policy)
public class TermsOfUseFragment extends DranolioBaseFragment {
	private static TermsOfUseFragment sOurInstance;

	@ViewById(R.id.policy_text)
	TextView mUiTextView;

	public static TermsOfUseFragment newInstance() {
		// Returns the subclass that AndroidAnnotations generates, which binds mUiTextView and
		// calls prepare.
		return new TermsOfUseFragment_();
	}

	public static TermsOfUseFragment getInstance() {
		return sOurInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sOurInstance = this;
	}

	@AfterViews
	public void prepare() {
		StringBuilder text = new StringBuilder();

		try {
			InputStream is = mActivity.getAssets().open("agb.txt");
			// With no charset given, InputStreamReader decodes with the platform default.
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			String line;
			// readLine strips line endings, so each one is added back; on an IOException the trace
			// is printed and whatever was read so far is shown, which is empty if the asset could
			// not be opened.
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mUiTextView.setText(text.toString());
	}

	@Override
	public boolean onBackPressed() {
		android.support.v4.app.FragmentManager fm = mActivity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return true;
		}
		return false;
	}

	@Override
	public String getFragmentTitle() {
		return mActivity.getString(R.string.terms_of_use);
	}
}
