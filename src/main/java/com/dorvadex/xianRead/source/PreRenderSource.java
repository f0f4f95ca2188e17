package com.dorvadex.xianRead.source;

import com.ss.ttvideoengine.source.OooO00o;

/**
 * A short video to preload and pre-render: its video id and play URL.
 */
public class PreRenderSource extends OooO00o {

    public PreRenderSource(String vid, String url) {
        super(vid, url);
    }

    public String videoId() {
        return vid();
    }
}
