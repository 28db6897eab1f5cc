/*
 * Hands out one shared Otto Bus, created when the class loads; the class cannot be instantiated.
 */
package com.torlenex.api;

import com.squareup.otto.Bus;

public final class ANRBus {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private ANRBus() {
        // No instances.
    }
}
