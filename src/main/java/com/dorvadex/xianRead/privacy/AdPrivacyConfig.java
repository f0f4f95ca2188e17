package com.dorvadex.xianRead.privacy;

import java.util.List;

/**
 * What the ad SDK may read on its own and what the app hands it instead. By default the SDK may use each
 * device source itself and the app supplies no data of its own, except an OAID once one is known;
 * personalised ads and programmatic recommendation stay on. Subclasses override single answers.
 */
public class AdPrivacyConfig {
    private String devOaid;

    public boolean appList() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public List<String> getAppList() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public List<String> getDevImeis() {
        return null;
    }

    public String getDevOaid() {
        return devOaid;
    }

    public void setDevOaid(String devOaid) {
        this.devOaid = devOaid;
    }

    public LocationInfo getLocation() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseMacAddress() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }
}
