// Stand-in for the AP ad SDK's native ad container, which can't be had here.
package com.ap.android.trunk.sdk.ad.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class APAdNativeAdContainer extends FrameLayout {
    public APAdNativeAdContainer(Context context) {
        super(context);
    }
}
