// Stand-in for the video engine SDK's media cache manager, which can't be had here: nothing is cached, so removal does nothing.
package com.ss.ttvideoengine;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void removeCache(String key) {
    }

    public void removeCacheInfo(String key) {
    }
}
