/*
 * Adapts ProfileFragment to the Android fragment lifecycle. onCreate injects preferences, the
 * application and the database manager before the parent's onCreate runs. The view comes from the
 * parent or from fragment_profile. onViewCreated binds sixteen views and wires five click targets
 * to profileAction, profileRecents, profileBests, profileNetwork and downloadNetwork, and only
 * then calls prepare(). A nested builder produces instances with an arguments Bundle.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class ProfileFragment_ extends ProfileFragment {

    private View contentView_;


    private void init_(Bundle savedInstanceState) {
        mPrefs = new PreferencesHelper_(getActivity());
        mFApplication = ((FApplication) getActivity().getApplication());
        // Both this line and the next assign mDatabaseManager the result of getInstance_, the next
        // one through the DranolioBaseFragment type.
        mDatabaseManager = DatabaseManager_.getInstance_(getActivity());
        ((DranolioBaseFragment) this).mDatabaseManager = DatabaseManager_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // All sixteen lookups search the stored root view; a missing id leaves its field null, and
        // the cast succeeds on null.
        mUiUserImage = ((ImageView) findViewById(R.id.profile_user_image));
        mUiLevel = ((TextView) findViewById(R.id.profile_level));
        mUiNextLevel = ((TextView) findViewById(R.id.profile_next_level));
        mUiPointsInCurrentLevel = ((ProgressBar) findViewById(R.id.profile_points_in_current_level));
        mUiPointsForLevel = ((TextView) findViewById(R.id.profile_points_for_level));
        mUiCity = ((TextView) findViewById(R.id.profile_city));
        mUiFirstName = ((TextView) findViewById(R.id.profile_first_name));
        mUiLastName = ((TextView) findViewById(R.id.profile_last_name));
        mUiPoints = ((TextView) findViewById(R.id.profile_points));
        mUiFooter = ((RelativeLayout) findViewById(R.id.profile_footer));
        // The three tab indicators are kept as plain View, so any widget type in the layout is
        // accepted.
        mUiRecentsTab = ((View) findViewById(R.id.profile_recents_tab));
        mUiBestsTab = ((View) findViewById(R.id.profile_bests_tab));
        mUiNetworkTab = ((View) findViewById(R.id.profile_network_tab));
        mUiListContent = ((LinearLayout) findViewById(R.id.profile_list_content));
        mUiProgressBar = ((ProgressBar) findViewById(R.id.profile_progressbar));
        mUiNoConnectionLayout = ((RelativeLayout) findViewById(R.id.profile_category_no_connection));
        {
            // Looked up only to attach a listener; the reference is not kept in a field.
            View view = findViewById(R.id.profile_action);
            // A null view is skipped, so a layout without this id loses the handler instead of
            // throwing.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileFragment_.this.profileAction();
                    }

                }
                );
            }
        }
        {
            // The recents, bests and network tabs each have a separate clickable view besides the
            // indicator views bound above.
            View view = findViewById(R.id.profile_recents);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileFragment_.this.profileRecents();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.profile_bests);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileFragment_.this.profileBests();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.profile_network);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileFragment_.this.profileNetwork();
                    }

                }
                );
            }
        }
        {
            // The no-connection action calls downloadNetwork, not a generic retry, so tapping it
            // restarts the network download.
            View view = findViewById(R.id.no_connection_action);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The listener resolves to this fragment instance and runs on the thread
                        // that dispatches the click.
                        ProfileFragment_.this.downloadNetwork();
                    }

                }
                );
            }
        }
        ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
        // Comes after every binding and listener, so prepare() sees the complete view state.
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent supplies no view, and not attached to the container.
            contentView_ = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Null until contentView_ is set, which means lookups only work from onViewCreated onward.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse response) {
        // Makes this instance an Otto subscriber for ANRResponse and leaves the handling to the
        // parent.
        super.processApiResponse(response);
    }

    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        public ProfileFragment build() {
            // Callers get the parent type, but the object is this subclass, so injection and
            // binding still happen.
            ProfileFragment_ fragment_ = new ProfileFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
