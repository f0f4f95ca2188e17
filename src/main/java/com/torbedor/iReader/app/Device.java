package com.torbedor.iReader.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.torbedor.iReader.tools.LOG;

/** The device and its network connection. */
public class Device {

    public static final int NET_TYPE_NONE = -1;
    public static final int NET_TYPE_OTHER = 0;
    public static final int NET_TYPE_WIFI = 3;

    /** NET_TYPE_NONE without a connection, NET_TYPE_WIFI on Wi-Fi, NET_TYPE_OTHER on any other (mobile) one. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) IreaderApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE_WIFI : NET_TYPE_OTHER;
    }

    public static int getNetType() {
        return getNetworkType();
    }

    /** Logs the device's model, system and connection, once a process starts its services. */
    public static void initDeviceInfo() {
        LOG.I("Device", Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + "), net " + getNetworkType());
    }
}
