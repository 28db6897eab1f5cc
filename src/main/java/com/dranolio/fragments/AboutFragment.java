/*
 * Shows the About screen and turns taps on its rows into actions. Terms of use and privacy policy
 * open through the activity's menu controller, questions open an e-mail composer, and the rating
 * row opens the store listing. onCreate records the fragment in a static field that getInstance
 * returns. Back presses pop the fragment back stack when it has entries.
 */
package com.dranolio.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dranolio.R;
import com.dranolio.controllers.FragmentController;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;

@EFragment(resName = "fragment_about")
public class AboutFragment extends DranolioBaseFragment {

	/**
	 * Set in onCreate to the most recently created instance, and null until the first onCreate
	 * runs.
	 */
	private static AboutFragment sOurInstance;

	public static AboutFragment newInstance() {
		// Returns the AndroidAnnotations subclass, which binds the layout and the @Click handlers;
		// a plain AboutFragment would have neither.
		return new AboutFragment_();
	}

	public static AboutFragment getInstance() {
		return sOurInstance;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sOurInstance = this;
	}

	@AfterViews
	public void prepare() {
	}

	@Override
	public boolean onBackPressed() {
		final FragmentManager fm = mActivity.getSupportFragmentManager();
		boolean handled;
		// The press is consumed only when there is a back stack entry to pop; false leaves it to
		// the caller.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	@Click(resName = "settings_terms_of_use_layout")
	public void openTermsOfUser() {
		mActivity.getMenuController().showFragment(FragmentController.TERMS_OF_USE);
	}

	@Click(resName = "settings_privacy_layout")
	public void openPrivacyPolicy() {
		mActivity.getMenuController().showFragment(FragmentController.PRIVACY_POLICY);
	}

	@Click(resName = "settings_questions_layout")
	public void openEmail() {
		// ACTION_SENDTO with a mailto URI narrows the choice to e-mail apps, and the address comes
		// from the mailto string resource.
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
				mActivity.getString(R.string.mailto), null));
		try {
			startActivity(emailIntent);
		} catch (final ActivityNotFoundException anfe) {
			// No e-mail app installed
			mActivity.showErrorDialog(mActivity.getString(R.string.dialog_error),
					mActivity.getString(R.string.error_email_app_not_found));
		}
	}

	@Click(resName = "settings_love_dranolio_layout")
	public void openGooglePlay() {
		final String appName = mActivity.getString(R.string.package_path);
		try {
			// The market URL scheme is tried first, and the package path from resources is
			// appended to whichever base URL is used.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity.getString(R.string.market_url) + appName)));
		} catch (final ActivityNotFoundException anfe) {
			// No market app installed, fall back to the web store
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(mActivity.getString(R.string.google_play_url) + appName)));
		}

	}

	@Override
	public String getFragmentTitle() {
		return mActivity.getString(R.string.about);
	}

}
