/*
 * Shows ShareFragment as the whole screen and passes each activity result straight to it. The
 * fragment is added into the platform content container, so no layout resource is inflated.
 */
package com.dranolio.activities;

import android.content.Intent;
import android.os.Bundle;

import com.dranolio.R;
import com.dranolio.fragments.ShareFragment;
import com.googlecode.androidannotations.annotations.EActivity;

/**
 * Hosts ShareFragment outside the main screen and hands it the activity results.
 */
@EActivity
public class ShareActivity extends DranolioBaseActivity {

	/**
	 * Built with the activity instance, so each ShareActivity has exactly one fragment, and it is
	 * the same object that onActivityResult forwards to.
	 */
	private ShareFragment mFragment = ShareFragment.newInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// android.R.id.content is the root container of the window, so the fragment fills the
		// screen without a setContentView call.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded whatever its requestCode, so the fragment has to pick out its
		// own requests.
		mFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.share_activity);
	}
}
