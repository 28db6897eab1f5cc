package com.dranolio.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;

import com.torlenex.app.ANRSherlockFragmentActivity;
import com.torlenex.util.Log;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.SynchronizationService_;
import com.dranolio.dialogs.ErrorDialog;
import com.dranolio.tasks.UpdateProfileFacebookTask;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EActivity;

/**
 * Basic class for all activities.
 * <p/>
 * Here abstract method getActivityTitle() is defined that should return activity title. This method is used for
 * sending information to Google Analyitics
 */
@EActivity
public abstract class DranolioBaseActivity extends ANRSherlockFragmentActivity {

    /**
     * Overwritten by every activity in onCreate and never cleared, so it can point at an activity
     * that has already been destroyed.
     */
    private static DranolioBaseActivity sOurInstance;

    private Tracker mTracker;

    @App
    FApplication mFApplication;

    /**
     * Method for getting access to declared variables and objects.
     *
     * @return most recently created activity instance
     */
    public static DranolioBaseActivity getInstance() {
        return sOurInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the analytics calls so getInstance already returns this activity while they
        // run.
        sOurInstance = this;
        initGA();
        // getActivityTitle is abstract and runs during onCreate, so subclasses must not rely on
        // their own views or injected fields in it.
        sendGAInfo(getActivityTitle());
    }

    /**
     * Method starts background service for sending and downloading data.
     */
    public void startSynchronization() {
        startService(new Intent(this, SynchronizationService_.class));
    }

    /**
     * Method for displaying error message.
     *
     * @param title dialog title
     * @param msg   dialog content
     */
    public void showErrorDialog(String title, String msg) {
        ErrorDialog newFragment = ErrorDialog.newInstance(title, msg);
        newFragment.show(getSupportFragmentManager(), "error");
    }

    /**
     * Method for moving inside StickyListHeadersListView.
     *
     * @param listView instance of StickyListHeadersListView
     * @param position new position on list
     */
    public void moveListViewToPosition(final StickyListHeadersListView listView, final int position) {
        // Below Honeycomb only setSelection is called, so older devices jump to the row without
        // animating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            smoothScrollToPositionFromTopCustom(listView, position, 0);
        } else {
            listView.setSelection(position);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void smoothScrollToPositionFromTopCustom(final StickyListHeadersListView listView, final int position, final int offset) {

        // A smooth scroll can stop short when row heights differ, so a second scroll is issued
        // once the list settles.
        listView.smoothScrollToPositionFromTop(position, offset);
        // This replaces any scroll listener already set on the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The listener removes itself before rescrolling, so the correction runs only once
                // and cannot loop.
                if (scrollState == SCROLL_STATE_IDLE) {
                    listView.setOnScrollListener(null);
                    listView.smoothScrollToPositionFromTop(position, offset);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Method clear eye cursor from focused edit text.
     *
     * @param editText selected edit text
     */
    public void clearFocus(EditText editText) {
        View v = getCurrentFocus();
        if (v != null) {
            v.clearFocus();
        }
        // A missing window token means the field is not attached, so there is no keyboard to hide.
        if (editText.getWindowToken() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Method for sending information to Google Analytics.
     *
     * @param info sending information
     */
    public void sendGAInfo(String info) {
        // Guards calls made before onCreate has set up the tracker.
        if (mTracker == null) {
            initGA();
        }
        mTracker.send(MapBuilder
                .createAppView()
                .set("&cd", info)
                .build()
        );
    }

    /**
     * Method retrieve currently logged in user Facebook Id and sends it to server.
     */
    public void getFacebookId() {
        Session session = Session.getActiveSession();
        Request request = Request.newGraphPathRequest(session, "me", new Request.Callback() {

            @Override
            public void onCompleted(Response response) {
                // On error only a log line is written and nothing is sent to the server.
                if (null != response.getError()) {
                    Log.getInstance().e("DranolioBaseActivity", String.format("Error making request: %s", response.getError()));
                } else {
                    GraphUser user = response.getGraphObjectAs(GraphUser.class);
                    // Sends the Facebook id with the current auth token; the result arrives
                    // through the usual API response handling.
                    executeApiCall(new UpdateProfileFacebookTask(mFApplication.getAuthToken(), user.getId()).build());
                }
            }
        });

        request.executeAsync();
    }

    private void initGA() {
        // The pro_version resource flag chooses which tracker id receives analytics, so the two
        // builds report separately.
        if (this.getResources().getBoolean(R.bool.pro_version)) {
            mTracker = GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_analytics_tracker_pro));
        } else {
            mTracker = GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_analytics_tracker_light));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Method for getting activity title text.
     *
     * @return String of activity title
     */
    public abstract String getActivityTitle();

}
