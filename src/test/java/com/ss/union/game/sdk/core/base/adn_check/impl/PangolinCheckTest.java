/*
 * Checks that PangolinCheck.hook reports each reward, banner and full-screen load to its callback
 * as a RitIdCheckResult, while the load still reaches the caller's own listener. The callback
 * turns each report into one string, and each listener records its error code, so each test
 * compares whole sequences in call order. Under Robolectric every load ends with TTAdSdk.NO_FILL,
 * which the second list expects for all three load types. The feed load reaches its listener but
 * is expected to give no report, so only two reports are expected.
 */
package com.ss.union.game.sdk.core.base.adn_check.impl;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.union.game.sdk.core.base.adn_check.callback.AdnCheckCallback;
import com.ss.union.game.sdk.core.base.adn_check.entity.AdNetType;
import com.ss.union.game.sdk.core.base.adn_check.entity.RitIdCheckResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PangolinCheckTest {

    @Test
    public void hookedSdkReportsEachRewardAndBannerPlacementAndStillLoads() {
        List<String> reports = new ArrayList<>();
        List<String> loads = new ArrayList<>();
        // The hook is set before the ad native is created and before any load, and the assertions
        // expect each load made after it to be seen.
        PangolinCheck check = new PangolinCheck();
        check.hook(new AdnCheckCallback<RitIdCheckResult>() {
            public void onSuccess(RitIdCheckResult r) {
                // Type, placement id, network type and SDK version go into one string, so a single
                // assertEquals checks both the values and the order of the reports.
                reports.add(r.adType + " " + r.ritId + " " + r.adNetInfo.adnType + " " + r.adNetInfo.adnVersion);
            }

            public void onFailure(String message) {
                reports.add("failure " + message);
            }
        });

        TTAdNative ads = TTAdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication());
        ads.loadRewardVideoAd(new AdSlot("rit-reward"), new TTAdNative.RewardVideoAdListener() {
            public void onError(int code, String message) { loads.add("reward " + code); }
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) { }
            public void onRewardVideoCached() { }
            public void onRewardVideoCached(TTRewardVideoAd ad) { }
        });
        ads.loadBannerExpressAd(new AdSlot("rit-banner"), new TTAdNative.NativeExpressAdListener() {
            public void onError(int code, String message) { loads.add("banner " + code); }
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) { }
        });
        ads.loadFeedAd(new AdSlot("rit-feed"), new TTAdNative.FeedAdListener() {
            public void onError(int code, String message) { loads.add("feed " + code); }
            public void onFeedAdLoad(List<TTFeedAd> list) { }
        });

        // Only the reward and banner loads are reported, in the order they were made; the feed
        // load is absent even though its listener still ran.
        assertEquals(Arrays.asList("reward rit-reward Pangle " + TTAdSdk.VERSION, "banner rit-banner Pangle " + TTAdSdk.VERSION), reports);
        // All three listeners get NO_FILL, including feed, so hooking does not stop a load from
        // reaching its caller.
        assertEquals(Arrays.asList("reward " + TTAdSdk.NO_FILL, "banner " + TTAdSdk.NO_FILL, "feed " + TTAdSdk.NO_FILL), loads);
        // getAdnInfo gives the same network type that went into each report.
        assertEquals(AdNetType.Pangle, check.getAdnInfo().adnType);
    }

    @Test
    public void fullScreenVideoPlacementIsReported() {
        List<String> reports = new ArrayList<>();
        new PangolinCheck().hook(new AdnCheckCallback<RitIdCheckResult>() {
            public void onSuccess(RitIdCheckResult r) { reports.add(r.adType + " " + r.ritId); }

            public void onFailure(String message) { reports.add("failure " + message); }
        });

        TTAdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication())
                .loadFullScreenVideoAd(new AdSlot("rit-full"), new TTAdNative.FullScreenVideoAdListener() {
                    public void onError(int code, String message) { }
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) { }
                    public void onFullScreenVideoCached() { }
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) { }
                });

        // A full-screen video load is reported under the type string interstitialfull, with its
        // placement id unchanged.
        assertEquals(Arrays.asList("interstitialfull rit-full"), reports);
    }
}
