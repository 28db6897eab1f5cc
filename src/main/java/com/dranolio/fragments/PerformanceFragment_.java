/*
 * Adapts PerformanceFragment to the Android fragment lifecycle. Shared fields are injected before
 * the parent's onCreate, and the view comes from the parent or from fragment_performance. Once the
 * view exists, the history list and the layout for graph bars are bound, and then prepare() runs.
 * Instances are obtained through the nested builder, which supplies an arguments Bundle.
 */
package com.dranolio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranolio.FApplication;
import com.dranolio.R;
import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class PerformanceFragment_ extends PerformanceFragment {

    private View contentView_;


    private void init_(Bundle savedInstanceState) {
        mPrefs = new PreferencesHelper_(getActivity());
        mFApplication = ((FApplication) getActivity().getApplication());
        mDatabaseManager = DatabaseManager_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs with mPrefs, mFApplication and mDatabaseManager already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Two views are bound; either is null if its id is absent from the inflated layout.
        mUiHistoryList = ((ListView) findViewById(R.id.performance_history_list));
        mUiBarsLayout = ((LinearLayout) findViewById(R.id.performance_graph_bars_layout));
        ((DatabaseManager_) mDatabaseManager).afterSetContentView_();
        // Runs after binding, so prepare() can fill the history list and add bars to the layout
        // straight away.
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout, inflated without attaching it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_performance, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Null-safe lookup within the fragment's own root rather than the whole activity.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse response) {
        // The @Subscribe here lets the bus reach this instance; the response itself is handled by
        // the parent.
        super.processApiResponse(response);
    }

    public static class FragmentBuilder_ {

        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        public PerformanceFragment build() {
            // Arguments are set before the fragment is returned, as Android expects for fragments
            // not yet added.
            PerformanceFragment_ fragment_ = new PerformanceFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
