/*
 * True only when Device reports no network type at all.
 */
package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.Device;

public class NetworkUtil {

    public static boolean isNetworkUnavailable() {
        return Device.getNetworkType() == Device.NET_TYPE_NONE;
    }
}
