package com.dorvadex.xianRead.crash;

import android.content.Context;
import android.content.pm.PackageManager;

/** What the crash reports carry about the installed app: its package and version. */
public class CrashSettings {

    final String packageName;
    final String versionName;

    public CrashSettings(Context context) {
        packageName = context.getPackageName();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        versionName = version;
    }
}
