// Stand-in for the AP ad SDK's banner sizes, which can't be had here.
package com.ap.android.trunk.sdk.ad.banner;

public enum APAdBannerSize {
    APAdBannerSize728x90
}
