// Stand-in for the AP ad SDK's native video view, which can't be had here (no native ad loads, so none is shown).
package com.ap.android.trunk.sdk.ad.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.listener.APAdNativeVideoViewListener;

public class APAdNativeVideoView extends FrameLayout {
    public APAdNativeVideoView(Context context) {
        super(context);
    }

    public void setApAdNativeVideoViewListener(APAdNativeVideoViewListener listener) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void setMute(boolean mute) {
    }
}
