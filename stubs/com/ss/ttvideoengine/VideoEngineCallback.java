// Stand-in for the video engine SDK's engine callback (com.ss.ttvideoengine.VideoEngineCallback), which can't be had here.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.OooOOO0;

public interface VideoEngineCallback {
    /** The first frame is rendered. */
    void onRenderStart(o00O engine);

    void onError(OooOOO0 error);
}
