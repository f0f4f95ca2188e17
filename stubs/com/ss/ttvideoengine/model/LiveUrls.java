// Stand-in for the video engine SDK's LiveUrls, which can't be had here.
package com.ss.ttvideoengine.model;

public class LiveUrls {
    public String[] urls;
}
