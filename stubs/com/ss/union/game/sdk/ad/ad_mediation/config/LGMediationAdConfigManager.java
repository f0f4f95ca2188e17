// Stand-in for the game SDK's mediation ad config, which can't be had here: keeps the personalised-ads setting
// ("1" on, "0" off, "-1" never set) in the game SDK's preferences; the ad SDK stand-in takes no custom data.
package com.ss.union.game.sdk.ad.ad_mediation.config;

import com.ss.union.game.sdk.common.util.SpHelper;

import java.util.HashMap;
import java.util.Map;

public class LGMediationAdConfigManager {
    private static final String KEY_PERSONAL_ADS = "lg_personal_ads_type";

    public static void syncPersonalizedAds(String status) {
        SpHelper.getInstance().putString(KEY_PERSONAL_ADS, status);
    }

    public static String getPersonalizedAdsStatus() {
        return SpHelper.getInstance().getString(KEY_PERSONAL_ADS, "-1");
    }

    public static Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        data.put("personal_ads_type", getPersonalizedAdsStatus());
        return data;
    }

    public static void updateCustomDataToTTAd(Map<String, String> data) {
    }
}
