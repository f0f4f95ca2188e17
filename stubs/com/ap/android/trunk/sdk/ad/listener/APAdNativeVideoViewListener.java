// Stand-in for the AP ad SDK's native video listener, which can't be had here.
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoState;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoView;

public interface APAdNativeVideoViewListener {
    void onAPAdNativeVideoViewDidChangeState(APAdNativeVideoView view, APAdNativeVideoState state);

    void onAPAdNativeVideoViewDidPlayFinish(APAdNativeVideoView view);
}
