// Stand-in for the Pangle ad SDK entry (TTAdSdk), which can't be had here. Every load answers "no fill"; there is no
// mediation data. The initializer sits in a static field, as the placement-id check expects.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Map;

/**
 * Every load fails at once, inside the call itself, with NO_FILL, and getMediationExtraInfo gives
 * null, while the SDK answers loads through the listener once its ad request returns; getAdManager
 * builds a new manager on each call.
 */
public final class TTAdSdk {
    public static final int NO_FILL = 20001;
    public static final String VERSION = "0.0.0-stand-in";

    public interface MediationManager {
        Map<String, Object> getMediationExtraInfo();
    }

    private static TTInitializer sInitializer = new Initializer();

    public static TTAdManager getAdManager() {
        return sInitializer.getAdManager();
    }

    public static MediationManager getMediationManager() {
        return new MediationManager() {
            @Override
            public Map<String, Object> getMediationExtraInfo() {
                return null;
            }
        };
    }

    public static class Initializer implements TTInitializer {
        @Override
        public TTAdManager getAdManager() {
            return new AdManager();
        }
    }

    public static class AdManager implements TTAdManager {
        @Override
        public String getSDKVersion() {
            return VERSION;
        }

        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoFillAdNative();
        }
    }

    public static class NoFillAdNative implements TTAdNative {
        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            listener.onError(NO_FILL, "no ad");
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            listener.onError(NO_FILL, "no ad");
        }

        @Override
        public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
            listener.onError(NO_FILL, "no ad");
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            listener.onError(NO_FILL, "no ad");
        }

        @Override
        public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeOut) {
            listener.onSplashLoadFail(new CSJAdError(NO_FILL, "no ad"));
        }
    }
}
