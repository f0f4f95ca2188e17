// Stand-in for the AP ad SDK's banner listener, which can't be had here.
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.banner.APAdBannerView;
import com.ap.android.trunk.sdk.core.others.APAdError;

public interface APAdBannerViewListener {
    void onAPAdBannerViewLoadSuccess(APAdBannerView view);

    void onAPAdBannerViewLoadFail(APAdBannerView view, APAdError error);

    void onAPAdBannerViewClick(APAdBannerView view);

    void onAPAdBannerViewPresentSuccess(APAdBannerView view);
}
