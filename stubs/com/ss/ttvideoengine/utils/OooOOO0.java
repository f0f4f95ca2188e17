// Stand-in for the video engine SDK's obfuscated error (com.ss.ttvideoengine.utils.OooOOO0), which can't be had here.
package com.ss.ttvideoengine.utils;

public class OooOOO0 {
    public final int code;
    public final String description;

    public OooOOO0(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
