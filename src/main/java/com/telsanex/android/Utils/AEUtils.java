/*
 * Reports whether the device has a connected active network, and gives false when there is no
 * active network info.
 */
package com.telsanex.android.Utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class AEUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isConnected() : false;
    }
}
