/*
 * Gives the app's fragments a shared base. The annotations inject the application object, the
 * database manager and the preferences, and onCreate records the MainFragmentActivity host and
 * reports the fragment's title to it. It also turns on the options menu, so each subclass's
 * onCreateOptionsMenu runs, and the clearing done here comes first when subclasses call super.
 * Subclasses must supply back handling and a title. A helper scrolls sticky-header lists, chosen
 * by platform level.
 */
package com.dranolio.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.widget.AbsListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.torlenex.app.ANRSherlockFragment;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.dranolio.FApplication;
import com.dranolio.activities.MainFragmentActivity;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

@EFragment
public abstract class DranolioBaseFragment extends ANRSherlockFragment {

    @App
    FApplication mFApplication;

    @Bean
    DatabaseManager mDatabaseManager;

    @Pref
    PreferencesHelper_ mPrefs; 
    
    /**
     * Set only when the host is a MainFragmentActivity; with any other host it stays null.
     */
    protected MainFragmentActivity mActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);

		// getFragmentTitle is called here, during onCreate, so subclass titles must be readable
		// before any views exist.
		if (getActivity() instanceof MainFragmentActivity) {
	        mActivity = (MainFragmentActivity) getActivity();
	        mActivity.sendGAInfo(getFragmentTitle());
        }


        setHasOptionsMenu(true);
	}

    
    public FApplication getFapplication() {
        return mFApplication;
    }

    public DatabaseManager getDatabaseManager() {
        return mDatabaseManager;
    }
    
    /**
     * Null gives "" and an empty string comes back unchanged; otherwise only the first character
     * is upper-cased, so "abc" becomes "Abc" and "aBC" becomes "ABC".
     */
    public String capitalizeFirstLetter(String string) {
        if (string != null) {
            string = (string.length() == 0) ? string : string.substring(0, 1).toUpperCase() + string.substring(1);
        }
        return (string != null) ? string : "";
    }
    
    public void moveListViewToPosition(StickyListHeadersListView listView, int itemPosition) {
    	// Smooth scrolling to a position from the top needs Honeycomb or later; older devices jump
    	// straight to the row instead.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            smoothScrollToPositionFromTopCustom(listView, itemPosition, 0);
    	} else {
    		listView.setSelection(itemPosition);
    	}
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void smoothScrollToPositionFromTopCustom(final StickyListHeadersListView listView, final int position, final int offset) {
        // The scroll is issued once now and again when the list next comes to rest, so the final
        // call aims from the settled position; the listener then removes itself, leaving the list
        // with no scroll listener.
        listView.smoothScrollToPositionFromTop(position, offset);        
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE)
                {
                    listView.setOnScrollListener(null);
                    listView.smoothScrollToPositionFromTop(position, offset);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        });
    }
	
	/**
	 * Empty hook that subclasses may override to refresh what they show.
	 */
	public void updateView(){}
	
	public abstract boolean onBackPressed();
	public abstract String getFragmentTitle();
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		// Clearing first keeps items inflated by other fragments from staying in the shared
		// action-bar menu; subclasses call super and then inflate their own.
		menu.clear();
	}

}
