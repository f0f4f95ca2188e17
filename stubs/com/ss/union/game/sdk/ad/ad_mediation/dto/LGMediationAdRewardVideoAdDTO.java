// Stand-in for the game SDK's LGMediationAdRewardVideoAdDTO (an ad request), which can't be had here.
package com.ss.union.game.sdk.ad.ad_mediation.dto;

public class LGMediationAdRewardVideoAdDTO {
    /** The ad placement id. */
    public String codeID;
}
