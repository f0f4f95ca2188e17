// Stand-in for the AP ad SDK's splash ad, which can't be had here: loads report no fill.
package com.ap.android.trunk.sdk.ad.splash;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.listener.APAdSplashListener;
import com.ap.android.trunk.sdk.core.others.APAdError;

public class APAdSplash {
    private final APAdSplashListener listener;

    public APAdSplash(String slotId, APAdSplashListener listener) {
        this.listener = listener;
    }

    public void loadAndPresentWithViewContainer(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAPAdSplashLoadFail(APAdSplash.this, APAdError.noFill());
            }
        });
    }
}
