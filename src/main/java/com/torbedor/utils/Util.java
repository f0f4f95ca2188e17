/*
 * A dp-to-pixel conversion that hands off to another Util class, and a check for a connected
 * active network.
 */
package com.torbedor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


public class Util {

    /** dp to px with the application's resources. */
    public static int dipToPixel(int dip) {
        return com.torbedor.iReader.tools.Util.dipToPixel2(dip);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network, or a network that is not connected
        // all count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
