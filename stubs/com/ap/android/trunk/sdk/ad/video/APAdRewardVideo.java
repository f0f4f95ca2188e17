// Stand-in for the AP ad SDK's reward video, which can't be had here: loads report no fill, so it is never ready.
package com.ap.android.trunk.sdk.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ap.android.trunk.sdk.ad.listener.APAdRewardVideoListener;
import com.ap.android.trunk.sdk.core.others.APAdError;

public class APAdRewardVideo {
    private final APAdRewardVideoListener listener;

    public APAdRewardVideo(String slotId, APAdRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAPAdRewardVideoLoadFail(APAdRewardVideo.this, APAdError.noFill());
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void presentWithViewContainer(Activity activity) {
        listener.onAPAdRewardVideoPresentFail(this, APAdError.noFill());
    }
}
