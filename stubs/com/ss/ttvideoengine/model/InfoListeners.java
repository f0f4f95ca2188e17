// Stand-in for the video engine SDK's info listener types, which can't be had here.
package com.ss.ttvideoengine.model;

public class InfoListeners {
    public interface EventListener {
    }

    public interface InfoListener {
    }
}
