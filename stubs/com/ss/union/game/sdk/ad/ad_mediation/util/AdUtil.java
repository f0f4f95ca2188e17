// Stand-in for the game SDK's AdUtil, which can't be had here: a request without a placement id gives no slot.
package com.ss.union.game.sdk.ad.ad_mediation.util;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;

public class AdUtil {
    private static AdSlot slot(String codeId) {
        return TextUtils.isEmpty(codeId) ? null : new AdSlot(codeId);
    }

    public static AdSlot buildBannerVideoAdSlot(LGMediationAdNativeBannerAdDTO dto) {
        return dto == null ? null : slot(dto.codeID);
    }

    public static AdSlot buildInterstitialFullAdSlot(LGMediationAdInterstitialFullAdDTO dto) {
        return dto == null ? null : slot(dto.codeID);
    }

    public static AdSlot buildNativeAdSlot(LGMediationAdNativeAdDTO dto) {
        return dto == null ? null : slot(dto.codeID);
    }

    public static AdSlot buildRewardVideoAdSlot(LGMediationAdRewardVideoAdDTO dto) {
        return dto == null ? null : slot(dto.codeID);
    }

    public static AdSlot buildSplashAdSlot(LGMediationAdSplashAdDTO dto) {
        return dto == null ? null : slot(dto.codeID);
    }
}
