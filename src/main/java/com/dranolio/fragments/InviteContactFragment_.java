/*
 * Adapts InviteContactFragment to the Android fragment lifecycle. onCreate fills the preferences,
 * application and database fields before the parent's onCreate runs. onCreateView keeps the
 * parent's view or inflates fragment_invite. onViewCreated binds the sticky-header list and
 * progress bar from that view and then calls prepare(). sendHashes and getContacts are rerouted so
 * the parent's code runs later on the handler's thread or on a background executor, with runtime
 * failures logged. A nested builder hands out instances that carry an arguments Bundle.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class InviteContactFragment_ extends InviteContactFragment {

    private View contentView_;

    /**
     * Created together with the fragment, so it is tied to the Looper of the thread that
     * constructs the instance; sendHashes posts its work to that thread.
     */
    private Handler handler_ = new Handler();


    private void init_(Bundle savedInstanceState) {
        mPrefs = new PreferencesHelper_(getActivity());
        mFApplication = ((FApplication) getActivity().getApplication());
        mDatabaseManager = DatabaseManager_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the parent's onCreate already sees the three
        // fields; getActivity() is non-null at this point because the fragment is attached.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mUiListView = ((StickyListHeadersListView) findViewById(R.id.network_list));
        mUiProgressBar = ((ProgressBar) findViewById(R.id.network_progressbar));
        ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence; only when it returns null is the layout inflated,
        // with attachToRoot false so the fragment manager does the attaching.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_invite, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Looks only inside the stored root; before onCreateView it yields null, and the casts in
        // afterSetContentView_ then store null instead of failing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse response) {
        super.processApiResponse(response);
    }

    public void sendHashes() {
        // Returns immediately; the parent's sendHashes runs afterwards on the handler's thread,
        // and a RuntimeException thrown there is logged and dropped.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    InviteContactFragment_.super.sendHashes();
                } catch (RuntimeException e) {
                    Log.e("InviteContactFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void getContacts() {
        // The parent's getContacts runs off the calling thread, so it must not touch views
        // directly; a RuntimeException is logged, not rethrown.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    InviteContactFragment_.super.getContacts();
                } catch (RuntimeException e) {
                    Log.e("InviteContactFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        public InviteContactFragment build() {
            InviteContactFragment_ fragment_ = new InviteContactFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
