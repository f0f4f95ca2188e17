// Stand-in for the AP ad SDK's interstitial ad, which can't be had here: loads report no fill, presents fail.
package com.ap.android.trunk.sdk.ad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ap.android.trunk.sdk.ad.listener.APAdInterstitialListener;
import com.ap.android.trunk.sdk.core.others.APAdError;

public class APAdInterstitial {
    private final APAdInterstitialListener listener;

    public APAdInterstitial(String slotId, APAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onApAdInterstitialLoadFail(APAdInterstitial.this, APAdError.noFill());
            }
        });
    }

    public void presentWithActivity(Activity activity) {
        listener.onApAdInterstitialPresentFail(this, APAdError.noFill());
    }
}
