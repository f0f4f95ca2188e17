// Stand-in for the video engine SDK's obfuscated preload item of a video id (com.ss.ttvideoengine.o00oOoo), which
// can't be had here: holds the stream info picked for it.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoInfo;

public class o00oOoo {
    public VideoInfo OooO0O0_3;
}
