// Stand-in for the AP ad SDK's banner view, which can't be had here: it stays empty and each load reports no fill.
package com.ap.android.trunk.sdk.ad.banner;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.listener.APAdBannerViewListener;
import com.ap.android.trunk.sdk.core.others.APAdError;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

/**
 * Banner that never shows an ad: load only posts a no-fill failure to the listener on the main
 * thread, and skips it once destroyed.
 */
public class APAdBannerView extends FrameLayout {
    private final APAdBannerViewListener listener;
    private boolean destroyed;

    public APAdBannerView(String slotId, APAdBannerSize size, APAdBannerViewListener listener) {
        super(CoreUtils.context());
        this.listener = listener;
    }

    public void setImageAcceptedSize(int width, int height) {
    }

    public void setRefreshTimer(int seconds) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAPAdBannerViewLoadFail(APAdBannerView.this, APAdError.noFill());
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
