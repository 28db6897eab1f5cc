package com.dranolio.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dranolio.R;
import com.dranolio.adapters.ImagePagerAdapter;
import com.dranolio.tools.PreferencesHelper_;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * App Tour Activity
 * <p/>
 * This activity shows screen with main application features
 */
@EActivity(resName = "activity_app_tour")
public class AppTourActivity extends DranolioBaseActivity {

    @ViewById(resName = "view_pager")
    ViewPager mUiViewPager;

    /**
     * Order here is the page order in the tour; the pager shows one page per entry, so adding or
     * removing a drawable changes the page count.
     */
    private int[] mImages = {R.drawable.app_tour_content1,
            R.drawable.app_tour_content2,
            R.drawable.app_tour_content3,
            R.drawable.app_tour_content4,
            R.drawable.app_tour_content5,
            R.drawable.app_tour_content6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A signed-in user goes straight to the main screen.
        if (new PreferencesHelper_(this).logged().get()) {
            MainFragmentActivity_.intent(this).start();
            finish();
        }
    }

    /**
     * Method is called after views are inflated to set images inside ViewPager
     */
    @AfterViews
    public void prepare() {
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, mImages);
        mUiViewPager.setAdapter(adapter);
    }

    /**
     * Method is called after click on Sign Up button
     */
    @Click(resName = "app_tour_create_account")
    public void signUp() {
        // The tour is finished before the next screen shows, so Back from sign up does not return
        // here.
        SignUpActivity_.intent(this).start();
        finish();
        // Zero animations replace the default transition, so the switch to the next screen is
        // instant.
        overridePendingTransition(0, 0);
    }

    /**
     * Method is called after click on Sign In button
     */
    @Click(resName = "app_tour_login")
    public void signIn() {
        // Same pattern as sign up: start the next screen, close the tour, and suppress the
        // transition.
        SignInActivity_.intent(this).start();
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.apptour);
    }

}
