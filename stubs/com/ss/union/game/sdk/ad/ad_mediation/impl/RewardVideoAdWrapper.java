// Stand-in for the game SDK's RewardVideoAdWrapper (an ad of the ad SDK with the request it answers), which can't be had here.
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;

public class RewardVideoAdWrapper {
    final TTRewardVideoAd ad;
    final LGMediationAdRewardVideoAdDTO dto;

    public RewardVideoAdWrapper(TTRewardVideoAd ad, LGMediationAdRewardVideoAdDTO dto) {
        this.ad = ad;
        this.dto = dto;
    }
}
