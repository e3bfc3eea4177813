package com.telsanex.android.Utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class GlobalBus {
    private static final Bus bus = new Bus(ThreadEnforcer.a);

    public static Bus getBus() {
        return bus;
    }
}
