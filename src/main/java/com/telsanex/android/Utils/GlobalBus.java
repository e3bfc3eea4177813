/*
 * Shares one Otto event bus across the whole process; ThreadEnforcer.ANY allows posting and
 * registering from any thread.
 */
package com.telsanex.android.Utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class GlobalBus {
    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return bus;
    }
}
