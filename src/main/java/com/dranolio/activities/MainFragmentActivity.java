package com.dranolio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.torlenex.api.models.ANRResponse;
import com.torlenex.util.Log;
import com.dranolio.R;
import com.dranolio.controllers.FragmentController;
import com.dranolio.fragments.ChooseCategoryFragment;
import com.dranolio.fragments.DranolioBaseFragment;
import com.dranolio.models.Message;
import com.dranolio.models.User;
import com.dranolio.tasks.LogoutTask;
import com.dranolio.tasks.UsersFollowersTask;
import com.dranolio.tasks.UsersFollowingsTask;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.squareup.otto.Subscribe;

import org.apache.http.HttpStatus;

import java.util.ArrayList;

/**
 * Main Activity of Application.
 * <p/>
 * From this activity user can see all his objectives and choose how he want to train.
 */
@EActivity(resName = "activity_main")
public class MainFragmentActivity extends DranolioBaseActivity {

    /**
     * Separate from the base class field so getTypedInstance can return this subclass type; both
     * fields are set in onCreate.
     */
    private static MainFragmentActivity sOurInstance;

    /**
     * Constant for responses from API call where type of callback is Followings
     */
    public static int NETWORK_FOLLOWINGS = 0;

    /**
     * Constant for responses from API call where type of callback is Followers
     */
    public static int NETWORK_FOLLOWERS = 1;

    /**
     * Tag set to log messages
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Menu fragments controller
     */
    @Bean
    FragmentController mFragmentController;

    /**
     * Instance of database manager
     */
    @Bean
    DatabaseManager mDatabaseManager;

    /**
     * ActionBar toggler
     */
    ActionBarDrawerToggle mDrawerToggle;

    /**
     * Left menu
     */
    @ViewById(resName = "drawer_layout")
    DrawerLayout mUiDrawerLayout;

    /**
     * Left menu list
     */
    @ViewById(resName = "left_drawer")
    ListView mUiDrawerList;

    /**
     * Location of container for fragments
     */
    @ViewById(resName = "content_frame")
    View mUiFragmentContent;

    /**
     * Shared Preference object instance
     */
    @Pref
    public PreferencesHelper_ mPrefs;

    /**
     * ProgressDialog object
     */
    ProgressDialog mProgressDialog;

    /**
     * Current downloading type of data
     */
    private int mCurrentDownloading = NETWORK_FOLLOWINGS;

    /**
     * Method for getting singleton object of DranolioBaseActivity class.
     *
     * @return DranolioBaseActivity
     */
    public static DranolioBaseActivity getInstance() {
        // Hides the base class getInstance, so callers through this class get the main activity,
        // not whichever activity was created last.
        return getTypedInstance();
    }

    public FragmentController getMenuController() {
        return mFragmentController;
    }

    public DrawerLayout getDrawerLayout() {
        return mUiDrawerLayout;
    }

    public ListView getDrawerList() {
        return mUiDrawerList;
    }

    /**
     * Method for getting singleton object of MainFragmentActivity class
     *
     * @return instance of MainFragmentActivity object
     */
    public static MainFragmentActivity getTypedInstance() {
        return sOurInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOurInstance = this;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Method is called after all views are instantiated.
     */
    @AfterViews
    public void prepare() {
        // The user id and token come from preferences; the profile must be in the application
        // before the followings call below reads its id.
        User user = mDatabaseManager.getUser(mPrefs.userId().get());
        mFApplication.setProfile(user);
        mFApplication.setAuthToken(mPrefs.token().get());
        mFragmentController.init(mUiDrawerList);
        mFragmentController.setMenuList();
        mUiDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mUiDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Both accessibility strings are the settings label.
        mDrawerToggle = new ActionBarDrawerToggle(this, mUiDrawerLayout, R.drawable.ic_drawer, R.string.settings, R.string.settings) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // A menu choice is only stored as pending; the fragment swap waits until the
                // drawer has closed, with content hidden during the swap.
                if (mFragmentController.getPendingFragment() != null) {
                    hideFragment();
                    mFragmentController.clearBackStack();
                    mFragmentController.setFragment(mFragmentController.getPendingFragment());
                    mFragmentController.addFragmentToStack();
                }
                // Also runs on a plain close with nothing pending; showFragment is posted with a
                // short delay.
                showFragment();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };


        mUiDrawerLayout.setDrawerListener(mDrawerToggle);
        mFragmentController.setFragment(ChooseCategoryFragment.newInstance());
        mFragmentController.addFragmentToStack();
        // The drawer is opened at startup so the menu is the first thing the user sees.
        mUiDrawerLayout.openDrawer(mUiDrawerList);
        if (mFApplication.isOnline()) {
            // Starts a two-step download: followings first, then onApiResponse requests followers.
            executeApiCall(new UsersFollowingsTask(mFApplication.getAuthToken(), "" + mFApplication.getProfile().getId()).build());
        }
        startSynchronization();
    }

