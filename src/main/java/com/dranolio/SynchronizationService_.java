/*
 * Subclass of SynchronizationService that fills the preferences helper and database manager fields
 * in onCreate, before the parent's onCreate runs. It also re-declares processApiResponse with
 * Otto's @Subscribe so bus events reach the parent handler.
 */
package com.dranolio;

import com.dranolio.tools.PreferencesHelper_;
import com.dranolio.tools.database.DatabaseManager_;
import com.squareup.otto.Subscribe;
import com.torlenex.api.models.ANRResponse;

/**
 * THIS IS A GENERATED CLASS. DO NOT CHANGE IT.
 */
public final class SynchronizationService_
    extends SynchronizationService
{


    private void init_() {
        mPrefs = new PreferencesHelper_(this);
        mDatabaseManager = DatabaseManager_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    @Override
    @Subscribe
    public void processApiResponse(ANRResponse anrResponse) {
        super.processApiResponse(anrResponse);
    }

}
