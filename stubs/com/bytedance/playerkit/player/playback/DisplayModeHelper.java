// Stand-in for the video player SDK's display mode helper (playerkit), which can't be had here. It keeps the
// container, aspect ratio and mode it is given; with nothing decoded there is no display view to size.
package com.bytedance.playerkit.player.playback;

import android.widget.FrameLayout;

public class DisplayModeHelper {
    private FrameLayout containerView;
    private float displayAspectRatio;
    private int displayMode = VideoView.DISPLAY_MODE_ASPECT_FIT;

    /** Width over height, the width scaled by the sample aspect ratio when one is given. */
    public static float calDisplayAspectRatio(int width, int height, float sampleAspectRatio) {
        if (width <= 0 || height <= 0) return 0;
        return width * (sampleAspectRatio > 0 ? sampleAspectRatio : 1f) / height;
    }

    public void setContainerView(FrameLayout containerView) {
        this.containerView = containerView;
    }

    public void setDisplayAspectRatio(float ratio) {
        displayAspectRatio = ratio;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }
}
