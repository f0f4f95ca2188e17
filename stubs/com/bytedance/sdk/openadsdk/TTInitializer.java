// Stand-in for the Pangle ad SDK's initializer, which can't be had here.
package com.bytedance.sdk.openadsdk;

public interface TTInitializer {
    TTAdManager getAdManager();
}
