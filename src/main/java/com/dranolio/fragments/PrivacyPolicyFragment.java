/*
 * Reads the bundled text asset "privacy2.txt" line by line into one string once the views are
 * bound and shows it in the policy text view. A back press pops the fragment back stack when it
 * has entries. The most recently created instance is kept in a static field for getInstance.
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

@EFragment(resName = "activity_privacy_policy")
public class PrivacyPolicyFragment extends DranolioBaseFragment {
	
	private static PrivacyPolicyFragment sOurInstance;

	@ViewById(resName = "policy_text")
	TextView mUiTextView;

	public static PrivacyPolicyFragment newInstance() {
		return new PrivacyPolicyFragment_();
	}

	public static PrivacyPolicyFragment getInstance() {
		return sOurInstance;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInstance returns the instance whose onCreate ran last; it is null until one has run.
		sOurInstance = this;
		
	}
	
	@AfterViews
	public void prepare() {
		StringBuilder buf = new StringBuilder();
		try {
			InputStream is = mActivity.getAssets().open("privacy2.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String str;
			// readLine strips line terminators, so '\n' is re-added and the text always ends with
			// a newline. On an IOException, whatever lines were read before it are still shown,
			// possibly none.
			while ((str = in.readLine()) != null) {
			    buf.append(str);
			    buf.append('\n');
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mUiTextView.setText(buf.toString());
	}

	@Override
	public boolean onBackPressed() {
		FragmentManager fragmentManager = mActivity
				.getSupportFragmentManager();
		// True means the press was consumed by popping one entry; false leaves it to the caller.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getFragmentTitle() {
		return mActivity.getString(R.string.privacy_policy);
	}
}
