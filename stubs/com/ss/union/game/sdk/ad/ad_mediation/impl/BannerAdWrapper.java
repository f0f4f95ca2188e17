// Stand-in for the game SDK's BannerAdWrapper (an ad of the ad SDK with the request it answers), which can't be had here.
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;

public class BannerAdWrapper {
    final TTNativeExpressAd ad;
    final LGMediationAdNativeBannerAdDTO dto;

    public BannerAdWrapper(TTNativeExpressAd ad, LGMediationAdNativeBannerAdDTO dto) {
        this.ad = ad;
        this.dto = dto;
    }
}
