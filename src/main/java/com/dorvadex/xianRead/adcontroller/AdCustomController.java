/*
 * Answers the Kuaishou ad SDK's KsCustomController questions about which device data it may read,
 * and supplies that data. Most answers are delegated to static methods of OooO0o; the Android ID
 * instead comes from DeviceInfoHelper using the context stored at construction.
 */
package com.dorvadex.xianRead.adcontroller;

import android.content.Context;
import android.location.Location;

import cn.vlion.ad.inland.base.util.init.OooO0o;

import com.dorvadex.xianRead.device.DeviceInfoHelper;
import com.kwad.sdk.api.KsCustomController;

import java.util.List;

public final class AdCustomController extends KsCustomController {

    public final Context context;

    public AdCustomController(Context context) {
        this.context = context;
    }

    @Override
    public final boolean canReadLocation() {
        return OooO0o.OooOO0o();
    }

    @Override
    public final boolean canUseMacAddress() {
        return OooO0o.OooOOO0();
    }

    @Override
    public final boolean canUsePhoneState() {
        return OooO0o.OooOOOo();
    }

    @Override
    public final boolean canUseNetworkState() {
        return OooO0o.OooOOO();
    }

    @Override
    public final Location getLocation() {
        // Built with an empty provider string; only latitude and longitude are set, and every
        // other field keeps its default.
        Location location = new Location("");
        location.setLatitude(OooO0o.OooO0o0());
        location.setLongitude(OooO0o.OooO0o());
        return location;
    }

    @Override
    public final String getMacAddress() {
        return OooO0o.OooO0oO();
    }

    @Override
    public final String getImei() {
        return OooO0o.OooO0OO();
    }

    @Override
    public final String[] getImeis() {
        // Returns null for the IMEI array, so a single IMEI is supplied only through getImei.
        return null;
    }

    @Override
    public final String getOaid() {
        return OooO0o.OooO0oo();
    }

    @Override
    public final boolean canUseOaid() {
        // Returns a fixed true without consulting OooO0o, unlike the other permission answers.
        return true;
    }

    @Override
    public final String getAndroidId() {
        return DeviceInfoHelper.getInstance().getAndroidId(context);
    }

    @Override
    public final List<String> getInstalledPackages() {
        return OooO0o.OooO0Oo();
    }

    @Override
    public final boolean canReadInstalledPackages() {
        return OooO0o.OooO();
    }


    @Override
    public final boolean canUseStoragePermission() {
        return OooO0o.OooO00o();
    }

}
