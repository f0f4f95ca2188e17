// Stand-in for the Kuaishou ad SDK's KsCustomController, which can't be had here: the app's answers to the SDK's
// permission and device-data questions (the SDK's defaults: allowed, no data).
package com.kwad.sdk.api;

import android.location.Location;

import java.util.List;

public abstract class KsCustomController {
    public boolean canReadLocation() {
        return true;
    }

    public boolean canUseMacAddress() {
        return true;
    }

    public boolean canUsePhoneState() {
        return true;
    }

    public boolean canUseNetworkState() {
        return true;
    }

    public Location getLocation() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    public String getImei() {
        return null;
    }

    public String[] getImeis() {
        return null;
    }

    public String getOaid() {
        return null;
    }

    public boolean canUseOaid() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public List<String> getInstalledPackages() {
        return null;
    }

    public boolean canReadInstalledPackages() {
        return true;
    }

    public boolean canUseStoragePermission() {
        return true;
    }
}
