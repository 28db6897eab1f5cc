/*
 * Checks that a request posted on the bus before Host.connect gets no answer, and that after
 * connecting it reaches the server and comes back with 201.
 */
package com.dranolio.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dranolio.Host;
import com.squareup.otto.Subscribe;
import com.torlenex.api.ANRBus;
import com.torlenex.api.models.ANRResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/**
 * Its own class, so it runs in a fresh JVM before any connectivity broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest {

    private ANRResponse answer;

    @Subscribe
    public void onResponse(ANRResponse response) {
        answer = response;
    }

    @Test
    public void requestWaitsForConnectivity() throws Exception {
        ApiServer.start().reset();
        ANRBus.getInstance().register(this);
        ANRBus.getInstance().post(new RegisterTask("Ann", "Lee", "ann@example.com", "secret1").build());
        // A second of sleep and an idle pass give the request every chance to run early, yet
        // answer must still be null.
        Thread.sleep(1000);
        Host.idle();
        assertNull(answer);
        Host.connect();
        Host.waitFor(() -> answer != null);
        assertEquals(201, answer.getHttpCode());
    }
}
