/*
 * Adapts SettingsFragment to the Android fragment lifecycle. Fields are injected before the
 * parent's onCreate, and the view is the parent's or fragment_settings. onViewCreated binds ten
 * views and wires four click targets to selectFemaleGender, selectMaleGender, changePicture and
 * shareOnFacebook, then calls prepare(). Instances come from the nested builder.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class SettingsFragment_ extends SettingsFragment {

    private View contentView_;


    private void init_(Bundle savedInstanceState) {
        // getActivity() is non-null here because this runs from onCreate.
        mPrefs = new PreferencesHelper_(getActivity());
        mFApplication = ((FApplication) getActivity().getApplication());
        mDatabaseManager = DatabaseManager_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Each field is cast to its widget type; a layout that used a different class for one of
        // these ids would throw ClassCastException here.
        mUiFirstName = ((TextView) findViewById(R.id.settings_first_name));
        mUiLastName = ((TextView) findViewById(R.id.settings_last_name));
        mUiLocation = ((TextView) findViewById(R.id.settings_location));
        mUiEmail = ((TextView) findViewById(R.id.settings_email));
        // The toggle is stored here and also given a click listener below, so the parent can read
        // its checked state both when preparing and when it is clicked.
        mUiShareOnFacebook = ((ToggleButton) findViewById(R.id.settings_share_on_facebook));
        mUiAvatar = ((ImageView) findViewById(R.id.settings_avatar));
        mUiFemaleGender = ((ImageView) findViewById(R.id.settings_gender_female));
        mUiMaleGender = ((ImageView) findViewById(R.id.settings_gender_male));
        mUiFacebookStatus = ((TextView) findViewById(R.id.settings_share_on_facebook_status));
        mUiShareAs = ((TextView) findViewById(R.id.settings_share_as));
        {
            // The same gender views bound to mUiFemaleGender and mUiMaleGender are also the click
            // targets.
            View view = findViewById(R.id.settings_gender_female);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SettingsFragment_.this.selectFemaleGender();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.settings_gender_male);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SettingsFragment_.this.selectMaleGender();
                    }

                }
                );
            }
        }
        {
            // The whole picture layout is clickable, not only the avatar image inside it.
            View view = findViewById(R.id.settings_picture_layout);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SettingsFragment_.this.changePicture();
                    }

                }
                );
            }
        }
        {
            // Clicking a ToggleButton flips its checked state before the listener runs, so
            // shareOnFacebook sees the new value.
            View view = findViewById(R.id.settings_share_on_facebook);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Called on the outer fragment; the anonymous listener has no such method.
                        SettingsFragment_.this.shareOnFacebook();
                    }

                }
                );
            }
        }
        ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
        // Runs after bindings and listeners, so prepare() can fill in the user's current values.
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback inflation with attachToRoot false.
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Lookups go through the stored root and return null before it is set.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse response) {
        // Receives ANRResponse events as an Otto subscriber and delegates them to the parent.
        super.processApiResponse(response);
    }

    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        public SettingsFragment build() {
            // The builder's Bundle becomes the fragment's arguments.
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
