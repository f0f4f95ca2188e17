// Stand-in for the AP ad SDK's reward video listener, which can't be had here.
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.video.APAdRewardVideo;
import com.ap.android.trunk.sdk.core.others.APAdError;

public interface APAdRewardVideoListener {
    void onAPAdRewardVideoLoadSuccess(APAdRewardVideo ad);

    void onAPAdRewardVideoLoadFail(APAdRewardVideo ad, APAdError error);

    void onAPAdRewardVideoPresentSuccess(APAdRewardVideo ad);

    void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo ad);

    void onAPAdRewardVideoPresentFail(APAdRewardVideo ad, APAdError error);

    void onAPAdRewardVideoClick(APAdRewardVideo ad);

    void onAPAdRewardVideoDismiss(APAdRewardVideo ad);
}
