/*
 * Subclass of ChooseCategoryFragment that sets its preferences, application and database fields in
 * onCreate, before the parent's onCreate. Once its view exists, it links the cardio, strength and
 * max tiles to the matching open-category methods. onCreateView falls back to inflating the
 * choose-category layout when the parent returns no view. After binding, the database manager is
 * notified and prepare runs.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class ChooseCategoryFragment_ extends ChooseCategoryFragment {

    private View contentView_;


    private void init_(Bundle savedInstanceState) {
        mPrefs = new PreferencesHelper_(getActivity());
        mFApplication = ((FApplication) getActivity().getApplication());
        mDatabaseManager = DatabaseManager_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first so the parent's onCreate finds the injected fields already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * A tile absent from the layout is skipped without error. prepare() follows the listeners, so
     * it runs with all three tiles already clickable.
     */
    private void afterSetContentView_() {
        {
            View view = findViewById(R.id.choose_category_cardio);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChooseCategoryFragment_.this.openCardioCategory();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.choose_category_strength);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChooseCategoryFragment_.this.openStrengthCategory();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.choose_category_max);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChooseCategoryFragment_.this.openMaxCategory();
                    }

                }
                );
            }
        }
        ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
        // Called only after the database manager's own after-view step.
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a null result from the parent triggers inflation; attachToRoot false leaves adding
        // the view to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_choose_category, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated comes after onCreateView, so contentView_ is set before any lookup.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Returns null before the view is created or when the id is not in this fragment's view.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse response) {
        // Forwards the response unchanged; the override carries the @Subscribe mark on this class.
        super.processApiResponse(response);
    }

    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        /**
         * Returns the subclass with an empty argument bundle; the caller sees the parent type.
         */
        public ChooseCategoryFragment build() {
            ChooseCategoryFragment_ fragment_ = new ChooseCategoryFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
