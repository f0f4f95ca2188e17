// Stand-in for the Pangle ad SDK's TTFullScreenVideoAd type, which can't be had here (the stand-in never loads one).
package com.bytedance.sdk.openadsdk;

public interface TTFullScreenVideoAd {
}
