// Stand-in for the game SDK's SplashAdWrapper (an ad of the ad SDK with the request it answers), which can't be had here.
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;

public class SplashAdWrapper {
    final CSJSplashAd ad;
    final LGMediationAdSplashAdDTO dto;

    public SplashAdWrapper(CSJSplashAd ad, LGMediationAdSplashAdDTO dto) {
        this.ad = ad;
        this.dto = dto;
    }
}
