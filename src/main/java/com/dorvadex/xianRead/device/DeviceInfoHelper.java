/*
 * Answers two device questions through one shared instance: whether a package is installed, by
 * asking the package manager, and the Android id read from secure settings.
 */
package com.dorvadex.xianRead.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/** Device facts handed to the ad SDKs: whether an app is installed, the Android id. */
public class DeviceInfoHelper {

    private static final DeviceInfoHelper INSTANCE = new DeviceInfoHelper();

    public static DeviceInfoHelper getInstance() {
        return INSTANCE;
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException for an absent package, which becomes false;
            // the returned info is not used.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
