// Stand-in for the AP ad SDK's native ad, which can't be had here: loads report no fill, so it has no content.
package com.ap.android.trunk.sdk.ad.nativ;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.core.others.APAdError;

import java.util.List;

/**
 * Native ad with no content: load posts a no-fill failure on the main thread, each getter returns
 * null and binding does nothing.
 */
public class APAdNative {
    private final APAdNativeListener listener;

    public APAdNative(String slotId, APAdNativeListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onApAdNativeDidLoadFail(APAdNative.this, APAdError.noFill());
            }
        });
    }

    public APAdNativeVideoView getAPAdVideo() {
        return null;
    }

    public String getAPAdScreenshotUrl() {
        return null;
    }

    public String getAPAdIconUrl() {
        return null;
    }

    public String getAPAdTitle() {
        return null;
    }

    public String getAPAdDescription() {
        return null;
    }

    public void bindAdToView(APAdNativeAdContainer container, List<View> clickableViews) {
    }
}
