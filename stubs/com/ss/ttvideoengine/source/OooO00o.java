// Stand-in for the video engine SDK's obfuscated direct-URL source (com.ss.ttvideoengine.source.OooO00o), which
// can't be had here: a video id with its play URL.
package com.ss.ttvideoengine.source;

public class OooO00o implements Source {
    private final String vid;
    private final String url;

    public OooO00o(String vid, String url) {
        this.vid = vid;
        this.url = url;
    }

    @Override
    public String vid() {
        return vid;
    }

    @Override
    public Type type() {
        return Type.DIRECT_URL_SOURCE;
    }

    public String url() {
        return url;
    }
}