    /**
     * Method calls API method to perform user logout.
     */
    public void logout() {
        executeApiCall(new LogoutTask(mFApplication.getAuthToken()).build());
        // onApiResponse dismisses this dialog on the logout response, so it must exist before that
        // branch runs.
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.loading_log_out));
    }

    @UiThread(delay = 5)
    public void showFragment() {
        mUiFragmentContent.setVisibility(View.VISIBLE);
    }

    public void hideFragment() {
        mUiFragmentContent.setVisibility(View.GONE);
    }

    /**
     * Method for handling received API responses.
     *
     * @param result response from API call
     */
    @Override
    public void onApiResponse(ANRResponse result) {
        super.onApiResponse(result);
        // Code -1 signals a connection failure; the error dialog only appears when a progress
        // dialog has been shown, for example during logout.
        if (result.getHttpCode() == ANRResponse.HTTP_CODE_NO_RESPONSE && mProgressDialog != null) {
            mProgressDialog.dismiss();
            showErrorDialog(getString(R.string.dialog_error), getString(R.string.connection_error));
        } else if (result.getObject() instanceof User) {
            if (result.getHttpCode() == HttpStatus.SC_OK) {
                // Facebook Id updated
                Log.getInstance().i(LOG_TAG, "Facebook Id updated");
            }
        } else if (result.getObject() instanceof User[]) {
            User[] followings = (User[]) result.getObject();
            if (result.getHttpCode() == HttpStatus.SC_OK) {
                // mCurrentDownloading switches to followers here and is never reset, so any later
                // User[] response is stored as followers.
                if (mCurrentDownloading == NETWORK_FOLLOWINGS) {
                    mCurrentDownloading = NETWORK_FOLLOWERS;
                    executeApiCall(new UsersFollowersTask(mFApplication.getAuthToken(), "" + mFApplication.getProfile().getId()).build());
                    ArrayList<User> networkFollowings = new ArrayList<User>();
                    for (User item : followings) {
                        networkFollowings.add(item);
                    }
                    mFApplication.setProfileFollowingsList(networkFollowings);
                } else {
                    ArrayList<User> networkFollowers = new ArrayList<User>();
                    for (User item : followings) {
                        networkFollowers.add(item);
                    }
                    mFApplication.setProfileFollowersList(networkFollowers);
                }
            }
        } else if (result.getObject() instanceof Message) {
            // The logout response: logout() has shown the progress dialog.
            mDatabaseManager.deleteAllTrainings();
            mPrefs.logged().put(false);
            mPrefs.token().put("");
            mPrefs.lastUpdate().put("");
            mProgressDialog.dismiss();
            mFApplication.setAuthToken("");
            AppTourActivity_.intent(this).start();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Method called after returning from child activity. Set result to current fragment.
     *
     * @param requestCode code of request
     * @param resultCode  code of result
     * @param data        additional data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes only to the current fragment, and super is not called.
        mFragmentController.getFragment().onActivityResult(requestCode, resultCode, data);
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

    /**
     * Method called when ActionBar home button is selected.
     *
     * @param item selected item
     * @return true if performing in this activity, or false for normal processing
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mUiDrawerLayout.isDrawerOpen(mUiDrawerList)) {
                mUiDrawerLayout.closeDrawer(mUiDrawerList);
            } else {
                mUiDrawerLayout.openDrawer(mUiDrawerList);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Synchronize the state of the drawer indicator/affordance with the linked DrawerLayout.
     *
     * @param savedInstanceState saved current state
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle is created in prepare, which must have run by now, or this throws.
        mDrawerToggle.syncState();
    }

    /**
     * Method is called when configuration on screen is changed
     *
     * @param newConfig new configuration object
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Performed when back button is pressed in background. Method shows dialog window where user is asked if he really want to exit from application.
     */
    @Override
    public void onBackPressed() {
        DranolioBaseFragment fragment = mFragmentController.getFragment();
        // With no current fragment, Back does nothing.
        if (fragment != null) {
            // A false result means the fragment did not handle Back, so exit is confirmed; true
            // resets to the empty fragment.
            boolean result = fragment.onBackPressed();
            if (!result) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getString(R.string.confirmation_exit_title));
                alert.setMessage(getString(R.string.confirmation_exit));
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alert.setNegativeButton(getString(R.string.no), null);
                alert.show();
            } else {
                mFragmentController.setEmptyFragment();
            }
        }
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.main);
    }

    /**
     * The click listener for ListView in the navigation drawer
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is set again after the fragment change so the menu shows its updated
            // contents before the row is checked.
            mFragmentController.showFragment(position);
            mUiDrawerList.setAdapter(mFragmentController.getMenuAdapter());
            mUiDrawerList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            mUiDrawerList.setItemChecked(position, true);
        }
    }

}
