/*
 * Exercises LGMediationAdServiceImpl through getInstance. loadAll requests a banner, an
 * interstitial, a native, a reward and a splash ad with one code ID, logs each listener answer as
 * text, and drains the main looper so posted answers arrive before the check. With a code ID each
 * type answers TTAdSdk.NO_FILL and the download settings gain a switch; with a null ID each type
 * is refused with -203. The second test covers the personalised-ads switch, the ad privacy config
 * and a few reported values. Both tests set the application context on GameContextHolder before
 * using the service.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.common.util.GameContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LGMediationAdServiceImplTest {
    final List<String> answers = new ArrayList<>();
    /**
     * The service comes from getInstance, so state set on it in one test may still be present in
     * the next.
     */
    final LGMediationAdServiceImpl service = LGMediationAdServiceImpl.getInstance();

    void loadAll(Activity activity, String codeId) {
        LGMediationAdNativeBannerAdDTO banner = new LGMediationAdNativeBannerAdDTO();
        LGMediationAdInterstitialFullAdDTO full = new LGMediationAdInterstitialFullAdDTO();
        LGMediationAdNativeAdDTO feed = new LGMediationAdNativeAdDTO();
        LGMediationAdRewardVideoAdDTO reward = new LGMediationAdRewardVideoAdDTO();
        LGMediationAdSplashAdDTO splash = new LGMediationAdSplashAdDTO();
        // The chained assignment gives all five DTOs the same code ID, null included.
        banner.codeID = full.codeID = feed.codeID = reward.codeID = splash.codeID = codeId;
        // Only the splash request carries a timeout, 3000.
        splash.timeOut = 3000;
        service.loadBannerAd(activity, banner, new LGMediationAdService.MediationBannerAdListener() {
            public void onError(int code, String message) { answers.add("banner " + code); }
            public void onBannerAdLoad(BannerAdWrapper ad) { answers.add("banner ad"); }
        });
        service.loadInterstitialFullAd(activity, full, new LGMediationAdService.MediationInterstitialFullAdListener() {
            public void onError(int code, String message) { answers.add("interstitial " + code); }
            public void onInterstitialFullAdLoad(FullScreenVideoAdWrapper ad) { answers.add("interstitial ad"); }
            // The cached callbacks log nothing, so the log records only loads and errors.
            public void onInterstitialFullCached(FullScreenVideoAdWrapper ad) { }
        });
        service.loadNativeAd(activity, feed, new LGMediationAdService.MediationNativeAdListener() {
            public void onError(int code, String message) { answers.add("native " + code); }
            public void onNativeAdLoad(List<LGMediationAdNativeAd> ads) { answers.add("native ads"); }
        });
        service.loadRewardAd(activity, reward, new LGMediationAdService.MediationRewardVideoAdListener() {
            public void onError(int code, String message) { answers.add("reward " + code); }
            public void onRewardVideoAdLoad(RewardVideoAdWrapper ad) { answers.add("reward ad"); }
            public void onRewardVideoCached(RewardVideoAdWrapper ad) { }
        });
        service.loadSplashAd(activity, splash, new LGMediationAdService.MediationSplashAdListener() {
            public void onError(int code, String message) { answers.add("splash " + code); }
            public void onNativeSplashError(int code, String message) { answers.add("splash error " + code); }
            public void onSplashAdLoad(SplashAdWrapper ad) { answers.add("splash ad"); }
        });
        // Answers may be posted to the main looper, so it is drained before the caller compares
        // the log.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void everyAdTypeAnswersNoFillAndARequestWithoutPlacementIsRefused() {
        GameContextHolder.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // NO_FILL is read from the SDK constant rather than written as a literal.
        int noFill = TTAdSdk.NO_FILL;

        loadAll(activity, "rit-1");
        // The order follows the call order in loadAll, and the splash reports no-fill through
        // onNativeSplashError, not onError.
        assertEquals(Arrays.asList("banner " + noFill, "interstitial " + noFill, "native " + noFill,
                "reward " + noFill, "splash error " + noFill), answers);
        // A load also writes cancel_pause_optimise_switch = 1 into the download library's global
        // settings.
        assertEquals(1, GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch"));

        // The log is cleared so the second round is checked on its own.
        answers.clear();
        loadAll(activity, null);
        // With a null code ID every loader answers -203 through plain onError, the splash
        // included, and no ad callback fires.
        assertEquals(Arrays.asList("banner -203", "interstitial -203", "native -203", "reward -203", "splash -203"), answers);
    }

    @Test
    public void personalisedAdsSwitchAndPrivacyConfig() {
        GameContextHolder.setContext(RuntimeEnvironment.getApplication());
        // Turning the personal-ads switch off reports status "0"; blockPersonalizedAds(false) then
        // reports "1", so the later call decides the status.
        service.configPersonalAdsSwitchIsOn(false);
        assertEquals("0", service.personalizedAdsStatus());
        service.blockPersonalizedAds(false);
        assertEquals("1", service.personalizedAdsStatus());

        // Two reads return the same privacy config object.
        assertSame(service.getAdPrivacyConfig(), service.getAdPrivacyConfig());
        service.updateAdPrivacyConfigOaid("oaid-1");
        // setAdPrivacyConfig(null) does not drop the OAID set just before it: the config still
        // returns oaid-1.
        service.setAdPrivacyConfig(null);
        assertEquals("oaid-1", service.getAdPrivacyConfig().getDevOaid());
        // The user value group reads as an empty JSON object, and the SDK version matches
        // TTAdSdk.VERSION.
        assertEquals("{}", service.getUserValueGroup());
        assertEquals(TTAdSdk.VERSION, service.getSDKVersion());
    }
}
