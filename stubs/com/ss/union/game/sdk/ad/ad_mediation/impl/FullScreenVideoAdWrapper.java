// Stand-in for the game SDK's FullScreenVideoAdWrapper (an ad of the ad SDK with the request it answers), which can't be had here.
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;

public class FullScreenVideoAdWrapper {
    final TTFullScreenVideoAd ad;
    final LGMediationAdInterstitialFullAdDTO dto;

    public FullScreenVideoAdWrapper(TTFullScreenVideoAd ad, LGMediationAdInterstitialFullAdDTO dto) {
        this.ad = ad;
        this.dto = dto;
    }
}
