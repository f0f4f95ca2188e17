// Stand-in for the game SDK's mediation ad service contract, which can't be had here.
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import com.dorvadex.xianRead.privacy.AdPrivacyConfig;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.impl.BannerAdWrapper;
import com.ss.union.game.sdk.ad.ad_mediation.impl.FullScreenVideoAdWrapper;
import com.ss.union.game.sdk.ad.ad_mediation.impl.RewardVideoAdWrapper;
import com.ss.union.game.sdk.ad.ad_mediation.impl.SplashAdWrapper;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;

import java.util.List;

public interface LGMediationAdService {
    interface MediationBannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(BannerAdWrapper ad);
    }

    interface MediationInterstitialFullAdListener {
        void onError(int code, String message);

        void onInterstitialFullAdLoad(FullScreenVideoAdWrapper ad);

        void onInterstitialFullCached(FullScreenVideoAdWrapper ad);
    }

    interface MediationNativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<LGMediationAdNativeAd> ads);
    }

    interface MediationRewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(RewardVideoAdWrapper ad);

        void onRewardVideoCached(RewardVideoAdWrapper ad);
    }

    interface MediationSplashAdListener {
        void onError(int code, String message);

        void onNativeSplashError(int code, String message);

        void onSplashAdLoad(SplashAdWrapper ad);
    }

    void blockPersonalizedAds(boolean block);

    void configPersonalAdsSwitchIsOn(boolean on);

    AdPrivacyConfig getAdPrivacyConfig();

    boolean getLocationPermissionSwitch();

    String getSDKVersion();

    String getUserValueGroup();

    void loadBannerAd(Activity activity, LGMediationAdNativeBannerAdDTO dto, MediationBannerAdListener listener);

    void loadInterstitialFullAd(Activity activity, LGMediationAdInterstitialFullAdDTO dto, MediationInterstitialFullAdListener listener);

    void loadNativeAd(Activity activity, LGMediationAdNativeAdDTO dto, MediationNativeAdListener listener);

    void loadRewardAd(Activity activity, LGMediationAdRewardVideoAdDTO dto, MediationRewardVideoAdListener listener);

    void loadSplashAd(Activity activity, LGMediationAdSplashAdDTO dto, MediationSplashAdListener listener);

    String personalizedAdsStatus();

    void setAdPrivacyConfig(AdPrivacyConfig config);

    void setLocationPermissionSwitch(boolean allow);

    void updateAdPrivacyConfigOaid(String oaid);
}
