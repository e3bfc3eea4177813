/*
 * Stand-in for the Fabric SDK (not served): with() sets up the given Crashlytics kit once per
 * process.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    private static Fabric singleton;

    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Crashlytics kit : kits) {
                kit.install();
            }
        }
        return singleton;
    }
}
