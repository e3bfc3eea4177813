/*
 * Stands in for the device's Google Play Services app, which Robolectric's device lacks: a
 * Robolectric shadow of GooglePlayServicesUtil.isGooglePlayServicesAvailable, listed in
 * robolectric.properties. It answers SUCCESS unless a test's own call sets another code.
 */
package stubs;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePlayServicesUtil.class)
public class ShadowGooglePlayServicesUtil {
    private static int availability = ConnectionResult.SUCCESS;

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    public static void setAvailability(int code) {
        availability = code;
    }

    public static void reset() {
        availability = ConnectionResult.SUCCESS;
    }
}
